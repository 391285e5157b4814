// Stand-in for the host application's API (not the real host): only what the extension uses.
package com.obvezo.core.application.callback;

import com.obvezo.framework.common.extension.ExtensionObject;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

/** What the extension asks of the application's file chooser. */
public class FileSystemChooserRequest {
  private final Component parent;
  private final String title;
  private final ExtensionObject extensionObject;
  private final List<String> filterDescriptions = new ArrayList<String>();
  private final List<String[]> filterSuffixes = new ArrayList<String[]>();
  private boolean serverChooser;
  private boolean openChooser;
  private String approveButtonText;
  private int defaultFilterIndex;
  private String fileName;

  public FileSystemChooserRequest(Component parent, String title, ExtensionObject extensionObject) {
    this.parent = parent;
    this.title = title;
    this.extensionObject = extensionObject;
  }

  public void addFileFilter(String description, String[] suffixes) {
    filterDescriptions.add(description);
    filterSuffixes.add(suffixes);
  }

  public void setServerChooser(boolean serverChooser) {
    this.serverChooser = serverChooser;
  }

  public void setOpenChooser(boolean openChooser) {
    this.openChooser = openChooser;
  }

  public void setApproveButtonText(String approveButtonText) {
    this.approveButtonText = approveButtonText;
  }

  public void setDefaultFilterIndex(int defaultFilterIndex) {
    this.defaultFilterIndex = defaultFilterIndex;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public Component getParent() {
    return parent;
  }

  public ExtensionObject getExtensionObject() {
    return extensionObject;
  }

  public String toString() {
    return "title=" + title + " filters=" + filterDescriptions + " suffixes="
        + (filterSuffixes.isEmpty() ? "" : String.join(",", filterSuffixes.get(defaultFilterIndex)))
        + " server=" + serverChooser + " open=" + openChooser + " approve=" + approveButtonText
        + " fileName=" + fileName;
  }
}
