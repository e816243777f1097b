// Stand-in for IBM's Sametime live names API (com.ibm.rcp.realtime.livenames): only the members this plug-in calls.
package com.ibm.rcp.realtime.livenames;

/**
 * A person as Sametime shows them live: names, community and status.
 */
public interface LiveName {

    String getId();

    String getName();

    String getDisplayName();

    String getContactId();

    String getCommunityId();

    int getStatus();

    String getStatusMessage();

    /** The status image: here a plain value naming it. */
    Object getStatusImage();
}
