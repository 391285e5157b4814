/*
 * Abstract property control made of a read-only text field and a button on one row of hostPanel.
 * The button's label, mnemonic and tooltip come from the resource key passed to the constructor.
 * Its clicks go to this object as ActionListener, so a concrete subclass handles them. initControl
 * must run before the enable methods, which touch both components; disposeControl removes and
 * nulls them, after which those methods would fail.
 */
package com.obvezo.netezza.indb.ui.peer;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.ui.swing.PropertyControlContext;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.netezza.indb.Copyright;
import com.obvezo.netezza.indb.ui.AbstractDBConnectionControl;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

@Copyright("")
public abstract class ManagedTextBox extends AbstractDBConnectionControl implements ActionListener {


	private JTextComponent textComponent = null;
	private AbstractButton actionButton = null;

	/**
	 * Key used to look up the button's label, access key and tooltip.
	 */
	protected final String actionButtonResourceKey;

	public ManagedTextBox(String actionButtonResourceKey) {
		this.actionButtonResourceKey = actionButtonResourceKey;
	}

	protected JTextComponent getTextComponent() {
		return textComponent;
	}

	protected void initComponents() {

		textComponent = new JTextField(32);
		// Neither editable nor focusable, so the text can be changed only by code, not typed by
		// the user.
		this.getTextComponent().setEditable(false);
		this.getTextComponent().setFocusable(false);
		actionButton = new JButton();
		SwingResourceProvider resources = getResourceProvider();

		actionButton.setFocusable(true);
		actionButton.setText(resources.getLabel(actionButtonResourceKey));
		actionButton.setMnemonic(resources.getAccessKey(actionButtonResourceKey));
		actionButton.setActionCommand(getActionCommand());
		String tooltip = resources.getTooltip(actionButtonResourceKey);
		// With no tooltip resource, no tooltip or accessible name is set on the button here.
		if (tooltip != null) {
			actionButton.setToolTipText(tooltip);
			actionButton.getAccessibleContext().setAccessibleName(tooltip);
		}
		actionButton.addActionListener(this);
		// Six pixels of space to the left and right of each component.
		Insets defaultLeftIndent = new Insets(0, 6, 0, 6);
		// The text field takes all extra width (weight 1.0, horizontal fill), while the button
		// keeps its natural size at the line end.
		hostPanel.addComponent(this.getTextComponent(), 0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL,
				GridBagConstraints.LINE_START, defaultLeftIndent);
		hostPanel.addComponent(actionButton, 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, GridBagConstraints.LINE_END,
				defaultLeftIndent);
	}

	@Override
	public void initControl(String name, Properties properties, PropertyControlContext context) {

		// The parent sets up the context first; initComponents then needs its resource provider
		// and hostPanel.
		super.initControl(name, properties, context);
		initComponents();
	}

	public void setControlEnabled(boolean value) {

		actionButton.setEnabled(value);
		this.getTextComponent().setEnabled(value);
	}

	/**
	 * Reads the button only; setControlEnabled keeps both components in the same state.
	 */
	public boolean isControlEnabled() {

		return actionButton.isEnabled();
	}

	public void disposeControl() {

		hostPanel.remove(this.getTextComponent());
		hostPanel.remove(actionButton);
		textComponent = null;
		actionButton = null;
	}

}
