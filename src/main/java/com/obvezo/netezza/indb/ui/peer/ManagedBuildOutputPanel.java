/*
 * Builds the display for the build output element from the feature's modelFile container. The
 * content is read as UTF-8 text; if it begins with an XML declaration and parses, it is shown in
 * the model viewer. Otherwise the raw text, or an error message, goes into a plain text area. The
 * panel context stored by initManagedPanel must be present before any element is created.
 * Interactor events are received but not acted on.
 */
package com.obvezo.netezza.indb.ui.peer;

import com.obvezo.framework.common.container.Container;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.extension.interaction.InteractorEvent;
import com.obvezo.framework.common.extension.spi.InteractorListener;
import com.obvezo.framework.ui.swing.ManagedPanelContext;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.framework.ui.swing.spi.ManagedPanel;
import com.obvezo.framework.ui.swing.spi.ManagedUIElement;
import com.obvezo.netezza.indb.Copyright;
import com.spss.vis.util.XmlSerialization;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.HashMap;

import javax.swing.JComponent;

import org.w3c.dom.Document;

@Copyright("\r\n\r\nLicensed Materials - Property of IBM\r\n\r\nIBM SPSS Products: Modeler Common\r\n\r\n© Copyright IBM Corp. 1994, 2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with IBM Corp.\r\n\r\n")
public class ManagedBuildOutputPanel implements ManagedPanel, InteractorListener
{
	public static final String BUILDOUTPUT = "buildOutputDisplay";
	private HashMap<String,JComponent> componentMap = new HashMap<String,JComponent>();
	private ManagedPanelContext managedPanelContext = null;
	
	public ManagedBuildOutputPanel()
	{
		super();
	}

	@Override
	public void initManagedPanel(String managedPanelId, Properties properties, ManagedPanelContext managedPanelContext)
	{
		this.managedPanelContext = managedPanelContext;
	}
	
	@Override
	public ManagedUIElement createManagedUIElement(String managedElementId)
	{
		ManagedUIElement component = null;
		// Any other id returns null.
		if (BUILDOUTPUT.equals(managedElementId))
		{
			component = this.setupBuildOutputControl();
		}
		return component;
	}
	
	@Override
	public void disposeManagedPanel()
	{
		this.componentMap.clear();
	}
	
	@Override
	public void onInteractorEvent(InteractorEvent interactorEvent)
	{
	}
	
	private ManagedUIElement setupBuildOutputControl()
	{
		// Stays empty when the container is absent, which yields an empty text area.
		String cdata = "";
		try
		{
			Container modelContainer = this.managedPanelContext.getExtensionObjectUI().getExtensionObject().getContainer("modelFile");
			if (modelContainer != null)
			{
				InputStream inputStream = modelContainer.getContentFromInputStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
				StringBuffer out = new StringBuffer();
				// Reads one character at a time until read returns -1 at the end of the stream.
				int currentChar = reader.read();
				while (currentChar != -1)
				{
					out.append((char)currentChar);
					currentChar = reader.read();
				}
				reader.close();
				cdata = out.toString();
			}
		}
		
		catch (Exception io_e)
		{
			// This message never starts with an XML declaration, so a read failure always ends in
			// the text area.
			cdata = "Error reading model content: "+ io_e.getMessage();
		}
		
		SwingResourceProvider resourceProvider = this.managedPanelContext.getExtensionObjectUI().getSwingResourceProvider();
		// Leading whitespace is trimmed only for this test; the untrimmed text is what gets
		// parsed.
		if (cdata.trim().startsWith("<?xml"))  // is it XML?
		{
			Document pmml = null;
			try
			{
				StringReader input = new StringReader(cdata);
				XmlSerialization xmlSerialization = new XmlSerialization();
				pmml = xmlSerialization.parse(input);
			}
			catch (Exception e)
			{
			}
			
			// A parse failure leaves pmml null, so malformed XML falls through and is shown as raw
			// text.
			if (pmml != null)
			{
				ManagedBuildOutputModelViewer outputViewer = new ManagedBuildOutputModelViewer();
				outputViewer.initUIElement(BUILDOUTPUT, resourceProvider);
				outputViewer.setData(pmml);
				return outputViewer;
			}
		}
		
		// The fallback for non-XML content, read errors and XML that failed to parse.
		ManagedBuildOutputTextArea outputTextArea = new ManagedBuildOutputTextArea();
		outputTextArea.initUIElement(BUILDOUTPUT, resourceProvider);
		outputTextArea.setData(cdata);
		return outputTextArea;
		
	}
	
}
