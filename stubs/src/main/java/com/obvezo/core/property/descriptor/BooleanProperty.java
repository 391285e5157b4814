// Stand-in for the host application's API (not the real host): only what the extension uses.
package com.obvezo.core.property.descriptor;

public class BooleanProperty extends PropertyDefinition {
  public BooleanProperty(String name) {
    super(name);
  }

  public Object getDefaultValue() {
    return Boolean.FALSE;
  }

  /** "true" in any case gives true, anything else false. */
  public static boolean readBooleanValue(String text) {
    return Boolean.parseBoolean(text);
  }
}
