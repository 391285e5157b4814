// Stand-in for the host application's API (not the real host): only what the extension uses.
package com.obvezo.framework.common.core;

public interface Structure {
  int getAttributeCount();

  Object getAttributeValue(int index);

  Object getAttributeValue(String name);

  Structure changeAttributeValue(int index, Object value);

  StructureDefinition getStructureDefinition();
}
