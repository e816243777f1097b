package com.ibm.lconn.client.bizcard.livenames;

import com.ibm.collaboration.realtime.servicehub.ServiceException;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.ibm.rcp.realtime.livenames.LiveName;
import com.ibm.rcp.realtime.livenames.LiveNameListener;
import com.ibm.rcp.realtime.livenames.LiveNameResolver;
import com.ibm.rcp.realtime.livenames.LiveNameService;

import java.util.logging.Level;
import java.util.logging.Logger;

public class EmailIdResolver {

	private LiveNameService service = null;
	private LiveNameResolver resolve = null;
	private static EmailIdResolver instance = null;

	private EmailIdResolver() {
		try {
			final Object hubService = ServiceHub.getService(LiveNameService.SERVICE_TYPE);
			// Anything other than a LiveNameService leaves both fields null, so every method below
			// does nothing or returns null.
			if(hubService instanceof LiveNameService){
				this.service = (LiveNameService)hubService;
				resolve = service.getLiveNameResolver();
			}			
		}
		catch (ServiceException e) {
			// A failed lookup is only logged at FINE. The instance is still built and cached by
			// getInstance, so the lookup is not tried again.
			final Logger logger = Activator.getLogger();
			if (logger.isLoggable(Level.FINE)) {
				logger.log(Level.FINE, Messages.str_generic_error, e);
			}
		}
	}
	
	public static EmailIdResolver getInstance() {
		if (instance == null) {
			instance = new EmailIdResolver();
		}
		return instance;
	}
	
	/**
	 * create a request to resolve the contact with the specified email id. Listeners can be added 
	 * to receive a callback on the terminal state of the resolution
	 * @param emailid
	 */
	public void resolve(final String emailid) {
		
		// Without a resolver the request is dropped and no listener is called back.
		if (resolve != null) {
			resolve.resolve(emailid);
		}
	}
	
	/**
	 * add a listener to get notification about the resolution request completion.
	 * 
	 * @param liveNameListener
	 */
	public void addLiveNameListener(final LiveNameListener liveNameListener) {
		if (resolve != null) {
			resolve.addLiveNameListener(liveNameListener);
		}
	}
	
	/**
	 * This call can be used to remove a registered listener.
	 * 
	 * @param liveNameListener the listener to remove
	 */
	public void removeLiveNameListener(final LiveNameListener liveNameListener) {
		if (resolve != null) {
			resolve.removeLiveNameListener(liveNameListener);
		}
	}
	
	/**
	 * This call can be used to return a livename that has already been resolved.
	 * 
	 * @param emailid
	 * @return the livename of the valid contact, null otherwise
	 */
	public	LiveName getResovedLiveName(final String emailid) {
		// This checks service, not resolve, so names already resolved can still be read when the
		// service gave no resolver.
		if (service != null){
			return service.getResolvedLiveName(emailid);		
		}
		return null;
	}	
}
