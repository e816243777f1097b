// Stand-in for IBM's Sametime API (com.ibm.collaboration.realtime): only the members this plug-in calls,
// holding the values of the person's block in the people file.
package com.ibm.collaboration.realtime.people;

import com.ibm.collaboration.realtime.LocationInfo;
import com.ibm.collaboration.realtime.contacts.search.DirectoryInfo;
import com.ibm.rcp.realtime.livenames.LiveName;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

/**
 * A person of the community. Its property events: "status" when its status changes,
 * "directoryInfo" when the directory has answered for it.
 */
public class Person implements LiveName {

    private final Map<String, String> values;
    private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);
    private DirectoryInfo directoryInfo;

    Person(Map<String, String> values) {
        this.values = values;
    }

    public String getId() {
        return values.get("id"); //$NON-NLS-1$
    }

    public String getName() {
        return values.get("name"); //$NON-NLS-1$
    }

    public String getDisplayName() {
        return values.get("displayName"); //$NON-NLS-1$
    }

    public String getContactId() {
        return values.get("contactId"); //$NON-NLS-1$
    }

    public String getCommunityId() {
        return values.get("community"); //$NON-NLS-1$
    }

    public int getStatus() {
        return Integer.parseInt(values.getOrDefault("status", "0")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public String getStatusMessage() {
        return values.get("statusMessage"); //$NON-NLS-1$
    }

    /** The extended status image: it names the community and the status. */
    public Object getStatusImage() {
        return "extended/" + PeopleUtil.getStatusImage(this); //$NON-NLS-1$
    }

    public boolean isExternal() {
        return Boolean.parseBoolean(values.get("external")); //$NON-NLS-1$
    }

    public LocationInfo getLocationInfo() {
        return new LocationInfo(values);
    }

    /** What the directory answered, or null before it has. */
    public DirectoryInfo getDirectoryInfo() {
        return directoryInfo;
    }

    /** The person's status changes, as the Sametime server would tell. */
    public void setStatus(int status, String message) {
        values.put("status", String.valueOf(status)); //$NON-NLS-1$
        values.put("statusMessage", message); //$NON-NLS-1$
        listeners.firePropertyChange("status", null, status); //$NON-NLS-1$
    }

    void setDirectoryInfo(DirectoryInfo directoryInfo) {
        this.directoryInfo = directoryInfo;
        listeners.firePropertyChange("directoryInfo", null, directoryInfo); //$NON-NLS-1$
    }

    /** The directory attributes of the people file: the keys that begin with a capital. */
    Map<String, String> directory() {
        Map<String, String> directory = new HashMap<String, String>();
        for (Map.Entry<String, String> value : values.entrySet()) {
            if (Character.isUpperCase(value.getKey().charAt(0)))
                directory.put(value.getKey(), value.getValue());
        }
        return directory;
    }

    /** Whether this is the person's id, name, display name, contact id or e-mail. */
    boolean isNamed(String name) {
        for (String key : new String[] { "id", "name", "displayName", "contactId", "MailAddress" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            if (name.equalsIgnoreCase(values.get(key)))
                return true;
        }
        return false;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        listeners.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        listeners.removePropertyChangeListener(listener);
    }

    @Override
    public String toString() {
        return getId();
    }
}
