/*
 * A panel that wraps a model viewer component and displays the PMML document passed to setData. It
 * serves as its own layout and main component and offers the viewer as its only focus component.
 * It answers the transfer queries with fixed values: copy allowed, a selection always present and
 * any data acceptable, yet it produces no transfer data and ignores incoming data.
 */
package com.obvezo.netezza.indb.ui.peer;

import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.framework.ui.swing.spi.ManagedUIElement;
import com.obvezo.netezza.indb.Copyright;
import com.spss.vis.modelviewer.ModelViewer;
import com.spss.vis.modelviewer.component.ModelViewerUIComponent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.w3c.dom.Document;

@Copyright("\r\n\r\nLicensed Materials - Property of IBM\r\n\r\nIBM SPSS Products: Modeler Common\r\n\r\n© Copyright IBM Corp. 2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with IBM Corp.\r\n\r\n")
public class ManagedBuildOutputModelViewer extends JPanel implements ManagedUIElement
{
	private ModelViewer modelViewer = null;
	private SwingResourceProvider resources;
	
	public ManagedBuildOutputModelViewer()
	{
		super();
		// The viewer is created once here, and each setData call hands it a new document.
		modelViewer = ModelViewer.make();
		
		ModelViewerUIComponent modelUIComp = modelViewer.getComponent();
		this.setLayout(new BorderLayout(1, 1));
		this.add(modelUIComp, BorderLayout.CENTER);
		
		this.setMinimumSize(new Dimension(900, 600));    //Initial size of the panel
		this.setPreferredSize(new Dimension(900, 600));  //Initial size of the panel
	}

	@Override
	public void transferData(List<Object> data)
	{
	}
	
	@Override
	public void initUIElement(String managedElementId, SwingResourceProvider resources)
	{
		this.setName(managedElementId);
		// Stored only so that getResources can return it; null until this is called.
		this.resources = resources;
	}
	
	@Override
	public JComponent getLayoutComponent()
	{
		return this;
	}
	
	@Override
	public List<JComponent> getFocusComponents()
	{
		// A fresh ArrayList is returned, so callers may change it without touching the singleton
		// list.
		return new ArrayList<JComponent>(Collections.singletonList(modelViewer.getComponent()));
	}
	
	public void setData(Document data)
	{
		modelViewer.setPmml(data);
	}

	@Override
	public JComponent getComponent()
	{
		return this;
	}
	
	@Override
	public SwingResourceProvider getResources()
	{
		return resources;
	}
	
	@Override
	public boolean isCopy()
	{
		return true;
	}
	
	@Override
	public boolean hasSelection()
	{
		return true;
	}
	
	@Override
	public boolean canTransfer(List<Object> data)
	{
		return true;
	}
	
	@Override
	public List<Object> getTransferData(String operation, boolean commit)
	{
		return null;
	}

	
}
