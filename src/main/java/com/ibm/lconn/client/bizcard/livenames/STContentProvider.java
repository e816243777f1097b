/*
 * Supplies business-card content and resolves an email identifier for a person id, using the
 * real-time LiveName service and the people service. Content objects are cached per email key in a
 * shared map, so repeated requests for one person reuse the first STBizContent. Email resolution
 * returns at once when the answer is already at hand. Otherwise it starts an asynchronous name
 * resolution or directory lookup and returns null, and one of the two inner listeners later passes
 * the answer to the caller's ContentListener through emailResolved. A preference makes results use
 * contact ids instead of mail addresses.
 */
package com.ibm.lconn.client.bizcard.livenames;

import com.ibm.collaboration.realtime.contacts.search.DirectoryInfo;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.servicehub.ServiceException;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.ibm.rcp.bizcard.api.ContentListener;
import com.ibm.rcp.bizcard.api.IBusinessCardContent;
import com.ibm.rcp.bizcard.api.IBusinessCardContentProvider;
import com.ibm.rcp.bizcard.data.BCPersonIDimpl;
import com.ibm.rcp.bizcard.data.IBCPersonId;
import com.ibm.rcp.realtime.livenames.LiveName;
import com.ibm.rcp.realtime.livenames.LiveNameListener;
import com.ibm.rcp.realtime.livenames.LiveNameResolver;
import com.ibm.rcp.realtime.livenames.LiveNameService;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.core.runtime.preferences.InstanceScope;

public class STContentProvider implements IBusinessCardContentProvider
{	

	/**
	 * Both stay null when the service lookup throws; later uses check for null, so resolution then
	 * just returns null without starting an async lookup.
	 */
	private LiveNameService service = null;
	private LiveNameResolver resolve = null;
	/**
	 * Keyed by the String stored under "email" in the person id; also the monitor guarding every
	 * insert and removal.
	 */
	private HashMap<String, STBizContent> contents = new HashMap<String, STBizContent>();
	/**
	 * Prefix for the fallback result when directory data has no mail address, e.g. contact id
	 * "abc" gives "CONTACTabc".
	 */
	private String CONTACT = "CONTACT";
	
	public STContentProvider ()
	{
		try {
			service = (LiveNameService)ServiceHub.getService(LiveNameService.SERVICE_TYPE);
			resolve = service.getLiveNameResolver();
		} catch (ServiceException e1) {
			
			// The failure is only logged at FINE, so construction still succeeds.
			Activator.getLogger().log(Level.FINE, "str_generic_error", e1);
		}
	}
	
	
		
	/**
	 * Returns the content already cached for the id's email, or registers newElement and returns
	 * it.
	 */
	public STBizContent putIfAbsent ( IBCPersonId id, STBizContent newElement, ContentListener listener)
	{
		String email = (String) id.get("email");
		
		STBizContent c = null;
		synchronized(contents){
			// Check and insert happen under one lock so two concurrent requests for one email
			// cannot both register; the losing fresh element is closed.
			if (!contents.containsKey(email))
			{
				c = newElement;
				newElement.setContentProvider(this);
				contents.put(email, newElement);
			}else{
				newElement.close();
				c = contents.get(email);
			}
		}
		
		return c;
	}

	/**
	 * An email with no cached content does nothing.
	 */
	public void close(IBCPersonId id) {
		STBizContent c = contents.get(id.get("email"));
		if (c!=null)
		{
			synchronized(contents)
			{
				c.close();
				contents.remove(id.get("email"));
			}
		}
	}

	public IBusinessCardContent getContent(IBCPersonId id, ContentListener listener) 
	{
		if (Activator.getLogger().isLoggable(Level.FINE)){
			Activator.getLogger().fine("Get content for "+id);
		}
		// A fresh STBizContent is built on every call but kept only if none is cached; the
		// listener is added to whichever instance comes back.
		STBizContent res = putIfAbsent(id, new STBizContent(), listener);
		res.addContentListener(listener);		
		return res.loadName(id);
	}

	public IBusinessCardContent getLiveStatus(IBCPersonId id,
			ContentListener listener) {
		STBizContent res = putIfAbsent(id, new STBizContent(), listener);
		res.addContentListener(listener);
		return res.loadLiveName(id);
	}

	
	
	
	
	/**
	 * Returns the email or contact id at once when known, otherwise null while an async lookup
	 * later reports through the listener.
	 */
	public String resolveEmailId(IBCPersonId id, ContentListener listener) 
	{
		
		
		if (Activator.getLogger().isLoggable(Level.FINE)){
			Activator.getLogger().fine("Resolve email for "+id);
		}
		//determine if the email id should be hidden
		boolean hidden = this.isHiddenEmail();
		
		if (id != null)
		{
			Object ob = id.get("email");
			// With hidden email on, a present email is skipped and the notes id path is used
			// instead.
			if (ob != null && !hidden) return (String) ob;
			else {
				ob = id.get("notesId");
								
				if (ob!=null && ob instanceof String)
				{	
					String notesID = (String) ob;
					// Ids starting with "$xn$" or holding a comma after the first character are
					// looked up directly as contact ids; if nothing matches, control falls through
					// to LiveName resolution.
					if (notesID.startsWith("$xn$") || notesID.indexOf(",")>0)
					{
						   Person[] persons = PeopleUtil.getPeopleService().findPersonsByContactId(notesID);
						   if (persons!=null && persons.length >0)
						   {

								   Person p = persons[0];
								   
								   
									   // The caller's id is changed in place: notesId, name and
									   // email all become the display name, and the Person is
									   // stored for later calls.
									   id.set("notesId", p.getDisplayName());
									   id.set("name", p.getDisplayName());
									   id.set("email", p.getDisplayName());
									   id.set("com.ibm.bizcard.livename", p);
								   
								   
								   return this.getEmail(persons[0], false, null);
							}
					}							
					
					// A cached resolution answers synchronously; null means the name is not
					// resolved yet.
					LiveName liveName = (service!=null)?service.getResolvedLiveName(notesID):null;
					if (Activator.getLogger().isLoggable(Level.FINE)){
						Activator.getLogger().fine("Got resolved LiveName: "+liveName);
					}
					
					if (liveName == null)
					{
						if (resolve!=null)
						{
							// This path returns null; STLiveNameListener delivers the email when
							// resolution finishes.
							resolve.addLiveNameListener(new STLiveNameListener(notesID, listener, this));
							resolve.resolve(notesID);
						}						
					}else
					{
						// A resolved LiveName that is not a Person leads to a null result.
						if (liveName instanceof Person){
							return this.getEmail((Person)liveName, true, new PersonListener(notesID, listener, this));						
						}						
					}
					
				}else {
					//check the person
					ob = id.get("com.ibm.bizcard.livename");
					// Reached when notesId is absent or not a String, e.g. a Person stored by the
					// contact-id branch above.
					if (ob != null && ob instanceof Person)
					{
						return this.getEmail((Person)ob, true, new PersonListener(null, listener, this));
					}
				}
			}
		}
		
		
		return null;
	}
	
	
	/**
	 * Returns the mail address, contact id, display name or CONTACT-prefixed id; null means the
	 * answer may arrive later through listener.
	 */
	protected String getEmail(Person p, boolean loadData, PersonListener listener)
	{
		String res = null;
		
		//determine if the email id should be hidden
		boolean hidden = this.isHiddenEmail();
		
		
		// Hidden email wins over every other case, even external persons.
		if (p != null && hidden){
			return p.getContactId();
		}
		
		if (p!=null)
		{
			//if the person is external, we wont be getting any more data than what we have
			if (p.isExternal()) return p.getDisplayName();
				
			
			
			// With no directory data a local load is tried whatever loadData is; with data lacking
			// a mail address, only when loadData is true.
			DirectoryInfo dir = p.getDirectoryInfo();
			//three posibilities
			//1. We have local info that has the mailaddress
			//2. We have local info that is missing the mail address and we should attempt a full lookup
			//3. We don't even have local data, and we should get it
			if (dir==null || (dir.get("MailAddress")==null && loadData))
			{
				if (Activator.getLogger().isLoggable(Level.FINE)){
					Activator.getLogger().fine("Attempting to load local person data for: "+p.getContactId());
				}
				PeopleUtil.getPeopleService().loadLocalPersonData(new Person[]{p});
				dir = p.getDirectoryInfo();
				if (dir!=null)
				{
					logFine("Found local directory data for: "+p.getContactId());
				}

			} 			
			// Attached before reading the address so directoryInfo changes from loads started here
			// can reach the caller.
			if (listener != null) p.addPropertyChangeListener(listener);
															
			if (dir!=null)
			{
				try {
					String mailAddress = (String)dir.get("MailAddress");
					// An empty string counts as missing.
					if (mailAddress!=null  && mailAddress.length()>0) {res = mailAddress;}
					else {
						//this is tricky, on first load it may not be there.. so wait for the update					
						if (loadData)
						{
							if (Activator.getLogger().isLoggable(Level.FINE)){
								Activator.getLogger().fine("Attempting to look up for person data: "+p.getContactId());
							}
						    // The full lookup is started and the result stays null.
						    PeopleUtil.getPeopleService().loadPersonData(new Person[]{p});
						}else{
							// Without loadData the method settles for the prefixed contact id.
							res = CONTACT+p.getContactId();
						}
					}	
				}catch(Throwable t)
				{
					// Any failure while reading leaves the result null.
					t.printStackTrace();
				}
				
				
			}else{
				if (loadData)
				{
					if (Activator.getLogger().isLoggable(Level.FINE)){
					Activator.getLogger().fine("Attempting to look up for person data: "+p.getContactId());
				    } PeopleUtil.getPeopleService().loadPersonData(new Person[]{p});
			    }
			}


									
		}
		return res;
	}
	
	//determine if the email id should be hidden
	private boolean isHiddenEmail()
	{
		// Read on every call, so a changed preference applies to the next request.
		final IScopeContext context = new InstanceScope(); 

		final IEclipsePreferences prefs =  context.getNode( "com.ibm.lconn.client.base" );  
		
		return prefs.getBoolean("hiddenEmail", false);
	}
	
	private void logFine(String message)
	{
		if (Activator.getLogger().isLoggable(Level.FINE)){
			Activator.getLogger().fine(message);
		}
	}
	

	/**
	 * Waits for the resolver to finish one notes id, then passes the email to the waiting
	 * ContentListener.
	 */
	class STLiveNameListener implements LiveNameListener
	{
		/**
		 * Creation time, used only for elapsed-time logging.
		 */
		final long start;
		String notesID;
		ContentListener listener;
		IBusinessCardContentProvider contentProvider;
		
		public STLiveNameListener(String notesID, ContentListener listener, IBusinessCardContentProvider contentProvider)
		{
			super();
			this.listener = listener;
			this.contentProvider = contentProvider;
			this.notesID = notesID;
			start = System.currentTimeMillis();
		}
		
		public void resolveFailed(String errorName, String originalName) {
			final Logger logger = Activator.getLogger();
			if ( logger.isLoggable( Level.FINE ) ) {
				long finish = System.currentTimeMillis();
				logger.fine("Resolve failed for "+notesID+" in " + (finish-start) +"ms -- check your sametime configuration - returned strings "+errorName+" , "+originalName);			
			}
			
			// Unregisters so a failed id does not keep a listener on the shared resolver.
			if (resolve!=null) resolve.removeLiveNameListener(this);
		}

		
		
		
		
		public void statusChanged(String notesID, LiveName liveName) {
			if ( liveName != null ) {
				final Logger logger = Activator.getLogger();
				if ( logger.isLoggable( Level.FINE ) ) {
					long finish = System.currentTimeMillis();
					logger.fine("Resolve time for "+notesID+","+liveName.getContactId()+" is " + (finish-start) +"ms");
					
				}
				// The shared resolver notifies every registered listener, so events for other
				// notes ids are ignored.
				if (this.notesID.equals(notesID) && liveName instanceof Person)
				{				
					
					
					
					
					
					// loadData false starts no full lookup, but the PersonListener still catches
					// later directoryInfo changes.
					Person p = (Person)liveName;
					//must check the getEmail method to see if its a local or full lookup
					String email = STContentProvider.this.getEmail(p, false, new PersonListener(this.notesID, listener, this.contentProvider));
					
					if (email!=null)
					{
						
						// A new id carrying only notesId and email is sent, not the caller's
						// original id.
						IBCPersonId resolvedID = new BCPersonIDimpl();						
						resolvedID.set("notesId", notesID);
						resolvedID.set("email", email);
						
						if (listener!=null)
						listener.emailResolved(resolvedID, email, contentProvider);
					}					
					
					// Removed even when no email came back; later updates then arrive only through
					// the PersonListener.
					if (resolve!=null) resolve.removeLiveNameListener(this);										
				}
				
			}
		}
	}
	
	/**
	 * Watches one Person for directoryInfo changes and reports the first email that getEmail
	 * yields.
	 */
	class PersonListener implements PropertyChangeListener
	{
		final long start;
		String notesID;
		ContentListener listener;
		IBusinessCardContentProvider contentProvider;
		
		public PersonListener(String notesID, ContentListener listener, IBusinessCardContentProvider contentProvider)
		{
			this.notesID = notesID;
			this.listener = listener;
			start = System.currentTimeMillis();
			this.contentProvider = contentProvider;
		}
		
		public void propertyChange(PropertyChangeEvent evt) {
			if (evt.getPropertyName()!=null && evt.getSource() instanceof Person)
			{
				Person p = (Person)evt.getSource();
				
				if ("directoryInfo".equals(evt.getPropertyName()))
				{
					//must check the getEmail method to see if its a local or full lookup
					
					String email = STContentProvider.this.getEmail(p, false, null);
					
					
					// Any non-null result, including a CONTACT-prefixed or hidden contact id, ends
					// listening and notifies once.
					if (email!=null)
					{
						p.removePropertyChangeListener(this);
						final Logger logger = Activator.getLogger();
						
						if ( logger.isLoggable( Level.FINE ) ) {
							long finish = System.currentTimeMillis();
							logger.fine("Time for getting directory info for "+notesID+","+email+" is " + (finish-start) +"ms");
						}						
						IBCPersonId resolvedID = new BCPersonIDimpl();						
						// notesID is null when created from the stored-Person branch, so the sent
						// id then carries a null notesId.
						resolvedID.set("notesId", notesID);
						resolvedID.set("email", email);
						
						if (listener!=null)
						listener.emailResolved(resolvedID, email, contentProvider);
					}
				}
			}
		}
	}

}
