// Stand-in for IBM's business-card API (com.ibm.rcp.bizcard): only the members this plug-in calls.
package com.ibm.rcp.bizcard.api;

import com.ibm.rcp.bizcard.data.IBCPersonId;

/**
 * What the card framework asks of a plug-in that fills business cards.
 */
public interface IBusinessCardContentProvider {

    IBusinessCardContent getContent(IBCPersonId id, ContentListener listener);

    IBusinessCardContent getLiveStatus(IBCPersonId id, ContentListener listener);

    String resolveEmailId(IBCPersonId id, ContentListener listener);

    void close(IBCPersonId id);
}
