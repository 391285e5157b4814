/*
 * PCA builder peer that refreshes the default model name whenever a control value changes. It uses
 * the PCA_ prefix and the table-name key, then defers to NetezzaUIPeer so the action handler also
 * processes the event.
 */
package com.obvezo.netezza.indb.ui.peer;

import com.obvezo.framework.ui.swing.SwingUIEvent;
import com.obvezo.netezza.indb.Copyright;

/**
 * The builder UI peer for PCA builder.
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Example\r\n\r\nExample Products:\tModeler\tCommon\r\n\r\n\u00a9\tCopyright Example Corp.\t1994, 2013\r\n\r\nUS\tGovernment Users Restricted\tRights - Use, duplication or disclosure\trestricted by GSA ADP\r\nSchedule Contract with\tExample\tCorp.\r\n\r\n")
public class NetezzaPCABuilderUIPeer extends NetezzaUIPeer
{

	/**
	 * Property key, passed unchanged to updateModelName.
	 */
	final static String TABLE_NAME = "pcabuilder.tableName";
	final static String PREFIX_MODEL_NAME = "PCA_";

	public NetezzaPCABuilderUIPeer()
	{
		super("pcabuilder.DBDescriptor");

	}

	@Override
	public void onSwingUIEvent(SwingUIEvent event)
	{
		// Listen for control value changes and update the default model name.
		if (event.getEventData() == null) return;
		// Reached only for non-null event data, because the early return above also bypasses the
		// base handler.
		SwingUIEvent.EventType eventType = event.getEventType();

		if (eventType == SwingUIEvent.EventType.controlValueChanged)
		{
			String eventSourceName = event.getEventData().toString();
			// The field is null before initSwingUI, so the panel lookup would have nothing to
			// query.
			if (extensionObjectSwingUI != null)
				getAutoModelPanel().updateModelName(eventSourceName, PREFIX_MODEL_NAME, TABLE_NAME);
		}
		// Every event with data reaches the base handler, whatever its type.
		super.onSwingUIEvent(event);
	}

	/**
	 * @return autoModel panel
	 */
	private ManagedAutoModel getAutoModelPanel()
	{
		// The cast fails if the panel under pca_autoModelControl is not a ManagedAutoModel.
		return (ManagedAutoModel) extensionObjectSwingUI.getManagedPanel("pca_autoModelControl");
	}
}
