/*
 * Keeps a stored model name up to date: the user's custom name when renaming is on, otherwise a
 * generated name made of a prefix, a UTC timestamp and random padding. updateModelName reads the
 * rename flag and names from the extension UI captured in initManagedPanel, so that call must come
 * first. It writes the chosen name onto the feature under the given property.
 */
package com.obvezo.netezza.indb.ui.peer;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.extension.Feature;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.ManagedPanelContext;
import com.obvezo.framework.ui.swing.spi.ManagedPanel;
import com.obvezo.framework.ui.swing.spi.ManagedUIElement;
import com.obvezo.netezza.indb.Copyright;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@Copyright("\r\n\r\nLicensed Materials - Property of IBM\r\n\r\nIBM SPSS Products: Modeler Common\r\n\r\n© Copyright IBM Corp. 1994, 2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with IBM Corp.\r\n\r\n")
public class ManagedAutoModel implements ManagedPanel
{
	static final String MODEL_NAME = "modelName";
	static final String MODEL_RENAME = "modelRename";
	private ExtensionObjectSwingUI extensionObjectSwingUI = null;
	private ManagedPanelContext managedPanelContext = null;

	public ManagedAutoModel()
	{
		super();
	}
	
	public void initManagedPanel(String managedPanelId, Properties properties, ManagedPanelContext managedPanelContext)
	{
		this.managedPanelContext = managedPanelContext;
		extensionObjectSwingUI = this.managedPanelContext.getExtensionObjectUI();
	}
	
	// Builds a model name from the prefix, a UTC timestamp and random characters

	public String getUnionModelName(String prefix)
	{
		// The array has 64 entries, so the 6-bit index below always stays in range.
		char[] validCharacters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789__".toCharArray();
		// The pattern prints 14 digits plus the zone name UTC, 17 characters. With prefix "ab" the
		// text before padding is 2+17+1 = 20 characters, so 12 random characters follow; a prefix
		// of 14 or more characters gets no padding, and the result can exceed 32.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssz");
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		// Generate the DateTime stamp
		String result = prefix;
		Date timeStamp = new Date(System.currentTimeMillis());
		
		result += formatter.format(timeStamp);
		
		result += "_";
		
		while (result.length() < 32)	// Pad with random characters up to 32 chars
		{
			int randomNumber = (int) (Math.random() * Integer.MAX_VALUE) & 0x3f; // 6 bits of random value
			result += validCharacters[randomNumber];
		}
		
		return result;
	}
	
	public void updateModelName(String controlId, String prefix, String modelTable)
	{
		String modelName;
		// Unboxing a null rename value here throws NullPointerException.
		boolean isReName = (Boolean)extensionObjectSwingUI.getControlValue(MODEL_RENAME);
		if (isReName)
			modelName = extensionObjectSwingUI.getControlValue(MODEL_NAME).toString();
		else
			modelName = getUnionModelName(prefix);
		
		// A custom name is stored whenever it differs from the current one
		if (isReName && !modelName.equals(extensionObjectSwingUI.getControlValue(modelTable)))
		{
			Feature feat = (Feature)extensionObjectSwingUI.getExtensionObject();
			feat.setProperty(modelTable, modelName);
		}
		else // rename option toggled or no name stored yet
			if (controlId.equals(MODEL_RENAME)  || extensionObjectSwingUI.getControlValue(modelTable).equals(""))
			{
				// Also reached when renaming is on but the name is unchanged; modelName is then
				// the custom name, so storing it rewrites the same value.
				Feature feat = (Feature)extensionObjectSwingUI.getExtensionObject();
				feat.setProperty(modelTable, modelName);
			}
	}
	
	public ManagedUIElement createManagedUIElement(String managedElementId)
	{
		// This panel creates no elements; every id yields null.
		return null;
	}
	
	public void disposeManagedPanel()
	{
	}
}
