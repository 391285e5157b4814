// Stand-in for the host application's runtime (not the real host): one node (extension object)
// with its properties, containers and input data model.
package com.obvezo.standin;

import com.obvezo.framework.common.container.Container;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModelProvider;
import com.obvezo.framework.common.extension.Feature;
import com.obvezo.framework.common.extension.interaction.Interactor;
import com.obvezo.framework.common.extension.spi.InteractorListener;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

public class StandInFeature implements Feature, Properties {
  private final String objectId;
  private final Map<String, Object> properties = new LinkedHashMap<String, Object>();
  private final Map<String, Container> containers = new HashMap<String, Container>();
  private final Map<String, Object> valueDescriptors = new HashMap<String, Object>();
  private DataModelProvider inputDataModel = StandInDataModel.EMPTY;
  private Consumer<String> propertyListener = name -> { };

  public StandInFeature(String objectId) {
    this.objectId = objectId;
  }

  public String getExtensionID() {
    return "netezza_indb";
  }

  public String getExtensionObjectID() {
    return objectId;
  }

  public Object getProperty(String name) {
    return properties.get(name);
  }

  public boolean containsProperty(String name) {
    return properties.containsKey(name);
  }

  /** A changed value is told to the listener (the node's window), as the host does. */
  public void setProperty(String name, Object value) {
    if (!Objects.equals(properties.put(name, value), value)) {
      propertyListener.accept(name);
    }
  }

  public void setPropertyListener(Consumer<String> propertyListener) {
    this.propertyListener = propertyListener;
  }

  public Map<String, Object> getPropertiesMap() {
    return properties;
  }

  public Properties getProperties() {
    return this;
  }

  public Container getContainer(String name) {
    return containers.get(name);
  }

  /** The container reads the file anew on each request; a missing file fails the read. */
  public void setContainer(String name, File file) {
    containers.put(name, () -> new FileInputStream(file));
  }

  public void setContainer(String name, String content) {
    containers.put(name, () -> new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)));
  }

  public Object getPropertyValueDescriptor(String name) {
    return valueDescriptors.get(name);
  }

  public void setPropertyValueDescriptor(String name, Object descriptor) {
    valueDescriptors.put(name, descriptor);
  }

  public DataModelProvider getInputDataModelProvider() {
    return inputDataModel;
  }

  public void setInputDataModel(DataModelProvider inputDataModel) {
    this.inputDataModel = inputDataModel;
  }

  /** The database server's stand-in, over the catalog file that the netezza.catalog setting names at each request. */
  public Interactor newInteractor(String interactorId, InteractorListener listener) {
    return new StandInInteractor(listener);
  }
}
