// Stand-in for the host application's API (not the real host): only what the extension uses.
package com.obvezo.core.property.descriptor;

import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.core.StructureDefinition;

import java.util.Arrays;

/** Values kept in the definition's attribute order, answered by index and by name. */
public class DefaultStructure implements Structure {
  private final DefaultStructureDefinition definition;
  private final Object[] values;

  public DefaultStructure(DefaultStructureDefinition definition, Object[] values) {
    this.definition = definition;
    this.values = values.clone();
  }

  public int getAttributeCount() {
    return values.length;
  }

  public Object getAttributeValue(int index) {
    return values[index];
  }

  /** null when the definition has no attribute of that name. */
  public Object getAttributeValue(String name) {
    int index = definition.getAttributeIndex(name);
    return index < 0 ? null : values[index];
  }

  protected void setAttributeValue(int index, Object value) {
    values[index] = value;
  }

  /** A copy with one value changed; this structure stays as it was. */
  public Structure changeAttributeValue(int index, Object value) {
    DefaultStructure changed = new DefaultStructure(definition, values);
    changed.values[index] = value;
    return changed;
  }

  public StructureDefinition getStructureDefinition() {
    return definition;
  }

  public String toString() {
    return Arrays.toString(values);
  }
}
