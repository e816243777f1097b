/*
 * Tracks presence for one card's name and pushes changes to its STBizContent. getInstance looks up
 * the LiveNameService and its resolver into static fields shared by all monitors, then returns a
 * new monitor on every call. addName must run before events can arrive: it stores the content and
 * name, registers this monitor with the resolver, and either resolves the name or watches the
 * resolved id. statusChanged passes matching events to content.updateLiveName, and removeName
 * stops watching, unregisters the monitor and drops the content.
 */
package com.ibm.lconn.client.bizcard.livenames;

import com.ibm.collaboration.realtime.servicehub.ServiceException;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.ibm.rcp.realtime.livenames.LiveName;
import com.ibm.rcp.realtime.livenames.LiveNameListener;
import com.ibm.rcp.realtime.livenames.LiveNameResolver;
import com.ibm.rcp.realtime.livenames.LiveNameService;

import java.util.logging.Level;

/**
 * Monitors changes for a particular livename.
 *
 */
public class LiveNameMonitor implements LiveNameListener {
	
	private static LiveNameService _service = null;
	private static LiveNameResolver _resolve = null;
	private STBizContent content = null;
	private String name = null;
	private static final Object initializationLock = new Object();
	
	private LiveNameMonitor() {
	}
	
	/**
	 * Get an instance of the LiveNameMonitor class
	 * 
	 * @return the LiveNameMonitor class
	 */
	public static LiveNameMonitor getInstance() {
		// If the lookup throws, _service stays null, so the next call tries again and addName
		// registers nothing in the meantime.
		if ( _service == null ) {
			try {
				synchronized (initializationLock) {
					_service = (LiveNameService)ServiceHub.getService(LiveNameService.SERVICE_TYPE);
					_resolve = _service.getLiveNameResolver();
				}
			}
			catch(ServiceException e) {
				Activator.getLogger().log(Level.FINE, "Can't find Sametime Service", e); //$NON-NLS-1$
			}
		}
		// Only the service and resolver are shared; each card gets its own monitor with its own
		// content and name.
		return new LiveNameMonitor();
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.realtime.livenames.LiveNameListener#statusChanged(java.lang.String, com.ibm.rcp.realtime.livenames.LiveName)
	 */
	@Override
	public void statusChanged(String name, LiveName status) {
	    // Dereferences content, which addName sets; removeName unregisters the listener before it
	    // clears content.
	    if (Activator.getLogger().isLoggable(Level.FINE))
	        Activator.getLogger().fine("statusChanged: "+name+", "+this.name+", "+ //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
	                   content.getLiveName()); //$NON-NLS-1$
	    
		if ( thisIsTheNameWeWantForEvents(name) ) {
		    if (Activator.getLogger().isLoggable(Level.FINE))
		        Activator.getLogger().fine("Status change for "+name); //$NON-NLS-1$
		    
			content.updateLiveName(name,status);
		}
	}

	/**
	 * An event matches when it equals the stored name, or when the content already has a LiveName
	 * whose id, used as a regular expression, matches the whole event name.
	 */
	private boolean thisIsTheNameWeWantForEvents(String evName) {
		if ( evName != null && evName.equals(name) ) {
			return true;
		}
		LiveName liveName = content.getLiveName();
		if ( liveName != null && evName.matches(liveName.getId()) ) {
			return true;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.realtime.livenames.LiveNameListener#resolveFailed(java.lang.String, java.lang.String)
	 */
	@Override
	public void resolveFailed(String errorName, String originalName) {
		// Do nothing.
	}

	public void addName(STBizContent content, String name, LiveName initialLive) {
	    this.content = content;
	    this.name = name;
	    // Without the service, the content and name are still recorded, but no listener is
	    // registered and nothing is resolved or watched.
	    if (_service == null)
	        return;
	    LiveName status = initialLive;
	    // When the caller passes no LiveName, the service's already resolved one is used if it has
	    // one.
	    if (status == null)
	        status = _service.getResolvedLiveName(name);
	    
	    if (Activator.getLogger().isLoggable(Level.FINE))
	        Activator.getLogger().fine("Got Resolved LiveName: "+status); //$NON-NLS-1$
	    
	    _resolve.addLiveNameListener(this);
	    // An unresolved name is handed to resolve; a resolved one is watched by id, and the stored
	    // name switches to that id so later events compare against it.
	    if ( status == null ) {
	        _resolve.resolve(name);
	    }
	    else {
	    	this.name = status.getId();
	    	_resolve.watch(status.getId());
	    }
	}

	/**
	 * After the first call content is null, so a repeat call does nothing.
	 */
	public void removeName() {
		if ( content != null ) {
		    LiveName liveName = content.getLiveName();
		    if (liveName != null && _resolve != null)
		        _resolve.ignore(liveName.getContactId(), liveName.getCommunityId()); 

		    if (_resolve != null) _resolve.removeLiveNameListener(this);
		    content = null;
		    if (Activator.getLogger().isLoggable(Level.FINE))
		        Activator.getLogger().fine("Stop watching for "+name+", "+this); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}

}
