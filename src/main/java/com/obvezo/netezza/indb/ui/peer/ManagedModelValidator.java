package com.obvezo.netezza.indb.ui.peer;

import com.obvezo.core.property.descriptor.DefaultStructure;
import com.obvezo.netezza.indb.Copyright;
import com.obvezo.netezza.indb.DBDescriptor;
import com.obvezo.netezza.indb.ui.ProgressDialog;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Implements managed UI component for 'Model Validator' button. This object is
 * implements as button and execution of specified model.
 * 
 */
@Copyright("\r\n\r\n"
		+ "Licensed Materials - Property of Example Corp\r\n\r\n"
		+ "Example Products: Modeler Common\r\n\r\n"
		+ "© Copyright Example Corp. 1994, 2013\r\n\r\n"
		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by "
		+ "GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class ManagedModelValidator extends ManagedTextBox {

	private static final String buttonResourceKey = "model_validator_button";
	/**
	 * Static, so one dialog is shared by every instance and reused on each click from the same
	 * window. A click from another window disposes it and creates one owned by that window.
	 */
	private static ProgressDialog progressDialog;

	/**
	 * Constuctor.
	 */
	public ManagedModelValidator() {
		super(buttonResourceKey);
	}

	private DBDescriptor getAlternativeDescriptor() {
		// Prefix up to and including the first dot, e.g. "abc.model" gives "abc.". With no dot,
		// indexOf returns -1 and the prefix is empty.
		String propContext = controlPropertyName.substring(0,
				controlPropertyName.indexOf('.') + 1);
		// Precondition: the moveDatatoConnection property holds a non-null Boolean.
		Boolean isDataMoved = (Boolean) this.getProperty(propContext
				+ "moveDatatoConnection");
		return !isDataMoved.booleanValue() ? null
				: new DBDescriptor((DefaultStructure) this.getProperty(propContext
						+ "DBDescriptor"));

	}
	/*
	 * (non-Javadoc)
	 * @see
	 * com.obvezo.netezza.indb.ui.peer.ManagedTextBox#getActionCommand()
	 */
	@Override
	public String getActionCommand() {
		return getClass().getName();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.obvezo.netezza.indb.ui.peer.ManagedTextBox#actionPerformed(
	 * java.awt. event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// When data is moved, that connection's descriptor is used, and the user is prompted only
		// if it needs a password. Otherwise the general connection callback supplies one.
		DBDescriptor dbDesc = getAlternativeDescriptor();
		if (dbDesc != null) {
			restoreFromCachedPass(dbDesc);
			if (dbDesc.isPasswordNeed()) {
				dbDesc = invokePasswordCallback(dbDesc);
			}
		} else {
			dbDesc = invokeUICallback();
		}

		// A null descriptor, e.g. from a cancelled prompt, skips validation entirely.
		if (dbDesc != null) {
			saveToCachedPass(dbDesc);
			// The host panel's root is cast to JDialog, so this control must sit inside a dialog.
			JDialog owner = (JDialog) SwingUtilities.getRoot(hostPanel);
			if (progressDialog == null || progressDialog.getOwner() != owner) {
				if (progressDialog != null) {
					progressDialog.dispose();
				}
				progressDialog = new ProgressDialog(owner);
			}
			progressDialog.setLocationRelativeTo(owner);
			progressDialog.setDBDescriptor(dbDesc);
			progressDialog.setModelToCheck(getProperty(controlPropertyName)
					.toString());
			progressDialog.setVisible(true);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean validate() {
		// no valiation applied
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.obvezo.framework.ui.spi.ManagedUIElement#getControlValue()
	 */
	@Override
	public Object getControlValue() {
		return getTextComponent().getText();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.obvezo.framework.ui.spi.ManagedUIElement#setControlValue(java
	 * .lang.Object)
	 */
	@Override
	public void setControlValue(Object value) {
		if (value != null && value instanceof String) {
			getTextComponent().setText(value.toString());
			this.notifyControlValueChanged();
		}
	}

}
