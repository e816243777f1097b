// Stand-in for IBM's business-card API (com.ibm.rcp.bizcard): only the members this plug-in calls.
package com.ibm.rcp.bizcard.api;

import com.ibm.rcp.bizcard.data.IBCPersonId;

/**
 * Told by a content provider when a card's content, live status or e-mail arrives later.
 */
public interface ContentListener {

    void newContent(IBCPersonId id, IBusinessCardContent content, IBusinessCardContentProvider provider);

    void liveStatusChanged(IBCPersonId id, IBusinessCardContent content, IBusinessCardContentProvider provider);

    void emailResolved(IBCPersonId id, String email, IBusinessCardContentProvider provider);
}
