// Stand-in for IBM's Sametime live names API (com.ibm.rcp.realtime.livenames), working on the
// in-memory people of the stand-in PeopleService: only the members this plug-in calls.
package com.ibm.rcp.realtime.livenames;

import com.ibm.collaboration.realtime.livenames.PersonSelection;
import com.ibm.collaboration.realtime.people.PeopleService;
import com.ibm.collaboration.realtime.people.Person;

import org.eclipse.ui.IActionFilter;

public class LiveNameService {

    public static final String SERVICE_TYPE = "com.ibm.rcp.realtime.livenames.LiveNameService"; //$NON-NLS-1$

    private final PeopleService people;
    private final LiveNameResolver resolver;

    public LiveNameService(PeopleService people) {
        this.people = people;
        this.resolver = new LiveNameResolver(people);
    }

    public LiveNameResolver getLiveNameResolver() {
        return resolver;
    }

    /** The person of this name if it was resolved before, else null. */
    public LiveName getResolvedLiveName(String name) {
        Person person = people.findPerson(name);
        return resolver.resolved.contains(person) ? person : null;
    }

    public LiveNameContextMenu createLiveNameContextMenu() {
        return new LiveNameContextMenu();
    }

    /**
     * The filter of the live-name actions in a context: it answers "context" with that context,
     * and "status" with the status code of the selected person.
     */
    public IActionFilter getLiveNameActionFilter(final String context) {
        return new IActionFilter() {
            public boolean testAttribute(Object target, String name, String value) {
                if ("context".equals(name)) //$NON-NLS-1$
                    return context.equals(value);
                Person person = target instanceof PersonSelection ? ((PersonSelection) target).getPerson() : null;
                return "status".equals(name) && person != null && value.equals(String.valueOf(person.getStatus())); //$NON-NLS-1$
            }
        };
    }
}
