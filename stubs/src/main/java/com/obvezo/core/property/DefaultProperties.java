// Stand-in for the host application's API (not the real host): only what the extension uses.
package com.obvezo.core.property;

import com.obvezo.framework.common.core.Properties;

import java.util.LinkedHashMap;
import java.util.Map;

/** Named values, in the order they were added. */
public class DefaultProperties implements Properties {
  private final Map<String, Object> values = new LinkedHashMap<String, Object>();

  public void addProperty(String name, Object value) {
    values.put(name, value);
  }

  public Object getProperty(String name) {
    return values.get(name);
  }

  public boolean containsProperty(String name) {
    return values.containsKey(name);
  }

  public Map<String, Object> asMap() {
    return values;
  }
}
