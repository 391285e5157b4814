/*
 * A UI peer that publishes its extension UI and feature through static fields on initialisation.
 * Other classes, such as ProgressDialog, can then reach the resource provider and build
 * interactors without a reference to the peer. Each initSwingUI overwrites these statics, so the
 * most recently initialised peer wins. On an apply event the peer pushes the enable flag and the
 * descriptor property to the extension peer singleton.
 */
package com.obvezo.netezza.indb.ui.peer;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.extension.Feature;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUIContext;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.framework.ui.swing.SwingUIEvent;
import com.obvezo.netezza.indb.Copyright;
import com.obvezo.netezza.indb.NetezzaExtensionPeer;
import com.obvezo.netezza.indb.interaction.NetezzaInteractor;

@Copyright("\r\n\r\nLicensed Materials - Property of IBM\r\n\r\nIBM SPSS Products: Modeler Common\r\n\r\n© Copyright IBM Corp. 1994, 2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with IBM Corp.\r\n\r\n")
public class HelpAppProviderUI extends NetezzaUIPeer
{
	private static final String PROP_ENABLE_FEATURE = "featureEnabled";
	private static final String PROP_DB_DESCRIPTOR = "DBDescriptor";
	
	public HelpAppProviderUI()
	{
		super(PROP_DB_DESCRIPTOR);
	}

	/**
	 * Null until initSwingUI runs; getResourceProvider dereferences it without a check.
	 */
	private static ExtensionObjectSwingUI extensionObjectUI = null;
	public static SwingResourceProvider getResourceProvider()
	{
		return extensionObjectUI.getSwingResourceProvider();
	}

	private static Feature feature = null;
	private static NetezzaInteractor backgroundInteractor = null;
	/**
	 * Builds a new interactor on every call. If construction throws, the exception is dropped and
	 * null is returned.
	 */
	public static NetezzaInteractor getBackgroundInteractor()
	{
		try
		{
			// Uses the feature captured by the latest initSwingUI, which is still null before the
			// first one.
			backgroundInteractor = new NetezzaInteractor(feature);
		}
		catch (Exception err)
		{	
			backgroundInteractor = null;
		}
		return backgroundInteractor;
	}
	
	public void initSwingUI(ExtensionObjectSwingUI extensionObjectSwingUI, Properties parameters, ExtensionObjectSwingUIContext context)
	{
		super.initSwingUI(extensionObjectSwingUI, parameters, context);
		context.getExtensionObjectUI().refreshFromExtensionObject();

		extensionObjectUI = extensionObjectSwingUI;
		feature = (Feature)extensionObjectSwingUI.getExtensionObject();

	}

	public void onSwingUIEvent(SwingUIEvent event)
	{
		if (event.getEventType() == SwingUIEvent.EventType.apply)
		{
			// Both calls read the same featureEnabled property; the cast throws ClassCastException
			// if that property holds anything other than a Boolean.
			NetezzaExtensionPeer.getInstance().setFeatureEnabled((Boolean)getProperty(PROP_ENABLE_FEATURE));
			NetezzaExtensionPeer.getInstance().setProperties(getProperty(PROP_ENABLE_FEATURE),getProperty(PROP_DB_DESCRIPTOR));
		}
	}
}
