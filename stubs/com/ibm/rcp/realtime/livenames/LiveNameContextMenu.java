// Stand-in for IBM's Sametime live-name context menu (com.ibm.rcp.realtime.livenames): a plain JFace
// context menu on each control it is registered on, holding one item a selected person, filled when shown.
package com.ibm.rcp.realtime.livenames;

import com.ibm.collaboration.realtime.livenames.PersonSelection;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Control;

public class LiveNameContextMenu {

    private final Map<Control, MenuManager> menus = new LinkedHashMap<Control, MenuManager>();

    public IMenuManager registerContextMenu(Control control, final ISelectionProvider selection) {
        MenuManager menu = new MenuManager();
        menu.setRemoveAllWhenShown(true);
        menu.addMenuListener(new IMenuListener() {
            public void menuAboutToShow(IMenuManager manager) {
                for (Object item : ((IStructuredSelection) selection.getSelection()).toList()) {
                    if (item instanceof PersonSelection && ((PersonSelection) item).getPerson() != null)
                        manager.add(new Action(((PersonSelection) item).getPerson().getDisplayName()) {});
                }
            }
        });
        control.setMenu(menu.createContextMenu(control));
        menus.put(control, menu);
        return menu;
    }

    public void dispose() {
        for (Map.Entry<Control, MenuManager> menu : menus.entrySet()) {
            if (!menu.getKey().isDisposed())
                menu.getKey().setMenu(null);
            menu.getValue().dispose();
        }
        menus.clear();
    }
}
