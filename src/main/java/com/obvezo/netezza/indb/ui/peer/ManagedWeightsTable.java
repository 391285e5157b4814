/*
 * Property control that edits value–weight pairs in a table backed by a WeightsTableModel. The
 * table sits in a scroll pane inside containerPanel, which is the component handed to layouts.
 * Control values are lists of Structures with the value at attribute 0 and a Double weight at
 * attribute 1: setControlValue writes them into the model's weights, and getControlValue rebuilds
 * them from those weights using the structure definition named by valueDescriptor. setLabel must
 * be called before initControl so the headers and descriptor use real keys, and initControl must
 * run before the methods that read the context.
 */
package com.obvezo.netezza.indb.ui.peer;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.core.StructureDefinition;
import com.obvezo.framework.common.core.StructureValueDescriptor;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.ui.swing.PropertyControlContext;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.framework.ui.swing.spi.PropertyControl;
import com.obvezo.netezza.indb.Copyright;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

@Copyright("")

public class ManagedWeightsTable extends JTable implements PropertyControl {

	private JPanel containerPanel;
	private PropertyControlContext propertyControlContext;
	private String valueDescriptor = "";
	private String valueLabel = "";
	private String weightLabel = "";

	public ManagedWeightsTable() {
		super(new WeightsTableModel());
		// With this Swing client property, an edit in progress is committed when the table loses
		// focus, so a value typed just before leaving the control is kept.
		putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

		containerPanel = new JPanel(new BorderLayout());

		JScrollPane scrollPane = new JScrollPane(this);
		getTableHeader().setReorderingAllowed(false);
		// Columns keep their own widths, and extra width scrolls horizontally inside the scroll
		// pane.
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		setRowSelectionAllowed(false);
		setColumnSelectionAllowed(false);
		// Together with the two lines above, selection works on single cells rather than on whole
		// rows or columns.
		setCellSelectionEnabled(true);

		containerPanel.setMinimumSize(new Dimension(180, 120));
		containerPanel.setPreferredSize(new Dimension(180, 120));
		containerPanel.add(scrollPane, BorderLayout.CENTER);
	}

	@Override
	public void setModel(TableModel model) {
		// Only a WeightsTableModel is accepted; any other model type throws ClassCastException,
		// which keeps the casts of getModel elsewhere in this class valid.
		super.setModel((WeightsTableModel) model);

	}

	@Override
	public void setEnabled(boolean val) {
		// A disabled table turns light gray and drops any cell selection.
		setBackground(val ? Color.white : Color.lightGray);
		if (!val) {
			clearSelection();
		}
		super.setEnabled(val);
	}

	@Override
	public String getToolTipText(MouseEvent event) {
		// No tooltip is shown for any cell.
		return null;
	}

	public void dataModelUpdated(DataModel dataModel) {
	}

	public void disposeControl() {
	}

	@Override
	public void editingStopped(ChangeEvent e) {
		// Take in the new value and remove the editor.

		TableCellEditor editor = getCellEditor();
		if (editor != null) {
			Object value = editor.getCellEditorValue();
			// A null editor value leaves the cell unchanged, but the editor is removed either way.
			if (value != null)
				setValueAt(value, editingRow, editingColumn);
			removeEditor();
		}
	}

	public Object getControlValue() {
		ArrayList<Object> retVal = new ArrayList<Object>();
		WeightsTableModel model = (WeightsTableModel) getModel();

		// The descriptor named by valueDescriptor must be a StructureValueDescriptor, or the cast
		// throws.
		StructureValueDescriptor structureValueDescriptor = (StructureValueDescriptor) propertyControlContext.getExtensionObjectUI().getExtensionObject()
				.getPropertyValueDescriptor(valueDescriptor);
		StructureDefinition structureDef = structureValueDescriptor.getStructureDefinition();
		// Builds one structure per weights entry, in iterator order; with no entries the result is
		// an empty list.
		Iterator<WeightsMatrix.WeightsEntry> it = model.getWeights().iterator();
		while (it.hasNext()) {
			WeightsMatrix.WeightsEntry e = it.next();

			Object value = e.getValue();
			Double weight = e.getWeight();
			// For example, an entry with value "A" and weight 0.5 becomes a default structure with
			// attribute 0 set to "A" and attribute 1 set to 0.5.
			Structure newStruct = structureDef.newDefaultStructure().changeAttributeValue(0, value).changeAttributeValue(1, weight);
			retVal.add(newStruct);
		}
		return retVal;
	}

	public JComponent getUIComponent() {
		return containerPanel;
	}

	public void initControl(String name, Properties properties, PropertyControlContext context) {
		this.setName(name);
		this.propertyControlContext = context;
		// Resolves the header texts from the keys given to setLabel; the context must be stored
		// first, since getResources reads it.
		String value = getResources().getLabel(valueLabel);
		String weight = getResources().getLabel(weightLabel);
		((WeightsTableModel) getModel()).setColumnNames(new String[] { value, weight });

	}

	public boolean isControlEnabled() {
		return isEnabled();
	}

	public void setControlEnabled(boolean value) {
		setEnabled(value);
	}

	public void setControlValue(Object value) {
		WeightsTableModel model = (WeightsTableModel) getModel();
		// The value must be an ArrayList of Structures, or the casts throw.
		ArrayList<Object> structures = (ArrayList<Object>) value;

		for (Object object : structures) {
			Structure structure = (Structure) object;
			// Entries are only set here; nothing in this loop removes weights that are missing
			// from the list.
			model.getWeights().setWeight(structure.getAttributeValue(0), (Double) structure.getAttributeValue(1));
		}
		// Repaints only when at least one weight was set.
		if (structures.size() > 0)
			this.repaint();
	}

	public SwingResourceProvider getResources() {
		return propertyControlContext.getExtensionObjectUI().getSwingResourceProvider();
	}

	/**
	 * Passes the new target field on to the model.
	 */
	public void updateTarget(Field target) {
		WeightsTableModel model = (WeightsTableModel) getModel();
		model.updateTarget(target);
	}

	public void setLabel(String valueDescriptorKey, String valueLabelKey, String weightLabelKey) {
		this.valueDescriptor = valueDescriptorKey;
		this.valueLabel = valueLabelKey;
		this.weightLabel = weightLabelKey;
	}

}
