/*
 * Naive Bayes builder peer that keeps the default model name in step with the dialog. For each
 * controlValueChanged event it hands the source control name, the NAIVEBAYES_ prefix and the
 * table-name key to the auto-model panel, then calls the base handler. The base handler dispatches
 * the event to the shared ActionHandler.
 */
package com.obvezo.netezza.indb.ui.peer;

import com.obvezo.framework.ui.swing.SwingUIEvent;
import com.obvezo.netezza.indb.Copyright;

/**
 * The builder UI peer for Naive Bayes builder.
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Example\r\n\r\nExample Products: Modeler Common\r\n\r\n\u00a9 Copyright Example Corp. 1994, 2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class NetezzaNaiveBayesBuilderUIPeer extends NetezzaUIPeer {
    
    /**
     * Key of the property the panel consults, paired with PREFIX_MODEL_NAME in every
     * updateModelName call.
     */
    final static String TABLE_NAME = "naivebayesbuilder.tableName";
    final static String PREFIX_MODEL_NAME = "NAIVEBAYES_";

    public NetezzaNaiveBayesBuilderUIPeer() {
        super("naivebayesbuilder.DBDescriptor");

    }

    @Override
    public void onSwingUIEvent(SwingUIEvent event) {
        // Listen for control value changes and update the default model name.
        if (event.getEventData() == null) {
            // Leaving here also skips super.onSwingUIEvent, so the action handler never sees
            // events whose data is null.
            return;
        }
        SwingUIEvent.EventType eventType = event.getEventType();

        if (eventType == SwingUIEvent.EventType.controlValueChanged) {
            // The event data is the changed control's name, and updateModelName receives it as is.
            String eventSourceName = event.getEventData().toString();
            // This guard protects events that arrive before initSwingUI has stored the UI.
            if (extensionObjectSwingUI != null) {
                getAutoModelPanel().updateModelName(eventSourceName, PREFIX_MODEL_NAME, TABLE_NAME);
            }
        }
        // Runs for every event with data, including those whose type is not controlValueChanged.
        super.onSwingUIEvent(event);
    }

    /**
     * @return autoModel panel
     */
    private ManagedAutoModel getAutoModelPanel() {
        // The lookup is by this panel id, and the cast requires a ManagedAutoModel there.
        return (ManagedAutoModel) extensionObjectSwingUI.getManagedPanel("naivebayes_autoModelControl");
    }
}
