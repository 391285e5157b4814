package com.obvezo.netezza.indb.ui;

import com.obvezo.core.property.descriptor.DefaultStructure;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.core.StructureDefinition;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.ui.common.UICallbackRequest;
import com.obvezo.framework.ui.common.UICallbackResponse;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.PropertyControlContext;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.framework.ui.swing.spi.PropertyControl;
import com.obvezo.netezza.indb.Copyright;
import com.obvezo.netezza.indb.DBDescriptor;
import com.obvezo.ui.swing.control.DefaultControlPanel;

import java.util.HashMap;

import javax.swing.JComponent;

/**
 * Superclass of user control UIs which need to deal with the connection information with a Netezza database.
 * It stores the information in a <tt>DBDescriptor</tt> object and exposes it as a <tt>Structure</tt>.
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp\r\n\r\nExample Corp Products: Modeler Common\r\n\r\n\u00a9 Copyright Example Corp 1994, 2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public abstract class AbstractDBConnectionControl implements PropertyControl, Structure
{
    private PropertyControlContext controlContext;

    private ExtensionObjectSwingUI getExtensionObjectUI()
    {
        return this.controlContext.getExtensionObjectUI();
    }

    /**
     * Static, so every control in the process shares one password cache, keyed by connection
     * string. The code here never removes entries.
     */
    private static HashMap<String, String> cachedPass = new HashMap<String, String>(); // passwords by connection string

    protected String controlPropertyName;
    /**
     * getClass() gives the concrete subclass, so each subclass gets a panel named after itself.
     */
    protected final DefaultControlPanel hostPanel =
    new DefaultControlPanel(getClass().getName());

    /**
     * Starts as an empty descriptor so the Structure methods below have something to delegate to
     * before any callback result is assigned.
     */
    protected DBDescriptor connectionDescriptor = new DBDescriptor();

    // restore from the local cache
    protected void restoreFromCachedPass(DBDescriptor dbDesc)
    {
        // A null descriptor is ignored. The password is overwritten only when its connection
        // string has a cached entry; otherwise it is left as is.
        if (null != dbDesc)
        {
            if (cachedPass.containsKey(dbDesc.getConnectionString()))
            {
                dbDesc.setPassword(cachedPass.get(dbDesc.getConnectionString()));
            }
        }
    }

    // save to the local cache
    protected void saveToCachedPass(DBDescriptor dbDesc)
    {
        if (null != dbDesc)
        {
            // Caches only when isPasswordNeed() is false, so a descriptor that still needs a
            // password never overwrites a cached one. A later save for the same connection string
            // replaces the earlier entry.
            if (!dbDesc.isPasswordNeed())
            {
                cachedPass.put(dbDesc.getConnectionString(), dbDesc.getPassword());
            }
        }
    }

    // Called internally to get the property of the specified name
    protected Object getProperty(String propName)
    {
        return getExtensionObjectUI().getExtensionObject().getProperty(propName);
    }

    // Called internally to get a resource provider to get the labels
    protected SwingResourceProvider getResourceProvider()
    {
        return this.controlContext.getExtensionObjectUI().getSwingResourceProvider();
    }

    protected void notifyControlValueChanged()
    {
        // controlContext is null until initControl runs, so this and every other context-based
        // helper must not be called before then.
        this.controlContext.notifyControlValueChanged(this.controlPropertyName);
    }

    // Sub class should call this method to validate the input  
    protected boolean validate()
    {
        // Valid only with a descriptor, a non-empty connection string and isPasswordNeed() false.
        if (  null == connectionDescriptor
           || 0 >= connectionDescriptor.getConnectionString().length()
           ||              connectionDescriptor.isPasswordNeed()
           )
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    // Sends a UI callback request to the server and returns the response property of the same name
    private Object invokeUICallback(String actionName, Object requestProp, String parameter)
    {
        // The action name is used as the property key in both request and response, so the reply
        // must carry its result under that same name. A null response yields null.
        UICallbackRequest request = getExtensionObjectUI().newUICallbackRequest(actionName, parameter);
        request.setProperty(actionName, requestProp);
        UICallbackResponse response = getExtensionObjectUI().invokeUICallback(request);
        return null == response ? null : response.getProperty(actionName);
    }

    protected DBDescriptor invokeUICallback()
    {
        // Sends the subclass's action command with no payload. The response property must be a
        // DefaultStructure or the cast throws.
        DefaultStructure dbStruct = (DefaultStructure) invokeUICallback(getActionCommand(), null, null);
        return null == dbStruct ? null : new DBDescriptor(dbStruct);
    }

    protected DBDescriptor invokePasswordCallback(DBDescriptor dbDesc)
    {
        // The action name is the DBDescriptor class name, and the descriptor itself is the
        // payload.
        DefaultStructure dbStruct = (DefaultStructure) invokeUICallback(DBDescriptor.class.getName(), dbDesc, null);
        return null == dbStruct ? null : new DBDescriptor(dbStruct);
    }

    protected abstract String getActionCommand();
    
    public void initControl(String propertyName, Properties propertySettings,
            PropertyControlContext propertyControlContext)
    {
        this.controlContext = propertyControlContext;
        this.controlPropertyName = propertyName;
    }

    public JComponent getUIComponent()
    {
        return this.hostPanel; // return the host panel as the UI component
    }

    public void dataModelUpdated(DataModel dataModel)
    {
        // we do not care about any data models
    }

    /**
     * The Structure methods all delegate to the current connectionDescriptor, so replacing that
     * field changes what callers read.
     */
    public int getAttributeCount()
    {
        return connectionDescriptor.getAttributeCount();
    }

    public Object getAttributeValue(int index)
    {
        return connectionDescriptor.getAttributeValue(index);
    }

    public Object getAttributeValue(String name)
    {
        return connectionDescriptor.getAttributeValue(name);
    }

    public Structure changeAttributeValue(int index, Object value)
    {
        return connectionDescriptor.changeAttributeValue(index, value);
    }

    public StructureDefinition getStructureDefinition()
    {
        return connectionDescriptor.getStructureDefinition();
    }
}
