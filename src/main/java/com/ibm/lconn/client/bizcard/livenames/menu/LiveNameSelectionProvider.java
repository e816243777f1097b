package com.ibm.lconn.client.bizcard.livenames.menu;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Selection provider for the live name context menu: it keeps the selection of
 * PersonSelections that it is given and tells its listeners when it changes.
 */
public class LiveNameSelectionProvider implements ISelectionProvider
{
	private final ListenerList<ISelectionChangedListener> listeners = new ListenerList<ISelectionChangedListener>();
	private ISelection selection = StructuredSelection.EMPTY;

	public void addSelectionChangedListener( ISelectionChangedListener listener )
	{
		listeners.add( listener );
	}

	public void removeSelectionChangedListener( ISelectionChangedListener listener )
	{
		listeners.remove( listener );
	}

	public ISelection getSelection()
	{
		return selection;
	}

	public void setSelection( ISelection selection )
	{
		this.selection = selection;
		SelectionChangedEvent event = new SelectionChangedEvent( this, selection );
		for ( ISelectionChangedListener listener : listeners ) {
			listener.selectionChanged( event );
		}
	}
}
