// Stand-in for the host application's API (not the real host): only what the extension uses.
package com.obvezo.framework.common.extension;

import com.obvezo.framework.common.PaswException;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModelProvider;
import com.obvezo.framework.common.extension.interaction.Interactor;
import com.obvezo.framework.common.extension.spi.InteractorListener;

import java.io.IOException;

public interface Feature extends ExtensionObject {
  Properties getProperties();

  DataModelProvider getInputDataModelProvider();

  Interactor newInteractor(String interactorId, InteractorListener listener) throws PaswException, IOException;
}
