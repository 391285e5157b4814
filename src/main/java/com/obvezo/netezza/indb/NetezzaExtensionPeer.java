/*
 * Keeps a feature-enabled flag and a database descriptor for the extension, and exposes the most
 * recently constructed peer through a static accessor. The framework calls initExtension, which
 * records the extension and loads the flag from a user preferences node under the extension's
 * default path. disposeExtension and setFeatureEnabled write the flag back and flush it. Only the
 * flag is persisted: setProperties replaces the descriptor, and the string fields further down are
 * held apart from it.
 */
package com.obvezo.netezza.indb;

import com.obvezo.framework.common.application.Application;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.extension.Extension;
import com.obvezo.framework.common.extension.ExtensionContext;
import com.obvezo.framework.common.extension.ExtensionEvent;
import com.obvezo.framework.common.extension.spi.ExtensionPeer;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * The extension peer holding the Netezza feature settings and database
 * descriptor.
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Examplesoft\r\n\r\nExamplesoft SPSS Products: " +
"Modeler Common\r\n\r\n\u00a9 Copyright Examplesoft Ltd. 1994, 2011\r\n\r\nUS Government Users " +
"Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule " +
"Contract with Examplesoft Ltd.\r\n\r\n")
public class NetezzaExtensionPeer implements ExtensionPeer {
	/**
	 * Appended to the extension's default preferences path to name the node that stores the flag.
	 */
	private static final String preferenceSubPath = "/NetezzaPref";
	private static final String featureEnabledTag = "featureEnabled";

	private Extension extension = null;
	/**
	 * Assigned in the constructor, so getInstance returns the last peer built, or null before any
	 * exists.
	 */
	private static NetezzaExtensionPeer instance = null;
	private Preferences allUserPrefs = Preferences.userRoot();
	
	// Netezza Config Properties
	private boolean featureEnabled = false; 
	private DBDescriptor dbDescriptor = new DBDescriptor();
	
	public boolean getFeatureEnabled() {
		return featureEnabled;
	}

	/**
	 * Returns the held descriptor itself rather than a copy, so changes made through it act on
	 * this peer's descriptor.
	 */
	public Structure getDBDescriptor() {
		return dbDescriptor;
	}
	
	public static NetezzaExtensionPeer getInstance() {
		return instance;
	}

	public NetezzaExtensionPeer() {
		instance = this;
	}
	
	/**
	 * Both arguments must have the expected types; if either is null or of another type, neither
	 * value changes.
	 */
	public void setProperties(Object enableObj, Object dbDescriptorObj) {
	   if (enableObj instanceof Boolean && dbDescriptorObj instanceof Structure) {
	       this.featureEnabled = ((Boolean)enableObj).booleanValue();
	       // DBDescriptor reads the attribute values out of the given structure into a new array
	       // instead of keeping that structure.
	       this.dbDescriptor   = new DBDescriptor((Structure)dbDescriptorObj);
	    }
	}
	
	// access to the module preferences node, returns a node in the user tree.
	private Preferences getUserPreferences() {
		// create the full path from the extension's default preferences path
		String defaultPath = this.extension.getDefaultPreferencesPath() + preferenceSubPath;
		// Depends on initExtension having stored the extension; before that, this.extension is
		// null and this throws NullPointerException. Preferences.node creates the node if it does
		// not yet exist.
		return this.allUserPrefs.node(defaultPath);
	}

	// load the preference from a preference store.  This is called when the extension
	// is being initialized.
	private void loadUserPreference() {
		Preferences modulePrefs = getUserPreferences();

		// Falls back to false when no value is stored, matching the field's initial value.
		this.featureEnabled = modulePrefs.getBoolean(featureEnabledTag, false);
	}
	
	// save the preference to a preference store. 
	private void savePreference() {
		Preferences modulePrefs = getUserPreferences();

		modulePrefs.putBoolean(featureEnabledTag, this.featureEnabled);

		try {
			// Flush forces the write to the backing store; a failure is only printed, so callers
			// see no error and the value may not be kept.
			modulePrefs.flush();
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initExtension(Extension ex, Application app, Properties prop,
			ExtensionContext context) {
		this.extension = ex;
		
		// Must come after the assignment above, because getUserPreferences reads this.extension.
		loadUserPreference();
	}
	
	@Override
	public void disposeExtension() {
		// Persists the flag when the extension is disposed.
		savePreference();
	}

	@Override
	public void onExtensionEvent(ExtensionEvent event) {
		// nop.
	}

	public boolean isFeatureEnabled() {
		return featureEnabled;
	}

	public void setFeatureEnabled(boolean enabled) {
		this.featureEnabled = enabled;
		// Each change is written and flushed at once rather than waiting for disposal.
		savePreference();
	}

    /**
     * Separate from dbDescriptor: these setters do not update it, and setProperties does not fill
     * these fields.
     */
    private String connectionType;
    private String datasourceName;
    private String catalogName;
    private String userName;
    private String password;
    private String connectionAttributes;
    private boolean passwordNeeded;
    
    public String getConnectionType() {
		return connectionType;
	}

	public void setConnectionType(String connectionType) {
		this.connectionType = connectionType;
	}

	public String getDataSourceName() {
		return datasourceName;
	}

	public void setDataSourceName(String datasourceName) {
		this.datasourceName = datasourceName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getCatalogName() {
		return catalogName;
	}

	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}

	public String getConnectionAttributes() {
		return connectionAttributes;
	}

	public void setConnectionAttributes(String connectionAttributes) {
		this.connectionAttributes = connectionAttributes;
	}

	public boolean isPasswordNeeded() {
		return passwordNeeded;
	}

	public void setPasswordNeeded(boolean passwordNeeded) {
		this.passwordNeeded = passwordNeeded;
	}
}
