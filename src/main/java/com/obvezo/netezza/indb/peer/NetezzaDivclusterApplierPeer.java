/*
 * Works out which fields divisive-clustering scoring adds to the data model. It reads the extend
 * flag and ID field name from the extension object's properties, and the ID field's storage and
 * measure from the XML data model in the builderInputDataModel container. It then returns
 * add-field operations for either all input fields or only the ID field, followed by a cluster
 * field and a probability-role field. initExtensionObject must run first to set the extension
 * object that is read. The ID storage and scoring group are written back as properties.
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
 * Applier Peer for the In Database Divisive-Clustering algorithm
 */

@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Modeler Common\r\n\r\n\u00a9 Copyright Example Corp. 1994, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class NetezzaDivclusterApplierPeer extends NetezzaApplierPeer implements
OutputDataModelProvider {

	/* String constants */

	final static String EXTEND_DATAMODEL_PROPERTY = "divclusterbuilder.ExtendDataModel";
	final static String ID_FIELD_PROPERTY = "divclusterbuilder.IDField";
	/**
	 * These two keys carry the applier prefix and are written back at the end of
	 * getDataModelOperations, while the two above are only read.
	 */
	final static String ID_STORAGE_PROPERTY = "divclusterapplier.IDStorage";
	final static String SCORING_GROUP_PROPERTY = "divclusterapplier.ScoringGroup";

	/**
	 * Called to provide the operation that the Applier Peer would perform if it
	 * was executed. Reads the input Data Model which is the Build Peer input,
	 * and reads the Peer properties to generate the Data Model output.
	 */
	@Override
	public List<DataModelOperation> getDataModelOperations(DataModel dataModel,
			Properties properties) {

		/* Set defaults */

		String idFieldName = "ID";
		// Used unchanged when the container is missing, no field has the ID name, or the parse
		// fails before reaching it.
		StorageType idStorage = StorageType.integer;
		MeasurementType idMeasurement = MeasurementType.continuous;

		Boolean extend = false;

		/* Use property defined values if they exist */

		Properties props = ((Feature) extensionObject).getProperties();

		if (props.containsProperty(EXTEND_DATAMODEL_PROPERTY))
			extend = (Boolean) props.getProperty(EXTEND_DATAMODEL_PROPERTY);
		if (props.containsProperty(ID_FIELD_PROPERTY))
			idFieldName = props.getProperty(ID_FIELD_PROPERTY).toString();

		/*
		 * Parse the builder input data model from the peer container, get the
		 * ID field storage and measurement from there.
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
				Document doc;

				doc = docbuilder.parse(inputStream);

				List<Element> fields = new ArrayList<Element>();
				// query fills the list from the document root along the dotted path; only the
				// field named like the ID matters, and all others are ignored.
				query(doc.getDocumentElement(), "Fields.Field", fields);
				for (Element field : fields) {
					String name = field.getAttribute("name");
					if (name.equals(idFieldName)) {
						// A missing or unknown attribute makes valueOf throw; the catch below
						// keeps what was already set, so storage may change while measure keeps
						// its default.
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
		// The target name is fixed rather than read from properties, and both prefixes are always
		// listed because both output fields are always added.
		String targetFieldName = "Div-Cluster";
		prefixes.add("$DC");
		prefixes.add("$DCD");

		int group = 0;
		// Extended mode copies every input field ahead of the new ones; otherwise only an ID field
		// with the record-ID role precedes them.
		if (extend) {
			DataModel dm = ((Feature) extensionObject)
					.getInputDataModelProvider().getDataModel();
			for (int i = 0; i < dm.getFieldCount(); i++) {
				String name = dm.getFieldName(i);
				Field infield = dm.getField(name);
				operations.add(new AddFieldImpl(name, infield));
			}

			// The group is used in both output field names and stored as the scoring group
			// property; it stays 0 when not extending.
			group = computePredictionGroup(dm, prefixes, targetFieldName);
		} else {
			FieldBase idField = new FieldBase();
			idField.setStorageType(idStorage);
			idField.setMeasurementType(idMeasurement);
			idField.setRoleType(RoleType.recordId);
			operations.add(new AddFieldImpl(idFieldName, idField));
		}

		/* Add Cluster and Probability fields */

		NZModelOutputDescriptor clusterOutputDescriptor = new NZModelOutputDescriptor(
				ModelOutputRole.clusterId, targetFieldName);
		// The cluster field gets no valid-value descriptor, integer storage and continuous
		// measure, and its descriptor names the fixed target.
		FieldBase clusterField = new NZField(null,
				clusterOutputDescriptor);

		clusterField.setStorageType(StorageType.integer);
		clusterField.setMeasurementType(MeasurementType.continuous);
		clusterField.setRoleType(RoleType.input);
		operations.add(new AddFieldImpl(createPredictionFieldName("$DC", group,
				targetFieldName), clusterField));

		// Also null, so unlike the decision-tree probability field, this real field declares no 0
		// to 1 range.
		NZValidValueDescriptor probValidValues = null;
		NZModelOutputDescriptor probOutputDescriptor = new NZModelOutputDescriptor(
				ModelOutputRole.probability, targetFieldName);
		FieldBase probField = new NZField(probValidValues,
				probOutputDescriptor);
		probField.setStorageType(StorageType.real);
		probField.setMeasurementType(MeasurementType.continuous);
		probField.setRoleType(RoleType.input);
		operations.add(new AddFieldImpl(createPredictionFieldName("$DCD",
				group, targetFieldName), probField));

		/* Store storage type and scoring group as properties */

		extensionObject.setProperty(ID_STORAGE_PROPERTY, idStorage.name());
		// Stored on every call, with 0 when not extending.
		extensionObject.setProperty(SCORING_GROUP_PROPERTY, group);

		return operations;
	}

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
