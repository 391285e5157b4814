package com.obvezo.netezza.indb;

import com.obvezo.core.property.descriptor.BooleanProperty;
import com.obvezo.core.property.descriptor.DefaultStructure;
import com.obvezo.core.property.descriptor.DefaultStructureDefinition;
import com.obvezo.core.property.descriptor.EncryptedStringProperty;
import com.obvezo.core.property.descriptor.StringProperty;
import com.obvezo.framework.common.core.Structure;

/**
 * Represents a structure containing DB Server configuration information
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Examplesoft\r\n\r\nExamplesoft SPSS Products: " +
"Modeler Common\r\n\r\n\u00a9 Copyright Examplesoft Ltd. 1994, 2013\r\n\r\nUS Government Users " +
"Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule " +
"Contract with Examplesoft Ltd.\r\n\r\n")
public class DBDescriptor extends DefaultStructure {

  /**
   * The id of this structure
   */
  private static final String StructureID = "db_descriptor";

  /**
   * tag of connection type
   */
  public static final String connectionTypeTag = "connectionType";

  /**
   * tag of data source name
   */
  public static final String datasourceNameTag = "datasourceName";

  /**
   * tag of user name
   */
  public static final String usernameTag = "userName";

  /**
   * tag of password
   */
  public static final String passwordTag = "password";

  /**
   * tag of catalog name
   */
  public static final String catalogNameTag = "catalogName";

  /**
   * tag of connection attributes
   */
  public static final String connectionAttributesTag = "connectionAttributes";

  /**
   * tag of whether a password is needed
   */
  public static final String passwordNeededTag = "passwordNeeded";

  /**
   * The default structure definition for this structure
   */
  private static final DefaultStructureDefinition def = 
    new DefaultStructureDefinition(StructureID);

  static { // static initializer
    // Attribute order fixes each index; getDefaultValues and any copied Structure must give values
    // in this same order.
    def.addAttribute(new StringProperty(connectionTypeTag));
    def.addAttribute(new StringProperty(datasourceNameTag));
    def.addAttribute(new StringProperty(usernameTag));
    def.addAttribute(new EncryptedStringProperty(passwordTag));
    def.addAttribute(new StringProperty(catalogNameTag));
    def.addAttribute(new StringProperty(connectionAttributesTag));
    def.addAttribute(new BooleanProperty(passwordNeededTag));
  }

  
  /**
   * Default constructor.
   */
  public DBDescriptor() {
    // Starts with empty strings and passwordNeeded false.
    super(def, getDefaultValues());
  }
  
  /**
   * Construct a Structure from an existing Structure
   * @param str the existing Structure.
   */
  public DBDescriptor(Structure str) {
    // A null source falls back to defaults; otherwise values are copied by position, so the source
    // must share this attribute order.
    super(def, (str == null) ? getDefaultValues() : getValuesFrom(str));
  }
  
  /**
   * Get the connection string
   * @return the connection string in the form user@datasource/catalog.
   */
  public String getConnectionString() {
    StringBuffer name = new StringBuffer();
    
    Object user = getAttributeValue(usernameTag);
    Object dataSource = getAttributeValue(datasourceNameTag);
    Object catalog = getAttributeValue(catalogNameTag);
    
    // Empty or null parts are dropped with their separator: user u, data source d, catalog c give
    // "u@d/c"; with no user, "d/c"; with only a catalog, "/c".
    if ((user != null) && !user.toString().isEmpty())
      name.append(user).append('@');
    
    if ((dataSource != null) && !dataSource.toString().isEmpty())
      name.append(dataSource);
    
    if ((catalog != null) && !catalog.toString().isEmpty())
      name.append('/').append(catalog);
    
    return name.toString();
  }
  
  /**
   * Check if a password needs to be input.
   * @return true if a password is needed.
   */
  public boolean isPasswordNeed() {
    // Requires a non-null passwordNeeded value; it is read through its string form.
    return BooleanProperty.readBooleanValue(getAttributeValue(passwordNeededTag).toString());
  }
  
  /**
   * Get the password.
   * @return Password.
   */
  public String getPassword() {
    return getAttributeValue(passwordTag).toString();
  }
  
  /**
   * Set the password, would reset the passwordNeeded flag too.
   * @param password Password.
   */
  public void setPassword(String password) {
    setAttributeValue(def.getAttributeIndex(passwordTag), password);
    // Supplying a password clears the flag, so isPasswordNeed returns false afterwards.
    setAttributeValue(def.getAttributeIndex(passwordNeededTag), false);
  }
  
  /**
   * Get the values from an existing Structure
   * @param str the Structure to extract values from.
   * @return The attribute values.
   */
  private static Object[] getValuesFrom(Structure str) {
    // Copies by index without matching tags, so the source attributes must line up with this
    // definition.
    Object[] values = new Object[str.getAttributeCount()];

    for (int i = 0; i < str.getAttributeCount(); i++)
      values[i] = str.getAttributeValue(i);

    return values;
  }
  
  /**
   * Get default values
   * @return The default values array.
   */
  private static Object[] getDefaultValues() {
    // One default per attribute in definition order: six empty strings, then FALSE for
    // passwordNeeded.
    return new Object[]{"", "", "", "", "", "", Boolean.FALSE};
  }
}
