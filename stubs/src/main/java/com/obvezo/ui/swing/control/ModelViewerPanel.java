// Stand-in for the host application's model viewer tab (not the real host): plain display over the
// nugget's PMML.
package com.obvezo.ui.swing.control;

import com.obvezo.framework.common.container.Container;
import com.obvezo.framework.ui.swing.SwingUIEvent;
import com.obvezo.framework.ui.swing.component.DisplayPanel;
import com.spss.vis.modelviewer.component.ModelViewerUIComponent;
import com.spss.vis.util.XmlSerialization;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Shows the model's PMML and, for a tree model, its nodes; a selected node gives its path
 * condition as the expression of type 1.
 */
public class ModelViewerPanel extends JPanel implements DisplayPanel {
  private final Container container;
  private final ModelViewerUIComponent outline = new ModelViewerUIComponent();
  private final JList<String> nodes;
  private final List<String> conditions = new ArrayList<String>();
  private String pmmlText;
  private Document pmml;
  private int applyCount;

  public ModelViewerPanel(Container container) {
    super(new BorderLayout());
    this.container = container;
    List<String> labels = new ArrayList<String>();
    try (InputStream in = container.getContentFromInputStream()) {
      pmmlText = new String(in.readAllBytes(), StandardCharsets.UTF_8);
      pmml = new XmlSerialization().parse(new StringReader(pmmlText));
      outline.show(pmml.getDocumentElement());
      NodeList treeNodes = pmml.getElementsByTagName("Node");
      for (int i = 0; i < treeNodes.getLength(); i++) {
        Element node = (Element) treeNodes.item(i);
        labels.add("Node " + i + ": " + node.getAttribute("score"));
        conditions.add(pathCondition(node));
      }
    } catch (Exception e) {
      pmml = null;
    }
    nodes = new JList<String>(labels.toArray(new String[0]));
    add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(nodes), outline), BorderLayout.CENTER);
    setPreferredSize(new Dimension(900, 200));
  }

  private static String pathCondition(Element node) {
    List<String> parts = new ArrayList<String>();
    for (Node n = node; n instanceof Element && ((Element) n).getTagName().equals("Node"); n = n.getParentNode()) {
      NodeList predicates = ((Element) n).getElementsByTagName("SimplePredicate");
      if (predicates.getLength() > 0 && predicates.item(0).getParentNode() == n) {
        Element p = (Element) predicates.item(0);
        parts.add(0, p.getAttribute("field") + " " + p.getAttribute("operator") + " " + p.getAttribute("value"));
      }
    }
    return String.join(" and ", parts);
  }

  public JList<String> getNodeList() {
    return nodes;
  }

  /** Type 1: the selected tree node's path condition; null when none is selected. */
  public String getExpression(int type) {
    int index = nodes.getSelectedIndex();
    return type == 1 && index >= 0 ? conditions.get(index) : null;
  }

  public String getExportText() {
    return outline.getText();
  }

  public String getExportHTML() {
    String text = outline.getText().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    return "<html><body><pre>" + text + "</pre></body></html>";
  }

  /** The PMML text, or null when the content is not PMML. */
  public String getExportPMML() {
    return pmml == null ? null : pmmlText;
  }

  public Container getPMMLContainer() {
    return pmml == null ? null : container;
  }

  /** "Split" for a segmented model, else the model element's name. */
  public String getModelType() {
    if (pmml == null) {
      return null;
    }
    if (pmml.getElementsByTagName("Segmentation").getLength() > 0) {
      return "Split";
    }
    Element model = model();
    return model == null ? null : model.getTagName();
  }

  private Element model() {
    for (Node n = pmml.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element && ((Element) n).getTagName().endsWith("Model")) {
        return (Element) n;
      }
    }
    return null;
  }

  public String getDefaultFileName() {
    Element model = pmml == null ? null : model();
    String name = model == null ? "" : model.getAttribute("modelName");
    return name.isEmpty() ? "model.xml" : name + ".xml";
  }

  /** Active mining fields and their importance, in schema order. */
  private HashMap<String, Double> importances() {
    HashMap<String, Double> result = new LinkedHashMap<String, Double>();
    if (pmml != null) {
      NodeList fields = pmml.getElementsByTagName("MiningField");
      for (int i = 0; i < fields.getLength(); i++) {
        Element f = (Element) fields.item(i);
        String usage = f.getAttribute("usageType");
        if (usage.isEmpty() || usage.equals("active")) {
          String importance = f.getAttribute("importance");
          result.put(f.getAttribute("name"), importance.isEmpty() ? 0.0 : Double.parseDouble(importance));
        }
      }
    }
    return result;
  }

  /** Each input field, true when among the top count by importance, or above the threshold. */
  public HashMap<String, Boolean> getImportanceSelection(boolean top, int count, double threshold) {
    HashMap<String, Double> importances = importances();
    List<String> names = new ArrayList<String>(importances.keySet());
    names.sort((a, b) -> Double.compare(importances.get(b), importances.get(a)));
    HashMap<String, Boolean> result = new HashMap<String, Boolean>();
    for (int i = 0; i < names.size(); i++) {
      result.put(names.get(i), top ? i < count : importances.get(names.get(i)) > threshold);
    }
    return result;
  }

  /** The input fields that the model uses (importance above 0), each mapped to value. */
  public HashMap<String, Boolean> getInputsNotUsedSelection(boolean value) {
    HashMap<String, Boolean> result = new HashMap<String, Boolean>();
    importances().forEach((name, importance) -> {
      if (importance > 0) {
        result.put(name, value);
      }
    });
    return result;
  }

  public int getApplyCount() {
    return applyCount;
  }

  public void onSwingUIEvent(SwingUIEvent event) {
    if (event.getEventType() == SwingUIEvent.EventType.apply) {
      applyCount++;
    }
  }
}
