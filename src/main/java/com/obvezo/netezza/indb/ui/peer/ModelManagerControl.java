/*
 * Provides a property control that shows a read-only database connection string, a button that
 * edits the connection and a button that opens a model browser dialog for it. initControl must run
 * before any other method, because it builds the widgets through initComponents and the other
 * methods use them. An edit goes from actionPerformed through the UI and password callbacks into
 * setControlValue. setControlValue stores the descriptor, colours the text by validation,
 * refreshes the manager button and notifies listeners. The manager button and its dialog read the
 * same stored descriptor, and disposeControl removes the widgets and drops the references.
 */
package com.obvezo.netezza.indb.ui.peer;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.ui.swing.PropertyControlContext;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.netezza.indb.Copyright;
import com.obvezo.netezza.indb.DBDescriptor;
import com.obvezo.netezza.indb.ui.AbstractDBConnectionControl;
import com.obvezo.netezza.indb.ui.ModelBrowserDialog;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

@Copyright(
	"\r\n\r\n" +
	"Licensed Materials - Property of Acme" +
	"\r\n\r\n" +
	"Acme Products: Modeler Common" +
	"\r\n\r\n" +
	"© Copyright Acme Corp. 1994, 2013" +
	"\r\n\r\n" +
	"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP" +
	"\r\n" +
	"Schedule Contract with Acme Corp." +
	"\r\n\r\n"
)
public final class ModelManagerControl extends AbstractDBConnectionControl implements ActionListener {
	/**
	 * Resource key for the label and access key of the model management button.
	 */
	private static final String HELP_APP_MODEL_MANAGEMENT_BUTTON = "help_app_model_management_button"; //$NON-NLS-1$
	/**
	 * Resource key for the label, access key and optional tooltip of the connection edit button.
	 */
	private static final String CONNECTION_EDIT_BUTTON = "netezza_connection_edit_cmd"; //$NON-NLS-1$
	
	private JTextComponent connectionBox;
	private JButton connectionButton;
	private JButton managerButton;
	/**
	 * Created the first time the manager button is used, then reused for later opens until
	 * disposeControl clears it.
	 */
	private ModelBrowserDialog managerDialog;
	
	/**
	 * Builds the three widgets and places them on hostPanel; it is called from initControl after
	 * super.initControl has run.
	 */
	protected void initComponents() {
		SwingResourceProvider resources = getResourceProvider();
		connectionBox = new JTextField(32);
		// The connection string is shown only: it changes through setControlValue, never by
		// typing, and the box is kept out of the focus order.
		connectionBox.setEditable(false);
		connectionBox.setFocusable(false);
		
		connectionButton = new JButton();
		connectionButton.setFocusable(true);
		connectionButton.setText(resources.getLabel(CONNECTION_EDIT_BUTTON));
		connectionButton.setMnemonic(resources.getAccessKey(CONNECTION_EDIT_BUTTON).intValue());
		// The class name from getActionCommand identifies this control in the edit button's action
		// events.
		connectionButton.setActionCommand(getActionCommand());
			
		String tooltip = resources.getTooltip(CONNECTION_EDIT_BUTTON);
		// When the tooltip is missing, both the tooltip and the accessible name stay unset.
		if (tooltip != null) {
			connectionButton.setToolTipText(tooltip);
			connectionButton.getAccessibleContext().setAccessibleName(tooltip);
		}
		// Clicks reach actionPerformed below, which runs the edit flow.
		connectionButton.addActionListener(this);
		
		managerButton = new JButton();
		managerButton.setFocusable(true);
		// Starts disabled, and only setManagerButtonEnabled turns it on later.
		managerButton.setEnabled(false);
		managerButton.setText(resources.getLabel(HELP_APP_MODEL_MANAGEMENT_BUTTON));
		managerButton.setMnemonic(resources.getAccessKey(HELP_APP_MODEL_MANAGEMENT_BUTTON).intValue());
		managerButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// The cast assumes the control's root is a dialog, which becomes the browser's
				// owner and the anchor for its position.
				JDialog owner = (JDialog)SwingUtilities.getRoot(hostPanel);
	            if (managerDialog == null) {
	            	managerDialog = new ModelBrowserDialog(owner);
	            }
	            // The current descriptor is passed on every open, so a reused dialog sees
	            // connection changes made since it was last shown.
	            managerDialog.setDBDescriptor(connectionDescriptor);
	            managerDialog.setLocationRelativeTo(owner);
	            managerDialog.setVisible(true);
			}
		});
		Insets indents = new Insets(6, 0, 0, 10);
		hostPanel.addComponent(connectionBox,    0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, GridBagConstraints.LINE_START, indents);
		
		// The same Insets object is reused for the two buttons, with its right gap changed from 10
		// to 0.
		indents.right = 0;
		hostPanel.addComponent(connectionButton, 0, 1, 1, 1, 0.0,0.0, GridBagConstraints.NONE, GridBagConstraints.LINE_END,  indents);
		hostPanel.addComponent(managerButton,    1, 0, 1, 1, 0.0,0.0, GridBagConstraints.NONE,    GridBagConstraints.LINE_START, indents);
	}
	
	/**
	 * Recomputed whenever the enabled state or the descriptor changes; for example, an enabled
	 * edit button with an empty connection string still leaves the manager button disabled.
	 */
	private void setManagerButtonEnabled() {
		// The model management button is only usable while the connection edit button is enabled.
		managerButton.setEnabled(connectionButton.isEnabled() && !connectionDescriptor.getConnectionString().isEmpty());
	}

	@Override
	public String getActionCommand() {
		return getClass().getName();
	}
	
	@Override
	public void initControl(String propertyName, Properties properties, 
		PropertyControlContext propertyControlContext) {
		super.initControl(propertyName, properties, propertyControlContext);

		initComponents();
	}

	/**
	 * Enables or disables editing, then derives the manager button state again from the new value.
	 */
	public void setControlEnabled(boolean value) {
		connectionButton.setEnabled(value);
		setManagerButtonEnabled();
	}

	public boolean isControlEnabled() {		
		// The edit button's state stands for the state of the whole control.
		return connectionButton.isEnabled();
	}
	
	/**
	 * Detaches the widgets from hostPanel and drops every widget and dialog reference, so the
	 * control is unusable until initControl builds the widgets again.
	 */
	public void disposeControl() {
		hostPanel.remove(connectionBox);
		hostPanel.remove(connectionButton);
		hostPanel.remove(managerButton);
		connectionBox = null;
		connectionButton = null;
		managerButton = null;
		managerDialog = null;
	}
	
	/**
	 * Returns the last accepted descriptor, not the text that is displayed.
	 */
	public Object getControlValue() {
		return connectionDescriptor;
	}

	public void setControlValue(Object value) {
		// Values that are null or not a Structure are ignored, and the previous descriptor is
		// kept.
		if (value == null || !(value instanceof Structure)) {
			return;
		}
		DBDescriptor dbDescriptor = new DBDescriptor((Structure)value);
		// A descriptor with an empty connection string is dropped, so the display, the stored
		// value and the listeners all stay as they were.
		if (dbDescriptor.getConnectionString().isEmpty()) {
			dbDescriptor = null;
			return;
		}
		connectionDescriptor = dbDescriptor;
		
		// Text turns red when validate() fails, as a visible warning; the value is still accepted.
		connectionBox.setForeground(validate() ? Color.black : Color.red);
		connectionBox.setText(dbDescriptor.getConnectionString());
		
		setManagerButtonEnabled();
		// Listeners are told only after the descriptor, the text and the manager button agree.
		notifyControlValueChanged();
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// A null result from the UI callback ends the flow with no change.
		DBDescriptor dbDesc = invokeUICallback();
		if(dbDesc != null) {
			// Any cached password is restored into the descriptor before the code checks whether
			// one is still needed.
			restoreFromCachedPass(dbDesc);
			
			if (dbDesc.isPasswordNeed()) {
				// When the password callback returns null, neither the cache nor the control value
				// changes.
				dbDesc = invokePasswordCallback(dbDesc);
				
				if (dbDesc != null) {
					// The password is cached before setControlValue runs, so a later edit can
					// restore it.
					saveToCachedPass(dbDesc);
					setControlValue(dbDesc);
				}
			} else {
				setControlValue(dbDesc);
			}
		}
	}
}
