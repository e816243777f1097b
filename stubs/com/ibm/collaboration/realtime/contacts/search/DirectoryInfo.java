// Stand-in for IBM's Sametime API (com.ibm.collaboration.realtime): only the members this plug-in calls.
package com.ibm.collaboration.realtime.contacts.search;

import java.util.HashMap;
import java.util.Map;

/**
 * What the directory answered for a person: "Name", "MailAddress", "Title", ...
 */
public class DirectoryInfo {

    private final Map<String, Object> attributes;

    public DirectoryInfo(Map<String, ?> attributes) {
        this.attributes = new HashMap<String, Object>(attributes);
    }

    public Object get(String name) {
        return attributes.get(name);
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }
}
