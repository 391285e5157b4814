// Stand-in for the host application (not the real host): loads the extension as the host does and
// opens what the command line names.
package com.obvezo.standin;

import com.obvezo.core.datamodel.AddFieldImpl;
import com.obvezo.core.property.DefaultProperties;
import com.obvezo.core.property.descriptor.DefaultStructureDefinition;
import com.obvezo.core.property.descriptor.ObjectProperty;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.common.extension.data.DataModelOperation;
import com.obvezo.framework.common.extension.data.FieldBase;
import com.obvezo.framework.common.extension.spi.ExtensionObjectPeer;
import com.obvezo.framework.common.extension.spi.OutputDataModelProvider;
import com.obvezo.framework.ui.common.SystemPanelType;
import com.obvezo.framework.ui.swing.SwingUIEvent;
import com.obvezo.framework.ui.swing.spi.ExtensionObjectSwingUIPeer;
import com.obvezo.netezza.indb.DBDescriptor;
import com.obvezo.netezza.indb.NetezzaExtensionPeer;
import com.obvezo.netezza.indb.peer.HelpAppProvider;
import com.obvezo.netezza.indb.peer.NetezzaBuilderPeer;
import com.obvezo.netezza.indb.ui.peer.DTManagedWeightsTable;
import com.obvezo.netezza.indb.ui.peer.HelpAppProviderUI;
import com.obvezo.netezza.indb.ui.peer.KNNManagedWeightsTable;
import com.obvezo.netezza.indb.ui.peer.ManagedConnectionTextBox;
import com.obvezo.netezza.indb.ui.peer.ManageLabel;
import com.obvezo.netezza.indb.ui.peer.ManagedAutoModel;
import com.obvezo.netezza.indb.ui.peer.ManagedBuildOutputPanel;
import com.obvezo.netezza.indb.ui.peer.ManagedModelValidator;
import com.obvezo.netezza.indb.ui.peer.ManagedTSAdvanced;
import com.obvezo.netezza.indb.ui.peer.ManagedTSBasic;
import com.obvezo.netezza.indb.ui.peer.ManagedTreeModelPanel;
import com.obvezo.netezza.indb.ui.peer.ModelManagerControl;
import com.obvezo.ui.swing.common.SwingFeatureUI;
import com.obvezo.ui.swing.common.ToolMenu;
import com.obvezo.ui.swing.common.actions.ExtensionAction;
import com.obvezo.ui.swing.control.CFAnnotationsPanel;
import com.obvezo.ui.swing.control.ModelViewerPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Commands: settings | builder NODE FIELDS_FILE | apply PEER BUILDER_INPUT_FILE [property=value ...]
 * | nugget MODEL_FILE [tree].
 */
public class Example {
  /** Node, builder object id, UI peer class, property prefix, model-name panel id. */
  static final String[][] NODES = {
      {"bayesnet", "netezza_bayes", "BayesNet", "bayesnetbuilder.", "bayesnet_autoModelControl"},
      {"dectree", "netezza_dectree", "DecTree", "dectreebuilder.", "dectree_autoModelControl"},
      {"divcluster", "netezza_divcluster", "Divcluster", "divclusterbuilder.", "divcluster_autoModelControl"},
      {"glm", "netezza_glm", "GLM", "glmbuilder.", "glm_autoModelControl"},
      {"kmeans", "netezza_kmeans", "KMeans", "kmeansbuilder.", "kmeans_autoModelControl"},
      {"knn", "netezza_knn", "KNN", "knnbuilder.", "knn_autoModelControl"},
      {"lineregression", "netezza_lineregression", "LineRegression", "lineregressionbuilder.", "lr_autoModelControl"},
      {"naivebayes", "netezza_naivebayes", "NaiveBayes", "naivebayesbuilder.", "naivebayes_autoModelControl"},
      {"pca", "netezza_pca", "PCA", "pcabuilder.", "pca_autoModelControl"},
      {"regtree", "netezza_regtree", "RegTree", "regtreebuilder.", "regtree_autoModelControl"},
      {"timeseries", "netezza_timeseries", "TimeSeries", "timeseriesbuilder.", "tm_autoModelControl"},
      {"twostep", "netezza_twostep", "Twostep", "twostepbuilder.", "twostep_autoModelControl"}};
  /**
   * Peer classes are loaded by name under this package. For example, dialog for "glm" builds
   * com.obvezo.netezza.indb.ui.peer.NetezzaGLMBuilderUIPeer, and apply with peer "KMeans" builds
   * com.obvezo.netezza.indb.peer.NetezzaKMeansApplierPeer.
   */
  static final String PEERS = "com.obvezo.netezza.indb.";
  /**
   * Each name becomes one ExtensionAction in the nugget's Actions menu, used as both its action
   * name and its label argument, and bound to the "modelViewer" panel and the nugget's UI peer.
   */
  static final String[] MENU_ACTIONS = {"exportText", "exportHTML", "exportPMML", "exportSQL", "saveNode",
      "storeNode", "printView", "print", "pageSetup", "generateModelingNode", "generateFilter",
      "generateFilterInputsNotUsed", "selectNode", "previewTable", "saveToProject", "helpButton"};

  /**
   * Fields are initialised in textual order before the constructor body runs. resources needs
   * application, and helpUI calls newUI, which reads resources, so these declarations must keep
   * this order.
   */
  public final StandInApplication application = new StandInApplication();
  public final StandInResources resources = new StandInResources(application);
  public final NetezzaExtensionPeer extensionPeer = new NetezzaExtensionPeer();
  public final StandInFeature helpObject = new StandInFeature("help_app");
  public final SwingFeatureUI helpUI = newUI(helpObject);

  /** Loads the extension as the host does: the extension peer, then the helper-application object and its UI peer. */
  public Example() {
    // The extension peer is initialised before any object peer, with empty properties and a null
    // context.
    extensionPeer.initExtension(new StandInExtension(), application, new DefaultProperties(), null);
    // The descriptor is put on the object before the provider's initExtensionObject, so the
    // property already holds a value during that call.
    helpObject.setProperty("DBDescriptor", new DBDescriptor());
    new HelpAppProvider().initExtensionObject(helpObject, new DefaultProperties(), null);
    // Both controls are registered before setPeer, the same order that dialog and nugget follow:
    // controls and panels first, peer last.
    helpUI.addPropertyControl("featureEnabled", PlainControl.checkBox());
    helpUI.addPropertyControl("DBDescriptor", new ModelManagerControl());
    helpUI.setPeer(new HelpAppProviderUI());
  }

  public SwingFeatureUI newUI(StandInFeature object) {
    SwingFeatureUI ui = new SwingFeatureUI(object, resources, application);
    // Wires property changes made on the object to this UI's propertyChanged. Every window built
    // here goes through this method.
    object.setPropertyListener(ui::propertyChanged);
    return ui;
  }

  /**
   * A linear search on column 0 of NODES. For example, "knn" gives {"knn", "netezza_knn", "KNN",
   * "knnbuilder.", "knn_autoModelControl"}. An unknown name throws IllegalArgumentException, and
   * main lets it propagate.
   */
  static String[] node(String name) {
    for (String[] node : NODES) {
      if (node[0].equals(name)) {
        return node;
      }
    }
    throw new IllegalArgumentException("Unknown node " + name + "; one of bayesnet, dectree, ... twostep");
  }

  /** A builder node created through NetezzaBuilderPeer over the fields file, and its dialog's UI. */
  public SwingFeatureUI builder(String name, File fields) throws Exception {
    String[] node = node(name);
    String prefix = node[3];
    StandInFeature object = new StandInFeature(node[1]);
    // The fields file is parsed once into the input data model and is also handed over unparsed as
    // the "builderInputDataModel" container.
    StandInDataModel model = StandInDataModel.read(fields);
    object.setInputDataModel(model);
    object.setContainer("builderInputDataModel", fields);
    // All properties the dialog's controls edit are set before NetezzaBuilderPeer is initialised.
    // Per-node ones carry the node's prefix, e.g. "knnbuilder.DBDescriptor".
    object.setProperty("modelRename", false);
    object.setProperty("modelName", "");
    object.setProperty(prefix + "DBDescriptor", new DBDescriptor());
    object.setProperty(prefix + "moveDatatoConnection", false);
    if (name.equals("dectree") || name.equals("knn")) {
      // The weights table's row type has attribute "value" at index 0 and "weight" at index 1.
      // Both are ObjectProperty, so a new row starts as [null, null].
      DefaultStructureDefinition weight = new DefaultStructureDefinition("weight");
      weight.addAttribute(new ObjectProperty("value"));
      weight.addAttribute(new ObjectProperty("weight"));
      object.setPropertyValueDescriptor(prefix + "weights", weight);
    }
    if (name.equals("timeseries")) {
      // The time field defaults to the first input field, or to "" when the fields file yields no
      // fields.
      object.setProperty(prefix + "TimeField", model.getFieldCount() > 0 ? model.getFieldName(0) : "");
    }
    new NetezzaBuilderPeer().initExtensionObject(object, new DefaultProperties(), null);
    return dialog(name, object);
  }

  /** The builder node's dialog: a new window and UI peer over the node, as the host opens it. */
  public SwingFeatureUI dialog(String name, StandInFeature object) throws Exception {
    // main also calls this again on the same object after each OK, so every new window starts from
    // the properties the last one applied.
    String[] node = node(name);
    String prefix = node[3];
    DataModel model = object.getInputDataModelProvider().getDataModel();
    SwingFeatureUI ui = newUI(object);
    ui.addPropertyControl(prefix + "DBDescriptor", new ModelManagerControl());
    ui.addPropertyControl(prefix + "moveDatatoConnection", PlainControl.checkBox());
    ui.addPropertyControl(prefix + "tableName", new ManagedModelValidator());
    ui.addPropertyControl("modelRename", PlainControl.checkBox());
    ui.addPropertyControl("modelName", PlainControl.text());
    ui.addManagedPanel(node[4], new ManagedAutoModel());
    // The list starts with "" so the target choice can be left empty. With fields A and B it is
    // ["", "A", "B"].
    List<String> names = new ArrayList<String>(Arrays.asList(""));
    for (int i = 0; i < model.getFieldCount(); i++) {
      names.add(model.getFieldName(i));
    }
    if (name.equals("dectree") || name.equals("knn")) {
      ui.addPropertyControl(prefix + "TargetField", PlainControl.choice(names.toArray(new String[0])));
      ui.addPropertyControl(prefix + "weights", name.equals("knn") ? new KNNManagedWeightsTable() : new DTManagedWeightsTable());
    }
    if (name.equals("timeseries")) {
      // subList(1, ...) drops the leading "", so the time field must be a real field. With no
      // fields the choice has no entries.
      ui.addPropertyControl(prefix + "TimeField", PlainControl.choice(names.subList(1, names.size()).toArray(new String[0])));
      ui.addPropertyControl(prefix + "timeRange", PlainControl.choice("SP", "ALL"));
      for (String id : new String[] {"LabelForFrom", "from", "MessageForFrom", "LabelForTo", "to", "MessageForTo"}) {
        // Ids starting with Label or Message get a ManageLabel. "from" and "to" get text boxes.
        ui.addPropertyControl(prefix + id, id.startsWith("Label") || id.startsWith("Message") ? new ManageLabel() : PlainControl.text());
      }
      ui.addPropertyControl(prefix + "advancedSet", PlainControl.choice("SP", "ALL"));
      ui.addPropertyControl(prefix + "useforecastMethod", PlainControl.choice("forecasthorizon", "fields"));
      ui.addPropertyControl(prefix + "LabelForUseforecast", new ManageLabel());
      ui.addPropertyControl(prefix + "useforecastMethodText", PlainControl.text());
      ui.addPropertyControl(prefix + "MessageForUseforecast", new ManageLabel());
      ui.addPropertyControl(prefix + "LabelForFields", new ManageLabel());
      ui.addPropertyControl(prefix + "fields", PlainControl.table());
      ui.addPropertyControl(prefix + "MessageForFields", new ManageLabel());
      for (String id : new String[] {"ParsedForFrom", "ParsedForTo", "ParsedForecast", "ParsedForFields"}) {
        ui.addPropertyControl(prefix + id, PlainControl.text());
      }
      ui.addManagedPanel("timeBoxControl", new ManagedTSBasic());
      ui.addManagedPanel("tableControl", new ManagedTSAdvanced());
    }
    // The UI peer is created by reflection and needs a public no-argument constructor. A wrong
    // node[2] raises ClassNotFoundException out of this method.
    ui.setPeer((ExtensionObjectSwingUIPeer) Class.forName(PEERS + "ui.peer.Netezza" + node[2] + "BuilderUIPeer")
        .getDeclaredConstructor().newInstance());
    return ui;
  }

  /** The applier peer on a node whose builder input is the file; returns the output fields' operations. */
  public List<DataModelOperation> apply(String peer, File input, String... settings) throws Exception {
    // The applier's input model comes from the builder-input file. A file that does not exist
    // gives StandInDataModel.EMPTY, not an error.
    StandInFeature object = new StandInFeature("applier");
    object.setContainer("builderInputDataModel", input);
    object.setInputDataModel(input.exists() ? StandInDataModel.read(input) : StandInDataModel.EMPTY);
    for (String setting : settings) {
      // Each setting must contain "=". The limit of 2 keeps later "=" in the value, so "a=b=c"
      // sets a to "b=c".
      String[] pair = setting.split("=", 2);
      // Only the exact texts "true" and "false" become Booleans. "x=true" stores Boolean.TRUE,
      // while "x=TRUE" and "n=5" store the strings "TRUE" and "5".
      boolean flag = pair[1].equals("true") || pair[1].equals("false");
      object.setProperty(pair[0], flag ? (Object) Boolean.valueOf(pair[1]) : pair[1]);
    }
    ExtensionObjectPeer applier = (ExtensionObjectPeer) Class.forName(PEERS + "peer.Netezza" + peer + "ApplierPeer")
        .getDeclaredConstructor().newInstance();
    applier.initExtensionObject(object, new DefaultProperties(), null);
    // The applier is asked for its operations with a null data model, so it can work only from its
    // own properties and containers.
    List<DataModelOperation> operations = ((OutputDataModelProvider) applier).getDataModelOperations(null, new DefaultProperties());
    for (DataModelOperation operation : operations) {
      // Every operation is cast to AddFieldImpl with a FieldBase field. Any other kind throws
      // ClassCastException.
      Field field = ((AddFieldImpl) operation).getField();
      FieldBase base = (FieldBase) field;
      // Prints one line per added field, e.g. "score storage=real measure=continuous role=input
      // output=predictedValue". The output and values parts appear only when present.
      System.out.println(((AddFieldImpl) operation).getFieldName() + " storage=" + base.getFieldStorage()
          + " measure=" + base.getMeasurementType() + " role=" + base.getRoleType()
          + (base.getModelOutputDescriptor() == null ? "" : " output=" + base.getModelOutputDescriptor().getModelOutputRole())
          + (field.getValidValueDescriptor() == null ? "" : " values=" + field.getValidValueDescriptor().getValues()));
    }
    // Prints the object's properties after the peer ran, which shows what initialisation and
    // getDataModelOperations set.
    System.out.println("properties " + object.getPropertiesMap());
    return operations;
  }

  /** A model nugget's window over the model file, with the display panels and the menus of the actions. */
  public SwingFeatureUI nugget(File model, boolean tree, JMenuBar menus) {
    StandInFeature object = new StandInFeature("netezza_nugget");
    object.setContainer("modelFile", model);
    // The regex removes the last dot and everything after it. "churn.xml" gives "churn", "a.b.c"
    // gives "a.b", and a name without a dot stays unchanged.
    object.setProperty("pasw.annotation_label", model.getName().replaceFirst("\\.[^.]*$", ""));
    // Whatever model the file holds, the connection is stored and shown under the decision-tree
    // builder's property name.
    object.setProperty("dectreebuilder.DBDescriptor", new DBDescriptor());
    SwingFeatureUI ui = newUI(object);
    ui.addPropertyControl("dectreebuilder.DBDescriptor", new ManagedConnectionTextBox());
    if (tree) {
      // The tree flag picks which managed panel is registered. The third argument is the element
      // id the panel will create.
      ui.addManagedPanel("treeModelPanel", new ManagedTreeModelPanel(), ManagedTreeModelPanel.MANAGED_UI_ELEMENT_ID);
    } else {
      ui.addManagedPanel("buildOutputPanel", new ManagedBuildOutputPanel(), ManagedBuildOutputPanel.BUILDOUTPUT);
    }
    ui.addDisplayPanel("modelViewer", new ModelViewerPanel(object.getContainer("modelFile")));
    ui.setSystemDisplayPanel(SystemPanelType.annotation, new CFAnnotationsPanel());
    // Every nugget window uses the decision-tree applier UI peer, and each menu action below is
    // bound to this same instance.
    ExtensionObjectSwingUIPeer peer = new com.obvezo.netezza.indb.ui.peer.NetezzaDecTreeApplierUIPeer();
    ui.setPeer(peer);
    ToolMenu menu = new ToolMenu("Actions");
    for (String action : MENU_ACTIONS) {
      menu.add(new ExtensionAction(action, action, "modelViewer", peer));
    }
    // Only menu selection reaches the peer, as a menuSelected event carrying the MenuEvent.
    // Deselect and cancel are ignored.
    menu.addMenuListener(new MenuListener() {
      public void menuSelected(MenuEvent e) {
        peer.onSwingUIEvent(new SwingUIEvent(SwingUIEvent.EventType.menuSelected, e));
      }

      public void menuDeselected(MenuEvent e) {
      }

      public void menuCanceled(MenuEvent e) {
      }
    });
    // The menu is added to the bar the caller passes in, and show later installs that bar on the
    // dialog.
    menus.add(menu);
    return ui;
  }

  /**
   * A modal dialog around the window's controls, with the annotations panel, if any, on a second
   * tab; OK sends apply. Tells whether OK closed it.
   */
  static boolean show(SwingFeatureUI ui, String title, JMenuBar menus) {
    // Modal with no owner, so setVisible(true) below blocks until the dialog is disposed or
    // hidden.
    JDialog dialog = new JDialog((java.awt.Frame) null, title, true);
    dialog.setJMenuBar(menus);
    // A one-element array, because the button lambda can only capture effectively final locals but
    // must record that OK was pressed.
    boolean[] ok = new boolean[1];
    JButton okButton = new JButton("OK");
    okButton.addActionListener(e -> {
      // apply is sent before the dialog closes. Cancel, or closing the window, skips it and leaves
      // ok[0] false.
      ui.apply();
      ok[0] = true;
      dialog.dispose();
    });
    JButton cancel = new JButton("Cancel");
    cancel.addActionListener(e -> dialog.dispose());
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(okButton);
    buttons.add(cancel);
    JComponent content = new JScrollPane(ui.getRootComponent());
    // The annotations panel must be a Swing Component to be placed on a tab. When none was set,
    // the controls fill the dialog directly.
    Component annotations = (Component) ui.getSystemDisplayPanel(SystemPanelType.annotation);
    if (annotations != null) {
      JTabbedPane tabs = new JTabbedPane();
      tabs.addTab("Model", content);
      tabs.addTab("Annotations", annotations);
      content = tabs;
    }
    dialog.add(content, BorderLayout.CENTER);
    dialog.add(buttons, BorderLayout.SOUTH);
    dialog.pack();
    dialog.setVisible(true);
    return ok[0];
  }

  public static void main(String[] args) throws Exception {
    // With no arguments only the usage line is printed, and the extension is never loaded.
    if (args.length == 0) {
      System.out.println("Commands: settings | builder NODE FIELDS_FILE | apply PEER BUILDER_INPUT_FILE [property=value ...] | nugget MODEL_FILE [tree]");
      return;
    }
    // Constructing the host loads the extension and the helper-application object for every
    // command.
    Example host = new Example();
    JMenuBar menus = new JMenuBar();
    if (args[0].equals("settings")) {
      show(host.helpUI, "Settings", menus);
    } else if (args[0].equals("builder")) {
      SwingFeatureUI ui = host.builder(args[1], new File(args[2]));
      // Each OK prints the applied properties and reopens a fresh window over the same object.
      // Cancel or closing ends the loop.
      while (show(ui, args[1], menus)) {
        System.out.println("properties " + ((StandInFeature) ui.getExtensionObject()).getPropertiesMap());
        ui = host.dialog(args[1], (StandInFeature) ui.getExtensionObject());
      }
    } else if (args[0].equals("apply")) {
      // Arguments from index 3 on are passed as property=value settings. There may be none.
      host.apply(args[1], new File(args[2]), Arrays.copyOfRange(args, 3, args.length));
    } else if (args[0].equals("nugget")) {
      SwingFeatureUI ui = host.nugget(new File(args[1]), args.length > 2 && args[2].equals("tree"), menus);
      show(ui, args[1], menus);
    }
    // An unrecognised command reaches here directly. The extension is always disposed, then
    // System.exit ends the JVM even though Swing's event thread is still running.
    host.extensionPeer.disposeExtension();
    System.exit(0);
  }
}
