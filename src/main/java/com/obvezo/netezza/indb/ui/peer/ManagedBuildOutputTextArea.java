/*
 * A read-only text area for showing text that a managed UI framework hosts. The constructor puts
 * the area in a scroll pane inside a border-layout panel with a fixed 400x440 preferred and
 * minimum size, gives it a light gray background and sets a monospaced font. getLayoutComponent
 * hands that outer panel to the layout, while getComponent and getFocusComponents return the text
 * area itself. initUIElement must run first so that getName and getResources have values, and
 * setData replaces the whole text with a String.
 */
package com.obvezo.netezza.indb.ui.peer;

import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.framework.ui.swing.spi.ManagedUIElement;
import com.obvezo.netezza.indb.Copyright;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Implements a ManagedUI onject to show build script, commands ouutput, model details.
 * 
 *
 */
@Copyright("\r\n\r\n"
		+ "Licensed Materials - Property of Example Corp\r\n\r\n"
		+ "Example Products: Modeler Common\r\n\r\n"
		+ "© Copyright Example Corp. 1994, 2011\r\n\r\n"
		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by "
		+ "GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class ManagedBuildOutputTextArea extends JTextArea implements
		ManagedUIElement {
	
	/** Container panel. */
	private JPanel containerPanel = new JPanel(new BorderLayout(1, 1));
	
	/** 
	 * Resource provider. 
	 */
	private SwingResourceProvider resources;

	/**
	 * Constructs ManagedBuildOutputTextArea with non-wrap style text panel.
	 * 
	 */
	public ManagedBuildOutputTextArea() {
		// Once the area sits in the scroll pane, the outer panel is the component to add to a
		// layout, not the area itself.
		JScrollPane pane = new JScrollPane(this);
		containerPanel.setMinimumSize(new Dimension(400, 440));
		containerPanel.setPreferredSize(new Dimension(400, 440));

		containerPanel.add(pane, BorderLayout.CENTER);

		setEditable(false);
		setBackground(Color.LIGHT_GRAY);
		// This runs after the other settings, so the area keeps whatever style and size the look
		// and feel gave it and only the font family changes.
		applyFontStyle();
	}

	/* (non-Javadoc)
	 * @see ManagedUIElement#initUIElement(
	 * java.lang.String, com.obvezo.framework.ui.swing.SwingResourceProvider)
	 */
	@Override
	public void initUIElement(String id, SwingResourceProvider resources) {
		setName(id);
		this.resources = resources;
	}

	/* (non-Javadoc)
	 * @see ManagedUIElement#getLayoutComponent()
	 */
	@Override
	public JComponent getLayoutComponent() {
		return containerPanel;
	}

	/* (non-Javadoc)
	 * @see ManagedUIElement#getFocusComponents()
	 */
	@Override
	public List<JComponent> getFocusComponents() {
		// Returns a new mutable list holding only this area, so callers can add to or remove from
		// it freely.
		return new ArrayList<JComponent>(
				Collections.singletonList((JComponent) this));
	}

	/* (non-Javadoc)
	 * @see ManagedUIElement#setData(java.lang.Object)
	 */
	@Override
	public void setData(Object data) {
		// instanceof is false for null, so null and every non-String value reach the exception
		// branch.
		if (data instanceof String) {
			setText((String) data);
		} else {
			throw new UnsupportedOperationException(
					"Unknown data format: ManagedTree.setData()");
		}
	}

	/* (non-Javadoc)
	 * @see ManagedUIElement#getComponent()
	 */
	@Override
	public JComponent getComponent() {
		return this;
	}

	/* (non-Javadoc)
	 * @see ManagedUIElement#getResources()
	 */
	@Override
	public SwingResourceProvider getResources() {
		return resources;
	}

	// --- implement "copy" menus ---//
	/* (non-Javadoc)
	 * @see ManagedUIElement#isCopy()
	 */
	@Override
	public boolean isCopy() {
		// These return true no matter what text is actually selected, so copy stays enabled even
		// on an empty area.
		return true;
	}

	/* (non-Javadoc)
	 * @see ManagedUIElement#hasSelection()
	 */
	@Override
	public boolean hasSelection() {
		return true;
	}

	/* (non-Javadoc)
	 * @see ManagedUIElement#canTransfer(java.util.List)
	 */
	@Override
	public boolean canTransfer(List<Object> data) {
		return true;
	}

	/* (non-Javadoc)
	 * @see ManagedUIElement#getTransferData(java.lang.String, boolean)
	 */
	@Override
	public List<Object> getTransferData(String operationId, boolean commit) { 
		return null;
	}

	/* (non-Javadoc)
	 * @see ManagedUIElement#transferData(java.util.List)
	 */
	@Override
	public void transferData(List<Object> data) { 
	}

	/**
	 * Keeps the current style and size and swaps the family to Monospaced so that every character
	 * takes the same width.
	 */
	private void applyFontStyle() {
		Font ftOrigin = this.getFont();
		this.setFont(new Font("Monospaced", ftOrigin.getStyle(),
				ftOrigin.getSize()));
	}
}
