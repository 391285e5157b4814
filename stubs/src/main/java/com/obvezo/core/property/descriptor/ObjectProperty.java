// Stand-in for the host application's API (not the real host): only what the extension uses.
package com.obvezo.core.property.descriptor;

/** An attribute of any type, null by default. */
public class ObjectProperty extends PropertyDefinition {
  public ObjectProperty(String name) {
    super(name);
  }

  public Object getDefaultValue() {
    return null;
  }
}
