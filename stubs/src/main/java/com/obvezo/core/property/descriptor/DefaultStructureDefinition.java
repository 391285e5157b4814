// Stand-in for the host application's API (not the real host): only what the extension uses.
package com.obvezo.core.property.descriptor;

import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.core.StructureDefinition;
import com.obvezo.framework.common.core.StructureValueDescriptor;

import java.util.ArrayList;
import java.util.List;

/** The ordered attributes of a structure; an attribute's index is its position. */
public class DefaultStructureDefinition implements StructureDefinition, StructureValueDescriptor {
  private final String id;
  private final List<PropertyDefinition> attributes = new ArrayList<PropertyDefinition>();

  public DefaultStructureDefinition(String id) {
    this.id = id;
  }

  public String getID() {
    return id;
  }

  public void addAttribute(PropertyDefinition attribute) {
    attributes.add(attribute);
  }

  public int getAttributeCount() {
    return attributes.size();
  }

  /** -1 when no attribute has that name. */
  public int getAttributeIndex(String name) {
    for (int i = 0; i < attributes.size(); i++) {
      if (attributes.get(i).getName().equals(name)) {
        return i;
      }
    }
    return -1;
  }

  public Structure newDefaultStructure() {
    Object[] values = new Object[attributes.size()];
    for (int i = 0; i < values.length; i++) {
      values[i] = attributes.get(i).getDefaultValue();
    }
    return new DefaultStructure(this, values);
  }

  public StructureDefinition getStructureDefinition() {
    return this;
  }
}
