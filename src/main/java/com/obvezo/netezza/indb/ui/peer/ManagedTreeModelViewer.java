/*
 * Swing panel that hosts a TreeViewerPanel in the center of a BorderLayout, with a fixed minimum
 * and preferred size of 900 by 600. initUIElement builds the inner panel and must run before
 * setData or getFocusComponents, which pass calls through to it. The transfer methods report copy,
 * selection and transfer as available, but they hand out no data and accept none.
 */
package com.obvezo.netezza.indb.ui.peer;

import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.framework.ui.swing.spi.ManagedUIElement;
import com.obvezo.netezza.indb.Copyright;
import com.spss.tree.treemodel.ITreeModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

@Copyright("")

public class ManagedTreeModelViewer extends JPanel implements ManagedUIElement{
	private TreeViewerPanel treeViewerPanel;
	private SwingResourceProvider resourceProvider;
	
	public void initUIElement(String id, SwingResourceProvider resources) {
		this.setName(id);
		this.resourceProvider = resources;
		
		treeViewerPanel = new TreeViewerPanel(resourceProvider);
		
		// One-pixel gaps between the layout regions.
		setLayout(new BorderLayout(1, 1));
		add(treeViewerPanel, BorderLayout.CENTER);

		this.setMinimumSize(new Dimension(900, 600));
		this.setPreferredSize(new Dimension(900, 600));
	}

	public JComponent getLayoutComponent() {
		return this;
	}

	/**
	 * Focus order is the viewer's action buttons first, then its tree panel.
	 */
	public List<JComponent> getFocusComponents() {
		List<JComponent> focusComponents = new ArrayList<JComponent>();
		focusComponents.addAll(treeViewerPanel.getActionButtons());
		focusComponents.add(treeViewerPanel.getTreePanel());
		return focusComponents;
	}

	
	public void setData(ITreeModel treeModel){
		this.treeViewerPanel.setTreeModel(treeModel);
	}
	
	public JComponent getComponent() {
		return this;
	}

	public SwingResourceProvider getResources() {
		return resourceProvider;
	}

	public boolean isCopy() {
		return true;
	}

	public boolean hasSelection() {
		return true;
	}

	public boolean canTransfer(List<Object> data) {
		return true;
	}

	public List<Object> getTransferData(String operation, boolean commit) {
		return null;
	}

	public void transferData(List<Object> data) {

	}

}
