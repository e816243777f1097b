// Stand-in for IBM's Sametime API (com.ibm.collaboration.realtime): only the members this plug-in calls.
package com.ibm.collaboration.realtime.livenames;

import com.ibm.collaboration.realtime.people.Person;

import org.eclipse.core.runtime.IAdaptable;

/**
 * A person selected for the live-name menu; adapts to the menu's action filter.
 */
public interface PersonSelection extends IAdaptable {

    Person getPerson();
}
