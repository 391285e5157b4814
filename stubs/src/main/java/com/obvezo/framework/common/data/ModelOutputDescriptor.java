// Stand-in for the host application's API (not the real host): only what the extension uses.
package com.obvezo.framework.common.data;

import com.obvezo.framework.common.ExtendedValue;

import java.util.Iterator;

public interface ModelOutputDescriptor {
  String getGroupID();

  ModelOutputRole getModelOutputRole();

  RuleFeatureType getRuleFeatureType();

  String getTag();

  String getTargetField();

  Object getValue();

  boolean containsExtendedValue(ExtendedValue valueType);

  Iterator<ExtendedValue> extendedValueTypes();

  Object getExtendedValue(ExtendedValue valueType);

  void setExtendedValue(ExtendedValue valueType, Object value);
}
