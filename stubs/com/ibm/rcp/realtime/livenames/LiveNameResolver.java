// Stand-in for IBM's Sametime live names API (com.ibm.rcp.realtime.livenames), working on the
// in-memory people of the stand-in PeopleService: only the members this plug-in calls.
package com.ibm.rcp.realtime.livenames;

import com.ibm.collaboration.realtime.people.PeopleService;
import com.ibm.collaboration.realtime.people.Person;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Resolves names to persons and tells its listeners; tells them too when a watched person's status changes.
 */
public class LiveNameResolver {

    private final PeopleService people;
    private final Set<LiveNameListener> listeners = new LinkedHashSet<LiveNameListener>();
    final Set<Person> resolved = new HashSet<Person>();
    private final Set<Person> watched = new HashSet<Person>();

    private final PropertyChangeListener watcher = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent event) {
            if ("status".equals(event.getPropertyName())) {
                Person person = (Person) event.getSource();
                for (LiveNameListener listener : listeners())
                    listener.statusChanged(person.getId(), person);
            }
        }
    };

    LiveNameResolver(PeopleService people) {
        this.people = people;
    }

    public synchronized void addLiveNameListener(LiveNameListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeLiveNameListener(LiveNameListener listener) {
        listeners.remove(listener);
    }

    /** A copy, so that listeners may remove themselves while being told. */
    private synchronized ArrayList<LiveNameListener> listeners() {
        return new ArrayList<LiveNameListener>(listeners);
    }

    /** Finds the person by any of their names or e-mail, and tells every listener. */
    public void resolve(String name) {
        Person person = people.findPerson(name);
        if (person != null)
            resolved.add(person);
        for (LiveNameListener listener : listeners()) {
            if (person == null)
                listener.resolveFailed(name, name);
            else
                listener.statusChanged(name, person);
        }
    }

    /** Starts the status events of the person with this id. */
    public void watch(String id) {
        Person person = people.findPerson(id);
        if (person != null && watched.add(person))
            person.addPropertyChangeListener(watcher);
    }

    /** Stops the status events of the person with this contact id in this community. */
    public void ignore(String contactId, String communityId) {
        for (Person person : people.findPersonsByContactId(contactId)) {
            if (person.getCommunityId().equals(communityId) && watched.remove(person))
                person.removePropertyChangeListener(watcher);
        }
    }
}
