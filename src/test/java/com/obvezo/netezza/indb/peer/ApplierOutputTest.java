/*
 * Runs an applier peer through the host on a data model file with builder settings. It checks the
 * field operations returned: their names in order, their storage, their record and model-output
 * roles, and their valid values.
 */
package com.obvezo.netezza.indb.peer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obvezo.core.datamodel.AddFieldImpl;
import com.obvezo.framework.common.data.ModelOutputRole;
import com.obvezo.framework.common.data.RoleType;
import com.obvezo.framework.common.data.StorageType;
import com.obvezo.framework.common.extension.data.DataModelOperation;
import com.obvezo.framework.common.extension.data.FieldBase;
import com.obvezo.netezza.indb.HostTest;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ApplierOutputTest extends HostTest {
  /**
   * Holds the last apply result; names() and field() read it, so each apply replaces what they
   * see.
   */
  private List<DataModelOperation> out;

  private List<DataModelOperation> apply(String peer, File input, String... settings) throws Exception {
    out = host.apply(peer, input, settings);
    return out;
  }

  private List<String> names() {
    List<String> names = new ArrayList<String>();
    for (DataModelOperation o : out) {
      // Every operation is cast to AddFieldImpl, so any other kind fails the test with a
      // ClassCastException.
      names.add(((AddFieldImpl) o).getFieldName());
    }
    return names;
  }

  private FieldBase field(int i) {
    return (FieldBase) ((AddFieldImpl) out.get(i)).getField();
  }

  @Test
  public void aClassifierScoresTheIdAndThePredictionWithItsProbability() throws Exception {
    // Settings are name=value strings whose names carry the builder prefix.
    apply("DecTree", example("fields.xml"), "dectreebuilder.TargetField=Churn");
    // The integer ID comes first as the record id, then the prediction with the target's values
    // from fields.xml, then its probability stored as real.
    assertEquals(Arrays.asList("ID", "$I-Churn", "$IP-Churn"), names());
    assertEquals(RoleType.recordId, field(0).getRoleType());
    assertEquals(StorageType.integer, field(0).getFieldStorage());
    assertEquals(Arrays.asList("yes", "no"), field(1).getValidValueDescriptor().getValues());
    assertEquals(ModelOutputRole.predictedValue, field(1).getModelOutputDescriptor().getModelOutputRole());
    assertEquals(ModelOutputRole.probability, field(2).getModelOutputDescriptor().getModelOutputRole());
    assertEquals(StorageType.real, field(2).getFieldStorage());
  }

  @Test
  public void anExtendedOutputNumbersItsFieldsOnAClash() throws Exception {
    File input = write("clash.xml", "<DataModel><Fields><Field name=\"ID\" storage=\"integer\" measure=\"continuous\"/>"
        + "<Field name=\"$KM-K-Means\" storage=\"integer\" measure=\"continuous\"/></Fields></DataModel>");
    // The input already holds $KM-K-Means, so the cluster field becomes $KM1-K-Means and its
    // companion $KMD1-K-Means; for BayesNet an existing $BN-Plan likewise yields $BN1-Plan.
    apply("KMeans", input, "kmeansbuilder.ExtendDataModel=true");
    assertEquals(Arrays.asList("ID", "$KM-K-Means", "$KM1-K-Means", "$KMD1-K-Means"), names());
    assertEquals(ModelOutputRole.clusterId, field(2).getModelOutputDescriptor().getModelOutputRole());
    input = write("bn.xml", "<DataModel><Fields><Field name=\"ID\" storage=\"integer\" measure=\"continuous\"/>"
        + "<Field name=\"$BN-Plan\" storage=\"string\" measure=\"discrete\"/></Fields></DataModel>");
    apply("BayesNet", input, "bayesnetbuilder.ExtendDataModel=true", "bayesnetbuilder.TargetField=Plan");
    assertEquals(Arrays.asList("ID", "$BN-Plan", "$BN1-Plan"), names());
  }

  @Test
  public void theTimeSeriesOutputFollowsItsFieldsAndOptions() throws Exception {
    apply("TimeSeries", example("timeseries-fields.xml"), "timeseriesbuilder.TimeField=Day",
        "timeseriesbuilder.ByField=Store", "timeseriesbuilder.includeHistorical=true",
        "timeseriesbuilder.includeInterpolated=true");
    assertEquals(Arrays.asList("TSID", "TIME", "HISTORY", "$TS-INTERPOLATED", "$TS-FORECAST"), names());
    assertEquals(StorageType.string, field(0).getFieldStorage());
    assertEquals(StorageType.date, field(1).getFieldStorage());
    // Without includeHistorical, both HISTORY and $TS-INTERPOLATED drop out, even though
    // includeInterpolated is still true.
    apply("TimeSeries", example("timeseries-fields.xml"), "timeseriesbuilder.includeInterpolated=true");
    assertEquals(Arrays.asList("TSID", "TIME", "$TS-FORECAST"), names());
  }

  @Test
  public void targetValuesTakeTheTargetStorage() throws Exception {
    File input = write("values.xml", "<DataModel><Fields>"
        + "<Field name=\"N\" storage=\"integer\" measure=\"discrete\"><Values><Value value=\"7\"/><Value value=\"7.5\"/></Values></Field>"
        + "<Field name=\"R\" storage=\"real\" measure=\"discrete\"><Values><Value value=\"7.5\"/></Values></Field>"
        + "</Fields></DataModel>");
    // Arrays.asList(7) holds an Integer and asList(7.5) a Double, so these checks also require the
    // values to take the target's storage. The integer target lists 7 and 7.5 as the single value
    // 7, while the real target keeps 7.5.
    apply("KNN", input, "knnbuilder.TargetField=N");
    assertEquals(Arrays.asList(7), field(1).getValidValueDescriptor().getValues());
    apply("BayesNet", input, "bayesnetbuilder.TargetField=R");
    assertEquals(Arrays.asList(7.5), field(1).getValidValueDescriptor().getValues());
  }

  @Test
  public void withoutTheBuilderInputTheDefaultsStand() throws Exception {
    // missing.xml is never written, so the defaults give a string prediction after ID. An IDField
    // setting renames the id field to Key, and no valid values are attached.
    apply("GLM", new File(folder.getRoot(), "missing.xml"), "glmbuilder.TargetField=Churn");
    assertEquals(Arrays.asList("ID", "$GLM-Churn"), names());
    assertEquals(StorageType.string, field(1).getFieldStorage());
    apply("LineRegression", new File(folder.getRoot(), "missing.xml"), "lineregressionbuilder.TargetField=Y",
        "lineregressionbuilder.IDField=Key");
    assertEquals(Arrays.asList("Key", "$LR-Y"), names());
    assertNull(field(1).getValidValueDescriptor());
  }
}
