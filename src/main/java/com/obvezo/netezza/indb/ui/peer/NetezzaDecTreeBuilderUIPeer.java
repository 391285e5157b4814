/*
 * Connects the decision tree builder controls. When the target field control changes, the weights
 * table receives the matching input field, which is looked up by name in the data model of the
 * feature's input provider. Every control value change also refreshes the generated model name
 * with the DECTREE_ prefix. Events with data then go to the base peer, while events without data
 * are dropped at once.
 */
package com.obvezo.netezza.indb.ui.peer;

import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.common.extension.Feature;
import com.obvezo.framework.ui.swing.SwingUIEvent;
import com.obvezo.framework.ui.swing.spi.PropertyControl;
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
public class NetezzaDecTreeBuilderUIPeer extends NetezzaUIPeer {
	static final String TARGET_FIELD_PROPERTY = "dectreebuilder.TargetField";
	static final String WEIGHTS_FIELD_PROPERTY = "dectreebuilder.weights";
	static final String TABLE_NAME = "dectreebuilder.tableName";
	/**
	 * Prefix that the auto-model panel receives for generated model names.
	 */
	static final String PREFIX_MODEL_NAME = "DECTREE_";

	public NetezzaDecTreeBuilderUIPeer() {
		super("dectreebuilder.DBDescriptor");
	}

	@Override
	public void onSwingUIEvent(SwingUIEvent event) {
		if(event.getEventData() == null) {
			return;
		}
		SwingUIEvent.EventType eventType = event.getEventType();
		if(eventType == SwingUIEvent.EventType.controlValueChanged) {
			String controlId = event.getEventData().toString();
			// Only a change of the target field control refreshes the weights table.
			if(controlId.equals(TARGET_FIELD_PROPERTY)) {
				// Stays null when no target is chosen or no feature is attached, and the weights
				// table then receives null.
				Field target = null;
				Object controlValue = extensionObjectSwingUI.getControlValue(TARGET_FIELD_PROPERTY);
				if (controlValue != null) {
					Feature feature = (Feature)extensionObjectSwingUI.getExtensionObject();
					if (feature != null) {
						target = feature.getInputDataModelProvider().getDataModel().getField(controlValue.toString());
					}
				}
				PropertyControl weightControl = extensionObjectSwingUI.getPropertyControl(WEIGHTS_FIELD_PROPERTY);
				// The cast requires the weights property control to be a DTManagedWeightsTable.
				DTManagedWeightsTable table = (DTManagedWeightsTable)weightControl;
				table.updateTarget(target);
			}
			// Runs for every changed control, not only for the target, and passes the changed
			// control's id with the prefix and the table name key.
			getAutoModelPanel().updateModelName(controlId, PREFIX_MODEL_NAME, TABLE_NAME);
		}
		super.onSwingUIEvent(event);
	}
	
	private ManagedAutoModel getAutoModelPanel() {
		return (ManagedAutoModel)extensionObjectSwingUI.getManagedPanel("dectree_autoModelControl");
	}
}
