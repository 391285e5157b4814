// Stand-in for the host application's model viewer library (not the real one): plain display only.
package com.spss.vis.modelviewer;

import com.spss.vis.modelviewer.component.ModelViewerUIComponent;

import org.w3c.dom.Document;

public class ModelViewer {
  private final ModelViewerUIComponent component = new ModelViewerUIComponent();

  public static ModelViewer make() {
    return new ModelViewer();
  }

  public ModelViewerUIComponent getComponent() {
    return component;
  }

  public void setPmml(Document pmml) {
    component.show(pmml.getDocumentElement());
  }
}
