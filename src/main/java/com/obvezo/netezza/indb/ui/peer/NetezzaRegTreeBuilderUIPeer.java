/*
 * Regression tree builder peer that updates the default model name on control value changes. It
 * sends the control name, the REGTREE_ prefix and the table-name key to the auto-model panel.
 * Afterwards it forwards the event to the base peer's action handler.
 */
package com.obvezo.netezza.indb.ui.peer;

import com.obvezo.framework.ui.swing.SwingUIEvent;
import com.obvezo.netezza.indb.Copyright;

@Copyright("\r\n\r\nLicensed Materials - Property of Example\r\n\r\nExample Products: Modeler Common\r\n\r\n\u00a9 Copyright Example Corp. 1994, 2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class NetezzaRegTreeBuilderUIPeer extends NetezzaUIPeer {
    
    /**
     * Names a property rather than holding a table name.
     */
    final static String TABLE_NAME = "regtreebuilder.tableName";
    final static String PREFIX_MODEL_NAME = "REGTREE_";

	public NetezzaRegTreeBuilderUIPeer() {
        super("regtreebuilder.DBDescriptor");

    }

    @Override
    public void onSwingUIEvent(SwingUIEvent event) {
        // Listen for control value changes and update the default model name.
        if (event.getEventData() == null) return;
        // The null-data return above means the base action handler never receives such events.
        SwingUIEvent.EventType eventType = event.getEventType();

        if (eventType == SwingUIEvent.EventType.controlValueChanged) {
            String eventSourceName = event.getEventData().toString();
            // Before initSwingUI the UI reference is null, so the rename is skipped while super
            // still runs.
            if (extensionObjectSwingUI != null)
                getAutoModelPanel().updateModelName(eventSourceName, PREFIX_MODEL_NAME, TABLE_NAME);
        }
        // Hands the event to ActionHandler whenever one has been created.
        super.onSwingUIEvent(event);
    }

    /**
     * @return autoModel panel
     */
    private ManagedAutoModel getAutoModelPanel() {
        // Looks the panel up by regtree_autoModelControl; the cast requires a ManagedAutoModel.
        return (ManagedAutoModel) extensionObjectSwingUI.getManagedPanel("regtree_autoModelControl");
    }
}
