// Stand-in for the host application's API (not the real host): only what the extension uses.
package com.obvezo.framework.common.extension.data;

import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.common.data.ModelOutputDescriptor;
import com.obvezo.framework.common.data.RoleType;
import com.obvezo.framework.common.data.StorageType;
import com.obvezo.framework.common.data.ValidValueDescriptor;

/** A field's storage, measure and role; the name comes from the operation that adds it. */
public class FieldBase implements Field {
  private String name;
  private StorageType storage;
  private MeasurementType measure;
  private RoleType role;
  private ModelOutputDescriptor modelOutputDescriptor;

  public String getFieldName() {
    return name;
  }

  public void setFieldName(String name) {
    this.name = name;
  }

  public StorageType getFieldStorage() {
    return storage;
  }

  public void setStorageType(StorageType storage) {
    this.storage = storage;
  }

  public MeasurementType getMeasurementType() {
    return measure;
  }

  public void setMeasurementType(MeasurementType measure) {
    this.measure = measure;
  }

  public RoleType getRoleType() {
    return role;
  }

  public void setRoleType(RoleType role) {
    this.role = role;
  }

  public boolean isMeasureDiscrete() {
    return measure == MeasurementType.discrete;
  }

  public ValidValueDescriptor getValidValueDescriptor() {
    return null;
  }

  public ModelOutputDescriptor getModelOutputDescriptor() {
    return modelOutputDescriptor;
  }

  public void setModelOutputDescriptor(ModelOutputDescriptor modelOutputDescriptor) {
    this.modelOutputDescriptor = modelOutputDescriptor;
  }
}
