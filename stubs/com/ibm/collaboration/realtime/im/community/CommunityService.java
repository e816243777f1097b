// Stand-in for IBM's Sametime API (com.ibm.collaboration.realtime): only the members this plug-in calls.
package com.ibm.collaboration.realtime.im.community;

import com.ibm.collaboration.realtime.people.PeopleService;
import com.ibm.collaboration.realtime.people.Person;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The communities of the people file, in the order they appear there; the first is the default.
 */
public class CommunityService {

    public static final String SERVICE_TYPE = "com.ibm.collaboration.realtime.im.community.CommunityService"; //$NON-NLS-1$

    private final PeopleService people;

    public CommunityService(PeopleService people) {
        this.people = people;
    }

    public Community getDefaultCommunity() {
        return getAllCommunities().get(0);
    }

    public List<Community> getAllCommunities() {
        Map<String, Community> all = new LinkedHashMap<String, Community>();
        for (Person person : people.getPersons())
            all.putIfAbsent(person.getCommunityId(), new Community(person.getCommunityId()));
        return new ArrayList<Community>(all.values());
    }
}
