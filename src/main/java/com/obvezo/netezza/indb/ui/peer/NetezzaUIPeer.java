/*
 * Shared base for the in-database node peers. initSwingUI stores the Swing UI, creates an
 * ActionHandler, defaults the descriptor property when its first attribute is empty, and creates
 * one static NetezzaInteractor shared by every peer instance. Events and actions pass to the
 * ActionHandler only once initSwingUI has run. The property helpers read and write the UI's
 * extension object and do nothing before initialisation.
 */
package com.obvezo.netezza.indb.ui.peer;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.common.extension.Feature;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUIContext;
import com.obvezo.framework.ui.swing.SwingUIEvent;
import com.obvezo.framework.ui.swing.spi.ExtensionObjectSwingUIPeer;
import com.obvezo.netezza.indb.Copyright;
import com.obvezo.netezza.indb.NetezzaExtensionPeer;
import com.obvezo.netezza.indb.interaction.NetezzaInteractor;

/**
 * The common UI peer that all other UI peers extend.
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Example\r\n\r\nExample Products: Modeler Common\r\n\r\n\u00a9 Copyright Example Corp. 1994, 2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class NetezzaUIPeer implements ExtensionObjectSwingUIPeer {

	/**
	 * Stays null until initSwingUI, and both onSwingUIEvent and handleAction check it.
	 */
	private ActionHandler actionHandler = null;
	/**
	 * The subclass's key for the database descriptor property, set once in the constructor.
	 */
	protected final String dbDescriptorPropertyName;
    protected NetezzaExtensionPeer extensionPeer; 
    
	/**
	 * Set by initSwingUI; getProperty and setProperty test it, while getExtensionObject assumes it
	 * is set.
	 */
	protected ExtensionObjectSwingUI extensionObjectSwingUI;

	/**
	 * Static, so the first successful initSwingUI creates the interactor and all later peers reuse
	 * it.
	 */
	protected static NetezzaInteractor streamInteractor = null;
	
    /**
     * @return the streamInteractor
     */
    public static NetezzaInteractor getStreamInteractor() {
        // Returns null until some non-help peer has initialised and construction succeeded.
        return streamInteractor;
    }

	protected NetezzaUIPeer(String dbDescriptor) {
		this.dbDescriptorPropertyName = dbDescriptor;
	}

	/**
	 * Get property value by property name.
	 * 
	 * @return Object
	 */
	protected Object getProperty(String propertyName) {

		// Returns null when the UI is not initialised or the name is null or empty, instead of
		// querying the extension object.
		if (extensionObjectSwingUI != null && propertyName != null && !propertyName.isEmpty()) {
			return getExtensionObject().getProperty(propertyName);
        }
		return null;
	}

	/**
	 * Set property value by property name.
	 */
	protected void setProperty(String propertyName, Object value) {

		// A null value is ignored, so this method can never clear a property.
		if (extensionObjectSwingUI != null && propertyName != null && !propertyName.isEmpty() && value != null) {
			getExtensionObject().setProperty(propertyName, value);
		}

	}

	private ExtensionObject getExtensionObject() {
		return extensionObjectSwingUI.getExtensionObject();
	}

	/**
	 * The UI must be stored first, because getProperty and setProperty return early while it is
	 * null.
	 */
	public void initSwingUI(ExtensionObjectSwingUI extensionObjectSwingUI, Properties properties, ExtensionObjectSwingUIContext peerContext) {
		this.extensionObjectSwingUI = extensionObjectSwingUI;
		actionHandler = new ActionHandler(extensionObjectSwingUI);        

        // Replace the db descriptor with the default one when its first attribute is empty.
		Structure altDBConn = (Structure) getProperty(dbDescriptorPropertyName);
        // Example: if the descriptor's attribute 0 prints as empty text, the property is replaced
        // by NetezzaExtensionPeer's default. A missing property, where getProperty returns null,
        // is left untouched.
        if (altDBConn != null && altDBConn.getAttributeValue(0).toString().length() == 0) {
            setProperty(dbDescriptorPropertyName, NetezzaExtensionPeer.getInstance().getDBDescriptor());
        }

        // Create system interactor only if not already created.
        try {
		// If construction throws, including a ClassCastException from the Feature cast, the field
		// stays null and the next initSwingUI retries.
		if (streamInteractor == null) {
            // Help app provider UIs get no interactor.
            if (!(this instanceof HelpAppProviderUI))
                streamInteractor = new NetezzaInteractor((Feature) extensionObjectSwingUI.getExtensionObject());
		}
        } catch(Exception ex) {
            // Failure to create the interactor is ignored.
        }
        
	}

	/**
	 * Releases nothing, so streamInteractor outlives every peer.
	 */
	public void disposeSwingUI() {
	}

	/**
	 * Before initSwingUI the handler is null and events are dropped.
	 */
	public void onSwingUIEvent(SwingUIEvent event) {
		if (actionHandler != null)
			actionHandler.onSwingUIEvent(event);
	}

	/**
	 * The context argument is not passed on; only the action name and selector group reach the
	 * handler.
	 */
	public void handleAction(String actionName, String selectorGroup, Properties context) {
		if (actionHandler != null)
			actionHandler.handleAction(actionName, selectorGroup);
	}
}
