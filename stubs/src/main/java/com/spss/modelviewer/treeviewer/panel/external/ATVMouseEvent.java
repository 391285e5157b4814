// Stand-in for the host application's tree renderer (not the real one, which is not rebuilt): plain drawing only.
package com.spss.modelviewer.treeviewer.panel.external;

import java.awt.Component;
import java.awt.event.MouseEvent;

/** A mouse event on the tree: the node id (-1 for none) and the element hit (1 node, 4 collapse toggle). */
public class ATVMouseEvent extends MouseEvent {
  private final int nodeId;
  private final int elementType;

  public ATVMouseEvent(Component source, MouseEvent e, int nodeId, int elementType) {
    super(source, e.getID(), e.getWhen(), e.getModifiersEx(), e.getX(), e.getY(), e.getClickCount(),
        e.isPopupTrigger(), e.getButton());
    this.nodeId = nodeId;
    this.elementType = elementType;
  }

  public int getId() {
    return nodeId;
  }

  public int getElementType() {
    return elementType;
  }
}
