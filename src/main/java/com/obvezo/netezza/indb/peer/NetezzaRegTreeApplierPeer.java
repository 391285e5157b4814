/*
 * Produces the output field list for a regression tree applier. It reads option flags and field
 * names from the extension object's properties, then scans the builder's input data model XML to
 * replace the default storage and measurement of the target and ID fields. When extending, each
 * input field is copied and a group number comes from computePredictionGroup; otherwise only the
 * ID field is added, with the record-id role and group 0. A predicted-value field and, if enabled,
 * a variance field follow, and both are named with that group. The resolved target storage, ID
 * storage and group are then written back onto the extension object.
 */
package com.obvezo.netezza.indb.peer;

import com.obvezo.core.datamodel.AddFieldImpl;
import com.obvezo.framework.common.container.Container;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.common.data.ModelOutputRole;
import com.obvezo.framework.common.data.RoleType;
import com.obvezo.framework.common.data.StorageType;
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

@Copyright("\r\n\r\nLicensed Materials - Property of Acme\r\n\r\nAcme Analytics Products: Modeler Common\r\n\r\n© Copyright Acme Corp. 1994, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Acme Corp.\r\n\r\n")
public class NetezzaRegTreeApplierPeer extends NetezzaApplierPeer implements OutputDataModelProvider {
	
	/**
	 * Keys read from the feature's properties; the builder-side names let settings made on the
	 * builder reach this applier.
	 */
	static final String EXTEND_DATAMODEL_PROPERTY = "regtreebuilder.ExtendDataModel";
	static final String ID_FIELD_PROPERTY = "regtreebuilder.IDField";
	static final String TARGET_FIELD_PROPERTY = "regtreebuilder.TargetField";
	static final String COMPUTE_VARIANCE = "regtreebuilder.computeVariance";

	/**
	 * Keys this class writes at the end of getDataModelOperations, holding the storage names
	 * resolved from the XML.
	 */
	static final String TARGET_STORAGE_PROPERTY = "regtreeapplier.TargetStorage";
	static final String ID_STORAGE_PROPERTY = "regtreeapplier.IDStorage";

	static final String SCORING_GROUP_PROPERTY = "regtreeapplier.ScoringGroup";

	
	/**
	 * Needed because the Boolean locals take unboxed false and the int group is boxed when passed
	 * to setProperty.
	 */
	@SuppressWarnings("boxing")
	public List<DataModelOperation> getDataModelOperations(DataModel dataModel, Properties properties) {
		
		// Defaults used when a property is absent or when the XML has no matching field or cannot
		// be read.
		String targetFieldName = "Target";
		StorageType targetStorage = StorageType.string;
		MeasurementType targetMeasurement = MeasurementType.continuous;

		String idFieldName = "ID";
		StorageType idStorage = StorageType.integer;
		MeasurementType idMeasurement = MeasurementType.continuous;
		Boolean extend = false;
		
		Boolean include_variance = false;

		// Assumes the extension object is a Feature; any other type makes this cast throw
		// ClassCastException.
		Properties props = ((Feature)extensionObject).getProperties();

		if (props.containsProperty(COMPUTE_VARIANCE)) {
			// The stored value must be a Boolean, or the cast throws.
			include_variance = (Boolean)props.getProperty(COMPUTE_VARIANCE);
		}
		
		if (props.containsProperty(EXTEND_DATAMODEL_PROPERTY)) {
			extend = (Boolean)props.getProperty(EXTEND_DATAMODEL_PROPERTY);
		}

		if (props.containsProperty(TARGET_FIELD_PROPERTY)) {
			// Any value type is accepted and turned into a name with toString.
			targetFieldName = props.getProperty(TARGET_FIELD_PROPERTY).toString();
		}

		if (props.containsProperty(ID_FIELD_PROPERTY)) {
			idFieldName = props.getProperty(ID_FIELD_PROPERTY).toString();
		}
		
		// read storage and measurement of the target and ID fields from the builder's input data model

		Container inputDataModel = extensionObject.getContainer("builderInputDataModel");
		
		// Without this container, the default storage and measurement values above are kept.
		if(inputDataModel!=null){
			try {
				InputStream inputStream = inputDataModel.getContentFromInputStream();
			    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			    // These settings stop the parser from loading external entities and external DTDs
			    // while it reads the container's XML.
			    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			    factory.setExpandEntityReferences(false);
			    DocumentBuilder docbuilder = factory.newDocumentBuilder();
			    Document doc = docbuilder.parse(inputStream);
			    List<Element> fields = new ArrayList<Element>();
			    // query gets the root element, the path "Fields.Field" and the list to fill; the
			    // loop then reads the name, storage and measure attributes of each collected
			    // element.
			    query(doc.getDocumentElement(),"Fields.Field",fields);
				for (Element field: fields) {
					String name = field.getAttribute("name");
					// Both checks run for every element, so if the target and ID share a name,
					// both get that element's types; a later element with the same name overrides
					// an earlier one.
					if ( name.equals(targetFieldName) ) {
						// valueOf throws IllegalArgumentException for an attribute value that is
						// not an enum constant name, including an empty attribute; the catch below
						// then ends the scan, and the values already set stay.
						targetStorage = StorageType.valueOf(field.getAttribute("storage"));
						targetMeasurement = MeasurementType.valueOf(field.getAttribute("measure"));
					}
					if ( name.equals(idFieldName) ) {
						idStorage = StorageType.valueOf(field.getAttribute("storage"));
						idMeasurement = MeasurementType.valueOf(field.getAttribute("measure"));
					}
			    }
			} catch (Exception e) {
			}
		}

		List<DataModelOperation> operations = new ArrayList<DataModelOperation>();

		List<String> prefixes = new ArrayList<String>();

		// The prefixes used to build output names below are passed to computePredictionGroup
		// together with the target name.
		prefixes.add("$I");

		if ( include_variance) {
			prefixes.add("$IV");
		}
		// Stays 0 unless extend is set; it feeds the output field names and the saved scoring
		// group.
		int group = 0;

		if ( extend ) {
			DataModel dm = ((Feature)extensionObject).getInputDataModelProvider().getDataModel();

			// Copies fields in their input order, so the output begins with every input field
			// unchanged.
			for(int i=0;i<dm.getFieldCount();i++) {
				String name = dm.getFieldName(i);
				Field infield = dm.getField(name);
				// copy input field to output
				operations.add(new AddFieldImpl(name, infield));
			}

			group = computePredictionGroup( dm, prefixes, targetFieldName);
		} else {

			// ID
			FieldBase idField = new FieldBase();
			idField.setStorageType(idStorage);
			idField.setMeasurementType(idMeasurement);
			idField.setRoleType(RoleType.recordId);
			operations.add(new AddFieldImpl(idFieldName, idField));
		}

		//
		// Actual Field Metadata
		//
		NZValidValueDescriptor targetValidValues = new NZValidValueDescriptor(true, new Double(0d), new Double(1d));
		// The predicted-value descriptor is tied to the target field name; the valid values are
		// given as the range 0 to 1.
		NZModelOutputDescriptor targetOutputDescriptor = new NZModelOutputDescriptor(ModelOutputRole.predictedValue,
				targetFieldName);
		FieldBase targetField = new NZField(targetValidValues, targetOutputDescriptor);
		targetField.setStorageType(targetStorage);
		targetField.setMeasurementType(targetMeasurement);
		targetField.setRoleType(RoleType.input);
		// Uses the same group as the variance field, so both outputs of one scoring pass share a
		// group number.
		operations.add(new AddFieldImpl(createPredictionFieldName("$I", group, targetFieldName), targetField));

		if ( include_variance ) {
			//
			// Variance
			//
			NZValidValueDescriptor varianceValidValues = new NZValidValueDescriptor(true, new Double(0d), new Double(1d));
			NZModelOutputDescriptor varianceOutputDescriptor = new NZModelOutputDescriptor(ModelOutputRole.probability,
					targetFieldName);
			FieldBase varianceField = new NZField(varianceValidValues, varianceOutputDescriptor);
			varianceField.setStorageType(StorageType.real);
			varianceField.setMeasurementType(MeasurementType.continuous);
			varianceField.setRoleType(RoleType.input);
			// Storage is fixed to real whatever the target's storage is.
			operations.add(new AddFieldImpl(createPredictionFieldName("$IV", group, targetFieldName), varianceField));
		}

		// Save target storage, ID storage and scoring group
		extensionObject.setProperty(TARGET_STORAGE_PROPERTY, targetStorage.name());
		extensionObject.setProperty(ID_STORAGE_PROPERTY, idStorage.name());
		// Saves the group that was used in the field names above: 0 unless extend is set.
		extensionObject.setProperty(SCORING_GROUP_PROPERTY, group);

		return operations;
	}

}
