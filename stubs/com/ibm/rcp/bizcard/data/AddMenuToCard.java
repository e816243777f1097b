// Stand-in for IBM's business-card API (com.ibm.rcp.bizcard): only the members this plug-in calls.
package com.ibm.rcp.bizcard.data;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.swt.widgets.Control;

/**
 * The card's "menu" value: the card adds this context menu to its widgets, and disposes it.
 */
public interface AddMenuToCard {

    IMenuManager addMenu(Control control);

    void dispose();
}
