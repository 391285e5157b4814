// Stand-in for the database server (not rebuilt): a small model catalog file, one model a line
// "data source,name,owner,algorithm,state,created"; a line holding only a data source declares it.
package com.obvezo.standin;

import com.obvezo.framework.common.PaswException;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.extension.interaction.Interactor;
import com.obvezo.framework.common.extension.interaction.InteractorEvent;
import com.obvezo.framework.common.extension.spi.InteractorListener;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** Answers the query, drop and check requests for the data source of the request's DBDescriptor. */
public class StandInInteractor implements Interactor {
  private final InteractorListener listener;

  public StandInInteractor(InteractorListener listener) {
    this.listener = listener;
  }

  public void initInteractor() {
  }

  public byte[] request(String requestName, Properties properties, byte[] data) throws PaswException {
    String catalog = HostSettings.get("netezza.catalog", null);
    if (catalog == null) {
      throw new PaswException("No database server");
    }
    Path path = Paths.get(catalog);
    List<String> lines;
    try {
      lines = new ArrayList<String>(Files.readAllLines(path, StandardCharsets.UTF_8));
    } catch (IOException e) {
      throw new PaswException("Catalog not readable: " + e.getMessage());
    }
    String dataSource = String.valueOf(((Structure) properties.getProperty("DBDescriptor")).getAttributeValue("datasourceName"));
    List<String[]> models = new ArrayList<String[]>();
    boolean known = false;
    for (String line : lines) {
      String[] parts = line.split(",", -1);
      if (parts[0].trim().equals(dataSource)) {
        known = true;
        if (parts.length >= 6) {
          models.add(parts);
        }
      }
    }
    if (!known) {
      String error = "<Reply><OdbcMsg code=\"1\" state=\"08001\" fatal=\"true\">Unknown data source "
          + escape(dataSource) + "</OdbcMsg></Reply>";
      listener.onInteractorEvent(new InteractorEvent(error.getBytes(StandardCharsets.UTF_8)));
      throw new PaswException("Unknown data source " + dataSource);
    }
    String reply;
    if (requestName.equals("query")) {
      StringBuilder xml = new StringBuilder("<Models>");
      for (String[] m : models) {
        xml.append("<Metadata algorithm=\"").append(escape(m[3])).append("\" created=\"").append(escape(m[5]))
            .append("\" dataSource=\"").append(escape(m[0])).append("\" owner=\"").append(escape(m[2]))
            .append("\" state=\"").append(escape(m[4])).append("\">").append(escape(m[1])).append("</Metadata>");
      }
      reply = xml.append("</Models>").toString();
    } else if (requestName.equals("drop")) {
      List<?> names = (List<?>) properties.getProperty("modelsToDelete");
      lines.removeIf(line -> {
        String[] parts = line.split(",", -1);
        return parts.length >= 6 && parts[0].trim().equals(dataSource) && names.contains(parts[1].trim());
      });
      try {
        Files.write(path, lines, StandardCharsets.UTF_8);
      } catch (IOException e) {
        throw new PaswException("Catalog not written: " + e.getMessage());
      }
      reply = "ok";
    } else if (requestName.equals("check")) {
      Object name = properties.getProperty("modelToCheck");
      reply = models.stream().anyMatch(m -> m[1].trim().equals(name)) ? "t" : "f";
    } else {
      throw new PaswException("Unknown request " + requestName);
    }
    return reply.getBytes(StandardCharsets.UTF_8);
  }

  private static String escape(String text) {
    return text.trim().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
}
