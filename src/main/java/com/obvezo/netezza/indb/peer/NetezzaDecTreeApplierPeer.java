/*
 * Works out, without running the scoring step, which fields decision-tree scoring adds to the data
 * model. It reads settings from the extension object's properties and the target and ID field
 * details from the XML data model in the builderInputDataModel container. It then returns
 * add-field operations for either all input fields or only the ID field, followed by a
 * predicted-value field and, when enabled, a probability field. initExtensionObject must run
 * first, because getDataModelOperations reads the extension object it stores. The chosen storage
 * types and scoring group are written back as properties on that object.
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

/**
 * Applier Peer for the Decision Tree algorithm
 */

@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Modeler Common\r\n\r\n\u00a9 Copyright Example Corp. 1994, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class NetezzaDecTreeApplierPeer extends NetezzaApplierPeer implements
OutputDataModelProvider {

	/* String constants */

	final static String EXTEND_DATAMODEL_PROPERTY = "dectreebuilder.ExtendDataModel";
	final static String ID_FIELD_PROPERTY = "dectreebuilder.IDField";
	final static String TARGET_FIELD_PROPERTY = "dectreebuilder.TargetField";

	/**
	 * Keys that getDataModelOperations writes back on the extension object after the output fields
	 * are built.
	 */
	final static String TARGET_STORAGE_PROPERTY = "dectreeapplier.TargetStorage";
	final static String ID_STORAGE_PROPERTY = "dectreeapplier.IDStorage";
	final static String SCORING_GROUP_PROPERTY = "dectreeapplier.ScoringGroup";

	/**
	 * When this key is absent, probability output stays on, so the $IP field is added.
	 */
	final static String COMPUTE_PROBABILITIES = "dectreebuilder.computeAssignedClassProbabilities";

	/**
	 * Called to provide the operation that the Applier Peer would perform if it
	 * was executed. Reads the input Data Model which is the Build Peer input,
	 * and reads the Peer properties to generate the Data Model output.
	 */
	@Override
	public List<DataModelOperation> getDataModelOperations(DataModel dataModel,
			Properties properties) {

		/* Set defaults */

		String targetFieldName = "Target";
		// These defaults hold when the container is missing, no field matches by name, or the
		// parse throws before reaching the matching field.
		StorageType targetStorage = StorageType.string;
		MeasurementType targetMeasurement = MeasurementType.discrete;
		// Stays empty unless the target field's values are parsed; it then becomes the predicted
		// field's valid values.
		List<Object> targetValues = new ArrayList<Object>();

		String idFieldName = "ID";
		StorageType idStorage = StorageType.integer;
		MeasurementType idMeasurement = MeasurementType.continuous;

		Boolean extend = false;

		/* Use property defined values if they exist */

		Properties props = ((Feature) extensionObject).getProperties();

		// Only an explicit false for the property turns off the probability field and its $IP
		// prefix.
		boolean probability = true;
		if (props.containsProperty(COMPUTE_PROBABILITIES))
			probability = (Boolean) props.getProperty(COMPUTE_PROBABILITIES);
		if (props.containsProperty(EXTEND_DATAMODEL_PROPERTY))
			extend = (Boolean) props.getProperty(EXTEND_DATAMODEL_PROPERTY);
		if (props.containsProperty(TARGET_FIELD_PROPERTY))
			targetFieldName = props.getProperty(TARGET_FIELD_PROPERTY)
					.toString();
		if (props.containsProperty(ID_FIELD_PROPERTY))
			idFieldName = props.getProperty(ID_FIELD_PROPERTY).toString();

		/*
		 * Parse the builder input data model from the peer container, get the
		 * target field values from there.
		 */

		Container inputDataModel = extensionObject
				.getContainer("builderInputDataModel");
		// Without the container, every default above is used unchanged.
		if (inputDataModel != null) {
			try {
				InputStream inputStream = inputDataModel
						.getContentFromInputStream();

				DocumentBuilderFactory factory = DocumentBuilderFactory
						.newInstance();
				// This setting and the next three stop the parser from reading external entities
				// or an external DTD, so only the stream's own content is parsed.
				factory.setFeature(
						"http://xml.org/sax/features/external-general-entities",
						false);
				factory.setFeature(
						"http://xml.org/sax/features/external-parameter-entities",
						false);
				factory.setFeature(
						"http://apache.org/xml/features/nonvalidating/load-external-dtd",
						false);
				factory.setExpandEntityReferences(false);
				DocumentBuilder docbuilder = factory.newDocumentBuilder();
				Document doc;

				doc = docbuilder.parse(inputStream);

				List<Element> fields = new ArrayList<Element>();
				// query is given the document root and a dotted path and fills the list that the
				// loop walks; a field that is neither the target nor the ID is ignored.
				query(doc.getDocumentElement(), "Fields.Field", fields);
				for (Element field : fields) {
					String name = field.getAttribute("name");
					if (name.equals(targetFieldName)) {
						// A missing attribute gives an empty string, and valueOf then throws; the
						// outer catch ends the whole parse and keeps what was already set, so
						// storage may be updated while measure keeps its default, and later fields
						// such as the ID are not read.
						targetStorage = StorageType.valueOf(field
								.getAttribute("storage"));
						targetMeasurement = MeasurementType.valueOf(field
								.getAttribute("measure"));

						List<Element> values = new ArrayList<Element>();
						query(field, "Values.Value", values);
						for (Element v : values) {
							String val = v.getAttribute("value");
							// Values are converted to match the target storage; for any other
							// storage type no values are kept.
							if (targetStorage == StorageType.string) {
								targetValues.add(val);
							} else if (targetStorage == StorageType.integer) {
								try {
									targetValues
											.add(new Integer(Integer
													.parseInt(val)));
								} catch (Exception e) {
									// An unparsable value is skipped, so integer values "1", "x",
									// "3" give [1, 3]; the real branch below skips bad values the
									// same way.
									continue;
								}
							} else if (targetStorage == StorageType.real) {
								try {
									targetValues.add(new Double(Double
											.parseDouble(val)));
								} catch (Exception e) {
								}
							}
						}
					}
					// This is a separate check, so a single field can supply both the target and
					// the ID details.
					if (name.equals(idFieldName)) {
						idStorage = StorageType.valueOf(field
								.getAttribute("storage"));
						idMeasurement = MeasurementType.valueOf(field
								.getAttribute("measure"));
					}

				}
			} catch (Exception e) {
			}
		}

		List<DataModelOperation> operations = new ArrayList<DataModelOperation>();

		/* Compute new field names */

		List<String> prefixes = new ArrayList<String>();
		prefixes.add("$I");
		if (probability)
			prefixes.add("$IP");

		int group = 0;
		// Extended mode copies every input field first, so the new fields follow them; otherwise
		// the output starts with only an ID field that has the record-ID role.
		if (extend) {
			DataModel dm = ((Feature) extensionObject)
					.getInputDataModelProvider().getDataModel();
			for (int i = 0; i < dm.getFieldCount(); i++) {
				String name = dm.getFieldName(i);
				Field infield = dm.getField(name);
				operations.add(new AddFieldImpl(name, infield));
			}

			// The group goes into both output field names and the stored scoring group property,
			// which keeps them in step; it stays 0 when not extending.
			group = computePredictionGroup(dm, prefixes, targetFieldName);
		} else {
			FieldBase idField = new FieldBase();
			idField.setStorageType(idStorage);
			idField.setMeasurementType(idMeasurement);
			idField.setRoleType(RoleType.recordId);
			operations.add(new AddFieldImpl(idFieldName, idField));
		}

		/* Add Predicted and Probability fields */

		NZValidValueDescriptor targetValidValues = new NZValidValueDescriptor(
				targetValues);
		// The predicted field carries the target values gathered above and a predicted-value
		// descriptor naming the target, with the target's storage and measure.
		NZModelOutputDescriptor targetOutputDescriptor = new NZModelOutputDescriptor(
				ModelOutputRole.predictedValue, targetFieldName);
		FieldBase targetField = new NZField(targetValidValues,
				targetOutputDescriptor);
		targetField.setStorageType(targetStorage);
		targetField.setMeasurementType(targetMeasurement);
		targetField.setRoleType(RoleType.input);
		operations.add(new AddFieldImpl(createPredictionFieldName("$I", group,
				targetFieldName), targetField));

		if (probability) {
			// The probability field is real and continuous, with valid values from 0.0 to 1.0.
			NZValidValueDescriptor probValidValues = new NZValidValueDescriptor(
					true, new Double(0.0), new Double(1.0));
			NZModelOutputDescriptor probOutputDescriptor = new NZModelOutputDescriptor(
					ModelOutputRole.probability, targetFieldName);
			FieldBase probField = new NZField(probValidValues,
					probOutputDescriptor);
			probField.setStorageType(StorageType.real);
			probField.setMeasurementType(MeasurementType.continuous);
			probField.setRoleType(RoleType.input);
			operations.add(new AddFieldImpl(createPredictionFieldName("$IP",
					group, targetFieldName), probField));
		}

		/* Store storage types and scoring group as properties */

		extensionObject.setProperty(TARGET_STORAGE_PROPERTY,
				targetStorage.name());
		// These hold the parsed types, or the defaults when the parse did not set them.
		extensionObject.setProperty(ID_STORAGE_PROPERTY, idStorage.name());
		extensionObject.setProperty(SCORING_GROUP_PROPERTY, group);

		return operations;
	}

	/**
	 * Nothing to release here.
	 */
	@Override
	public void disposeExtensionObject() {
	}

	@Override
	public void initExtensionObject(ExtensionObject extObject,
			Properties props, ExtensionObjectContext context) {
		// Must be called before getDataModelOperations, which casts this object to Feature and
		// reads its properties and containers.
		this.extensionObject = extObject;
	}

	@Override
	public void onExtensionObjectEvent(ExtensionObjectEvent event) {
	}

}
