/*
 * A display-only property control that shows a JLabel: it reports no value and is never enabled,
 * and it ignores values and enablement set on it. Subclasses set its text and a line border
 * through protected helpers. initControl must run first, since it creates the label and stores the
 * context that getResources reads.
 */
package com.obvezo.netezza.indb.ui.peer;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.ui.swing.PropertyControlContext;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.framework.ui.swing.spi.PropertyControl;
import com.obvezo.netezza.indb.Copyright;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;

@Copyright("\r\n\r\nLicensed Materials - Property of IBM\r\n\r\nIBM SPSS Products: Modeler Common\r\n\r\n© Copyright IBM Corp. 1994, 2012\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with IBM Corp.\r\n\r\n")
public class ManageLabel implements PropertyControl {
	private JLabel label;
	private PropertyControlContext propertyControlContext;

	public ManageLabel() {
	}

	@Override
	public void initControl(String name, Properties parameters, PropertyControlContext controlContext) {
		propertyControlContext = controlContext;

		initComponent();
	}

	protected void initComponent() {
		label = new JLabel("");
		label.setSize(30, 5);
	}

	protected void setBorder() {
		// The border colour follows the look-and-feel's table foreground colour.
		label.setBorder(BorderFactory.createLineBorder(UIManager.getColor("Table.foreground")));
	}

	public SwingResourceProvider getResources() {
		return propertyControlContext.getExtensionObjectUI().getSwingResourceProvider();
	}

	@Override
	public void dataModelUpdated(DataModel datamodel) {
	}

	@Override
	public JComponent getUIComponent() {
		return label;
	}

	/**
	 * The label is null until initControl has run, so calling this earlier throws
	 * NullPointerException.
	 */
	protected void setLabelValue(String Value) {
		label.setText(Value);
	}

	@Override
	public Object getControlValue() {
		return null;
	}

	@Override
	public boolean isControlEnabled() {
		return false;
	}

	@Override
	public void disposeControl() {
	}

	@Override
	public void setControlValue(Object value) {
	}

	@Override
	public void setControlEnabled(boolean enabled) {
	}
}
