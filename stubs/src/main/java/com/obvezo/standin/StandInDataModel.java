// Stand-in for the host application's runtime (not the real host): an input data model read from a
// fields file (the same XML as the builder's input data model).
package com.obvezo.standin;

import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.DataModelProvider;
import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.common.data.RoleType;
import com.obvezo.framework.common.data.StorageType;
import com.obvezo.framework.common.data.ValidValueDescriptor;
import com.obvezo.framework.common.extension.data.FieldBase;
import com.obvezo.netezza.indb.peer.NetezzaApplierPeer.NZValidValueDescriptor;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Fields from {@code <Fields><Field name storage measure [role]><Values><Value value/>...}: the
 * values are typed by the field's storage.
 */
public class StandInDataModel implements DataModel, DataModelProvider {
  static final StandInDataModel EMPTY = new StandInDataModel();

  private final Map<String, Field> fields = new LinkedHashMap<String, Field>();

  public static StandInDataModel read(File file) throws Exception {
    StandInDataModel model = new StandInDataModel();
    NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
        .getElementsByTagName("Field");
    for (int i = 0; i < list.getLength(); i++) {
      Element e = (Element) list.item(i);
      StorageType storage = StorageType.valueOf(e.getAttribute("storage"));
      List<Object> values = new ArrayList<Object>();
      NodeList valueList = e.getElementsByTagName("Value");
      for (int j = 0; j < valueList.getLength(); j++) {
        String v = ((Element) valueList.item(j)).getAttribute("value");
        try {
          values.add(storage == StorageType.integer ? (Object) Integer.valueOf(v)
              : storage == StorageType.real ? (Object) Double.valueOf(v) : v);
        } catch (NumberFormatException notANumber) {
          System.err.println("Value " + v + " left out: not " + storage);
        }
      }
      InputField field = new InputField(new NZValidValueDescriptor(values));
      field.setFieldName(e.getAttribute("name"));
      field.setStorageType(storage);
      field.setMeasurementType(MeasurementType.valueOf(e.getAttribute("measure")));
      field.setRoleType(e.getAttribute("role").isEmpty() ? RoleType.input : RoleType.valueOf(e.getAttribute("role")));
      model.fields.put(field.getFieldName(), field);
    }
    return model;
  }

  private static class InputField extends FieldBase {
    private final ValidValueDescriptor values;

    InputField(ValidValueDescriptor values) {
      this.values = values;
    }

    public ValidValueDescriptor getValidValueDescriptor() {
      return values;
    }
  }

  public DataModel getDataModel() {
    return this;
  }

  public int getFieldCount() {
    return fields.size();
  }

  public String getFieldName(int index) {
    return new ArrayList<String>(fields.keySet()).get(index);
  }

  public Field getField(String name) {
    return fields.get(name);
  }

  public boolean containsField(String name) {
    return fields.containsKey(name);
  }
}
