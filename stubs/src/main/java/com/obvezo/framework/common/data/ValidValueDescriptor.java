// Stand-in for the host application's API (not the real host): only what the extension uses.
package com.obvezo.framework.common.data;

import java.util.List;

public interface ValidValueDescriptor {
  Object getFlagFalse();

  Object getFlagTrue();

  Object getRangeLowerBound();

  Object getRangeUpperBound();

  Object getValidValue(ValidValueType valueType);

  int getValueCount();

  List<Object> getValues();

  boolean hasRange();
}
