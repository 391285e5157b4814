/*
 * Produces the output field list for a two-step applier, adding a cluster-id output and a
 * probability output. The extend flag and the ID field name come from the extension object's
 * properties, and the builder's input data model XML replaces the default ID storage and
 * measurement. When extending, each input field is copied and computePredictionGroup picks the
 * group from those fields and the two output prefixes; otherwise only the ID field is added and
 * the group stays 0. The ID storage and the group are then written back onto the extension object.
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

@Copyright("\r\n\r\nLicensed Materials - Property of Acme\r\n\r\nAcme Analytics Products: Modeler Common\r\n\r\n© Copyright Acme Corp. 2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Acme Corp.\r\n\r\n")

public class NetezzaTwostepApplierPeer extends NetezzaApplierPeer implements OutputDataModelProvider {
	
	/**
	 * Keys read from the feature's properties under the builder's names.
	 */
	static final String EXTEND_DATAMODEL_PROPERTY = "twostepbuilder.ExtendDataModel";
	static final String ID_FIELD_PROPERTY = "twostepbuilder.IDField";

	/**
	 * Keys written at the end of getDataModelOperations.
	 */
	static final String ID_STORAGE_PROPERTY = "twostepapplier.IDStorage";
	static final String SCORING_GROUP_PROPERTY = "twostepapplier.ScoringGroup";	

	
	public List<DataModelOperation> getDataModelOperations(DataModel dataModel, Properties properties) {

		String idFieldName = "ID";
		StorageType idStorage = StorageType.integer;
		MeasurementType idMeasurement = MeasurementType.continuous;
		Boolean extend = false;
		
		// Requires the extension object to be a Feature, or the cast throws ClassCastException.
		Properties props = ((Feature)extensionObject).getProperties();

	
		if (props.containsProperty(EXTEND_DATAMODEL_PROPERTY)) {
			// The stored value must be a Boolean, or the cast throws.
			extend = (Boolean)props.getProperty(EXTEND_DATAMODEL_PROPERTY);
		}

		if (props.containsProperty(ID_FIELD_PROPERTY)) {
			idFieldName = props.getProperty(ID_FIELD_PROPERTY).toString();
		}
		
		// read storage and measurement of the ID field from the builder's input data model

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
			    query(doc.getDocumentElement(),"Fields.Field",fields);
				for (Element field: fields) {
					String name = field.getAttribute("name");
					// Only the ID field is looked up; a later element with the same name overrides
					// an earlier one.
					if ( name.equals(idFieldName) ) {
						// An attribute value that is not an enum constant name makes valueOf
						// throw; the catch ends the scan and keeps the types set so far.
						idStorage = StorageType.valueOf(field.getAttribute("storage"));
						idMeasurement = MeasurementType.valueOf(field.getAttribute("measure"));
					}
			    }
			} catch (Exception e) {
			}
		}

		List<DataModelOperation> operations = new ArrayList<DataModelOperation>();

		List<String> prefixes = new ArrayList<String>();
		// A fixed label, not read from properties, used in both output descriptors and both output
		// names.
		String targetFieldName = "Twostep";

		// These are the two prefixes of the output names built below, and both are passed to
		// computePredictionGroup.
		prefixes.add("$TS");
		prefixes.add("$TSP");
		int group = 0;

		if ( extend ) {
			DataModel dm = ((Feature)extensionObject).getInputDataModelProvider().getDataModel();

			// Copies every input field in its input order before the two model outputs.
			for(int i=0;i<dm.getFieldCount();i++) {
				String name = dm.getFieldName(i);
				Field infield = dm.getField(name);
				// copy input field to output
				operations.add(new AddFieldImpl(name, infield));
			}

			// When extend is not set, group stays 0.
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
		// Cluster ID
		//
		NZValidValueDescriptor clusterValidValues = null;
		NZModelOutputDescriptor clusterOutputDescriptor = new NZModelOutputDescriptor(ModelOutputRole.clusterId,
				targetFieldName); 
		// Unlike the regression tree applier's outputs, the valid-value descriptor here is null;
		// the cluster id is stored as an integer.
		FieldBase clusterField = new NZField(clusterValidValues, clusterOutputDescriptor);
		clusterField.setStorageType(StorageType.integer);
		clusterField.setMeasurementType(MeasurementType.continuous);
		clusterField.setRoleType(RoleType.input);
		operations.add(new AddFieldImpl(createPredictionFieldName("$TS", group, targetFieldName), clusterField));

		//
		// Probability
		//
		NZValidValueDescriptor probValidValues = null;
		NZModelOutputDescriptor probOutputDescriptor = new NZModelOutputDescriptor(ModelOutputRole.probability,
				targetFieldName); 
		// The probability output also passes a null valid-value descriptor; it is stored as a
		// real.
		FieldBase probField = new NZField(probValidValues, probOutputDescriptor);
		probField.setStorageType(StorageType.real);
		probField.setMeasurementType(MeasurementType.continuous);
		probField.setRoleType(RoleType.input);
		operations.add(new AddFieldImpl(createPredictionFieldName("$TSP", group, targetFieldName), probField));

		// Save ID storage and scoring group
		extensionObject.setProperty(ID_STORAGE_PROPERTY, idStorage.name());
		// Autoboxes the int group. It is the same value used in both output names above.
		extensionObject.setProperty(SCORING_GROUP_PROPERTY, group);

		return operations;
	}


	/**
	 * Nothing is held that needs releasing.
	 */
	@Override
	public void disposeExtensionObject() {
	}


	@Override
	public void initExtensionObject(ExtensionObject object, Properties properties, ExtensionObjectContext context) {
		// Must run before getDataModelOperations, which reaches properties and the input container
		// through this field.
		extensionObject = object;
		
	}


	/**
	 * Events are ignored by this applier.
	 */
	@Override
	public void onExtensionObjectEvent(ExtensionObjectEvent e) {
	}
    
}
