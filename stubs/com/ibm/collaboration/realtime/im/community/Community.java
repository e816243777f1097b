// Stand-in for IBM's Sametime API (com.ibm.collaboration.realtime): only the members this plug-in calls.
package com.ibm.collaboration.realtime.im.community;

public class Community {

    private final String id;

    public Community(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
