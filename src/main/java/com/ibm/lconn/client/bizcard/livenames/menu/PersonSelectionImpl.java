/*
 * Wraps a person and a context string as a selection, returning the person both as itself and as
 * its live name, and builds an action filter for that context only when one is requested as an
 * adapter.
 */
package com.ibm.lconn.client.bizcard.livenames.menu;

import com.ibm.collaboration.realtime.livenames.PersonSelection;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.servicehub.ServiceException;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.ibm.lconn.client.bizcard.livenames.Activator;
import com.ibm.rcp.realtime.livenames.LiveName;
import com.ibm.rcp.realtime.livenames.LiveNameService;

import java.util.logging.Level;

import org.eclipse.ui.IActionFilter;

public class PersonSelectionImpl implements PersonSelection
{
	private final Person person;
    private final String context;
    
    /**
     * Shared by all instances and filled on the first IActionFilter request; it stays null while
     * lookups fail, so each later request tries again.
     */
    private static LiveNameService _liveService = null;

	public PersonSelectionImpl( Person person, String context ) {
		this.person = person;
        this.context = context;
	}
	public Person getPerson() {
		return person;
	}

	/**
	 * The same person object serves as the live name.
	 */
	public LiveName getLiveName() {
		return person;
	}

	@SuppressWarnings("unchecked")
	public Object getAdapter(Class adapter)
    {
    	if ( adapter.equals( IActionFilter.class ) ) {
            if ( PersonSelectionImpl._liveService == null ) {
                try {
                    PersonSelectionImpl._liveService = ( LiveNameService ) ServiceHub
                            .getService( LiveNameService.SERVICE_TYPE );
                } catch ( ServiceException se ) {
                    Activator.getLogger().log( Level.SEVERE, "err.generic", se ); //$NON-NLS-1$
                }
            }
            // A failed lookup yields null, the same answer as for an unsupported adapter.
            if ( _liveService == null ) {
                return null;
            }
            return _liveService.getLiveNameActionFilter( this.context );
        }
        // Any adapter type other than IActionFilter gets null.
        return null;
    }
	
	
}
