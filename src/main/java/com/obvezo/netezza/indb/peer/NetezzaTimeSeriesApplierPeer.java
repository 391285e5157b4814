/*
 * Produces the output field list for a time series applier: a series-id field and a time field, an
 * optional history field, an interpolated field only when both history and interpolation are
 * enabled, and a forecast field in every case. Time and by field names and the flags come from the
 * extension object's properties, and the builder's input data model XML replaces the default time
 * and by storage and measurement. The output columns carry fixed names, so the configured names
 * only choose which XML entry supplies their types. initExtensionObject has to store the extension
 * object before getDataModelOperations runs, since that method reads properties and the container
 * through it.
 */
package com.obvezo.netezza.indb.peer;

import com.obvezo.core.datamodel.AddFieldImpl;
import com.obvezo.framework.common.container.Container;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.common.data.RoleType;
import com.obvezo.framework.common.data.StorageType;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.common.extension.ExtensionObjectContext;
import com.obvezo.framework.common.extension.ExtensionObjectEvent;
import com.obvezo.framework.common.extension.Feature;
import com.obvezo.framework.common.extension.data.DataModelOperation;
import com.obvezo.framework.common.extension.data.FieldBase;
import com.obvezo.framework.common.extension.spi.OutputDataModelProvider;
import com.obvezo.netezza.indb.Copyright;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

@Copyright("\r\n\r\nLicensed Materials - Property of Acme\r\n\r\nAcme Analytics Products: Modeler Common\r\n\r\n© Copyright Acme Corp. 1994, 2012\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Acme Corp.\r\n\r\n")
public class NetezzaTimeSeriesApplierPeer extends NetezzaApplierPeer  implements OutputDataModelProvider {
	
    /**
     * Keys read from the feature's properties, named after the builder so its settings carry over
     * to the applier.
     */
    static final String TIME_FIELD_PROPERTY = "timeseriesbuilder.TimeField";
    static final String TARGET_FIELD_PROPERTY = "timeseriesbuilder.TargetField";

    
    /**
     * Keys written back at the end of getDataModelOperations.
     */
    static final String TARGET_STORAGE_PROPERTY = "timeseriesapplier.TargetStorage";
    static final String INCLUDE_INTERPOLATED = "timeseriesbuilder.includeInterpolated";
    static final String INCLUDE_HISTORICAL = "timeseriesbuilder.includeHistorical";
    static final String BY_FIELD_PROPERTY = "timeseriesbuilder.ByField";


    static final String TIME_STORAGE = "timeseriesapplier.TimeStorage";
    static final String BY_STORAGE = "timeseriesapplier.ByStorage";
	
	@SuppressWarnings("boxing")
	public List<DataModelOperation> getDataModelOperations(DataModel dataModel, Properties properties) {
		
		// Target storage is never read from the XML here, so HISTORY, the interpolated field and
		// the forecast all stay real and continuous.
		StorageType targetStorage = StorageType.real;
		MeasurementType targetMeasurement = MeasurementType.continuous;

		String timeFieldName = "TIME";
		StorageType timeStorage = StorageType.real;
		MeasurementType timeMeasurement = MeasurementType.continuous;
		
		// Default by-field name; a property that is present but null leaves it unchanged.
		String byFieldName = "TSID";
		StorageType byStorage = StorageType.real;
		MeasurementType byMeasurement = MeasurementType.continuous;
		
		Boolean bIncludeInterpolated = false, bIncludeHistorical = false;

		// The cast requires the extension object to be a Feature.
		Properties props = ((Feature)extensionObject).getProperties();


		if (props.containsProperty(TIME_FIELD_PROPERTY)) {
			timeFieldName = props.getProperty(TIME_FIELD_PROPERTY).toString();
		}
		if (props.containsProperty(BY_FIELD_PROPERTY)) {
			Object obj = props.getProperty(BY_FIELD_PROPERTY);
			if ( obj != null ) {
				byFieldName = obj.toString();
			}
		}
		if (props.containsProperty(INCLUDE_INTERPOLATED)) {
			// The property value must be a Boolean, or the cast throws.
			bIncludeInterpolated =  (Boolean)props.getProperty(INCLUDE_INTERPOLATED);
		}
		if (props.containsProperty(INCLUDE_HISTORICAL)) {
			bIncludeHistorical =  (Boolean)props.getProperty(INCLUDE_HISTORICAL);
		}
		
		// read storage and measurement of the time and by fields from the builder's input data model

		Container inputDataModel = extensionObject.getContainer("builderInputDataModel");
		
		if(inputDataModel!=null){
			try {
				InputStream inputStream = inputDataModel.getContentFromInputStream();
			    // These settings keep the parser from loading external entities and external DTDs.
			    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			    factory.setExpandEntityReferences(false);
			    DocumentBuilder docbuilder = factory.newDocumentBuilder();
			    Document doc = docbuilder.parse(inputStream);
			    List<Element> fields = new ArrayList<Element>();
			    // The loop reads the name, storage and measure attributes of each element that
			    // query collects for the path "Fields.Field".
			    query(doc.getDocumentElement(),"Fields.Field",fields);
				for (Element field: fields) {
					String name = field.getAttribute("name");

					if ( name.equals(timeFieldName) ) {
						// An attribute value that is not an enum constant name makes valueOf
						// throw; the catch ends the scan, and the values set before it stay.
						timeStorage = StorageType.valueOf(field.getAttribute("storage"));
						timeMeasurement = MeasurementType.valueOf(field.getAttribute("measure"));
					}
					if ( name.equals(byFieldName) ) {
						byStorage = StorageType.valueOf(field.getAttribute("storage"));
						byMeasurement = MeasurementType.valueOf(field.getAttribute("measure"));
					}
			    }
			} catch (Exception e) {
			}
		}

		List<DataModelOperation> operations = new ArrayList<DataModelOperation>();

		// by
		if ( byFieldName != null && !byFieldName.isEmpty()) {
			// A non-empty by-field name takes the storage and measurement resolved from the XML,
			// but the column is still added as "TSID".
			FieldBase fieldBaseBy = new FieldBase();
			fieldBaseBy.setStorageType(byStorage);
			fieldBaseBy.setMeasurementType(byMeasurement);
			fieldBaseBy.setRoleType(RoleType.input);
			operations.add(new AddFieldImpl("TSID", fieldBaseBy));
		} else {
			// Reached only when the property holds an empty string; the column then gets the fixed
			// types real and continuous.
			FieldBase fieldBase = new FieldBase();
			fieldBase.setStorageType(StorageType.real);
			fieldBase.setMeasurementType(MeasurementType.continuous);
			fieldBase.setRoleType(RoleType.input);
			operations.add(new AddFieldImpl("TSID", fieldBase));
		}
		
		// time
		FieldBase fieldBaseTime = new FieldBase();
		fieldBaseTime.setStorageType(timeStorage);
		fieldBaseTime.setMeasurementType(timeMeasurement);
		fieldBaseTime.setRoleType(RoleType.input);
		operations.add(new AddFieldImpl("TIME", fieldBaseTime));
		
		// historical data, if requested
		if ( bIncludeHistorical ) {
			// Added only when historical output is enabled, and it uses the target types fixed
			// above.
			FieldBase fieldBaseTarget = new FieldBase();
			fieldBaseTarget.setStorageType(targetStorage);
			fieldBaseTarget.setMeasurementType(targetMeasurement);
			fieldBaseTarget.setRoleType(RoleType.input);
			operations.add(new AddFieldImpl("HISTORY", fieldBaseTarget));
		}
		
		// interpolated data, if requested
		if ( bIncludeInterpolated && bIncludeHistorical ) {
			// Both flags must be set: with interpolation enabled but history disabled, no
			// interpolated field is added.
			FieldBase fieldBaseInterpolated = new FieldBase();
			fieldBaseInterpolated.setStorageType(targetStorage);
			fieldBaseInterpolated.setMeasurementType(targetMeasurement);
			fieldBaseInterpolated.setRoleType(RoleType.input);
			// This applier always passes group 0, since it has no prefix-based group computation.
			operations.add(new AddFieldImpl(createPredictionFieldName("$TS",0,"INTERPOLATED"), fieldBaseInterpolated));
		}
		
		// forecast (always)
		FieldBase fieldBaseForecast = new FieldBase();
		fieldBaseForecast.setStorageType(targetStorage);
		fieldBaseForecast.setMeasurementType(targetMeasurement);
		fieldBaseForecast.setRoleType(RoleType.input);
		operations.add(new AddFieldImpl(createPredictionFieldName("$TS",0,"FORECAST"), fieldBaseForecast));
		
		
		
		// Save required properties (Target storage, Time storage, By storage)
		extensionObject.setProperty(TARGET_STORAGE_PROPERTY, targetStorage.name());
		extensionObject.setProperty(TIME_STORAGE, timeStorage.name());
		// The by storage is saved only for a non-empty by-field name; otherwise the property is
		// not touched.
		if ( byFieldName != null && !byFieldName.isEmpty()) {
			extensionObject.setProperty(BY_STORAGE, byStorage.name());
		}

		return operations;
	}


	/**
	 * Nothing is acquired, so there is nothing to release here.
	 */
	@Override
	public void disposeExtensionObject() {
	}


	@Override
	public void initExtensionObject(ExtensionObject object, Properties properties, ExtensionObjectContext context) {
		// Keeps the object in the inherited field that getDataModelOperations reads its properties
		// and container from, so this call must come first.
		extensionObject = object;
		
	}


	/**
	 * Events are ignored; the output fields are rebuilt on each call to getDataModelOperations.
	 */
	@Override
	public void onExtensionObjectEvent(ExtensionObjectEvent e) {
	}
    
}
