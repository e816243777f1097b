package com.ibm.lconn.client.bizcard.livenames;

import java.util.logging.Logger;

import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {
    
    private static final Logger _logger = Logger.getLogger(Activator.class.getPackage().getName());

    /**
     * Get the logger used by the plugin.
     * 
     * @return The logger instance.
     */
    public static Logger getLogger()
    {
        return _logger;
    }
}
