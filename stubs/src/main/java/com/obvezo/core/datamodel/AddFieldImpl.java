// Stand-in for the host application's API (not the real host): only what the extension uses.
package com.obvezo.core.datamodel;

import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.common.extension.data.DataModelOperation;

/** Adds a field of the given name to the output data model. */
public class AddFieldImpl implements DataModelOperation {
  private final String fieldName;
  private final Field field;

  public AddFieldImpl(String fieldName, Field field) {
    this.fieldName = fieldName;
    this.field = field;
  }

  public String getFieldName() {
    return fieldName;
  }

  public Field getField() {
    return field;
  }
}
