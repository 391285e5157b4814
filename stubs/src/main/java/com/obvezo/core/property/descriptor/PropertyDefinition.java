// Stand-in for the host application's API (not the real host): only what the extension uses.
package com.obvezo.core.property.descriptor;

/** An attribute of a structure definition: its name and default value. */
public abstract class PropertyDefinition {
  private final String name;

  protected PropertyDefinition(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public abstract Object getDefaultValue();
}
