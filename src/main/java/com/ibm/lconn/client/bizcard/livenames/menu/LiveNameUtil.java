package com.ibm.lconn.client.bizcard.livenames.menu;

import com.ibm.collaboration.realtime.livenames.PersonSelection;
import com.ibm.collaboration.realtime.people.Person;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Sample of how to build a menu that applies to a LiveNameProvider.  This person
 * will construct a LiveNameSelectionProvider for use in creating a context menu
 * that applies to the LiveNameService.
 */
public class LiveNameUtil
{


	/**
	 * Get an ISelectionProvider containing the PersonSelections for each of the
	 * persons supplied as an argument.
	 * @param persons array of persons to have context menu items built for
	 * @param context description of what context these persons are in
	 * @return selection provider that can be used to build a context menu
	 */
	static public ISelectionProvider getSelectionProvider( Person[] persons, String context )
	{
		ISelectionProvider provider = new LiveNameSelectionProvider();
		PersonSelection[] selections = getPersonSelections( persons, context);
		provider.setSelection( new StructuredSelection( selections ) );
		return provider;
	}
	
	/**
	 * Get an ISelectionProvider containing no selections to be used when building a SelectionProvider
	 * by hand, person by person.
	 * @return empty selection provider
	 */
	static public ISelectionProvider getSelectionProvider()
	{
		return new LiveNameSelectionProvider();
	}

	static public IStructuredSelection getStructuredSelection( Person[] persons, String context) {
		PersonSelection[] selections = getPersonSelections( persons, context);
		return new StructuredSelection( selections );
	}
	
	/**
	 * Create PersonSelection object for supplied person.  Requires each person to have whatever
	 * actions it might have associated with itself.
	 * @param persons array of persons to have context menu items built for
	 * @param context description of what context these persons are in
	 * @return array with PersonSelection for given person
	 */
	static private PersonSelection[] getPersonSelections( Person[] persons, String context )
    {
        ArrayList<PersonSelection> list = new ArrayList<PersonSelection>();
        for ( int i=0; i<persons.length; ++i ) {
        	list.add( new PersonSelectionImpl( persons[i], context) );
        }
        return list.toArray( new PersonSelection[ list.size() ] );
    }
}
