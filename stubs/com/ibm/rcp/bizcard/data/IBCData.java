// Stand-in for IBM's business-card API (com.ibm.rcp.bizcard): only the members this plug-in calls.
package com.ibm.rcp.bizcard.data;

/**
 * A business card's data: values by key ("name", "email", "liveflag", "menu", ...).
 */
public interface IBCData {

    Object get(String key);

    void set(String key, Object value);
}
