// Stand-in for the host application's API (not the real host): only what the extension uses.
package com.obvezo.framework.common.data;

public interface Field {
  String getFieldName();

  StorageType getFieldStorage();

  boolean isMeasureDiscrete();

  ValidValueDescriptor getValidValueDescriptor();
}
