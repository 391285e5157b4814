// Stand-in for the host application's API (not the real host): only what the extension uses.
package com.obvezo.core.extension.runtime;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A node of a saved document: named child items, in order, and named typed values. */
public class DocItem {
  private final String name;
  private final List<DocItem> items = new ArrayList<DocItem>();
  private final Map<String, Object> values = new LinkedHashMap<String, Object>();

  public DocItem(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public DocItem addItem(String itemName) {
    DocItem item = new DocItem(itemName);
    items.add(item);
    return item;
  }

  public void addValue(String valueName, Object value) {
    values.put(valueName, value);
  }

  /** The children named child of every child named parent, in document order. */
  public Iterator<DocItem> getItems(String parent, String child) {
    List<DocItem> found = new ArrayList<DocItem>();
    for (DocItem p : items) {
      if (p.name.equals(parent)) {
        for (DocItem c : p.items) {
          if (c.name.equals(child)) {
            found.add(c);
          }
        }
      }
    }
    return found.iterator();
  }

  public Object getTypedValue(String valueName) throws DocumentContentException {
    if (!values.containsKey(valueName)) {
      throw new DocumentContentException("No value " + valueName + " in " + name);
    }
    return values.get(valueName);
  }

  public double getDoubleValue(String valueName) throws DocumentContentException {
    Object value = getTypedValue(valueName);
    if (!(value instanceof Number)) {
      throw new DocumentContentException("Value " + valueName + " in " + name + " is not a number");
    }
    return ((Number) value).doubleValue();
  }

  public boolean isEmpty() {
    return items.isEmpty() && values.isEmpty();
  }
}
