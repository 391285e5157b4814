/*
 * Checks and relabels the advanced time-series inputs against the storage type of the chosen time
 * field. initManagedPanel resolves the time field from the data model and loads the resource
 * texts. After that, updateRecords runs on each control change: a change of the time field
 * re-resolves it and relabels both static boxes with the matching pattern, and in "SP" mode it
 * validates either the forecast text box or the table of time points. validateTableBox installs a
 * renderer that calls isValidDate on each repaint, and it joins the table's values into the
 * parsed-fields text. isValidDate reads the type, the date patterns and the UI that updateRecords
 * and validateTableBox stored, and it also sets the fields message label.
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

import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.JTextComponent;

/**
 * Implements a ManagedUI for AdvancedComponent(for ts builder).
 * Dynamicaly handles changes in datetime,time points fields accourding to input field type.
 * 
 * 
 */
@Copyright("\r\n\r\n"
		+ "Licensed Materials - Property of Example Corp\r\n\r\n"
		+ "Example Products: Modeler Common\r\n\r\n"
		+ "© Copyright Example Corp. 1994, 2013\r\n\r\n"
		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by "
		+ "GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class ManagedTSAdvanced extends TSManageDateFormat {

	/**
	 * Property ids used to look up controls and control values through the ExtensionObjectSwingUI.
	 */
	final static String ID_FOR_FORECAST_STATICBOX = "timeseriesbuilder.LabelForUseforecast";
	final static String ID_FOR_TABLE_STATICBOX = "timeseriesbuilder.LabelForFields";
	final static String TIME_FIELD_PROPERTY = "timeseriesbuilder.TimeField";
	final static String TABLE_TEXT_PROPERTY = "timeseriesbuilder.fields";
	final static String MESSAGE_FOR_FORECAST = "timeseriesbuilder.MessageForUseforecast";
	final static String MESSAGE_FOR_FIELDS = "timeseriesbuilder.MessageForFields";
	final static String ADVANCED_SET = "timeseriesbuilder.advancedSet";
	final static String USE_FORECAST_METHOD = "timeseriesbuilder.useforecastMethod";

	private HashMap<String, JComponent> componentMap = new HashMap<String, JComponent>();

	private Field field = null;
	/** Storage type of the current time field. **/
	private StorageType type;
	private ExtensionObjectSwingUI extensionObjectSwingUI = null;

	Object[] datePatterns = null;

	// variable for manager panelcontext
	private ManagedPanelContext managedPanelContext = null;

	public ManagedTSAdvanced() {
		super();
	}

	/**
	 * The context supplies the extension UI, and its extension object must be a Feature whose
	 * input data model holds the field named by the TIME_FIELD_PROPERTY value.
	 */
	@Override
	public void initManagedPanel(String panelId, Properties properties,
			ManagedPanelContext context) {
		this.managedPanelContext = context;
		// Storing the extensionObjectSwingUI
		this.extensionObjectSwingUI = managedPanelContext
				.getExtensionObjectUI();

		Feature feature = (Feature) extensionObjectSwingUI.getExtensionObject();
		this.field = feature
				.getInputDataModelProvider()
				.getDataModel()
				.getField(
						managedPanelContext.getExtensionObjectUI()
								.getExtensionObject().getProperty(TIME_FIELD_PROPERTY)
								.toString());

		SwingResourceProvider resources = extensionObjectSwingUI
				.getSwingResourceProvider();
		// The warning texts are filled only when they are not yet set, so later calls keep the
		// texts loaded first.
		integerTimePointsDisplay = resources.getString("integerTimePoints");

		if (DateTimeWarning == null || DateTimeWarning == "") {
			DateTimeWarning = resources.getString("dateTimeInvalidWarning");
			IntegerWarning = resources.getString("integerWarning");
		}

	}

	@Override
	public void disposeManagedPanel() {
		componentMap.clear();
	}

	@Override
	public ManagedUIElement createManagedUIElement(String elementId) {
		return null;
	}

	/**
	 * Runs on each control change. extensionObjectSwingUI and datePatterns are stored because the table
	 * renderer reads them later, on repaint.
	 */
	public void updateRecords(final String controlId,
			final ExtensionObjectSwingUI extensionObjectSwingUI, Object[] datePatterns) {

		this.extensionObjectSwingUI = extensionObjectSwingUI;
		this.datePatterns = datePatterns;

		// Only a change to the time field re-resolves the field and relabels, and only when datePatterns is
		// present.
		if (controlId.equals(TIME_FIELD_PROPERTY)) {
			Object controlValueChanged = extensionObjectSwingUI
					.getControlValue(TIME_FIELD_PROPERTY);
			if (controlValueChanged != null) {
				Feature feature = (Feature) extensionObjectSwingUI
						.getExtensionObject();
				if (feature != null && datePatterns != null) {
					field = feature
							.getInputDataModelProvider()
							.getDataModel()
							.getField(controlValueChanged.toString());
					setLabelForTimeText(field);
				}

			}

		}

		Object advancedSet = extensionObjectSwingUI
				.getControlValue(ADVANCED_SET);
		// Validation runs only in "SP" mode, once both a field and the pattern array are known.
		// An ADVANCED_SET control with no value yet is not in that mode.
		if (field == null || datePatterns == null || advancedSet == null || !advancedSet.toString().equals("SP")) {
			return;
		}

		// This local type is passed on; validateTableBox copies it into the field that isValidDate
		// reads later.
		StorageType type = field.getFieldStorage();
		Object forecastMethod = extensionObjectSwingUI
				.getControlValue(USE_FORECAST_METHOD);

		// "forecasthorizon" checks the single forecast text box; any other method checks the table
		// of fields.
		if (forecastMethod.toString().equals("forecasthorizon")) {

			ManageLabel labelForecast = (ManageLabel) extensionObjectSwingUI
					.getPropertyControl(MESSAGE_FOR_FORECAST);
			if (validateTextBox(FORECAST_TEXT_PROPERTY,
					type, extensionObjectSwingUI, datePatterns) == false) {
				// Numeric time fields get the integer warning and all other types get the
				// date-time warning.
				if (type == StorageType.integer || type == StorageType.real) {
					labelForecast.setLabelValue(IntegerWarning);
				} else {
					labelForecast.setLabelValue(DateTimeWarning);
				}
			} else {
				labelForecast.setLabelValue("");
			}

		} else {
			JTable table = getTableControl(extensionObjectSwingUI);

			validateTableBox(TABLE_TEXT_PROPERTY, type, datePatterns, table);

			// An empty table has no rows for isValidDate to visit, so the message left over from
			// earlier rows is cleared here.
			if (table.getRowCount() == 0) {

				ManageLabel labelFields = (ManageLabel) extensionObjectSwingUI
						.getPropertyControl(MESSAGE_FOR_FIELDS);
				labelFields.setLabelValue("");

			}
		}
	}

	/**
	 * Replaces the column-0 renderer on every call and then rebuilds the parsed text from every
	 * row. The type is kept in a field first because the renderer calls isValidDate later, outside
	 * this call.
	 */
	protected void validateTableBox(String TextBoxName,
			final StorageType type, Object[] datePatterns, JTable table) {

		this.type = type;
		final String dateFormat = getJavaPatternFormat(type, datePatterns);

		table.getColumnModel().getColumn(0)
				.setCellRenderer(new DefaultTableCellRenderer() {

					private static final long serialVersionUID = -82625230637829094L;

					public Component getTableCellRendererComponent(
							JTable table, Object value, boolean isSelected,
							boolean hasFocus, int row, int column) {
						Component c = super.getTableCellRendererComponent(
								table, value, isSelected, hasFocus, row, column);

						// Painting a cell also updates the fields message label, because
						// isValidDate sets it as a side effect.
						if (isValidDate(table, row)) {
							setForeground(UIManager.getColor("Table.foreground"));
						} else {
							setForeground(Color.RED);
						}
						return c;
					}

				});

		int lCount = table.getRowCount();
		String ParsedString = "";
		for (int row = 0; row < lCount; row++) {

			// Running the renderer for each row makes isValidDate update the message label even
			// before any repaint.
			TableCellRenderer renderer = table.getCellRenderer(row, 0);
			renderer.getTableCellRendererComponent(table,
					table.getValueAt(row, 0), true, false, row, 0);

			// Rows that are invalid, or have no pattern, are copied as typed. Valid rows are
			// converted by parseDateTime. An empty cell (null) counts as empty text.
			if ((dateFormat.isEmpty()) || !isValidDate(table, row)) {
				ParsedString += Objects.toString(table.getValueAt(row, 0), "");
			} else {

				ParsedString += parseDateTime(Objects.toString(table.getValueAt(row, 0), ""),
						dateFormat, type);
			}

			// A ";" is added only after a non-empty result and never after the last row. For
			// example, rows "", "x" give "x", and rows "a", "", "b" give "a;;b".
			if (!ParsedString.isEmpty()) {
				if (row < lCount - 1) {
					ParsedString += ";";
				}
			}
		}

		JTextComponent parsedFields = getTextField(PARSED_FOR_FIELDS);
		if (parsedFields != null) {
			parsedFields.setText(ParsedString);
		}
	}

	/**
	 * An empty or null cell counts as valid. Otherwise the value must pass the date pattern check,
	 * and for real or integer fields it must also be a number. The label ends up showing the
	 * warning for the first check that fails.
	 */
	public boolean isValidDate(JTable table, int row) {

		Object valueAt = table.getValueAt(row, 0);

		if (null != valueAt && !valueAt.toString().equals("")) {

			ManageLabel labelFields = (ManageLabel) extensionObjectSwingUI
					.getPropertyControl(MESSAGE_FOR_FIELDS);

			// The pattern is worked out again from the stored type and datePatterns, so the result
			// depends on the last validateTableBox and updateRecords calls.
			String dateFormat = getJavaPatternFormat(type, datePatterns);

			if (!isValidDate(valueAt.toString(), dateFormat)) {

				labelFields.setLabelValue(DateTimeWarning);
				return false;
			} else {
				labelFields.setLabelValue("");
			}

			if (type == StorageType.real || type == StorageType.integer) {
				if (!isNumber(valueAt.toString())) {

					labelFields.setLabelValue(IntegerWarning);
					return false;
				} else {
					labelFields.setLabelValue("");
					return true;
				}

			}

		}
		return true;
	}

	/**
	 * Both static boxes get the same text: the integer-points text for real or integer fields,
	 * index 0 of datePatterns for date, index 2 for time, and both joined with a space for
	 * timestamp. Any other storage type leaves the labels as they are.
	 */
	private void setLabelForTimeText(Field timeField) {

		StorageType fieldType = timeField.getFieldStorage();

		ManageLabel labelForecast = null;
		ManageLabel labelTable = null;

		// datePatterns must hold at least three entries, because index 2 is read for every field
		// type.
		String dateClemPattern = datePatterns[0].toString();
		String timeClemPattern = datePatterns[2].toString();
		String dateTimeClemPattern = dateClemPattern + " "
				+ timeClemPattern;

		if (fieldType == StorageType.real || fieldType == StorageType.integer) {
			labelForecast = (ManageLabel) extensionObjectSwingUI
					.getPropertyControl(ID_FOR_FORECAST_STATICBOX);
			labelForecast.setLabelValue(integerTimePointsDisplay);

			labelTable = (ManageLabel) extensionObjectSwingUI
					.getPropertyControl(ID_FOR_TABLE_STATICBOX);
			labelTable.setLabelValue(integerTimePointsDisplay);

		} else if (fieldType == StorageType.date) {
			labelForecast = (ManageLabel) extensionObjectSwingUI
					.getPropertyControl(ID_FOR_FORECAST_STATICBOX);
			labelForecast.setLabelValue(dateClemPattern);

			labelTable = (ManageLabel) extensionObjectSwingUI
					.getPropertyControl(ID_FOR_TABLE_STATICBOX);
			labelTable.setLabelValue(dateClemPattern);

		} else if (fieldType == StorageType.time) {
			labelForecast = (ManageLabel) extensionObjectSwingUI
					.getPropertyControl(ID_FOR_FORECAST_STATICBOX);
			labelForecast.setLabelValue(timeClemPattern);

			labelTable = (ManageLabel) extensionObjectSwingUI
					.getPropertyControl(ID_FOR_TABLE_STATICBOX);
			labelTable.setLabelValue(timeClemPattern);

		} else if (fieldType == StorageType.timestamp) {
			labelForecast = (ManageLabel) extensionObjectSwingUI
					.getPropertyControl(ID_FOR_FORECAST_STATICBOX);
			labelForecast.setLabelValue(dateTimeClemPattern);

			labelTable = (ManageLabel) extensionObjectSwingUI
					.getPropertyControl(ID_FOR_TABLE_STATICBOX);
			labelTable.setLabelValue(dateTimeClemPattern);

		}

	}

	@Override
	public void propertySetChanged(PropertySetEvent propertySetEvent) {
	}
}
