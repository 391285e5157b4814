// Stand-in for the host application's API (not the real host): only what the extension uses.
package com.obvezo.core.property.descriptor;

public class StringProperty extends PropertyDefinition {
  public StringProperty(String name) {
    super(name);
  }

  public Object getDefaultValue() {
    return "";
  }
}
