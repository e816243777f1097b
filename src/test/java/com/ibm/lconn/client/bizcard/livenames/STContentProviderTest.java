/*
 * Checks the card data STContentProvider gives and pushes. getContent returns a first card at once
 * and pushes the filled one as newContent when the directory answers; getLiveStatus returns status
 * and location fields and pushes liveStatusChanged on each status change; close ends those pushes.
 */
package com.ibm.lconn.client.bizcard.livenames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.rcp.bizcard.data.AddMenuToCard;
import com.ibm.rcp.bizcard.data.IBCData;

import java.util.Collections;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.junit.Test;

public class STContentProviderTest extends CardTesting {

    @Test
    public void contentIsFilledWhenTheDirectoryAnswers() {
        IBCData card = provider.getContent(id(ANN), listener).getData();
        // The returned card shows the live name.
        assertEquals(ANN, card.get("name")); // the live name, until the directory answers
        assertTrue(card.get("menu") instanceof AddMenuToCard);

        // The directory answers within getContent, so the filled card is already recorded without
        // waiting.
        IBCData filled = last("newContent");
        assertEquals("Ann Lee", filled.get("name"));
        assertEquals("Lead", filled.get("title"));
        assertEquals("100", filled.get("tel"));
        assertEquals("ann@acme.example", filled.get("email"));
        assertEquals("Acme", filled.get("company"));
        assertEquals("1 Main St", filled.get("streetAddress"));
        assertEquals("ann.jpg", filled.get("photoUri"));
        assertFalse("no live status push while the name loads", pushes.contains("liveStatusChanged"));
        provider.close(id(ANN));
    }

    @Test
    public void cardNameAndAddressFallBack() {
        provider.getContent(id(BOB), listener);
        assertEquals("Building 2", last("newContent").get("streetAddress"));
        provider.close(id(BOB));

        // a global contact's live name is its contact id: the display name stands in
        assertEquals("carla@partner.example", provider.getContent(id(CARLA), listener).getData().get("name"));
        assertEquals("a directory answer without a Name keeps it", "carla@partner.example", last("newContent").get("name"));
        provider.close(id(CARLA));

        // An unknown Notes name shows without its labels: "CN=Zed Roe/O=Acme/C=US" becomes "Zed
        // Roe/Acme/US".
        assertEquals("Zed Roe/Acme/US", provider.getContent(id("CN=Zed Roe/O=Acme/C=US"), listener).getData().get("name"));
        provider.close(id("CN=Zed Roe/O=Acme/C=US"));
    }

    @Test
    public void liveStatusAndItsPushes() {
        provider.getContent(id(ANN), listener);
        IBCData live = provider.getLiveStatus(id(ANN), listener).getData();
        assertEquals("ONLINE", live.get("liveflag"));
        assertEquals("In", live.get("livemessage"));
        assertEquals("HQ", live.get("liveloc"));
        assertEquals("101", live.get("livetelephone"));
        assertEquals("Springfield", live.get("livecity"));
        assertEquals("IL", live.get("liveregion"));
        assertEquals("US", live.get("livecountry"));
        // The postal code and time zones take their location values under keys without the "live"
        // prefix.
        assertEquals("62701", live.get("postalCode"));
        assertEquals("America/Chicago", live.get("actualtimezoneid"));
        assertEquals("CST", live.get("timezoneid"));

        // Clearing keeps only the pushes caused by setStatus.
        pushes.clear();
        person(ANN).setStatus(2, "Away");
        // one push through the LiveNameMonitor of the watched name, one through the person listener
        assertEquals(Collections.nCopies(2, "liveStatusChanged"), pushes);
        // Status 2 gives CONNECTED, and status 0 below gives UNAVAILABLE.
        assertEquals("CONNECTED", last("liveStatusChanged").get("liveflag"));
        assertEquals("Away", last("liveStatusChanged").get("livemessage"));
        person(ANN).setStatus(0, "Gone");
        assertEquals("UNAVAILABLE", last("liveStatusChanged").get("liveflag"));
        provider.close(id(ANN));
    }

    @Test
    public void liveImageFollowsThePreferences() {
        // Defaults give PeopleUtil's image for status 1, "status1.png"; the community background
        // adds "acme/" in front, and the extended status adds "extended/" in front of that, as
        // Person.getStatusImage builds it. The finally removes both so other tests see the
        // defaults.
        IEclipsePreferences people = InstanceScope.INSTANCE.getNode("com.ibm.collaboration.realtime.people");
        IEclipsePreferences imhub = InstanceScope.INSTANCE.getNode("com.ibm.collaboration.realtime.imhub");
        try {
            assertEquals("status1.png", liveImage());
            imhub.putBoolean("showCommunityIconBackground", true);
            assertEquals("acme/status1.png", liveImage());
            people.putBoolean("bizCardShowExtendedStatus", true);
            assertEquals("extended/acme/status1.png", liveImage());
        } finally {
            imhub.remove("showCommunityIconBackground");
            people.remove("bizCardShowExtendedStatus");
        }
    }

    /**
     * Closes after each reading, so every call starts from an unwatched name.
     */
    private Object liveImage() {
        Object image = provider.getLiveStatus(id(ANN), listener).getData().get("liveimage");
        provider.close(id(ANN));
        return image;
    }

    @Test
    public void closeStopsThePushes() {
        provider.getContent(id(ANN), listener);
        provider.getLiveStatus(id(ANN), listener);
        provider.close(id(ANN));
        pushes.clear();
        person(ANN).setStatus(2, "Away");
        // Once closed, a status change reaches the listener no more.
        assertTrue(pushes.isEmpty());
    }
}
