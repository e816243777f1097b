// Stand-in for IBM's Sametime live names API (com.ibm.rcp.realtime.livenames): only the members this plug-in calls.
package com.ibm.rcp.realtime.livenames;

public interface LiveNameListener {

    /** A name was resolved to a person, or a watched person's status changed. */
    void statusChanged(String name, LiveName liveName);

    void resolveFailed(String errorName, String originalName);
}
