/*
 * Covers behaviour shared by the builder dialogs. Each node type in NODES keeps a generated or
 * typed model name as its rename box is toggled. The class-weights table follows the chosen target
 * field, keeps weights per target value, and keeps them through apply and through reopening the
 * dialog. The static type and choose helpers drive text fields and combo boxes wrapped in
 * PlainControl, and TimeSeriesSettingsTest imports them too; weights flattens the table into
 * "value=weight" strings so that rows can be compared as lists.
 */
package com.obvezo.netezza.indb.ui.peer;

import static com.obvezo.netezza.indb.SwingDriver.button;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.common.data.StorageType;
import com.obvezo.framework.common.data.ValidValueDescriptor;
import com.obvezo.framework.common.extension.data.FieldBase;
import com.obvezo.netezza.indb.HostTest;
import com.obvezo.netezza.indb.peer.NetezzaApplierPeer;
import com.obvezo.standin.PlainControl;
import com.obvezo.standin.StandInFeature;
import com.obvezo.ui.swing.common.SwingFeatureUI;

import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Test;

public class BuilderDialogTest extends HostTest {
  /**
   * Each pair is a node id and the prefix its generated model name must start with; the id also
   * forms the "<id>builder." property prefix, and only timeseries reads its own fields file.
   */
  static final String[][] NODES = {{"bayesnet", "BAYESNET_"}, {"dectree", "DECTREE_"}, {"divcluster", "DIVCLUSTER_"},
      {"glm", "GLM_"}, {"kmeans", "KMEANS_"}, {"knn", "KNN_"}, {"lineregression", "LR_"}, {"naivebayes", "NAIVEBAYES_"},
      {"pca", "PCA_"}, {"regtree", "REGTREE_"}, {"timeseries", "TM_"}, {"twostep", "TWOSTEP_"}};

  /**
   * setText alone only changes the document; postActionEvent fires the field's action listeners as
   * Enter would, so listeners that wait for that action see the text.
   */
  static void type(SwingFeatureUI ui, String id, String text) {
    JTextField field = (JTextField) ((PlainControl) ui.getPropertyControl(id)).getComponent();
    field.setText(text);
    field.postActionEvent();
  }

  static void choose(SwingFeatureUI ui, String id, String value) {
    ((JComboBox<?>) ((PlainControl) ui.getPropertyControl(id)).getComponent()).setSelectedItem(value);
  }

  @Test
  public void everyBuilderDialogKeepsItsModelName() throws Exception {
    for (String[] node : NODES) {
      SwingFeatureUI ui = host.builder(node[0], example(node[0].equals("timeseries") ? "timeseries-fields.xml" : "fields.xml"));
      String property = node[0] + "builder.tableName";
      String generated = (String) ui.getExtensionObject().getProperty(property);
      // Rename is off at first, so typed text must leave the generated name in the property.
      type(ui, "modelName", "ignored while rename is off");
      assertEquals(node[0], generated, ui.getExtensionObject().getProperty(property));

      JCheckBox rename = (JCheckBox) ((PlainControl) ui.getPropertyControl("modelRename")).getComponent();
      // Turning rename on copies the text already in the field into the property at once, before
      // anything else is typed.
      rename.doClick();
      assertEquals(node[0], "ignored while rename is off", ui.getExtensionObject().getProperty(property));
      type(ui, "modelName", "MY_MODEL");
      assertEquals(node[0], "MY_MODEL", ui.getExtensionObject().getProperty(property));
      assertEquals(node[0], "MY_MODEL", ui.getControlValue(property));

      // Turning rename off again generates a new name made of the prefix, fourteen digits, "UTC_"
      // and word characters, and it differs from the first name.
      rename.doClick();
      String fresh = (String) ui.getExtensionObject().getProperty(property);
      assertTrue(node[0] + " gave " + fresh, fresh.matches(node[1] + "\\d{14}UTC_\\w+"));
      assertNotEquals(generated, fresh);
    }
  }

  /**
   * Columns 0 and 1 are joined for each row; a value "yes" with weight 1.0 becomes "yes=1.0".
   */
  private static List<Object> weights(ManagedWeightsTable table) {
    List<Object> rows = new java.util.ArrayList<Object>();
    for (int row = 0; row < table.getRowCount(); row++) {
      rows.add(table.getValueAt(row, 0) + "=" + table.getValueAt(row, 1));
    }
    return rows;
  }

  @Test
  public void classWeightsFollowTheTargetAndAreKeptPerField() throws Exception {
    for (String node : new String[] {"dectree", "knn"}) {
      SwingFeatureUI ui = host.builder(node, example("fields.xml"));
      ManagedWeightsTable table = (ManagedWeightsTable) ui.getPropertyControl(node + "builder.weights");
      choose(ui, node + "builder.TargetField", "Churn");
      assertEquals(Arrays.asList("yes=1.0", "no=1.0"), weights(table));
      // Churn has two values, each starting at 1.0; 2.5 goes to "yes", the first row.
      table.setValueAt(2.5, 0, 1);
      choose(ui, node + "builder.TargetField", "Segment");
      assertEquals(Arrays.asList("1=1.0", "2=1.0", "3=1.0"), weights(table));
      table.setValueAt(4.0, 2, 1);
      // Age gives an empty table, yet the 2.5 for Churn is kept and comes back when Churn is
      // chosen again.
      choose(ui, node + "builder.TargetField", "Age");
      assertEquals(0, table.getRowCount());
      choose(ui, node + "builder.TargetField", "Churn");
      assertEquals(Arrays.asList("yes=2.5", "no=1.0"), weights(table));

      // apply writes only the current target's rows, as Structures with "value" and "weight"
      // attributes, so the 4.0 typed for Segment is not in the saved list of two.
      ui.apply();
      @SuppressWarnings("unchecked")
      List<Object> value = (List<Object>) ui.getExtensionObject().getProperty(node + "builder.weights");
      assertEquals(2, value.size());
      assertEquals("yes", ((Structure) value.get(0)).getAttributeValue("value"));
      assertEquals(2.5, ((Structure) value.get(0)).getAttributeValue("weight"));

      connection("SALESDB", "admin", "pw");
      // Editing the connection descriptor must leave the weights and the model name as they were
      // when the dialog is opened again on the same extension object.
      button(ui.getPropertyControl(node + "builder.DBDescriptor").getUIComponent(), "Edit...").doClick();
      Object name = ui.getExtensionObject().getProperty(node + "builder.tableName");
      ui = host.dialog(node, (StandInFeature) ui.getExtensionObject());
      table = (ManagedWeightsTable) ui.getPropertyControl(node + "builder.weights");
      assertEquals(Arrays.asList("yes=2.5", "no=1.0"), weights(table));
      assertEquals(name, ui.getExtensionObject().getProperty(node + "builder.tableName"));
      // Segment comes back at 1.0 for every row because its 4.0 was never saved; the third entry's
      // value attribute is the Integer 3.
      choose(ui, node + "builder.TargetField", "Segment");
      assertEquals(Arrays.asList("1=1.0", "2=1.0", "3=1.0"), weights(table));
      assertEquals(Integer.valueOf(3), ((Structure) ((List<?>) table.getControlValue()).get(2)).getAttributeValue(0));
    }
  }

  @Test
  public void aRealTargetWithWholeNumberValuesGetsAndKeepsItsWeights() {
    // A field with real storage whose valid values are the whole numbers 1 and 2 still gets one
    // 1.0 row per value and accepts an edited weight.
    FieldBase real = new FieldBase() {
      public ValidValueDescriptor getValidValueDescriptor() {
        return new NetezzaApplierPeer.NZValidValueDescriptor(Arrays.<Object>asList(1, 2));
      }
    };
    real.setFieldName("Score");
    real.setStorageType(StorageType.real);
    real.setMeasurementType(MeasurementType.discrete);
    WeightsTableModel model = new WeightsTableModel();
    model.updateTarget(real);
    assertEquals(Arrays.asList(1.0, 1.0), Arrays.asList(model.getValueAt(0, 1), model.getValueAt(1, 1)));
    model.setValueAt(2.5, 1, 1);
    assertEquals(2.5, model.getValueAt(1, 1));
    assertEquals(2, model.getWeights().size());
  }

  @Test
  public void settingTheWeightsValueRestoresThem() throws Exception {
    SwingFeatureUI ui = host.builder("dectree", example("fields.xml"));
    ManagedWeightsTable table = (ManagedWeightsTable) ui.getPropertyControl("dectreebuilder.weights");
    choose(ui, "dectreebuilder.TargetField", "Churn");
    // Setting the control value taken before the edit puts row 1 back at 1.0.
    Object saved = table.getControlValue();
    table.setValueAt(9.0, 1, 1);
    table.setControlValue(saved);
    assertEquals(Arrays.asList("yes=1.0", "no=1.0"), weights(table));
  }

  @Test
  public void aWeightsMatrixSavesAndRestoresInOrder() throws Exception {
    WeightsMatrix matrix = new WeightsMatrix();
    // Setting "b" again replaces its weight in place: after 2.0 and then 3.0, entry 0 is still "b"
    // with 3.0, and the entry keyed 1 stays second.
    matrix.setWeight("b", 2.0);
    matrix.setWeight(1, 0.5);
    matrix.setWeight("b", 3.0);
    com.obvezo.core.extension.runtime.DocItem item = new com.obvezo.core.extension.runtime.DocItem("weights");
    matrix.save(item);
    assertEquals(matrix, WeightsMatrix.restore(item));
    assertEquals(Double.valueOf(3.0), WeightsMatrix.restore(item).getEntry(0).getWeight());
  }
}
