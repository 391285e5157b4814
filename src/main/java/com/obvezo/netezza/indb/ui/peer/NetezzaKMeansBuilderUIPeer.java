/*
 * Adds automatic model naming to the base peer for k-means building. Each control value change
 * that carries event data goes to the managed auto-model panel, together with the KMEANS_ prefix
 * and the table name property key. The event then goes on to the base peer's handler.
 */
package com.obvezo.netezza.indb.ui.peer;

import com.obvezo.framework.ui.swing.SwingUIEvent;
import com.obvezo.netezza.indb.Copyright;

@Copyright(
	"\r\n\r\n" + 
	"Licensed Materials - Property of Acme" +
	"\r\n\r\n" +
	"Acme Products: Modeler Common" +
	"\r\n\r\n" +
	"© Copyright Acme Corp. 1994, 2013" +
	"\r\n\r\n" +
	"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP" +
	"\r\n" +
	"Schedule Contract with Acme Corp." +
	"\r\n\r\n"
)
public class NetezzaKMeansBuilderUIPeer extends NetezzaUIPeer {
	/**
	 * Property key of the table name, which the auto-model panel receives for naming.
	 */
	static final String TABLE_NAME = "kmeansbuilder.tableName";
	static final String PREFIX_MODEL_NAME = "KMEANS_";

	public NetezzaKMeansBuilderUIPeer() {
		super("kmeansbuilder.DBDescriptor");
	}
	
	@Override
	public void onSwingUIEvent(SwingUIEvent event) {
		// Events without data stop here and never reach the base peer's handler.
		if (event.getEventData() == null) return;
		
		SwingUIEvent.EventType eventType = event.getEventType();
		if (eventType == SwingUIEvent.EventType.controlValueChanged) {
			String controlId = event.getEventData().toString();
			// Without the extension UI there is no panel to look up, so naming is skipped, but the
			// event still goes to super.
			if (extensionObjectSwingUI != null) {
				getAutoModelPanel().updateModelName(controlId, PREFIX_MODEL_NAME, TABLE_NAME);
			}
		}
		super.onSwingUIEvent(event);
	}
	
	private ManagedAutoModel getAutoModelPanel() {
		return (ManagedAutoModel)extensionObjectSwingUI.getManagedPanel("kmeans_autoModelControl");
	}
}
