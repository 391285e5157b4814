// Stand-in for the host application's runtime (not the real host): the host's plain property
// controls (check box, text field, choice, one-column table) that the example's dialogs hold.
package com.obvezo.standin;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.ui.swing.PropertyControlContext;
import com.obvezo.framework.ui.swing.spi.PropertyControl;

import java.awt.BorderLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/** Its component is named after its property, and every user change notifies the host. */
public class PlainControl implements PropertyControl {
  private final JComponent component;
  private PropertyControlContext context;
  private String id;
  private JPanel panel;

  private PlainControl(JComponent component) {
    this.component = component;
  }

  public static PlainControl checkBox() {
    PlainControl control = new PlainControl(new JCheckBox());
    ((JCheckBox) control.component).addActionListener(e -> control.changed());
    return control;
  }

  public static PlainControl text() {
    JTextField field = new JTextField(20);
    PlainControl control = new PlainControl(field);
    field.addActionListener(e -> control.changed());
    field.addFocusListener(new FocusAdapter() {
      public void focusLost(FocusEvent e) {
        control.changed();
      }
    });
    return control;
  }

  public static PlainControl choice(String... options) {
    JComboBox<String> box = new JComboBox<String>(options);
    PlainControl control = new PlainControl(box);
    box.addActionListener(e -> control.changed());
    return control;
  }

  /** One column of text cells, with a button that adds a row; its value is the list of cells. */
  public static PlainControl table() {
    DefaultTableModel model = new DefaultTableModel(0, 1);
    PlainControl control = new PlainControl(new JTable(model));
    model.addTableModelListener(e -> control.changed());
    JButton add = new JButton("Add row");
    add.addActionListener(e -> model.addRow(new Object[] {""}));
    control.panel = new JPanel(new BorderLayout());
    control.panel.add(new JScrollPane(control.component), BorderLayout.CENTER);
    control.panel.add(add, BorderLayout.SOUTH);
    return control;
  }

  private void changed() {
    if (context != null) {
      context.notifyControlValueChanged(id);
    }
  }

  public JComponent getComponent() {
    return component;
  }

  public void initControl(String propertyName, Properties properties, PropertyControlContext context) {
    this.id = propertyName;
    this.context = context;
    component.setName(propertyName);
  }

  public JComponent getUIComponent() {
    return panel != null ? panel : component;
  }

  public void dataModelUpdated(DataModel dataModel) {
  }

  public Object getControlValue() {
    if (component instanceof JCheckBox) {
      return ((JCheckBox) component).isSelected();
    } else if (component instanceof JTextField) {
      return ((JTextField) component).getText();
    } else if (component instanceof JComboBox) {
      return ((JComboBox<?>) component).getSelectedItem();
    }
    JTable table = (JTable) component;
    List<String> cells = new ArrayList<String>();
    for (int row = 0; row < table.getRowCount(); row++) {
      Object cell = table.getValueAt(row, 0);
      if (cell != null && !cell.toString().isEmpty()) {
        cells.add(cell.toString());
      }
    }
    return cells;
  }

  /**
   * Shows the value without notifying, as the host does when it sets a control; a choice notifies,
   * as a Swing combo box fires on a selection.
   */
  public void setControlValue(Object value) {
    PropertyControlContext c = context;
    context = component instanceof JComboBox ? c : null;
    if (component instanceof JCheckBox) {
      ((JCheckBox) component).setSelected(Boolean.TRUE.equals(value));
    } else if (component instanceof JTextField) {
      ((JTextField) component).setText(String.valueOf(value));
    } else if (component instanceof JComboBox) {
      ((JComboBox<?>) component).setSelectedItem(value);
    } else {
      DefaultTableModel model = (DefaultTableModel) ((JTable) component).getModel();
      model.setRowCount(0);
      for (Object cell : (List<?>) value) {
        model.addRow(new Object[] {cell});
      }
    }
    context = c;
  }

  public boolean isControlEnabled() {
    return component.isEnabled();
  }

  public void setControlEnabled(boolean enabled) {
    component.setEnabled(enabled);
  }

  public void disposeControl() {
  }
}
