/*
 * Provides one display element, "treeModelDisplay", that shows a tree model stored with the
 * extension object. It reads the whole "modelFile" container as UTF-8 text. If that text begins
 * with an XML declaration and the tree model factory parses it, the model is shown in a
 * ManagedTreeModelViewer; otherwise a text area shows the "noInfoForViewerWarning" resource.
 * initManagedPanel must be called first, because building the element reads the stored context.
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
import com.spss.tree.treemodel.ATreeModelFactory;
import com.spss.tree.treemodel.ITreeModel;
import com.spss.tree.treemodel.exceptions.TreeModelException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

@Copyright("")
public class ManagedTreeModelPanel implements ManagedPanel, InteractorListener {

	public static final String MANAGED_UI_ELEMENT_ID = "treeModelDisplay";
	private ManagedPanelContext managedPanelContext = null;

	public void initManagedPanel(String resourceName, Properties properties, ManagedPanelContext managedPanelContext) {
		this.managedPanelContext = managedPanelContext;
	}

	/**
	 * Any id other than MANAGED_UI_ELEMENT_ID gives null.
	 */
	public ManagedUIElement createManagedUIElement(String resourceName) {
		ManagedUIElement component = null;
		if (MANAGED_UI_ELEMENT_ID.equals(resourceName)) {
			component = this.setupBuildOutputControl();
		}
		return component;
	}

	/**
	 * Holds nothing to release, and interactor events are ignored as well.
	 */
	public void disposeManagedPanel() {
	}

	public void onInteractorEvent(InteractorEvent interactorEvent) {
	}

	private ManagedUIElement setupBuildOutputControl() {
		// Stays empty when the container is absent, which leads to the text-area fallback.
		String cdata = "";
		// Read the model content from the "modelFile" container
		try
		{
			Container modelContainer = managedPanelContext.getExtensionObjectUI().getExtensionObject().getContainer("modelFile");
			if ( modelContainer != null) 
			{
				InputStream inputStream =  modelContainer.getContentFromInputStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"));
	
				StringBuffer out = new StringBuffer();
				int currentChar;
				// Reads one character at a time until read returns -1 at the end of the stream.
				currentChar = reader.read();
				while (currentChar != -1) 
				{
					out.append((char) currentChar);
					currentChar = reader.read();
				}
	
				reader.close();
				cdata = out.toString();
			}
		}
		catch (Exception e)
		{
			// This message never starts with "<?xml", so a read failure also ends in the text
			// area, which shows the warning resource rather than this text.
			cdata = "Error reading model content: " + e.getMessage();
		}

		
		SwingResourceProvider resourceProvider = managedPanelContext.getExtensionObjectUI().getSwingResourceProvider();
		ITreeModel treeModel = null;
		// Leading whitespace is trimmed before the check, so "  <?xml version=..." still counts as
		// XML.
		if(cdata.trim().startsWith("<?xml")){
			try {
				// The text is turned back into UTF-8 bytes because the factory reads from a
				// stream.
				ByteArrayInputStream pmmlInputStream = new ByteArrayInputStream(cdata.getBytes("UTF-8"));

				treeModel =  ATreeModelFactory.createTreeModel(pmmlInputStream, 0,
			              null, null);
			} catch (UnsupportedEncodingException e) {
			} catch (TreeModelException e) {
			}
		
		
			// A failed parse leaves treeModel null, which skips the viewer and falls through to
			// the text area.
			if(treeModel != null){
				ManagedTreeModelViewer treeModelViewer = new ManagedTreeModelViewer();
				treeModelViewer.initUIElement(MANAGED_UI_ELEMENT_ID, resourceProvider);
				treeModelViewer.setData(treeModel);
				return treeModelViewer;
			}
		}

		ManagedBuildOutputTextArea outputTextArea = new ManagedBuildOutputTextArea();
		outputTextArea.initUIElement(MANAGED_UI_ELEMENT_ID, resourceProvider);
		outputTextArea.setData(resourceProvider.getString("noInfoForViewerWarning"));
		return outputTextArea;
	}

}
