// Stand-in for IBM's Sametime people service (com.ibm.collaboration.realtime.people): an in-memory
// community loaded from a people file, with only the members this plug-in calls.
package com.ibm.collaboration.realtime.people;

import com.ibm.collaboration.realtime.contacts.search.DirectoryInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The persons of the people file: one block of "key: value" lines a person, blocks apart by an
 * empty line, lines beginning with # left out. The keys: id, name, displayName, contactId,
 * community, status, statusMessage, external; the directory attributes, which begin with a
 * capital (Name, MailAddress, Title, Telephone, Address, Location, Company, ImagePath); and the
 * location fields loc.name, loc.phone, loc.city, loc.state, loc.country, loc.postalCode,
 * loc.actualTimeZoneId and loc.timeZoneId.
 */
public class PeopleService {

    public static final String SERVICE_TYPE = "com.ibm.collaboration.realtime.people.PeopleService"; //$NON-NLS-1$

    private final List<Person> persons = new ArrayList<Person>();
    private final List<Person> conversations = new ArrayList<Person>();

    /** Replaces all persons with those of the people file, and forgets the conversations. */
    public synchronized void load(File file) throws IOException {
        persons.clear();
        conversations.clear();
        Map<String, String> values = null;
        for (String line : Files.readAllLines(file.toPath())) {
            line = line.trim();
            if (line.isEmpty()) {
                values = null;
            } else if (!line.startsWith("#")) { //$NON-NLS-1$
                if (values == null)
                    persons.add(new Person(values = new HashMap<String, String>()));
                int colon = line.indexOf(':');
                values.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
    }

    public synchronized List<Person> getPersons() {
        return new ArrayList<Person>(persons);
    }

    /** The person of any of these names or e-mail, or null. */
    public Person findPerson(String name) {
        for (Person person : getPersons()) {
            if (person.isNamed(name))
                return person;
        }
        return null;
    }

    public Person getPersonById(String id) {
        for (Person person : getPersons()) {
            if (person.getId().equals(id))
                return person;
        }
        return null;
    }

    public Person[] findPersonsByContactId(String contactId) {
        List<Person> found = new ArrayList<Person>();
        for (Person person : getPersons()) {
            if (contactId != null && contactId.equals(person.getContactId()))
                found.add(person);
        }
        return found.toArray(new Person[found.size()]);
    }

    /**
     * The person of this id or e-mail in the community, or null.
     * @param create this stand-in creates no person
     */
    public Person getPerson(String idOrEmail, String communityId, boolean create) {
        for (Person person : getPersons()) {
            if (person.getCommunityId().equals(communityId)
                    && (idOrEmail.equals(person.getId()) || idOrEmail.equalsIgnoreCase(person.directory().get("MailAddress")))) //$NON-NLS-1$
                return person;
        }
        return null;
    }

    /**
     * Gives the persons the directory data held locally. The persons keep what the directory
     * answered for them (loadPersonData), and nothing else is held here: there is nothing to add.
     */
    public void loadLocalPersonData(Person[] persons) {
    }

    /** The directory answers for the persons: each gets its DirectoryInfo and a "directoryInfo" event. */
    public void loadPersonData(Person[] persons) {
        for (Person person : persons)
            person.setDirectoryInfo(new DirectoryInfo(person.directory()));
    }

    /** Opens a conversation with the person; the chat window is the host's. */
    public synchronized void createConversation(Person person) {
        if (person != null)
            conversations.add(person);
    }

    /** The persons that conversations were opened with, in order. */
    public synchronized List<Person> getConversations() {
        return new ArrayList<Person>(conversations);
    }
}
