// Stand-in for IBM's business-card API (com.ibm.rcp.bizcard): only the members this plug-in calls.
package com.ibm.rcp.bizcard.api;

import com.ibm.rcp.bizcard.data.IBCData;

/**
 * The content of a business card: its data, and whether the card framework caches it.
 */
public class BusinessCardContentImpl implements IBusinessCardContent {

    private final IBCData data;
    private boolean updateCache;

    /**
     * @param data the card's data
     * @param extra a value the card framework passes on untouched; this plug-in gives null
     */
    public BusinessCardContentImpl(IBCData data, Object extra) {
        this.data = data;
    }

    public IBCData getData() {
        return data;
    }

    public void setUpdateCache(boolean updateCache) {
        this.updateCache = updateCache;
    }
}
