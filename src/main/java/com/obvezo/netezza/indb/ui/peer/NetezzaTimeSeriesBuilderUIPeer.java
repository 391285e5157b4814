/*
 * Time series builder peer that keeps a cache of date patterns, fetched through a UI callback, and
 * pushes them into the two import panels whenever a control changes. The same event also refreshes
 * the default model name with the TM_ prefix before reaching the base handler. The cache is
 * refetched when the time field changes or when no patterns are held yet.
 */
package com.obvezo.netezza.indb.ui.peer;

import com.obvezo.framework.ui.common.UICallbackRequest;
import com.obvezo.framework.ui.common.UICallbackResponse;
import com.obvezo.framework.ui.swing.SwingUIEvent;
import com.obvezo.netezza.indb.Copyright;

@Copyright("\r\n\r\nLicensed Materials - Property of Example\r\n\r\nExample Products: Modeler Common\r\n\r\n\u00a9 Copyright Example Corp. 1994, 2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class NetezzaTimeSeriesBuilderUIPeer extends NetezzaUIPeer {
    
    final static String TABLE_NAME = "timeseriesbuilder.tableName";
    final static String TIME_FIELD = "timeseriesbuilder.TimeField";
    final static String PREFIX_MODEL_NAME = "TM_";

    /**
     * The cache stays null until a callback response supplies the property, and while it is null
     * each control change retries the callback.
     */
    Object[] datePatterns = null;

    public NetezzaTimeSeriesBuilderUIPeer() {
        super("timeseriesbuilder.DBDescriptor");
    }

    @Override
    public void onSwingUIEvent(SwingUIEvent event) {

        // Listen for control value changes, refresh the callback data and update the panels and default model name.
		SwingUIEvent.EventType eventType = event.getEventType();
		Object eventData = event.getEventData();
		// Returning here also skips the base action handler for events without data.
		if (eventData == null) return;
        
        if (eventType == SwingUIEvent.EventType.controlValueChanged) {
        	String eventSourceName = event.getEventData().toString();
            
            // Example: after the first fetch, a change to a field other than the time field reuses
            // the cache. If the response was null, or lacked the property, the cache stays null
            // and the next event calls again.
            if (eventSourceName.equals(TIME_FIELD)  || datePatterns == null) {
                
            	// Both the callback id and the response property use the fully qualified name of
            	// this class, and the request carries no payload.
            	UICallbackRequest request = extensionObjectSwingUI.newUICallbackRequest("com.obvezo.netezza.indb.ui.peer.NetezzaTimeSeriesBuilderUIPeer", null);
                UICallbackResponse response = extensionObjectSwingUI.invokeUICallback(request);
                // A null response keeps the previous cache, so stale patterns survive a failed
                // refresh.
                if (response != null) 
                    datePatterns = (Object[]) response.getProperty("com.obvezo.netezza.indb.ui.peer.NetezzaTimeSeriesBuilderUIPeer");
            }
            
            // No null check on extensionObjectSwingUI here, so initSwingUI must already have run.
            // Both import panels receive the same cache, which may be null.
            getTimeBoxImportPanel().updateRecords(eventSourceName, extensionObjectSwingUI,  datePatterns);
            getTableImportPanel().updateRecords(eventSourceName, extensionObjectSwingUI, datePatterns);
            // The model name update runs after the panel updates and before super.
            getAutoModelPanel().updateModelName(eventSourceName, PREFIX_MODEL_NAME, TABLE_NAME);
        }
        super.onSwingUIEvent(event);

    }

    private ManagedTSAdvanced getTableImportPanel() {
        // Casts the panel under tableControl to ManagedTSAdvanced; any other panel type throws
        // ClassCastException.
        return (ManagedTSAdvanced) extensionObjectSwingUI.getManagedPanel("tableControl");
    }

    private ManagedTSBasic getTimeBoxImportPanel() {
        // Casts the panel under timeBoxControl to ManagedTSBasic in the same way.
        return (ManagedTSBasic) extensionObjectSwingUI.getManagedPanel("timeBoxControl");
    }

    private ManagedAutoModel getAutoModelPanel() {
        // Uses the tm_autoModelControl panel id.
        return (ManagedAutoModel) extensionObjectSwingUI.getManagedPanel("tm_autoModelControl");
    }
}
