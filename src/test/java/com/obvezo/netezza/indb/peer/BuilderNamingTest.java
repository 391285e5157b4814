/*
 * Initialises a builder peer on a new node for each builder id and checks the model name it sets
 * under that builder's tableName property. A node marked for renaming must get no name at all.
 */
package com.obvezo.netezza.indb.peer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvezo.netezza.indb.HostTest;
import com.obvezo.standin.StandInFeature;

import org.junit.Test;

public class BuilderNamingTest extends HostTest {
  /**
   * Each row holds the node id, the property prefix and the expected name prefix; the name prefix
   * differs from the id for lineregression (LR_) and timeseries (TM_).
   */
  private static final String[][] BUILDERS = {
      {"netezza_dectree", "dectree", "DECTREE_"}, {"netezza_kmeans", "kmeans", "KMEANS_"},
      {"netezza_bayes", "bayesnet", "BAYESNET_"}, {"netezza_naivebayes", "naivebayes", "NAIVEBAYES_"},
      {"netezza_regtree", "regtree", "REGTREE_"}, {"netezza_lineregression", "lineregression", "LR_"},
      {"netezza_pca", "pca", "PCA_"}, {"netezza_knn", "knn", "KNN_"},
      {"netezza_divcluster", "divcluster", "DIVCLUSTER_"}, {"netezza_glm", "glm", "GLM_"},
      {"netezza_timeseries", "timeseries", "TM_"}, {"netezza_twostep", "twostep", "TWOSTEP_"}};

  private static StandInFeature create(String id, boolean rename) {
    StandInFeature node = new StandInFeature(id);
    node.setProperty("modelRename", rename);
    new NetezzaBuilderPeer().initExtensionObject(node, null, null);
    return node;
  }

  @Test
  public void eachNewBuilderNodeGetsAGeneratedModelName() {
    for (String[] b : BUILDERS) {
      String name = (String) create(b[0], false).getProperty(b[1] + "builder.tableName");
      // The prefix, 14 digits and "UTC_" leave the rest of the 32 characters to the suffix: 6
      // after "DECTREE_", 11 after "LR_".
      assertTrue(b[0] + " gave " + name, name.matches(b[2] + "\\d{14}UTC_[A-Za-z0-9_]+") && name.length() == 32);
    }
  }

  @Test
  public void anImportedNodeKeepsItsName() {
    assertFalse(create("netezza_dectree", true).containsProperty("dectreebuilder.tableName"));
  }
}
