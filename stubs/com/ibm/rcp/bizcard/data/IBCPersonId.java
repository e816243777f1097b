// Stand-in for IBM's business-card API (com.ibm.rcp.bizcard): only the members this plug-in calls.
package com.ibm.rcp.bizcard.data;

/**
 * Who a card is for: "notesId", "name", "email" or "com.ibm.bizcard.livename".
 */
public interface IBCPersonId extends IBCData {
}
