/*
 * Starts a chat from a business card. run reads the card's "email" value, gets the PeopleService
 * from the ServiceHub and passes the Person that getPerson finds to createConversation. getPerson
 * checks the default community first, then each community in turn, and stops at the first match. A
 * ServiceException from either service lookup is printed, and no conversation is started.
 */
package com.ibm.lconn.client.bizcard.livenames;

import com.ibm.collaboration.realtime.im.community.Community;
import com.ibm.collaboration.realtime.im.community.CommunityService;
import com.ibm.collaboration.realtime.people.PeopleService;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.servicehub.ServiceException;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.ibm.rcp.bizcard.api.BusinessCardActionDelegate;
import com.ibm.rcp.bizcard.data.IBCData;

import java.util.Iterator;

import org.eclipse.jface.action.IAction;

/**
 * Business card action for starting a chat.
 *
 */
public class ChatAction extends BusinessCardActionDelegate {

    @Override
    public void run(IAction action, IBCData data) {
        if (data == null)
            return;
        
        // Only a String value leads to a chat; a missing key or a value of another type does
        // nothing.
        Object email = data.get("email"); //$NON-NLS-1$
        if (email instanceof String) {
            try {
                PeopleService peopleService = (PeopleService) ServiceHub.getService(PeopleService.SERVICE_TYPE);
                peopleService.createConversation(getPerson((String) email, peopleService));
            }
            catch(ServiceException e) {
                e.printStackTrace();
            }
        }
        
    }

    /**
     * Returns null when no community knows the address, and run passes that null on to
     * createConversation unchanged.
     */
    private Person getPerson(String email, PeopleService peopleService) throws ServiceException {
        Person returnPerson = null;
        
        CommunityService cs = (CommunityService) ServiceHub.getService(CommunityService.SERVICE_TYPE);
        returnPerson = peopleService.getPerson(email, cs.getDefaultCommunity().getId(), false);
        
        // Iterate through all communities to find the person
        if (returnPerson == null) {
            // The first community in iteration order that yields a person wins, so that order
            // decides which match is used when several communities know the address.
            Iterator<Community> iterator = cs.getAllCommunities().iterator();
            while (iterator.hasNext()) {
                returnPerson = peopleService.getPerson(email, iterator.next().getId(), false);
                if (returnPerson != null)
                    break;
            }
        }
        return returnPerson;
    }

}
