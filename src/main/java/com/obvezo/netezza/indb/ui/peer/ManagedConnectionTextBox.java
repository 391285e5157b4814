package com.obvezo.netezza.indb.ui.peer;

import com.obvezo.framework.common.core.Structure;
import com.obvezo.netezza.indb.Copyright;
import com.obvezo.netezza.indb.DBDescriptor;

import java.awt.Color;
import java.awt.event.ActionEvent;

/**
 * Implements managed UI component for DBDescriptor type. This object is implements as click
 * on button which displays a dialog with all relevant connection information.
 * 
 */
@Copyright("\r\n\r\n"
		+ "Licensed Materials - Property of Example Corp\r\n\r\n"
		+ "Example Products: Modeler Common\r\n\r\n"
		+ "© Copyright Example Corp. 1994, 2013\r\n\r\n"
		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by "
		+ "GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class ManagedConnectionTextBox extends ManagedTextBox {
	/**
	 * Resource key passed to ManagedTextBox for the button this control shows.
	 */
	private static final String editButtonResourceKey = "netezza_connection_edit_cmd";
	
	/**
	 * Constructs Connection property UI component.
	 */
	public ManagedConnectionTextBox() {
		super(editButtonResourceKey);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvezo.netezza.indb.ui.peer.ManagedTextBox#actionPerformed(
	 * java.awt. event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// The callback's result goes straight to setControlValue. A null or non-Structure result
		// therefore leaves the current descriptor untouched.
		this.setControlValue(invokeUICallback());
	}

	/*
	 * (non-Javadoc)
	 * 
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
	 * com.obvezo.framework.ui.spi.ManagedUIElement#setControlValue(java
	 * .lang.Object)
	 */
	@Override
	public void setControlValue(Object value) {
		if (value != null && value instanceof Structure) {
			DBDescriptor dbDescriptor = new DBDescriptor((Structure)value);
			// An empty connection string counts as no change: the descriptor, text, cache and
			// listeners are left alone.
			if (!dbDescriptor.getConnectionString().isEmpty()) {
				this.connectionDescriptor = dbDescriptor;
				// Red marks a descriptor that fails validate(), black one that passes.
				getTextComponent().setForeground(validate() ? Color.black : Color.red);
				getTextComponent().setText(dbDescriptor.getConnectionString());
				saveToCachedPass(dbDescriptor);
				// Listeners are notified only after the field, text and password cache are all
				// updated.
				this.notifyControlValueChanged();
			} else {
				// data was not changed
				dbDescriptor = null;
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.obvezo.framework.ui.spi.ManagedUIElement#getControlValue()
	 */
	@Override
	public Object getControlValue() {
		return connectionDescriptor;
	}

}
