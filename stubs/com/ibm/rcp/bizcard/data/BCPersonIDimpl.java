// Stand-in for IBM's business-card API (com.ibm.rcp.bizcard): only the members this plug-in calls.
package com.ibm.rcp.bizcard.data;

public class BCPersonIDimpl extends BCDataImpl implements IBCPersonId {
}
