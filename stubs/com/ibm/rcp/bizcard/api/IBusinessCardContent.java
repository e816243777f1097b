// Stand-in for IBM's business-card API (com.ibm.rcp.bizcard): only the members this plug-in calls.
package com.ibm.rcp.bizcard.api;

import com.ibm.rcp.bizcard.data.IBCData;

public interface IBusinessCardContent {

    IBCData getData();
}
