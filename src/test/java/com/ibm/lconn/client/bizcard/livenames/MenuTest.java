/*
 * Checks the context menu that a card carries under "menu", and the action filter that a person
 * selection adapts to. shownMenu attaches the menu to a shell and fires SWT.Show, as opening it
 * would, before reading the items.
 */
package com.ibm.lconn.client.bizcard.livenames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.lconn.client.bizcard.livenames.menu.PersonSelectionImpl;
import com.ibm.rcp.bizcard.data.AddMenuToCard;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionFilter;
import org.junit.Test;

public class MenuTest extends CardTesting {

    /** Adds the card's menu to a widget, shows it, and gives its items. */
    private MenuItem[] shownMenu(AddMenuToCard menu, Shell shell) {
        menu.addMenu(shell);
        shell.getMenu().notifyListeners(SWT.Show, new Event());
        return shell.getMenu().getItems();
    }

    @Test
    public void cardMenuHoldsTheCardsPerson() {
        Shell shell = new Shell(Display.getDefault());
        try {
            provider.getContent(id(ANN), listener);
            AddMenuToCard menu = (AddMenuToCard) last("newContent").get("menu");
            MenuItem[] items = shownMenu(menu, shell);
            // ANN's menu has a single item, titled with her display name.
            assertEquals(1, items.length);
            assertEquals("Ann Lee", items[0].getText());
            // Disposing the card menu takes it off the shell, so the same shell can take EVE's
            // menu below.
            menu.dispose();
            assertNull(shell.getMenu());
            provider.close(id(ANN));

            // EVE's card still carries a menu, but it shows no items.
            provider.getContent(id(EVE), listener); // a person without a contact id
            assertEquals(0, shownMenu((AddMenuToCard) last("newContent").get("menu"), shell).length);
        } finally {
            shell.dispose();
        }
    }

    @Test
    public void personSelectionAdaptsToTheActionFilter() {
        PersonSelectionImpl selection = new PersonSelectionImpl(person(ANN), "BizCard");
        IActionFilter filter = (IActionFilter) selection.getAdapter(IActionFilter.class);
        // The filter is expected to accept the context the selection was made with, and "1" as
        // ANN's status.
        assertTrue(filter.testAttribute(selection, "context", "BizCard"));
        assertTrue(filter.testAttribute(selection, "status", "1"));
        // Types the selection does not adapt to give null.
        assertNull(selection.getAdapter(String.class));
    }
}
