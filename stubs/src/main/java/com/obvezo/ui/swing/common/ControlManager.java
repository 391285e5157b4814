// Stand-in for the host application's API (not the real host): only what the extension uses.
package com.obvezo.ui.swing.common;

import com.obvezo.framework.ui.common.UIElement;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** The UI elements of one node window, by id, in the order they were added. */
public class ControlManager {
  private final Map<String, UIElement> elements = new LinkedHashMap<String, UIElement>();

  public void addUIElement(String id, UIElement element) {
    elements.put(id, element);
  }

  public Iterator<String> getUIElementIDs() {
    return elements.keySet().iterator();
  }

  public UIElement getUIElement(String id) {
    return elements.get(id);
  }
}
