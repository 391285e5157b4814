// Stand-in for the host application's tree-model library (not the real one): only what the extension uses.
package com.spss.tree.treemodel;

import com.spss.tree.treemodel.exceptions.TreeModelException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** Builds a tree model from a PMML TreeModel: nodes numbered in pre-order from 0 at the root. */
public abstract class ATreeModelFactory {
  public static ITreeModel createTreeModel(InputStream pmml, int options, Object arg1, Object arg2)
      throws TreeModelException {
    try {
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(pmml);
      Element tree = first(doc.getDocumentElement(), "TreeModel");
      Element root = tree == null ? null : first(tree, "Node");
      if (root == null) {
        throw new IllegalArgumentException("no TreeModel with a Node");
      }
      PmmlTree model = new PmmlTree(tree.getAttribute("modelName"), targetValues(doc, tree));
      model.add(root, null);
      return model;
    } catch (Exception e) {
      throw new TreeModelException("Not a PMML tree model", e);
    }
  }

  private static Element first(Element parent, String tag) {
    NodeList list = parent.getElementsByTagName(tag);
    return list.getLength() == 0 ? null : (Element) list.item(0);
  }

  private static String[] targetValues(Document doc, Element tree) {
    NodeList mining = tree.getElementsByTagName("MiningField");
    for (int i = 0; i < mining.getLength(); i++) {
      Element field = (Element) mining.item(i);
      if (!"predicted".equals(field.getAttribute("usageType")) && !"target".equals(field.getAttribute("usageType"))) {
        continue;
      }
      NodeList dataFields = doc.getElementsByTagName("DataField");
      for (int j = 0; j < dataFields.getLength(); j++) {
        Element dataField = (Element) dataFields.item(j);
        if (dataField.getAttribute("name").equals(field.getAttribute("name"))
            && !"continuous".equals(dataField.getAttribute("optype"))) {
          NodeList values = dataField.getElementsByTagName("Value");
          String[] names = new String[values.getLength()];
          for (int k = 0; k < names.length; k++) {
            names[k] = ((Element) values.item(k)).getAttribute("value");
          }
          return names;
        }
      }
    }
    return null;
  }

  private static class PmmlTree implements ITreeModel, ITreeMetadata, ITreeTarget {
    private final String name;
    private final String[] targetValues;
    private final List<PmmlNode> nodes = new ArrayList<PmmlNode>();

    PmmlTree(String name, String[] targetValues) {
      this.name = name;
      this.targetValues = targetValues;
    }

    void add(Element element, PmmlNode parent) {
      String condition = "";
      for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
        if (n instanceof Element && ((Element) n).getTagName().equals("SimplePredicate")) {
          Element p = (Element) n;
          condition = p.getAttribute("field") + " " + p.getAttribute("operator") + " " + p.getAttribute("value");
        }
      }
      PmmlNode node = new PmmlNode(nodes.size(), parent, element.getAttribute("score") + " " + condition);
      nodes.add(node);
      if (parent != null) {
        parent.children.add(node);
      }
      for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
        if (n instanceof Element && ((Element) n).getTagName().equals("Node")) {
          add((Element) n, node);
        }
      }
    }

    public ITreeNode getRoot() {
      return nodes.get(0);
    }

    public ITreeNode getTreeNode(int id) {
      return id >= 0 && id < nodes.size() ? nodes.get(id) : null;
    }

    public ITreeMetadata getMetadata() {
      return this;
    }

    public String getTreeModelName() {
      return name;
    }

    public ITreeTarget getTarget() {
      return this;
    }

    public String[] getValidValueNames(short kind) {
      return targetValues;
    }
  }

  private static class PmmlNode implements ITreeNode {
    private final int id;
    private final PmmlNode parent;
    private final String label;
    private final List<PmmlNode> children = new ArrayList<PmmlNode>();

    PmmlNode(int id, PmmlNode parent, String label) {
      this.id = id;
      this.parent = parent;
      this.label = label.trim();
    }

    public int getId() {
      return id;
    }

    public ITreeNode getParent() {
      return parent;
    }

    public int getNumChildren() {
      return children.size();
    }

    public ITreeNode getChild(int index) {
      return children.get(index);
    }

    public String getLabel() {
      return label;
    }
  }
}
