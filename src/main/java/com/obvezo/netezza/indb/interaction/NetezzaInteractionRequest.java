package com.obvezo.netezza.indb.interaction;

import com.obvezo.core.property.DefaultProperties;
import com.obvezo.netezza.indb.Copyright;
import com.obvezo.netezza.indb.DBDescriptor;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Base abstract class for all netezza requests.
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Examplesoft\r\n\r\nExamplesoft SPSS Products: " +
"Modeler Common\r\n\r\n\u00a9 Copyright Examplesoft Ltd. 2011, 2013\r\n\r\nUS Government Users " +
"Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule " +
"Contract with Examplesoft Ltd.\r\n\r\n")
abstract public class NetezzaInteractionRequest {
  
  /**
   * Holds the DBDescriptor object.
   */
  private DBDescriptor dbDescriptor;

  /**
   * Reply message.
   */
  private ArrayList<String> replyMessages;
  
  /**
   * The constructor of NetezzaInteractionRequest.
   * @param dbDesc The DBDescriptor object specifying current active database.
   */
  public NetezzaInteractionRequest(DBDescriptor dbDesc) {
    // Sent unchanged under the "DBDescriptor" property by getProperties.
    this.dbDescriptor = dbDesc;
    // Reused across replies; parseErrorXml clears it before each parse.
    this.replyMessages = new ArrayList<String>();
  }
  
  /**
   * Return the name of the request.
   * @return the name of the request.
   */
  abstract public String getRequestName();

  /**
   * Return the properties of the request.
   * For example:
   * DefaultProperties props = new DefaultProperties();
   * props.addProperty("name", "value");
   * @return the properties
   */
  public DefaultProperties getProperties() {
    DefaultProperties properties = new DefaultProperties();
    properties.addProperty("DBDescriptor", dbDescriptor);
    return properties;
  }
  
  /**
   * Get the error messages parsed from the last error reply.
   * @return the list of error messages.
   */
  public List<String> getErrorMessages() {
    // The same list object that the next parseErrorXml clears and refills.
    return replyMessages;
  }
  
  /**
   * Parse an error reply in XML into error messages.
   * @param errorXml The XML string received as error reply.
   * @return the list of error messages parsed from the reply.
   */
  public List<String> parseErrorXml(String errorXml) {
    
    // Empty the buffer
    replyMessages.clear();
    // Null when the reply cannot be parsed, which leaves the message list empty.
    Document doc = string2Dom(errorXml);
    for (Node n : getReplyRecords(doc, "OdbcMsg")) {
      StringBuilder builder = new StringBuilder();
      NamedNodeMap attrs = n.getAttributes();
      // Each OdbcMsg needs code, state and fatal attributes; a missing one makes getNamedItem
      // return null and throws NullPointerException.
      String code = attrs.getNamedItem("code").getNodeValue();
      String state = attrs.getNamedItem("state").getNodeValue();
      // fatal "true" (any case) gives E, anything else W: code 101, state HY000, text "bad" give
      // "E101(HY000): bad".
      builder.append(Boolean.valueOf(attrs.getNamedItem("fatal").getNodeValue()) ? "E" : "W").append(code);
      builder.append("(").append(state).append("): ");
      builder.append(n.getTextContent());
      replyMessages.add(builder.toString());
    }
    return replyMessages;
  }
  
  /**
   * Get the records inside the Reply XML.
   * 
   * @param doc the XML document of the reply.
   * @param recordTag which tag to capture.
   * @return the list of the valid records with the specified tag.
   */
  private static List<Node> getReplyRecords(Document doc, String recordTag) {
    LinkedList<Node> records = new LinkedList<Node>();

    if (doc != null && recordTag != null) {
      // Matches elements with this tag at any depth, in document order.
      NodeList nodes = doc.getElementsByTagName(recordTag);
      int n = nodes.getLength();
      for (int i = 0; i < n; i++) {
        records.addLast(nodes.item(i));
      }
    }

    return records;
  }
  
  /**
   * Convert an XML doc in string format to a Document.
   * @param xml The string of XML doc.
   * @return the Document, or null if it cannot be parsed.
   */
  private static Document string2Dom(String xml) {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setNamespaceAware(true);
    f.setIgnoringElementContentWhitespace(true);
    f.setIgnoringComments(true);
    // Do not resolve external entities in replies
    f.setExpandEntityReferences(false);
    f.setXIncludeAware(false);

    try {
      // A DOCTYPE makes parsing fail; a parser that lacks this feature also throws, and both cases
      // end in null.
      f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      DocumentBuilder bld = f.newDocumentBuilder();
      InputSource source = new InputSource(new StringReader(xml));
      // A null xml throws inside this try and also yields null.
      return bld.parse(source);
    } catch (Exception e) { 
    }

    // Every configuration or parse failure is swallowed and reported only as null.
    return null;
  }
}
