// Stand-in for IBM's business-card API (com.ibm.rcp.bizcard): only the members this plug-in calls.
package com.ibm.rcp.bizcard.api;

import com.ibm.rcp.bizcard.data.IBCData;

import org.eclipse.jface.action.IAction;

/**
 * An action on the business card: the card framework runs it on the card's data.
 */
public abstract class BusinessCardActionDelegate {

    public abstract void run(IAction action, IBCData data);
}
