// Stand-in for the host application's API (not the real host): only what the extension uses.
package com.obvezo.framework.ui.swing.spi;

import com.obvezo.framework.ui.common.UIElement;
import com.obvezo.framework.ui.swing.SwingResourceProvider;

import java.util.List;

import javax.swing.JComponent;

public interface ManagedUIElement extends UIElement {
  void initUIElement(String elementId, SwingResourceProvider resources);

  JComponent getLayoutComponent();

  List<JComponent> getFocusComponents();

  /** Elements that take data in a type of their own keep this default and add their own setData. */
  default void setData(Object data) {
  }

  JComponent getComponent();

  SwingResourceProvider getResources();

  boolean isCopy();

  boolean hasSelection();

  boolean canTransfer(List<Object> data);

  List<Object> getTransferData(String operation, boolean commit);

  void transferData(List<Object> data);
}
