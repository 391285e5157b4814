/*
 * Drives a time-series options panel. It finds the chosen time field, shows the matching input
 * format in the "from" and "to" labels, and checks the two period text boxes. initManagedPanel
 * stores the context, looks up the field named by the time field property, and loads the display
 * and warning texts. updateRecords is then called with the current swing object and date patterns;
 * it replaces the stored UI object and patterns, may look up the field again, and validates. The
 * field, patterns and UI object are instance state shared between these calls, so initManagedPanel
 * should run first to have the warning texts ready.
 */
package com.obvezo.netezza.indb.ui.peer;

import com.obvezo.core.property.PropertySetEvent;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.common.data.StorageType;
import com.obvezo.framework.common.extension.Feature;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.ManagedPanelContext;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.framework.ui.swing.spi.ManagedUIElement;
import com.obvezo.netezza.indb.Copyright;

import java.util.HashMap;

import javax.swing.JComponent;

@Copyright("")
public class ManagedTSBasic extends TSManageDateFormat {
	static final String ID_FOR_FROM_STATICBOX = "timeseriesbuilder.LabelForFrom";
	static final String ID_FOR_TO_STATICBOX = "timeseriesbuilder.LabelForTo";
	static final String TIME_FIELD_PROPERTY = "timeseriesbuilder.TimeField";
	static final String MESSAGE_FOR_FROM = "timeseriesbuilder.MessageForFrom";
	static final String MESSAGE_FOR_TO = "timeseriesbuilder.MessageForTo";
	static final String TIME_RANGE = "timeseriesbuilder.timeRange";

	private HashMap<String, JComponent> componentMap = new HashMap<String, JComponent>();
	private Field field = null;
	private ExtensionObjectSwingUI extensionObjectSwingUI = null;
	Object[] datePatterns = null;
	private ManagedPanelContext managedPanelContext = null;

	public void initManagedPanel(String resourceName, Properties properties,
			ManagedPanelContext panelContext) {
		managedPanelContext = panelContext;
		this.extensionObjectSwingUI = managedPanelContext.getExtensionObjectUI();
		Feature feature = (Feature)extensionObjectSwingUI.getExtensionObject();

		// The value of the time field property, as a string, names the field in the input data
		// model; the property must be set, since toString is called on it directly.
		field = feature.getInputDataModelProvider().getDataModel().getField(managedPanelContext.getExtensionObjectUI().getExtensionObject().getProperty(TIME_FIELD_PROPERTY).toString());

		SwingResourceProvider resources = this.extensionObjectSwingUI.getSwingResourceProvider();
		this.integerTimePointsDisplay = resources.getString("integerTimePoints");
		// Both warnings are loaded together, and only while DateTimeWarning is null or empty, so a
		// later init keeps the texts already held.
		if(DateTimeWarning==null || DateTimeWarning.isEmpty()){
			DateTimeWarning= resources.getString("dateTimeInvalidWarning");
			IntegerWarning= resources.getString("integerWarning");
		}
	}


	@Override
	public void disposeManagedPanel() {
		// Only componentMap is cleared here; field, datePatterns and the context keep their references.
		componentMap.clear();
	}

	/**
	 * This panel builds no elements of its own; every id gives null.
	 */
	public ManagedUIElement createManagedUIElement(String elementId) {
		return null;
	}

	/**
	 * datePatterns is kept on the instance because setLabelForTimeText reads datePatterns[0] and datePatterns[2]. The field
	 * is looked up again only when the time field property changed and the control value, feature
	 * and datePatterns are all non-null. Otherwise the previous field stays, and validation below still
	 * runs for any property name.
	 */
	public void updateRecords(String propertyName,
			ExtensionObjectSwingUI swingObject, Object[] datePatterns) {
		this.extensionObjectSwingUI= swingObject;
		this.datePatterns= datePatterns;
		if(propertyName.equals(TIME_FIELD_PROPERTY)){
			Object controlValueChanged = swingObject.getControlValue(TIME_FIELD_PROPERTY);
			if(controlValueChanged != null){
				Feature feature = (Feature)swingObject.getExtensionObject();
				if(feature != null && datePatterns!= null){
					field = feature.getInputDataModelProvider().getDataModel().getField(controlValueChanged.toString());
					this.setLabelForTimeText(field);
				}
			}
		}
		// Read on every call, whatever propertyName was, so a change to any property re-checks the
		// period boxes.
		Object timeRange = swingObject.getControlValue(TIME_RANGE);
		if(field != null && datePatterns != null ){
			// Only the "SP" value starts the checks; any other or null range leaves both message
			// labels as they were.
			if(timeRange != null && timeRange.toString().equals("SP")){// specify period
				StorageType type = field.getFieldStorage();
				// The message controls must be ManageLabel instances, or the cast throws.
				ManageLabel messageLabel = (ManageLabel)swingObject.getPropertyControl(MESSAGE_FOR_FROM);
				// validateTextBox returning false marks the box invalid: integer and real fields
				// get IntegerWarning, every other storage type gets DateTimeWarning, and a box
				// that passes has its label cleared to an empty string.
				if(!this.validateTextBox(FROM_TEXT_PROPERTY, type, swingObject, datePatterns)){
					if(type == StorageType.integer || type == StorageType.real){
						messageLabel.setLabelValue(IntegerWarning);
					}else{ // time, date and timestamp
						messageLabel.setLabelValue(DateTimeWarning);
					}
				}else
					messageLabel.setLabelValue("");
				// The same check is repeated for the "to" box, with its own message label.
				messageLabel = (ManageLabel)swingObject.getPropertyControl(MESSAGE_FOR_TO);

				if(!this.validateTextBox(TO_TEXT_PROPERTY, type, swingObject, datePatterns)){
					if(type == StorageType.integer || type == StorageType.real){
						messageLabel.setLabelValue(IntegerWarning);
					}else{ // time, date and timestamp
						messageLabel.setLabelValue(DateTimeWarning);
					}
				}else
					messageLabel.setLabelValue("");
			}
		}
	}

	/**
	 * Puts one format hint into both static labels, chosen by the field's storage type.
	 */
	private void setLabelForTimeText(Field field){
		StorageType fieldType = field.getFieldStorage();

		ManageLabel labelFrom = null;
		ManageLabel labelTo = null;
		// datePatterns needs at least three elements: index 0 is the date format and index 2 the time
		// format. Index 1 is not read. For example, "yyyy-MM-dd" and "HH:mm:ss" give "yyyy-MM-dd
		// HH:mm:ss" for timestamps.
		String dateFormat = datePatterns[0].toString();
		String timeFormat = datePatterns[2].toString();
		String dateTimeFormat = dateFormat + " " + timeFormat;
		// For example, an integer field shows integerTimePointsDisplay in both labels, a date
		// field shows datePatterns[0] and a time field datePatterns[2]; a storage type outside
		// these four leaves the labels unchanged.
		if(fieldType == StorageType.real || fieldType == StorageType.integer ){
			labelFrom = (ManageLabel)this.extensionObjectSwingUI.getPropertyControl(ID_FOR_FROM_STATICBOX);
			labelFrom.setLabelValue(this.integerTimePointsDisplay);
			labelTo = (ManageLabel)this.extensionObjectSwingUI.getPropertyControl(ID_FOR_TO_STATICBOX);
			labelTo.setLabelValue(this.integerTimePointsDisplay);
		}else if(fieldType == StorageType.date){
			labelFrom = (ManageLabel)this.extensionObjectSwingUI.getPropertyControl(ID_FOR_FROM_STATICBOX);
			labelFrom.setLabelValue(dateFormat);
			labelTo = (ManageLabel)this.extensionObjectSwingUI.getPropertyControl(ID_FOR_TO_STATICBOX);
			labelTo.setLabelValue(dateFormat);
		}else if(fieldType == StorageType.time){
			labelFrom = (ManageLabel)this.extensionObjectSwingUI.getPropertyControl(ID_FOR_FROM_STATICBOX);
			labelFrom.setLabelValue(timeFormat);
			labelTo = (ManageLabel)this.extensionObjectSwingUI.getPropertyControl(ID_FOR_TO_STATICBOX);
			labelTo.setLabelValue(timeFormat);
		}else if(fieldType == StorageType.timestamp){
			labelFrom = (ManageLabel)this.extensionObjectSwingUI.getPropertyControl(ID_FOR_FROM_STATICBOX);
			labelFrom.setLabelValue(dateTimeFormat);
			labelTo = (ManageLabel)this.extensionObjectSwingUI.getPropertyControl(ID_FOR_TO_STATICBOX);
			labelTo.setLabelValue(dateTimeFormat);
		}
	}

	/**
	 * Does nothing with property-set events.
	 */
	public void propertySetChanged(PropertySetEvent propertySetEvent) {
	}

}
