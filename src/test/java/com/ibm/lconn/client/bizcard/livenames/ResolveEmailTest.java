/*
 * Checks resolveEmailId for each kind of id that NotesHost.personId builds, and the shared
 * EmailIdResolver. A call returns the e-mail at once only when the person's directory data is
 * held; otherwise it gives null, and the e-mail reaches the listener later as an emailResolved
 * push whose id carries it. Since load builds new persons before each test, no directory data
 * carries over between tests.
 */
package com.ibm.lconn.client.bizcard.livenames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.collaboration.realtime.people.Person;
import com.ibm.rcp.bizcard.data.BCPersonIDimpl;
import com.ibm.rcp.bizcard.data.IBCPersonId;
import com.ibm.rcp.realtime.livenames.LiveName;
import com.ibm.rcp.realtime.livenames.LiveNameListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.junit.Test;

public class ResolveEmailTest extends CardTesting {

    @Test
    public void notesNameIsResolvedWhenItsDirectoryDataArrives() {
        // Without directory data: null, and no push yet.
        assertNull(provider.resolveEmailId(id(ANN), listener));
        assertTrue(pushes.isEmpty());

        // The listener given at the call above is still kept, so the push reaches it although
        // getContent has no listener.
        provider.getContent(id(ANN), null); // the card loads the directory data
        assertEquals(ANN, last("emailResolved").get("notesId"));
        assertEquals("ann@acme.example", last("emailResolved").get("email"));
        provider.close(id(ANN));
    }

    @Test
    public void resolvedNameGivesItsMailAtOnceOrFromTheDirectory() {
        // After the name is resolved, the next call still gives null but the directory answers
        // during that call and pushes emailResolved; from then on the e-mail comes back at once.
        provider.resolveEmailId(id(ANN), null); // resolves the name
        assertNull(provider.resolveEmailId(id(ANN), listener));
        assertEquals("ann@acme.example", last("emailResolved").get("email"));
        assertEquals("ann@acme.example", provider.resolveEmailId(id(ANN), listener));

        // An id holding the person under the live name key takes the same two steps.
        IBCPersonId live = new BCPersonIDimpl();
        live.set("com.ibm.bizcard.livename", person(BOB));
        assertNull(provider.resolveEmailId(live, listener));
        assertEquals("bob@acme.example", last("emailResolved").get("email"));
        assertEquals("bob@acme.example", provider.resolveEmailId(live, listener));
    }

    @Test
    public void missingHiddenOrExternalMailGivesAnotherName() {
        provider.resolveEmailId(id(DAN), null);
        provider.resolveEmailId(id(DAN), listener);
        // DAN's value is "CONTACT" followed by his contact id, not an e-mail address.
        assertEquals("CONTACTuid=dan,o=acme", last("emailResolved").get("email"));

        // A $xn$ contact id gives the mail after the prefix at once.
        assertEquals("carla@partner.example", provider.resolveEmailId(id(CARLA), listener));

        // With hiddenEmail set, even an id carrying an e-mail resolves to ANN's contact id; the
        // finally removes it again for later tests.
        IEclipsePreferences base = InstanceScope.INSTANCE.getNode("com.ibm.lconn.client.base");
        base.putBoolean("hiddenEmail", true);
        try {
            IBCPersonId id = id(ANN);
            id.set("email", "ann@acme.example");
            provider.resolveEmailId(id, listener);
            assertEquals("uid=alee,o=acme", last("emailResolved").get("email"));
        } finally {
            base.remove("hiddenEmail");
        }
    }

    @Test
    public void contactIdIsLookedUp() {
        // A contact id has no @, so personId puts it under notesId; the call fills the id's name
        // and live name from the person found.
        IBCPersonId id = id("uid=alee,o=acme");
        assertNull(provider.resolveEmailId(id, listener)); // no directory data held yet
        assertEquals("Ann Lee", id.get("name"));
        assertSame(person(ANN), id.get("com.ibm.bizcard.livename"));

        people.loadPersonData(new Person[] { person(ANN) });
        assertEquals("ann@acme.example", provider.resolveEmailId(id("uid=alee,o=acme"), listener));
    }

    @Test
    public void unresolvableNameGivesNull() {
        // A name of no known person: null and no push.
        assertNull(provider.resolveEmailId(id("CN=Zed Roe/O=Acme/C=US"), listener));
        assertTrue(pushes.isEmpty());
    }

    @Test
    public void emailIdResolverTellsItsListeners() {
        final List<String> told = new ArrayList<String>();
        LiveNameListener l = new LiveNameListener() {
            public void statusChanged(String name, LiveName liveName) {
                told.add(name + " is " + liveName.getId());
            }

            public void resolveFailed(String errorName, String originalName) {
                told.add(originalName + " failed");
            }
        };
        // getInstance gives one shared resolver, so the listener is removed before the test ends.
        EmailIdResolver resolver = EmailIdResolver.getInstance();
        resolver.addLiveNameListener(l);
        assertNull(resolver.getResovedLiveName("ann@acme.example"));
        resolver.resolve("ann@acme.example");
        resolver.resolve("zed@acme.example");
        // Both results are told before resolve returns.
        assertEquals(Arrays.asList("ann@acme.example is " + ANN, "zed@acme.example failed"), told);
        assertSame(person(ANN), resolver.getResovedLiveName("ann@acme.example"));

        resolver.removeLiveNameListener(l);
        resolver.resolve("bob@acme.example");
        // After removal nothing more is told.
        assertEquals(2, told.size());
    }
}
