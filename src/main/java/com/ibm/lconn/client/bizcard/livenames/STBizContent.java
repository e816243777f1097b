package com.ibm.lconn.client.bizcard.livenames;

import com.ibm.collaboration.realtime.LocationInfo;
import com.ibm.collaboration.realtime.contacts.search.DirectoryInfo;
import com.ibm.collaboration.realtime.people.PeopleService;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.servicehub.ServiceException;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.ibm.lconn.client.bizcard.livenames.menu.LiveNameUtil;
import com.ibm.rcp.bizcard.api.BusinessCardContentImpl;
import com.ibm.rcp.bizcard.api.ContentListener;
import com.ibm.rcp.bizcard.api.IBusinessCardContent;
import com.ibm.rcp.bizcard.data.AddMenuToCard;
import com.ibm.rcp.bizcard.data.BCDataImpl;
import com.ibm.rcp.bizcard.data.IBCData;
import com.ibm.rcp.bizcard.data.IBCPersonId;
import com.ibm.rcp.realtime.livenames.LiveName;
import com.ibm.rcp.realtime.livenames.LiveNameContextMenu;
import com.ibm.rcp.realtime.livenames.LiveNameService;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Control;

/**
 * Builds business card content for one contact from Sametime LiveName, Person and directory data.
 * Pushes updates to its content listeners when the person or the status changes. Not reusable
 * after close.
 */
public class STBizContent {
	
	/**
	 * Shared by all instances. Looked up once, and looked up again by later constructors while
	 * either is still null.
	 */
	private static PeopleService _people = null;
	private static LiveNameService _liveService = null;

	private String _id = null;
	private LiveNameMonitor _monitor = null;
	private List<ContentListener> contentListeners = new ArrayList<ContentListener>();
	private Object contentListenersLock = new Object();
	private STContentProvider _provider;
	private LiveName _live = null;
	private Person _changeListen = null;
	private Object initializingChangeListenerLock = new Object();
	private Object liveNameInitLock = new Object();
	private Object loadingDirectoryInfoLock = new Object();
	private boolean loadedDirectoryInfo = false;
	// set while the name is being loaded; live status pushes are not
	// forwarded to the listeners meanwhile.
	boolean loadingLiveName = false;

    public STBizContent() {
    	_monitor = LiveNameMonitor.getInstance();
    	//initialize Sametime PeopleService & LiveNameService
    	if (_people == null || _liveService == null) {
    		try {
    			_people = (PeopleService)ServiceHub.getService(PeopleService.SERVICE_TYPE);
    			_liveService = (LiveNameService)ServiceHub.getService(LiveNameService.SERVICE_TYPE);
    		}catch (ServiceException e) {
    		    Activator.getLogger().log(Level.FINE, "str_generic_error", e); //$NON-NLS-1$
    		}
    	}
    }

    /**
     * Add a content listener.  All listeners are notified whenever the content has changed.
     * 
     * @param l The listener to notify.
     */
	public void addContentListener(ContentListener l) {
    	// Null and duplicate listeners are ignored.
    	synchronized (contentListenersLock ) {
	        if (l != null && !getContentListeners().contains(l)) getContentListeners().add(l);
    	}
	}
	/**
	 * @return the contentListeners
	 */
	private List<ContentListener> getContentListeners() {
		if ( contentListeners == null ) {
			contentListeners = new ArrayList<ContentListener>();
		}
		return contentListeners;
	}
    /**
     * Set the content provider for this name.
     * 
     * @param p The content provider.
     */
    public void setContentProvider(STContentProvider p) {
        this._provider = p;
    }

    /**
     * Attempt to load the specified contact name.
     * 
     * @param id The contact to load the content for.
     * @return The new loaded content.
     */
	public IBusinessCardContent loadName(IBCPersonId id) {
	    initIDAndLiveName(id);

	    //the live name menu needs to be created and added at some point.
	    synchronized(liveNameInitLock){
	    //this is initializing the live name code
	    loadingLiveName = true;
	    // Runs with loadingLiveName set. A status event fired synchronously during registration
	    // then updates _id and _live without pushing content to listeners before this load returns
	    // its own.
	    addNameToMonitorAndCreateLiveNameMenu();
	    loadingLiveName = false;
	    }
	    if (Activator.getLogger().isLoggable(Level.FINE))
	        Activator.getLogger().fine("Try to load data for: "+_live);//$NON-NLS-1$ //$NON-NLS-2$
		
		// By now _id may hold the resolved LiveName id rather than the id read from the card.
		return loadData(_id, _live); //Just use the ID we have.
	}

	/**
	 * Attempt to load the LiveName of the specified contact.
	 * 
	 * @param id The contact to load the LiveName for.
	 * @return The new LiveName data.
	 */
    public IBusinessCardContent loadLiveName(IBCPersonId id) {
        initIDAndLiveName(id);
        // Unlike loadName, a missing LiveName is taken from the service's resolved cache first, so
        // the status fields can be filled in right away.
        if (_live == null)
            _live = _liveService != null ? _liveService.getResolvedLiveName(_id): null;
        
        synchronized(liveNameInitLock){
            // this is initializing the live name code
            loadingLiveName = true;
            addNameToMonitorAndCreateLiveNameMenu();
            loadingLiveName = false;
        }
        return loadLiveData(_id, _live);
    }

    private void initIDAndLiveName(IBCPersonId id) {
        //save the data away, and sync it up with the status data, if its part of the ID set.
        _pid = id;
        // A LiveName stored under this key takes priority over the notesId and name fields.
        Object obj = id.get("com.ibm.bizcard.livename"); //$NON-NLS-1$

        if (obj instanceof LiveName) {
            //A LiveName was provided, so take the id from it
            _live = (LiveName)obj;
            _id = _live.getId();
        }else {
            //Otherwise get the first available ID
            _id = getFirstAvailableID(id);
            
            // If the id starts with $xn$ then it's a contact ID
            // get the person and if found populate the card data
            if(_id.startsWith("$xn$")) { //$NON-NLS-1$
                // For a $xn$ id, the first matching person fills the card's identity fields. It is
                // also stored back on the id as its LiveName, so later loads take the LiveName
                // branch.
                Person[] persons = PeopleUtil.getPeopleService().findPersonsByContactId(_id);
                if ( persons != null && persons.length > 0 ) {
                    Person p = persons[0];
                    id.set("notesId", p.getDisplayName()); //$NON-NLS-1$
                    id.set("name", p.getDisplayName()); //$NON-NLS-1$
                    id.set("email", p.getDisplayName()); //$NON-NLS-1$
                    id.set("com.ibm.bizcard.livename", p); //$NON-NLS-1$
                    _live = p;
                }
            }
        }
    }
	
    private IBCPersonId _pid = null;
    
    /**
     * check the identifier key for a value. This will check for a possible notesId or
     * a name.
     * @param personId the IBCPersonId that contains the necessary data.
     * @return the available id, either the notesId or the name
     */
	public String getFirstAvailableID(IBCPersonId personId) {
	    //prefer the notesId, fall back to the name
		Object obj = personId.get("notesId"); //$NON-NLS-1$
		// A non-String notesId falls back to name. The result is null when name is absent too.
		return obj instanceof String
				? (String)obj
				: (String)personId.get("name"); //$NON-NLS-1$
	}
    
    
	/**
	 * Load the name into the LiveNameMonitor and then create a LiveName Context 
	 * menu to be added to each widget in the BusinessCard
	 */
    private void addNameToMonitorAndCreateLiveNameMenu() {
        //grab the monitor for the content, and then update the menu selection.
        _monitor.addName(this, _id, _live);
        // Does nothing until addContextMenu has created the selection provider. On a first load
        // the selection is then set from addContextMenu instead.
        setLiveNameMenu(_id, _live);
    }
    
    /**
     * Loads the card data for the specified contact.
     * 
     * @param id The contact identifier to load the content for.
     * @param live The contact's LiveName.  May be <code>null</code>.
     * @return The new content instance.
     */
    public IBusinessCardContent loadData(String id, LiveName live) {
    	//Listen for changes on the person before building the content.
    	addPersonListener(live);
    	// A fresh data object always gets the context menu. Building it also creates the selection
    	// provider that the menu updates rely on.
    	BCDataImpl obj = new BCDataImpl();
		if ( obj.get("menu") == null )
			obj.set("menu", addContextMenu());
		
    	setDisplayName(id, live, obj);
    	// This lookup also resets _id to the LiveName's id when one is given.
    	Person person = getPersonFromPeopleServiceOrAvailableLiveName(id, live);
        if ( person != null ) {
            DirectoryInfo dirData = getDirData(person);
            if ( dirData != null ) {
                Activator.getLogger().log(Level.FINEST,
                        "STBizContent, loading data. Directory info for id: " //$NON-NLS-1$
                        + id + "this is the dirInfo: " + dirData.getAttributes()); //$NON-NLS-1$
                // Address is preferred. Location is used only when Address gives no non-empty
                // String.
                fillInDir(obj, "streetAddress", dirData.get("Address")); //$NON-NLS-1$ //$NON-NLS-2$
                // if we could not get the address information try the location information
                if(obj.get("streetAddress") == null) { //$NON-NLS-1$
                    fillInDir(obj, "streetAddress", dirData.get("Location")); //$NON-NLS-1$ //$NON-NLS-2$
                }
                fillInDir(obj, "title", dirData.get("Title")); //$NON-NLS-1$ //$NON-NLS-2$
                fillInDir(obj, "tel",dirData.get("Telephone")); //$NON-NLS-1$ //$NON-NLS-2$
                fillInDir(obj, "photoUri", dirData.get("ImagePath")); //$NON-NLS-1$ //$NON-NLS-2$
                fillInDir(obj, "email", dirData.get("MailAddress")); //$NON-NLS-1$ //$NON-NLS-2$
                fillInDir(obj, "company", dirData.get("Company")); //$NON-NLS-1$ //$NON-NLS-2$
                
            }
        }
        
		BusinessCardContentImpl cc = new BusinessCardContentImpl(obj, null);
		// Only the full content is flagged to update the cache. The live-status content from
		// loadLiveData is not.
		cc.setUpdateCache(true);
		return cc;
    }

    /**
     * Load the liveName data for the specified contact.
     * 
     * @param notesId The Notes identifier to load the data for.
     * @param live The liveName to load, or <code>null</code> to load the values from the server.
     * @return The data.
     */
    public IBusinessCardContent loadLiveData(String notesId, LiveName live) {
    	// add the listener for the live people object.
    	addPersonListener(live);

    	BCDataImpl obj = new BCDataImpl();
    	
		  if ( obj.get("menu") == null )
			obj.set("menu", addContextMenu());
		  
    	  // Grab data from the LiveName
	    if ( live != null ) {
	        // Status, image and message come from the LiveName, and the location fields come from
	        // the Person, so either half may be missing.
	        obj.set("liveflag", getBCStatus(live.getStatus())); //$NON-NLS-1$
	        obj.set("liveimage", getStatusImage(live)); //$NON-NLS-1$
	        fillInCard(obj, "livemessage", live.getStatusMessage());  //$NON-NLS-1$
        }
    	  
    	  // Grab data from the people and location services
	    Person person = getPersonFromPeopleServiceOrAvailableLiveName(notesId, live);
        if ( person != null ) {
      	  LocationInfo locInfo = person.getLocationInfo();
      	  if ( locInfo != null ) {
      		  fillInCard(obj, "liveloc", locInfo.getUserDefinedLocationName());
      		  fillInCard(obj, "livetelephone", locInfo.getPhoneNumber());
      		  fillInCard(obj, "livecity", locInfo.getCityName()); //$NON-NLS-1$
      		  fillInCard(obj, "liveregion", locInfo.getStateName()); //$NON-NLS-1$
      		  fillInCard(obj, "livecountry", locInfo.getCountryName()); //$NON-NLS-1$
      		  // Fill in remaining card data - postalCode, actualtimezoneid, timezoneId
      		  fillInDir(obj, "postalCode", locInfo.getPostalCode()); //$NON-NLS-1$
      		  fillInDir(obj, "actualtimezoneid", locInfo.getActualTimeZoneId()); //$NON-NLS-1$
      		  fillInDir(obj, "timezoneid", locInfo.getTimeZoneId()); //$NON-NLS-1$
      		  
      	  }
        }

        return new BusinessCardContentImpl(obj, null);
    }

    private Object getStatusImage(LiveName live) {
        // whether the card shows the extended status image
        IPreferencesService service = Platform.getPreferencesService();
        // With the extended-status preference on, the LiveName's own image is used. Otherwise the
        // community-icon preference picks between the LiveName-based and the status-only image.
        // Both preferences default to false.
        boolean showExtendedStatus = service.getBoolean("com.ibm.collaboration.realtime.people", //$NON-NLS-1$
                "bizCardShowExtendedStatus", false,null); //$NON-NLS-1$
        
        // if the extended property is toggled on, then just use the status image
        // from the livename. Otherwise, use the short circuit
        if (showExtendedStatus) {
            return live.getStatusImage();
        }
        
        boolean showCommunityIcon = service.getBoolean("com.ibm.collaboration.realtime.imhub", "showCommunityIconBackground", false, null); //$NON-NLS-1$ //$NON-NLS-2$
        
        if (showCommunityIcon)
            return PeopleUtil.getStatusImage(live);
        
        return PeopleUtil.getStatusImage(live.getStatus());
    }
    
	/**
	 * Set the display name of the card data from the LiveName.  If a
	 * LiveName is not available, the name is parsed from the specified 
	 * Notes identifier, if that is not <code>null</code>.
	 * 
	 * @param notesId The Notes identifier, or <code>null</code>.
	 * @param liveName The liveName, or <code>null</code>.
	 * @param cardData The card data object to add the name information
	 * to.
	 */
	private void setDisplayName(String notesId, LiveName liveName, BCDataImpl cardData) {
	    if (cardData != null) {
    	    // either notesId or liveName may be null so check both
    	    if (liveName != null) {
    	        // Only a Person carries DirectoryInfo, so cast it
    	        String displayName = liveName.getName();
    	        // Only a Person carries DirectoryInfo. Its Name entry overrides the LiveName's
    	        // name.
    	        if (liveName instanceof Person) {
    	            DirectoryInfo dir = ((Person)liveName).getDirectoryInfo();
    	            if (dir != null && dir.get("Name") != null) displayName = (String)dir.get("Name"); //$NON-NLS-1$ //$NON-NLS-2$
    	        }
    	        
    	        // If name starts with $xn$ then it's a global contact, so use
    	        // the display name instead
    	        if(displayName != null && displayName.startsWith("$xn$")){ //$NON-NLS-1$
    	            // A $xn$ name is a contact id, so the display name replaces it.
    	            displayName = liveName.getDisplayName();
    	        }
    	        cardData.set("name", displayName); //$NON-NLS-1$
    	    } else if (notesId != null) {
                // if no live name is available then fallback to parsing the Notes ID
                cardData.set("name", parseNotesName(notesId)); //$NON-NLS-1$
            }
	    }
	}

	/**
	 * Input not starting with cn= (any case) is returned unchanged. Otherwise the value after each
	 * '=' is kept with its following '/', and the keys are dropped: "CN=Ann Lee/OU=Sales/O=Org"
	 * gives "Ann Lee/Sales/Org".
	 */
	private String parseNotesName(String input) {
		if ( input == null )
			return input;
		if ( ! input.toLowerCase().startsWith("cn=") ) //$NON-NLS-1$
			return input;
		
		// It looks like a Notes name, do something with it.
		// We're going to assume that the input is "CN=<name>/O=Company/C=Country" format.
		StringBuffer result = new StringBuffer();
		// Index of the '=' in the leading cn=. Each value starts one past loc.
		int loc = 2;
		int next = 0;
		while ( (next = input.indexOf('/', loc)) > 0 ) {
			result.append(input.substring(loc+1, next+1));
			loc = input.indexOf('=', next);
			if ( loc == -1 )
				break;
		}
		result.append(input.substring(loc+1));
		return result.toString();
    }

	/**
	 * Only the first Person passed in is listened to for the life of this content. Later calls and
	 * non-Person names are ignored, and close removes the listener.
	 */
	private void addPersonListener(LiveName liveName) {
		synchronized(initializingChangeListenerLock) {
			if ( _changeListen == null ) {
				if ( liveName != null && liveName instanceof Person ) {
					_changeListen = (Person)liveName;
					_changeListen.addPropertyChangeListener(personListener);
				}
			}
		}
	}
	
	/**
	 * Status changes refresh only the live part of the card, and a directoryInfo change rebuilds
	 * the full content. Other properties are ignored. Throwables are logged so they don't
	 * propagate back into the Person's change notification.
	 */
	private PropertyChangeListener personListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent event) {
			if ( event.getPropertyName() == null || ! ( event.getSource() instanceof Person ) ) {
				return;
			}
			Person p = (Person)event.getSource();
			// For a status change, only update the liveName instead of re-populating the card.
			if ( "statusText".equals(event.getPropertyName()) || "status".equals(event.getPropertyName()) ) {
				try	{
					updateLiveName(p.getId(), p);
				}
				catch(Throwable e) {
	                 Activator.getLogger().log(Level.SEVERE,"err.update.failure",e); //$NON-NLS-1$
				}
			}
			else if ( "directoryInfo".equals(event.getPropertyName()) ) {
				try	{
					updateContent(p.getId(), p);
				}
				catch(Throwable e) {
	                 Activator.getLogger().log(Level.SEVERE,"err.update.failure",e); //$NON-NLS-1$
				}
			}
		}
	};
	
	/**
	 * Null or empty values are skipped, so an existing entry is left as is.
	 */
	private void fillInCard(IBCData obj, String key, String value) {
		if ( value != null && value.length() > 0 ) {
			obj.set(key, value);
		}
	}
	
	/**
	 * Same as fillInCard, but non-String values are also skipped.
	 */
	private void fillInDir(IBCData obj, String key, Object value) {
		if ( value instanceof String && ((String)value).length() > 0 ) {
			obj.set(key, value);
		}
	}
	
	// Maps the LiveName status code to the card's status flag.
	private String getBCStatus(int status) {
		// Codes not listed here map to UNAVAILABLE.
		switch(status) {
		case -1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 7:
		case 8:
		case 10:
				return "CONNECTED"; //$NON-NLS-1$
				
		case 1:
		case 6:
			return "ONLINE"; //$NON-NLS-1$
		}
		return "UNAVAILABLE"; //$NON-NLS-1$
	}
	
	/**
	 * Get the directory information for a person.
	 * 
	 * @param person The person.
	 * @return The directory information, or <code>null</code> if there is none.
	 */
	private DirectoryInfo getDirData(Person person) {
		// Local and then server loading are attempted only once per content instance. Later calls
		// just return what the person currently holds.
		DirectoryInfo dir = null;
		if (person != null) {
		  dir = person.getDirectoryInfo();
		  synchronized(loadingDirectoryInfoLock){
		    if (!loadedDirectoryInfo) {
		      loadedDirectoryInfo = true;
		      // Directory info is missing or incomplete, so attempt to get the local data
		      if ( dir == null || !directoryInfoHasAllOfTheNeededFields(dir)) {
                // Attempt to get local directory data for the person.
                logFine("Attempting to get local directory data for: " + person.getContactId());//$NON-NLS-1$
                // Local data is tried first. The server is asked only if the fields are still
                // incomplete after that.
                PeopleUtil.getPeopleService().loadLocalPersonData(new Person[] { person });
                // Try to get directory info again for the person
                dir = person.getDirectoryInfo();
                if (null != dir) {
                  logFine("Found local directory data for: " + person.getContactId());//$NON-NLS-1$
                }
		      }
		      try{
		      	if ( !directoryInfoHasAllOfTheNeededFields(dir) ) {
		      		// dir is not read again after this request, so the returned value reflects
		      		// only what was present before it.
		      		PeopleUtil.getPeopleService().loadPersonData(new Person[] { person });
		      	}
		      }
		      catch(Throwable e){
                  Logger logger = Activator.getLogger();
                  if (logger.isLoggable(Level.SEVERE))
                      logger.log(Level.SEVERE,"err.generic",e); //$NON-NLS-1$
		      }
		    }
		  }
		}
		return dir;
	}
	
	private void logFine(String message){
      if (Activator.getLogger().isLoggable(Level.FINE)) Activator.getLogger().fine(message); 
	}
	private boolean directoryInfoHasAllOfTheNeededFields(DirectoryInfo dir){
	  if(dir == null){
	    return false;
	  }
      //mail address, name and image path must all be present
      String email    = (String)dir.get("MailAddress"); //$NON-NLS-1$
      String name     = (String)dir.get("Name");        //$NON-NLS-1$
      String imageUrl = (String)dir.get("ImagePath");   //$NON-NLS-1$
      
      return email != null && email.length() > 0 && name != null && name.length() > 0 && imageUrl != null && imageUrl.length() > 0;

	}
	
	/**
	 * Update the LiveName data on the content.
	 * 
	 * @param notesId The Notes identifier to load the data for.
	 * @param status The liveName to load, or <code>null</code> to load the values from the server.
	 */
	public void updateLiveName(String notesId, LiveName status) {
	    if (Activator.getLogger().isLoggable(Level.FINE))
	        Activator.getLogger().fine("Need to update LiveName: "+_live+" for " //$NON-NLS-1$ //$NON-NLS-2$
					   +notesId); //$NON-NLS-1$
		// _id and _live are updated even while loading, so the load in progress picks up the new
		// status.
		_id = notesId;
		_live = status;
		//if you are already loading the data, don't call new content.
		if(!loadingLiveName){
			// Listeners get liveStatusChanged only outside a load. During loadName and
			// loadLiveName the caller receives the content directly.
			setLiveNameMenu(notesId, status);
			IBusinessCardContent cc = loadLiveData(notesId, status);
			synchronized (contentListenersLock ) {
				for (ContentListener listener : getContentListeners())
					listener.liveStatusChanged(_pid, cc, _provider);
			}
		}
	}
	
	/**
	 * Update the card data.
	 * 
	 * @param notesId The Notes identifier.
	 * @param live The LiveName to use when grabbing the data.  May be <code>null</code>.
	 */
	public void updateContent(String notesId, LiveName live) {
		_id = notesId;
		_live = live;
		setLiveNameMenu(notesId, live);
		// Full reload. Listeners get newContent rather than liveStatusChanged.
		IBusinessCardContent cc = loadData(notesId, live);
		synchronized (contentListenersLock ) {
			for (ContentListener listener : getContentListeners())
				listener.newContent(_pid, cc, _provider);
		}
	}
	
	/**
	 * Shutdown listeners, helpers, etc.
	 */
     public void close() {
         // Stop watching first, so no more status events arrive while the listeners are being
         // removed.
         synchronized (liveNameInitLock) {
             if (_monitor != null) {
                _monitor.removeName();
                _monitor = null;
             }
         }
         synchronized(initializingChangeListenerLock){
             if (_changeListen != null) {
                 _changeListen.removePropertyChangeListener(personListener);
                 _changeListen = null;
             }
         }
         synchronized(contentListenersLock){
             if (contentListeners != null) {
                contentListeners.clear();
                contentListeners = null;
             }
         }

         // With the locks nulled, any later call that synchronizes on them throws, so the instance
         // must not be used after close.
         contentListenersLock = null;
         initializingChangeListenerLock = null;
         liveNameInitLock = null;
         loadingDirectoryInfoLock = null;
         _provider = null;
         _pid = null;
         _id = null;
         _live = null;
         liveNameSelProvider = null;
         personListener = null;
     }
     
     ISelectionProvider liveNameSelProvider;
     LiveNameContextMenu liveNameCtxMenu;
     /**
      * When the LiveName service is missing the context menu is null, so addMenu registers nothing
      * and returns null. This also replaces liveNameSelProvider, which setLiveNameMenu requires.
      */
     public AddMenuToCard addContextMenu(){
 
       
         LiveNameContextMenu liveNameContextMenu = 
             _liveService != null ? _liveService.createLiveNameContextMenu() : null;

         liveNameSelProvider = LiveNameUtil.getSelectionProvider();
         AddMenuToCard addNameToCard = new AddLiveNameMenu(liveNameContextMenu,liveNameSelProvider);
         // The selection provider is new, so give it the current person's selection right away.
         if(_live != null){
             setLiveNameMenu(_id,_live);
         }
         return addNameToCard;

     }
     
     /**
      * Update the menu on the card.
      * 
      * @param notesId The Notes identifier.
      * @param live The LiveName, or <code>null</code> if not available.
      */
     public void setLiveNameMenu(String notesId, LiveName live){
         if(liveNameSelProvider == null){
             return;
         }

         Person person = getPersonFromPeopleServiceOrAvailableLiveName(notesId, live);
         IStructuredSelection selectionContext = LiveNameUtil.getStructuredSelection(new Person []{person}, "BizCard"); //$NON-NLS-1$

         // A person without a contact id gets an empty selection.
         if ( person != null &&  person.getContactId() == null ) {
             // No contact id, so clear the selection.
             selectionContext = new StructuredSelection();
         }
         
         liveNameSelProvider.setSelection(selectionContext);
     }
    
    private class AddLiveNameMenu implements AddMenuToCard {
        private LiveNameContextMenu _contextMenu;
        private ISelectionProvider _selection;
        
        protected AddLiveNameMenu(LiveNameContextMenu con, ISelectionProvider sel) {
            _contextMenu = con;
            _selection = sel;
        }
        
        @Override
        public IMenuManager addMenu(Control control) {
         
            IMenuManager menuMgr = null;
            if (_contextMenu != null) {
                menuMgr = _contextMenu.registerContextMenu(control, _selection);
            }
            return menuMgr;
        }

       
        @Override
        public void dispose() {
            // Nulling the fields makes a second dispose a no-op.
            if (_contextMenu != null) {
                _contextMenu.dispose();
                _contextMenu = null;
            }
            _selection = null;
        }
        
    }
    
	private Person getPersonFromPeopleServiceOrAvailableLiveName(
			String notesId, LiveName live) {
		// Side effect: _id becomes the LiveName's id, or notesId when there is no LiveName. A
		// LiveName that is not a Person is looked up by that id in the people service.
		Person p = live instanceof Person ? (Person)live : null;
		if ( p == null ) {
			_id = live != null ? live.getId() : notesId;
			p = _people != null ? _people.getPersonById(_id) : null;
		}else {
    		_id = live.getId();
    	}
		return p;
	}

    public LiveName getLiveName(){
	    return _live;
	}
}
