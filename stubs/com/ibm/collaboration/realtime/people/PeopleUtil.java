// Stand-in for IBM's Sametime API (com.ibm.collaboration.realtime): only the members this plug-in calls.
// Images are plain values naming the status image.
package com.ibm.collaboration.realtime.people;

import com.ibm.collaboration.realtime.servicehub.ServiceException;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.ibm.rcp.realtime.livenames.LiveName;

public class PeopleUtil {

    public static PeopleService getPeopleService() {
        try {
            return (PeopleService) ServiceHub.getService(PeopleService.SERVICE_TYPE);
        } catch (ServiceException e) {
            return null;
        }
    }

    /** The image of a status code. */
    public static Object getStatusImage(int status) {
        return "status" + status + ".png"; //$NON-NLS-1$ //$NON-NLS-2$
    }

    /** The image of the live name's status on its community's background. */
    public static Object getStatusImage(LiveName liveName) {
        return liveName.getCommunityId() + "/" + getStatusImage(liveName.getStatus()); //$NON-NLS-1$
    }
}
