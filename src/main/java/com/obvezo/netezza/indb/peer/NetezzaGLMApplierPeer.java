/*
 * Works out which fields GLM scoring adds to the data model. It reads the ID and target field
 * names and the extend flag through tryProperty. From the XML data model in the
 * builderInputDataModel container it reads the storage and measure of the ID and target fields,
 * plus the target's listed values. It then returns add-field operations for either all input
 * fields or only the ID field, followed by one predicted-value field. It uses the extension object
 * held by the parent, so that object must be set before getDataModelOperations runs, and the ID
 * storage, target storage and scoring group are written back as properties.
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

/**
 * Applier Peer for the GLM algorithm
 */

@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Modeler Common\r\n\r\n\u00a9 Copyright Example Corp. 1994, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class NetezzaGLMApplierPeer extends NetezzaApplierPeer implements
OutputDataModelProvider {

	/* String constants */

	final static String EXTEND_DATAMODEL_PROPERTY = "glmbuilder.ExtendDataModel";
	final static String ID_FIELD_PROPERTY = "glmbuilder.IDField";
	final static String TARGET_FIELD_PROPERTY = "glmbuilder.TargetField";

	final static String TARGET_STORAGE_PROPERTY = "glmapplier.TargetStorage";
	final static String ID_STORAGE_PROPERTY = "glmapplier.IDStorage";
	final static String SCORING_GROUP_PROPERTY = "glmapplier.ScoringGroup";

	/**
	 * The only prefix this peer uses; it names the predicted field and is the single entry passed
	 * to computePredictionGroup.
	 */
	static final String PREDICT_FIELD_PREFIX = "$GLM";

	/**
	 * Called to provide the operation that the Applier Peer would perform if it
	 * was executed. Reads the input Data Model which is the Build Peer input,
	 * and reads the Peer properties to generate the Data Model output.
	 */
	public List<DataModelOperation> getDataModelOperations(DataModel dataModel,
			Properties properties) {

		/* Set defaults */

		StorageType idStorage = StorageType.integer;
		MeasurementType idMeasurement = MeasurementType.continuous;

		// Defaults hold when the container is missing, no field matches, or the parse throws
		// before reaching the matching field.
		StorageType targetStorage = StorageType.string;
		MeasurementType targetMeasurement = MeasurementType.discrete;
		List<Object> targetValues = new ArrayList<Object>();

		/* Use property defined values if they exist */

		Properties props = ((Feature) extensionObject).getProperties();
		// Each key is paired with its fallback here, so no containsProperty checks are needed; no
		// probability flag is read, because only a predicted field is added.
		String idFieldName = tryProperty(props, ID_FIELD_PROPERTY, "ID");
		String targetFieldName = tryProperty(props, TARGET_FIELD_PROPERTY,
				"Target");
		Boolean extend = tryProperty(props, EXTEND_DATAMODEL_PROPERTY,
				Boolean.FALSE);

		/*
		 * Parse the builder input data model from the peer container, get the
		 * target field values from there.
		 */

		Container inputDataModel = extensionObject
				.getContainer("builderInputDataModel");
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

				Document doc = docbuilder.parse(inputStream);

				List<Element> fields = new ArrayList<Element>();
				// query fills the list from the document root along the dotted path; fields
				// matching neither name are ignored.
				query(doc.getDocumentElement(), "Fields.Field", fields);
				for (Element field : fields) {
					String name = field.getAttribute("name");
					// The ID is checked before the target within each field; a missing or unknown
					// attribute makes valueOf throw and ends the whole parse, keeping only what
					// was already set.
					if (name.equals(idFieldName)) {
						idStorage = StorageType.valueOf(field
								.getAttribute("storage"));
						idMeasurement = MeasurementType.valueOf(field
								.getAttribute("measure"));
					}
					if (name.equals(targetFieldName)) {
						targetStorage = StorageType.valueOf(field
								.getAttribute("storage"));
						targetMeasurement = MeasurementType.valueOf(field
								.getAttribute("measure"));

						List<Element> values = new ArrayList<Element>();
						query(field, "Values.Value", values);
						for (Element v : values) {
							String val = v.getAttribute("value");
							// The try wraps each value, so a bad one is skipped and the rest are
							// kept: real values "0.5", "abc", "2" give [0.5, 2.0]; storage types
							// other than string, integer and real keep no values.
							try {
								if (targetStorage == StorageType.string) {
									targetValues.add(val);
								} else if (targetStorage == StorageType.integer) {
									targetValues
											.add(new Integer(Integer
													.parseInt(val)));
								} else if (targetStorage == StorageType.real) {
									targetValues.add(new Double(Double
											.parseDouble(val)));
								}
							} catch (Exception e) {
							}
						}
					}

				}
			} catch (Exception e) {
			}
		}

		List<DataModelOperation> operations = new ArrayList<DataModelOperation>();

		/* Compute new field names */

		List<String> prefixes = new ArrayList<String>();
		// The prefix list is used only to compute the group.
		prefixes.add(PREDICT_FIELD_PREFIX);

		int group = 0;
		// Extended mode copies every input field ahead of the predicted field; otherwise only an
		// ID field with the record-ID role precedes it.
		if (extend) {
			DataModel dm = ((Feature) extensionObject)
					.getInputDataModelProvider().getDataModel();
			for (int i = 0; i < dm.getFieldCount(); i++) {
				String name = dm.getFieldName(i);
				Field infield = dm.getField(name);
				operations.add(new AddFieldImpl(name, infield));
			}

			// The group is used in the predicted field's name and stored as the scoring group
			// property, which keeps them in step; it stays 0 when not extending.
			group = computePredictionGroup(dm, prefixes, targetFieldName);
		} else {
			FieldBase idField = new FieldBase();
			idField.setStorageType(idStorage);
			idField.setMeasurementType(idMeasurement);
			idField.setRoleType(RoleType.recordId);
			operations.add(new AddFieldImpl(idFieldName, idField));
		}

		/* Add Predicted field */

		NZValidValueDescriptor targetValidValues = new NZValidValueDescriptor(
				targetValues);
		// The predicted field carries the parsed target values as valid values and takes the
		// target's storage and measure.
		NZModelOutputDescriptor targetOutputDescriptor = new NZModelOutputDescriptor(
				ModelOutputRole.predictedValue, targetFieldName);
		FieldBase targetField = new NZField(targetValidValues,
				targetOutputDescriptor);
		targetField.setStorageType(targetStorage);
		targetField.setMeasurementType(targetMeasurement);
		targetField.setRoleType(RoleType.input);
		operations.add(new AddFieldImpl(createPredictionFieldName(
				PREDICT_FIELD_PREFIX, group, targetFieldName), targetField));

		/* Store storage types and scoring group as properties */

		extensionObject.setProperty(ID_STORAGE_PROPERTY, idStorage.name());
		// These hold the parsed types, or the defaults when the parse did not set them.
		extensionObject.setProperty(TARGET_STORAGE_PROPERTY,
				targetStorage.name());
		extensionObject.setProperty(SCORING_GROUP_PROPERTY, group);

		return operations;
	}
}
