package com.ibm.lconn.client.bizcard.livenames;

import com.ibm.collaboration.realtime.people.PeopleService;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.lconn.client.bizcard.livenames.example.NotesHost;
import com.ibm.rcp.bizcard.api.ContentListener;
import com.ibm.rcp.bizcard.api.IBusinessCardContent;
import com.ibm.rcp.bizcard.api.IBusinessCardContentProvider;
import com.ibm.rcp.bizcard.data.IBCData;
import com.ibm.rcp.bizcard.data.IBCPersonId;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.osgi.framework.launch.Framework;

/**
 * Runs the Eclipse runtime as the Notes host does, loads the test people into the Sametime
 * stand-in before each test, and records what a card's listener is pushed.
 */
public abstract class CardTesting {

    static final String ANN = "CN=Ann Lee/O=Acme/C=US";
    static final String BOB = "CN=Bob Stone/O=Acme/C=US";
    static final String CARLA = "$xn$carla@partner.example";
    static final String DAN = "CN=Dan Ray/O=Acme/C=US";
    static final String EVE = "CN=Eve Fox/O=Acme/C=US";

    private static Framework eclipse;
    static PeopleService people = PeopleUtil.getPeopleService();

    /**
     * JUnit makes a new instance for each test, so each test starts with its own provider and
     * empty push lists.
     */
    final STContentProvider provider = new STContentProvider();
    /** The kinds of the pushes, in order, and beside each its data (the resolved id for emailResolved). */
    final List<String> pushes = new ArrayList<String>();
    final List<IBCData> pushed = new ArrayList<IBCData>();

    final ContentListener listener = new ContentListener() {
        public void newContent(IBCPersonId id, IBusinessCardContent content, IBusinessCardContentProvider p) {
            push("newContent", content.getData());
        }

        public void liveStatusChanged(IBCPersonId id, IBusinessCardContent content, IBusinessCardContentProvider p) {
            push("liveStatusChanged", content.getData());
        }

        public void emailResolved(IBCPersonId id, String email, IBusinessCardContentProvider p) {
            push("emailResolved", id);
        }
    };

    @BeforeClass
    public static void startEclipse() throws Exception {
        if (eclipse == null)
            eclipse = NotesHost.startEclipse();
    }

    /**
     * Reloading builds new Person objects and forgets the conversations, so statuses, directory
     * data and chats from one test don't carry into the next.
     */
    @Before
    public void loadPeople() throws Exception {
        people.load(new File("src/test/resources/people.txt"));
    }

    /**
     * Both lists grow together, so an index in pushes is the index of its data in pushed.
     */
    private void push(String kind, IBCData data) {
        pushes.add(kind);
        pushed.add(data);
    }

    /** The data of the last push of this kind, or null. */
    IBCData last(String kind) {
        // lastIndexOf picks the most recent push of that kind.
        int i = pushes.lastIndexOf(kind);
        return i < 0 ? null : pushed.get(i);
    }

    static IBCPersonId id(String name) {
        return NotesHost.personId(name);
    }

    static Person person(String id) {
        return people.findPerson(id);
    }
}
