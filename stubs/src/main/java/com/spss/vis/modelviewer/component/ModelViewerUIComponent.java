// Stand-in for the host application's model viewer library (not the real one): plain display only.
package com.spss.vis.modelviewer.component;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/** Shows a PMML document as an indented outline of its elements and attributes. */
public class ModelViewerUIComponent extends JPanel {
  private final JTextArea text = new JTextArea();

  public ModelViewerUIComponent() {
    super(new BorderLayout());
    text.setEditable(false);
    add(new JScrollPane(text), BorderLayout.CENTER);
  }

  public void show(Element root) {
    StringBuilder out = new StringBuilder();
    outline(root, "", out);
    text.setText(out.toString());
    text.setCaretPosition(0);
  }

  public String getText() {
    return text.getText();
  }

  private static void outline(Element e, String indent, StringBuilder out) {
    out.append(indent).append(e.getTagName());
    NamedNodeMap attrs = e.getAttributes();
    for (int i = 0; i < attrs.getLength(); i++) {
      out.append(' ').append(attrs.item(i).getNodeName()).append('=').append(attrs.item(i).getNodeValue());
    }
    out.append('\n');
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element) {
        outline((Element) n, indent + "  ", out);
      }
    }
  }
}
