// Stand-in for IBM's Sametime API (com.ibm.collaboration.realtime): only the members this plug-in calls.
package com.ibm.collaboration.realtime;

import java.util.Map;

/**
 * Where a person is: the "loc." fields of their block in the people file.
 */
public class LocationInfo {

    private final Map<String, String> values;

    public LocationInfo(Map<String, String> values) {
        this.values = values;
    }

    public String getUserDefinedLocationName() {
        return values.get("loc.name"); //$NON-NLS-1$
    }

    public String getPhoneNumber() {
        return values.get("loc.phone"); //$NON-NLS-1$
    }

    public String getCityName() {
        return values.get("loc.city"); //$NON-NLS-1$
    }

    public String getStateName() {
        return values.get("loc.state"); //$NON-NLS-1$
    }

    public String getCountryName() {
        return values.get("loc.country"); //$NON-NLS-1$
    }

    public String getPostalCode() {
        return values.get("loc.postalCode"); //$NON-NLS-1$
    }

    public String getActualTimeZoneId() {
        return values.get("loc.actualTimeZoneId"); //$NON-NLS-1$
    }

    public String getTimeZoneId() {
        return values.get("loc.timeZoneId"); //$NON-NLS-1$
    }
}
