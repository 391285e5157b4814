// Stand-in for the host application's runtime (not the real host): the application's answers to
// the extension's callbacks, taken from the example's settings, and printed.
package com.obvezo.standin;

import com.obvezo.core.FrameworkApplicationSupportImpl;
import com.obvezo.core.application.callback.FileSystemChooserRequest;
import com.obvezo.core.application.callback.FileSystemChooserResponse;
import com.obvezo.core.property.DefaultProperties;
import com.obvezo.framework.common.application.Application;
import com.obvezo.framework.common.application.ApplicationBranding;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.ui.common.UICallbackRequest;
import com.obvezo.framework.ui.common.UICallbackResponse;
import com.obvezo.framework.ui.common.UISession;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.FrameworkSwingSupport;
import com.obvezo.netezza.indb.DBDescriptor;
import com.obvezo.netezza.indb.ui.peer.NetezzaTimeSeriesBuilderUIPeer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class StandInApplication implements Application, ApplicationBranding, UISession, FrameworkSwingSupport,
    Function<UICallbackRequest, UICallbackResponse> {
  private static final String CONTROLS = "com.obvezo.netezza.indb.ui.";

  /** Every callback request received, in order. */
  public final List<UICallbackRequest> requests = new ArrayList<UICallbackRequest>();
  public int helpRequests;

  public UICallbackResponse apply(UICallbackRequest request) {
    requests.add(request);
    String action = request.getActionName();
    UICallbackResponse response = new UICallbackResponse();
    if (action.equals(DBDescriptor.class.getName())) {
      String password = HostSettings.get("netezza.prompt.password", null);
      if (password == null) {
        return null;
      }
      DBDescriptor answer = new DBDescriptor((Structure) request.getProperty(action));
      answer.setPassword(password);
      response.setProperty(action, answer);
    } else if (action.equals(NetezzaTimeSeriesBuilderUIPeer.class.getName())) {
      response.setProperty(action, new Object[] {
          HostSettings.get("netezza.dateFormat", "YYYY-MM-DD"), HostSettings.get("netezza.datePattern", "yyyy-MM-dd"),
          HostSettings.get("netezza.timeFormat", "HH:MM:SS"), HostSettings.get("netezza.timePattern", "HH:mm:ss")});
    } else if (action.startsWith(CONTROLS)) {
      if (HostSettings.get("netezza.datasource", null) == null) {
        return null;
      }
      String password = HostSettings.get("netezza.password", "");
      Structure connection = new DBDescriptor()
          .changeAttributeValue(0, HostSettings.get("netezza.connectionType", "ODBC"))
          .changeAttributeValue(1, HostSettings.get("netezza.datasource", ""))
          .changeAttributeValue(2, HostSettings.get("netezza.user", ""))
          .changeAttributeValue(3, password)
          .changeAttributeValue(4, HostSettings.get("netezza.catalogName", ""))
          .changeAttributeValue(6, password.isEmpty());
      response.setProperty(action, connection);
    }
    System.out.println("callback " + action + " " + request.asMap());
    return response;
  }

  public boolean handleCallback(FileSystemChooserRequest request, FileSystemChooserResponse response) {
    response.setSelectedPath(HostSettings.get("netezza.chooser.path", null));
    System.out.println("file chooser " + request + " -> " + response.getSelectedPath());
    return response.getSelectedPath() != null;
  }

  public void helpRequested(ExtensionObjectSwingUI extensionObjectUI) {
    helpRequests++;
    System.out.println("help " + extensionObjectUI.getExtensionObject().getExtensionObjectID());
  }

  public Application getApplication() {
    return this;
  }

  public Object getFrameworkUISupport() {
    return this;
  }

  public ApplicationBranding getApplicationBranding() {
    return this;
  }

  public String getApplicationName() {
    return "Stand-in host";
  }

  public Object getFrameworkApplicationSupport() {
    DefaultProperties properties = new DefaultProperties();
    properties.addProperty("useApplicationFileSystemChoosers",
        Boolean.valueOf(HostSettings.get("netezza.applicationChooser", "false")));
    return new FrameworkApplicationSupportImpl(properties);
  }
}
