/*
 * Opens a mailto: link for the card's "email" value with the program registered for ".html" files.
 */
package com.ibm.lconn.client.bizcard.livenames;

import com.ibm.rcp.bizcard.api.BusinessCardActionDelegate;
import com.ibm.rcp.bizcard.data.IBCData;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.program.Program;

public class MailAction extends BusinessCardActionDelegate {
	
	/* (non-Javadoc)
	 * @see com.ibm.rcp.bizcard.api.IBusinessCardActionFactory#run(org.eclipse.jface.action.IAction, com.ibm.rcp.bizcard.data.IBCData)
	 */
	public void run(IAction action, IBCData data) {
		if ( data == null )
			return;

		Object email = data.get("email"); //$NON-NLS-1$
		if ( email instanceof String ) {
			// Nothing happens when no program is registered for ".html" or when the email value is
			// not a String.
			Program p = Program.findProgram(".html"); //$NON-NLS-1$
			if ( p != null ) {
				p.execute("mailto:"+email); //$NON-NLS-1$
			}
		}
	}
}
