/*
 * Publishes a single feature flag to the extension framework. Each extension object that this
 * provider initializes gets a featureEnabled property, copied from the shared NetezzaExtensionPeer
 * singleton at that moment. Disposal and events do nothing, so the flag is set once per
 * initialization and never refreshed.
 */
package com.obvezo.netezza.indb.peer;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.common.extension.ExtensionObjectContext;
import com.obvezo.framework.common.extension.ExtensionObjectEvent;
import com.obvezo.framework.common.extension.spi.ExtensionObjectPeer;
import com.obvezo.netezza.indb.Copyright;
import com.obvezo.netezza.indb.NetezzaExtensionPeer;

@Copyright("\r\n\r\nLicensed Materials - Property of Example Vendor\r\n\r\nExample Products: Analytics Suite\r\n\r\n\u00a9 Copyright Example Vendor 1994, 2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Vendor.\r\n\r\n")
public class HelpAppProvider implements ExtensionObjectPeer
{
	/**
	 * Property key written onto every extension object this provider initializes.
	 */
	private static final String FEATURE_ENABLED = "featureEnabled";

	private NetezzaExtensionPeer extensionPeer;
	
	/**
	 * Constructor for HelpAppProvider
	 */
	public HelpAppProvider()
	{
		// Caches the singleton at construction; isFeatureEnabled reads through it on every call.
		extensionPeer = NetezzaExtensionPeer.getInstance();
	}
	
	
	public boolean isFeatureEnabled()
	{
		return extensionPeer.isFeatureEnabled();
	}
	    
	/**
	 * Initialization of the ExtensionObject
	 * @param extensionObject ExtensionObject for which the initialization is called
	 * @param properties Effective acquisition properties
	 * @param acquisitionContext Context of ExtensionObject acquisition
	 */
	public void initExtensionObject(ExtensionObject extensionObject, Properties properties, ExtensionObjectContext acquisitionContext)
	{	
		// Boxes the current flag as a Boolean property, so the value is a snapshot taken when
		// initialization runs.
		extensionObject.setProperty(FEATURE_ENABLED, isFeatureEnabled());
	}

	public void disposeExtensionObject()
	{
		// Nothing to do...
	}

	public void onExtensionObjectEvent(ExtensionObjectEvent event)
	{
	}
}
