/*
 * Loads localized text for the livenames package from a message bundle into public static String
 * fields, and offers an image-key lookup that only logs the key and returns it.
 */
package com.ibm.lconn.client.bizcard.livenames;

import java.util.logging.Level;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.ibm.lconn.client.bizcard.livenames.messages"; //$NON-NLS-1$

	public static String str_client_common_feature_notimplemented;

	public static String str_generic_error;

	public static String str_invalid_configuration;

	static {
		// Runs once at class load, filling each public static String field with the bundle value
		// whose key matches the field name.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
	
	public static String getImageKey(String key, boolean realKey)
	  {
	    // realKey is ignored; each call logs at SEVERE and returns the key unchanged.
	    Activator.getLogger().log(Level.SEVERE, "err.unknownimagetag", key);
	    return key;
	  }

}
