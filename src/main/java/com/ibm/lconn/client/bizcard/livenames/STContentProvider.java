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

	private LiveNameService service = null;
	private LiveNameResolver resolve = null;
	private HashMap<String, STBizContent> contents = new HashMap<String, STBizContent>();
	private String CONTACT = "CONTACT";
	
	public STContentProvider ()
	{
		try {
			service = (LiveNameService)ServiceHub.getService(LiveNameService.SERVICE_TYPE);
			resolve = service.getLiveNameResolver();
		} catch (ServiceException e1) {
			
			Activator.getLogger().log(Level.FINE, "str_generic_error", e1);
		}
	}
	
	
		
	public STBizContent putIfAbsent ( IBCPersonId id, STBizContent newElement, ContentListener listener)
	{
		String v = (String) id.get("email");
		
		STBizContent c = null;
		synchronized(contents){
			if (!contents.containsKey(v))
			{
				c = newElement;
				newElement.setContentProvider(this);
				contents.put(v, newElement);
			}else{
				newElement.close();
				c = contents.get(v);
			}
		}
		
		return c;
	}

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
			if (ob != null && !hidden) return (String) ob;
			else {
				ob = id.get("notesId");
								
				if (ob!=null && ob instanceof String)
				{	
					String notesID = (String) ob;
					if (notesID.startsWith("$xn$") || notesID.indexOf(",")>0)
					{
						   Person[] rs = PeopleUtil.getPeopleService().findPersonsByContactId(notesID);
						   if (rs!=null && rs.length >0)
						   {

								   Person p = rs[0];
								   
								   
									   id.set("notesId", p.getDisplayName());
									   id.set("name", p.getDisplayName());
									   id.set("email", p.getDisplayName());
									   id.set("com.ibm.bizcard.livename", p);
								   
								   
								   return this.getEmail(rs[0], false, null);
							}
					}							
					
					LiveName name = (service!=null)?service.getResolvedLiveName(notesID):null;
					if (Activator.getLogger().isLoggable(Level.FINE)){
						Activator.getLogger().fine("Got resolved LiveName: "+name);
					}
					
					if (name == null)
					{
						if (resolve!=null)
						{
							resolve.addLiveNameListener(new STLiveNameListener(notesID, listener, this));
							resolve.resolve(notesID);
						}						
					}else
					{
						if (name instanceof Person){
							return this.getEmail((Person)name, true, new PersonListener(notesID, listener, this));						
						}						
					}
					
				}else {
					//check the person
					ob = id.get("com.ibm.bizcard.livename");
					if (ob != null && ob instanceof Person)
					{
						return this.getEmail((Person)ob, true, new PersonListener(null, listener, this));
					}
				}
			}
		}
		
		
		return null;
	}
	
	
	protected String getEmail(Person p, boolean loadData, PersonListener listener)
	{
		String res = null;
		
		//determine if the email id should be hidden
		boolean hidden = this.isHiddenEmail();
		
		
		if (p != null && hidden){
			return p.getContactId();
		}
		
		if (p!=null)
		{
			//if the person is external, we wont be getting any more data than what we have
			if (p.isExternal()) return p.getDisplayName();
				
			
			
			DirectoryInfo i = p.getDirectoryInfo();
			//three posibilities
			//1. We have local info that has the mailaddress
			//2. We have local info that is missing the mail address and we should attempt a full lookup
			//3. We don't even have local data, and we should get it
			if ((i==null) || (i!=null && i.get("MailAddress")==null && loadData))
			{
				if (Activator.getLogger().isLoggable(Level.FINE)){
					Activator.getLogger().fine("Attempting to load local person data for: "+p.getContactId());
				}
				PeopleUtil.getPeopleService().loadLocalPersonData(new Person[]{p});
				i = p.getDirectoryInfo();
				if (i!=null)
				{
					logFine("Found local directory data for: "+p.getContactId());
				}

			} 			
			if (listener != null) p.addPropertyChangeListener(listener);
															
			if (i!=null)
			{
				try {
					String d  = (String)i.get("MailAddress");
					if (d!=null  && d.length()>0) {res = d;}
					else {
						//this is tricky, on first load it may not be there.. so wait for the update					
						if (loadData)
						{
							if (Activator.getLogger().isLoggable(Level.FINE)){
								Activator.getLogger().fine("Attempting to look up for person data: "+p.getContactId());
							}
						    PeopleUtil.getPeopleService().loadPersonData(new Person[]{p});
						}else{
							res = CONTACT+p.getContactId();
						}
					}	
				}catch(Throwable t)
				{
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
	

	class STLiveNameListener implements LiveNameListener
	{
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
		
		public void resolveFailed(String value1, String value2) {
			final Logger logger = Activator.getLogger();
			if ( logger.isLoggable( Level.FINE ) ) {
				long finish = System.currentTimeMillis();
				logger.fine("Resolve failed for "+notesID+" in " + (finish-start) +"ms -- check your sametime configuration - returned strings "+value1+" , "+value2);			
			}
			
			if (resolve!=null) resolve.removeLiveNameListener(this);
		}

		
		
		
		
		public void statusChanged(String notesID, LiveName value) {
			if ( value != null ) {
				final Logger logger = Activator.getLogger();
				if ( logger.isLoggable( Level.FINE ) ) {
					long finish = System.currentTimeMillis();
					logger.fine("Resolve time for "+notesID+","+value.getContactId()+" is " + (finish-start) +"ms");
					
				}
				if (this.notesID.equals(notesID) && value instanceof Person)
				{				
					
					
					
					
					
					Person p = (Person)value;
					//must check the getEmail method to see if its a local or full lookup
					String id = STContentProvider.this.getEmail(p, false, new PersonListener(this.notesID, listener, this.contentProvider));
					
					if (id!=null)
					{
						
						IBCPersonId resolvedID = new BCPersonIDimpl();						
						resolvedID.set("notesId", notesID);
						resolvedID.set("email", id);
						
						if (listener!=null)
						listener.emailResolved(resolvedID, id, contentProvider);
					}					
					
					if (resolve!=null) resolve.removeLiveNameListener(this);										
				}
				
			}
		}
	}
	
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
					
					String id = STContentProvider.this.getEmail(p, false, null);
					
					
					if (id!=null)
					{
						p.removePropertyChangeListener(this);
						final Logger logger = Activator.getLogger();
						
						if ( logger.isLoggable( Level.FINE ) ) {
							long finish = System.currentTimeMillis();
							logger.fine("Time for getting directory info for "+notesID+","+id+" is " + (finish-start) +"ms");
						}						
						IBCPersonId resolvedID = new BCPersonIDimpl();						
						resolvedID.set("notesId", notesID);
						resolvedID.set("email", id);
						
						if (listener!=null)
						listener.emailResolved(resolvedID, id, contentProvider);
					}
				}
			}
		}
	}

}
