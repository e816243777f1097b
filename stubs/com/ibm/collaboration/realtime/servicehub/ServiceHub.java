// Stand-in for IBM's Sametime service hub (com.ibm.collaboration.realtime.servicehub): it registers the
// in-memory Sametime of stubs/ once per JVM, each service under its type's SERVICE_TYPE.
package com.ibm.collaboration.realtime.servicehub;

import com.ibm.collaboration.realtime.im.community.CommunityService;
import com.ibm.collaboration.realtime.people.PeopleService;
import com.ibm.rcp.realtime.livenames.LiveNameService;

import java.util.HashMap;
import java.util.Map;

public class ServiceHub {

    private static final Map<String, Object> services = new HashMap<String, Object>();

    static {
        PeopleService people = new PeopleService();
        services.put(PeopleService.SERVICE_TYPE, people);
        services.put(CommunityService.SERVICE_TYPE, new CommunityService(people));
        services.put(LiveNameService.SERVICE_TYPE, new LiveNameService(people));
    }

    public static Object getService(String type) throws ServiceException {
        Object service = services.get(type);
        if (service == null)
            throw new ServiceException("No service of type " + type); //$NON-NLS-1$
        return service;
    }
}
