// Stand-in for IBM's business-card API (com.ibm.rcp.bizcard): only the members this plug-in calls.
package com.ibm.rcp.bizcard.data;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class BCDataImpl implements IBCData {

    private final Map<String, Object> values = new HashMap<String, Object>();

    public Object get(String key) {
        return values.get(key);
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    @Override
    public String toString() {
        return new TreeMap<String, Object>(values).toString();
    }
}
