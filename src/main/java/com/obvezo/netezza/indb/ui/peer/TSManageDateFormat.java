package com.obvezo.netezza.indb.ui.peer;

import com.obvezo.core.property.PropertySetListener;
import com.obvezo.framework.common.data.StorageType;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.spi.ManagedPanel;
import com.obvezo.netezza.indb.Copyright;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

@Copyright("\r\n" + 
           "\r\n" + 
           "Licensed Materials - Property of Example Corp.\r\n" + 
           "\r\n" + 
           "Sample Suite: Core Tools\r\n" + 
           "\r\n" + 
           "© Copyright Example Corp. 1994, 2013\r\n" + 
           "\r\n" + 
           "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n" + 
           "Schedule Contract with Example Corp.\r\n" + 
           "\r\n")

public abstract class TSManageDateFormat implements ManagedPanel, PropertySetListener
{

    public static final String DATE_PATTERN = "yyyy-MM-dd";
    public static final String TIME_PATTERN = "HH:mm:ss";
    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * The only characters isNumber accepts.
     */
    public static final String NUMBER_VALUE="0123456789";
    //For parsed seperately added for from,to  and forecast 
    public final String PARSED_FOR_FROM="timeseriesbuilder.ParsedForFrom";
    public final String PARSED_FOR_TO="timeseriesbuilder.ParsedForTo";
    public final String PARSED_FOR_FORECAST= "timeseriesbuilder.ParsedForecast";
    public final String PARSED_FOR_FIELDS = "timeseriesbuilder.ParsedForFields";
    //Normal Text box Property
    public final String FROM_TEXT_PROPERTY = "timeseriesbuilder.from";
    public final String TO_TEXT_PROPERTY = "timeseriesbuilder.to";
    public final String FORECAST_TEXT_PROPERTY = "timeseriesbuilder.useforecastMethodText";
    
    public final String FIELDS = "timeseriesbuilder.fields";
	
    
	//DateTime warning messages in brackets after Fields 
	protected String DateTimeWarning="";
	//Integer warning messages in brackets after Fields 
	protected String IntegerWarning="";
	protected String integerTimePointsDisplay="";
	
    
    /**
     * Named components found under the root, keyed by name. A failed lookup stores null, which get
     * returns again, so the tree is searched anew on the next call. disposeManagedPanel empties
     * the map.
     */
    private HashMap<String, JComponent> componentMap = new HashMap<String, JComponent>();
	private ExtensionObjectSwingUI extensionSwingUI = null;
	
    public void disposeManagedPanel()
    {
    	componentMap.clear();
    }
    /**
     * extensionSwingUI must be set before the first lookup of a name, or getRootComponent throws
     * NullPointerException. The cast fails if the named component is not a text component.
     */
    protected JTextComponent getTextField(String ID)
    {
        JTextComponent textComp = (JTextComponent) componentMap.get(ID);
        if (textComp == null)
        {
            textComp = (JTextComponent) findComponent(
                    extensionSwingUI.getRootComponent(), ID);
            componentMap.put(ID, textComp);
        }
        return textComp;
    }
    
    /**
     * Depth-first search in child order. The first component whose name equals id wins, and a
     * matching container is returned without searching its children. id must not be null; unnamed
     * components never match.
     */
    protected Component findComponent(Container parent, String id)
    {
        Component[] components = parent.getComponents();
        for (Component c : components)
        {
            if (id.equals(c.getName()))
            {
                return c;
            }
            else if (c instanceof Container)
            {
                // time to go recursive!!
                Component comp = findComponent((Container) c, id);
                if (comp != null)
                    return comp;
            }
        }
        return null;
    }
    /**
     * Keeps the first UI it is given, though validateTextBox replaces that UI on every call. The
     * table is cached under FIELDS like the text fields.
     */
    protected JTable getTableControl(ExtensionObjectSwingUI extensionObjectSwingUI)
    {
    	if (extensionSwingUI == null)
        {
        	extensionSwingUI = extensionObjectSwingUI;
        }
        JTable table = (JTable) componentMap.get(FIELDS);
        if (table == null)
        {
            table = (JTable) findComponent(
                    extensionSwingUI.getRootComponent(), FIELDS);
            componentMap.put(FIELDS, table);
        }
        return table;
    }
    
    /**
     * datePatterns[1] holds the user date pattern and datePatterns[3] the time pattern, so datePatterns needs at least four
     * elements with non-null values at those positions. Returns false only for text that fails the
     * check for its storage type.
     */
    protected boolean validateTextBox(String TextBoxName,StorageType textType,ExtensionObjectSwingUI extensionObjectSwingUI,Object[]datePatterns) {
    	extensionSwingUI = extensionObjectSwingUI;
    	JTextComponent text = getTextField(TextBoxName);
    	//Get java patterns from the user defined format        
    	String dateJavaPattern=datePatterns[1].toString();
    	String timeJavaPattern=datePatterns[3].toString();
    	// For example, "dd/MM/yyyy" and "HH.mm" give "dd/MM/yyyy HH.mm".
    	String dateTimeJavaPattern=dateJavaPattern+" "+timeJavaPattern;
    	//Set Default foreground for valid string 
    	text.setForeground(UIManager.getColor("Table.foreground"));
    	if (text.getText() != null && !text.getText().isEmpty()){
    		
    		   if(textType == StorageType.date) {
    			   return validate(text,dateJavaPattern,textType);
            	}               
        	   
            	else if(textType == StorageType.time) {
            		return validate(text,timeJavaPattern,textType);    			
            	}
            	
            	else if(textType == StorageType.timestamp) {
            		return validate(text,dateTimeJavaPattern,textType);    	  
            	}
            	else if(textType == StorageType.integer ||textType == StorageType.real) {
            		// Only the characters in NUMBER_VALUE pass, so a sign or decimal point is
            		// rejected for real fields as well as integer ones.
            		if (!isNumber(text.getText())) {
                		//Text Box value is Invalid So set red colour on String 
        				text.setForeground(Color.RED);
                		return false;
        			}else {
        				//Set Default foreground for valid string 
        				text.setForeground(UIManager.getColor("Table.foreground"));
        				// The empty format makes isValidDate pass and makes parseDateTime copy the
        				// text unchanged into the parsed field.
        				return validate(text,"",textType);    			
        			}
            		
            	}
    	}
    	// Blank text leaves the matching parsed field untouched, so it keeps its last value.
    	return true;//Blank input and other storage types are treated as valid
    	
    }
	/**
	 * Invalid text is copied raw into the parsed field. Valid text is rewritten into the fixed
	 * patterns declared above.
	 */
	private boolean validate(JTextComponent textValue,String format,StorageType textType) {
		if (!isValidDate(textValue.getText(), format)) {
			//Text Box value is Invalid So set red colour on String 
			textValue.setForeground(Color.RED);
			setParsedValue(textValue.getText(), textValue);
			return false;
		}else {
			//Set Default foreground for valid string 
			textValue.setForeground(UIManager.getColor("Table.foreground"));
			parseDateTime(textValue, format, textType);
			return true;
		}
	}
	/**
	 * Function to parse date string in java format 
	 * @param textValue - string which  is entered by user
	 * @param format - Java tiem stamp format
	 * 
	 */
	private void parseDateTime(JTextComponent textValue, String format, StorageType textType) {
		    if(textType == StorageType.integer ||textType == StorageType.real || format.isEmpty()) {
		    	String formatDateString = textValue.getText();
				setParsedValue(formatDateString,textValue);
				return;
			}
		    // Parsing is lenient here, but validate only calls this after the strict check in
		    // isValidDate has passed. If parsing still fails, the parsed field is not updated.
		    SimpleDateFormat currentDateFormat = new SimpleDateFormat(format);
		    Date d = null;
			try {
						if(!textValue.getText().isEmpty())
							d = currentDateFormat.parse(textValue.getText());										
				
			}catch (ParseException e) {
						e.printStackTrace();
			} 
			if(d!=null) {
					// Example: "14.05" with pattern "HH.mm" and type time becomes "14:05:00".
					if(textType == StorageType.date) {
						SimpleDateFormat date = new SimpleDateFormat(DATE_PATTERN);
						String formatDateString = date.format(d);						
						setParsedValue(formatDateString,textValue);
					}	
				else if(textType == StorageType.time){
						SimpleDateFormat time = new SimpleDateFormat(TIME_PATTERN);
						String formatDateString = time.format(d);				
						setParsedValue(formatDateString,textValue);
					}	
				else if(textType == StorageType.timestamp) {
						SimpleDateFormat datetime = new SimpleDateFormat(DATE_TIME_PATTERN);
						String formatDateString = datetime.format(d);						
						setParsedValue(formatDateString, textValue);						
					}
		
			}
		}
	/**
	 * Function to set the parsed value in the matching hidden edit box for the from, to or forecast text box
	 * @param formatDateString
	 * @param textValue
	 */
	private void setParsedValue(String formatDateString,JTextComponent textValue) {
    	//From Text Box
    	if(textValue.getName().equals(FROM_TEXT_PROPERTY)) {
    		// Only these three source names have a parsed counterpart; text from any other
    		// component updates nothing.
    		JTextComponent parsedFrom = getTextField(PARSED_FOR_FROM);
			if (parsedFrom != null){
				parsedFrom.setText(formatDateString);				
			}
    	}//To Text Box
    	else if(textValue.getName().equals(TO_TEXT_PROPERTY)) {
    		JTextComponent parsedTo = getTextField(PARSED_FOR_TO);
			if (parsedTo != null){
				parsedTo.setText(formatDateString);				
			}    		
    	}
    	
    	else if(textValue.getName().equals(FORECAST_TEXT_PROPERTY)) {
    		JTextComponent parsedForecast = getTextField(PARSED_FOR_FORECAST);
			if (parsedForecast != null){
				parsedForecast.setText(formatDateString);				
			}    
    	}
		
		
	}
	/**
	 * Function to return the java pattern for the given storage type
	 * @param type
	 * @param datePatterns
	 * @return the pattern, or an empty string for non date/time types
	 */
	protected String getJavaPatternFormat(StorageType type,Object[]datePatterns) {
		// Stays empty for types other than date, time and timestamp, and isValidDate treats an
		// empty format as always valid.
		String dateFormat="";
		String dateJavaPattern=datePatterns[1].toString();
    	String timeJavaPattern=datePatterns[3].toString();
    	String dateTimeJavaPattern=dateJavaPattern+" "+timeJavaPattern;
    	if(type == StorageType.date) {
    		dateFormat=dateJavaPattern;
    	}else if(type == StorageType.time) {
    		dateFormat=timeJavaPattern;
    	}else if(type == StorageType.timestamp) {
    		dateFormat=dateTimeJavaPattern;
    	}
		return dateFormat;
	} 
	   /**
	 * FUnction toparse the date string according to the java format 
	 * @param textValue
	 * @param format
	 * @param textType
	 */
   
	protected String parseDateTime(String textValue, String format, StorageType textType) {
		    // Unlike the private overload, this returns "" for empty text, for text that does not
		    // parse, and for types other than date, time and timestamp. Integer and real text is
		    // returned as given.
		    if(textType == StorageType.integer ||textType == StorageType.real) {
		    	return textValue;
			}
		    // The formatter is lenient here, so out-of-range fields roll over: "10:75" with
		    // "HH:mm" yields "11:15:00". A null format throws NullPointerException.
		    SimpleDateFormat currentDateFormat = new SimpleDateFormat(format);
		    Date d = null;
		    String formatDateString="";
			try {
						if(!textValue.isEmpty())
							d = currentDateFormat.parse(textValue);										
				
			}catch (ParseException e) {
						e.printStackTrace();
			} 
			if(d!=null) {
					if(textType == StorageType.date) {
						SimpleDateFormat date = new SimpleDateFormat(DATE_PATTERN);
						formatDateString = date.format(d);						
						
					}	
				else if(textType == StorageType.time){
						SimpleDateFormat time = new SimpleDateFormat(TIME_PATTERN);
						formatDateString = time.format(d);				
					}	
				else if(textType == StorageType.timestamp) {
						SimpleDateFormat datetime = new SimpleDateFormat(DATE_TIME_PATTERN);
						formatDateString = datetime.format(d);						
											
					}
		
			}
			return formatDateString;
		}
    /**
	 * Function to check valid time stamp 
	 * @param value - value to check
	 * @param format - java pattern format to check against value
	 * @return boolean - return true if string is valid or else retrun false
	 */
	
	 protected boolean isValidDate(String value, String format) {
		    // A null or empty format means no date check, which is how numeric fields pass
		    // validate.
		    if (format==null || format.isEmpty())
		         return true;
		     else {
		         SimpleDateFormat df = new SimpleDateFormat(format);
		         try {
		              // Strict mode rejects out-of-range fields such as month 13. parse(String)
		              // stops where the pattern ends, so extra characters after a valid value do
		              // not cause a failure.
		              df.setLenient(false);
		              df.parse(value);
		              return true;
		         } catch (ParseException e) {
		              return false;
		         }
		     }
		}

	 /**
	  * Empty text is not a number. Only digits are allowed, with no length limit, so "007" passes
	  * and so does a string too long for any numeric type.
	  */
	 protected boolean isNumber(String value) {
		  boolean isnum = false;
		  if (value.length()==0) { return isnum; }
		  for (int i=0; i<value.length(); i++) {
		    char chr = value.charAt(i);
		    if (NUMBER_VALUE.indexOf(chr)==-1) { return isnum; }
		  }
		  isnum = true;
		  return isnum;
		}
	 
	 

}
