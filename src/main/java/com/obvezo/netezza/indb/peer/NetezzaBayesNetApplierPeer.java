/*
 * Builds the output data model of the Bayes network applier from the model builder's stored
 * settings. initExtensionObject must run first, because getDataModelOperations reads the saved
 * extension object for its properties, its stored builder input data model and its input data
 * model provider. The stored XML supplies the storage, measurement and allowed values of the
 * target and ID fields. The result is a list of add-field operations ending in one prediction
 * field, and the chosen storages and scoring group are written back as properties on the extension
 * object.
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

@Copyright("\r\n\r\nLicensed Materials - Property of Example Vendor\r\n\r\nExample Products: Analytics Suite\r\n\r\n\u00a9 Copyright Example Vendor 1994, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Vendor.\r\n\r\n")
public class NetezzaBayesNetApplierPeer extends NetezzaApplierPeer implements OutputDataModelProvider
{
    /**
     * Keys read from the builder's properties; the applier keys below are the ones this class sets
     * on the extension object.
     */
    static final String EXTEND_DATAMODEL_PROPERTY = "bayesnetbuilder.ExtendDataModel";
    static final String ID_FIELD_PROPERTY = "bayesnetbuilder.IDField";
    static final String TARGET_FIELD_PROPERTY = "bayesnetbuilder.TargetField";

    static final String TARGET_STORAGE_PROPERTY = "bayesnetapplier.TargetStorage";
    static final String ID_STORAGE_PROPERTY = "bayesnetapplier.IDStorage";
    static final String SCORING_GROUP_PROPERTY = "bayesnetapplier.ScoringGroup";

    public List<DataModelOperation> getDataModelOperations(DataModel dataModel, Properties properties)
    {
	// Defaults used when neither the properties nor the stored XML give anything: the target is
	// "Target" as a discrete string, and the ID is "ID" as a continuous integer.
	String targetFieldName = "Target";
	StorageType targetStorage = StorageType.string;
	MeasurementType targetMeasurement = MeasurementType.discrete;
	List<Object> targetValues = new ArrayList<Object>();
	String idFieldName = "ID";
	StorageType idStorage = StorageType.integer;
	MeasurementType idMeasurement = MeasurementType.continuous;

	Boolean extend = Boolean.FALSE;
	Properties props = ((Feature) extensionObject).getProperties();
	if( props.containsProperty(EXTEND_DATAMODEL_PROPERTY))
	{
		// The cast assumes the stored property is a Boolean.
		extend = (Boolean)props.getProperty(EXTEND_DATAMODEL_PROPERTY);
	}

	if( props.containsProperty(TARGET_FIELD_PROPERTY))
	{
		Object obj = props.getProperty(TARGET_FIELD_PROPERTY);
		targetFieldName = obj.toString();
	}

	if( props.containsProperty(ID_FIELD_PROPERTY))
	{
		Object obj = props.getProperty(ID_FIELD_PROPERTY);
		idFieldName = obj.toString();
	}

	// Without a stored builder input model, the defaults above are kept and the target value list
	// stays empty.
	Container inputDataModel = extensionObject.getContainer("builderInputDataModel");
	if( inputDataModel != null ) 
	{
	    try {
		InputStream inputStream = inputDataModel.getContentFromInputStream();
		// Don't resolve external entities in the stored data model
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setExpandEntityReferences(false);
		DocumentBuilder docbuilder = factory.newDocumentBuilder();
		Document doc = docbuilder.parse(inputStream);
		List<Element> fields = new ArrayList<Element>();
		query(doc.getDocumentElement(), "Fields.Field", fields);
		for (Element field : fields) {
		    String name = field.getAttribute("name");
		    if( name.equals(targetFieldName))
		    {			
		    	// valueOf throws on a storage or measure name that is not an enum constant. The
		    	// outer catch then ends parsing, keeping whatever was already set.
		    	targetStorage = StorageType.valueOf(field.getAttribute("storage"));
		    	targetMeasurement = MeasurementType.valueOf(field.getAttribute("measure"));

			List<Element> values = new ArrayList<Element>();
			query(field, "Values.Value", values);
			for (Element v : values) {
			    String val = v.getAttribute("value");
			    // Values are converted to the target storage type. Any value that fails to parse
			    // is skipped, and for any other storage type no values are kept.
			    if (targetStorage == StorageType.string) {
				    targetValues.add(val);
			    } else if (targetStorage == StorageType.integer) {
				try {
				    targetValues.add(new Integer(Integer.parseInt(val)));
				} catch (Exception nfe) {
				}
			    } else if (targetStorage == StorageType.real) {
				try {
				    targetValues.add(new Double(Double.parseDouble(val)));
				} catch (Exception nfe) { }
			    }
			}
		    }
		    // This is not an else branch: if the target and ID name the same field, both sets of
		    // settings are taken from it.
		    if( name.equals(idFieldName))
		    {
		    	idStorage = StorageType.valueOf(field.getAttribute("storage"));
		    	idMeasurement = MeasurementType.valueOf(field.getAttribute("measure"));
		    }
		}
	    }
	    catch( Exception ex )
	    {
	    }
	}

	List<DataModelOperation> operations = new ArrayList<DataModelOperation>();

	List<String> prefixes = new ArrayList<String>();
	prefixes.add( "$BN" );
	// The group stays 0 unless extending brings in a field that clashes with the prediction name.
	int group = 0;

	// Extending copies every input field in order, so the prediction name must be checked against
	// those fields. Otherwise only the ID field, with the record ID role, precedes the prediction
	// field.
	if (extend) {
	    DataModel dm = ((Feature)extensionObject).getInputDataModelProvider().getDataModel();
	    for( int i = 0; i < dm.getFieldCount(); i++ )
	    {
	    	String name = dm.getFieldName(i);
	    	Field infield = dm.getField(name);
	    	operations.add(new AddFieldImpl(name, infield));
	    }
	    group = computePredictionGroup(dm, prefixes, targetFieldName);
	}
	else
	{
		FieldBase idField = new FieldBase();
		idField.setStorageType( idStorage );
		idField.setMeasurementType( idMeasurement );
		idField.setRoleType( RoleType.recordId );
		operations.add(new AddFieldImpl(idFieldName, idField));
	}

	// The target's allowed values always form a set descriptor, which is empty when none were
	// read.
	NZValidValueDescriptor targetValidValues = new NZValidValueDescriptor(targetValues);
	NZModelOutputDescriptor targetOutputDescriptor = new NZModelOutputDescriptor(ModelOutputRole.predictedValue, targetFieldName);
	FieldBase targetField = new NZField(targetValidValues, targetOutputDescriptor);
	targetField.setStorageType( targetStorage );
	targetField.setMeasurementType( targetMeasurement );
	targetField.setRoleType( RoleType.input );
	// Always the last operation, named "$BN-Target", or "$BN1-Target" when extending and the input
	// already has "$BN-Target". Its storage and measurement follow the target field.
	operations.add(new AddFieldImpl(createPredictionFieldName("$BN", group, targetFieldName), targetField));

	// Storages are stored by enum name and the group as an Integer, matching the prediction name
	// built above.
	extensionObject.setProperty( TARGET_STORAGE_PROPERTY, targetStorage.name() );
	extensionObject.setProperty( ID_STORAGE_PROPERTY, idStorage.name() );
	extensionObject.setProperty( SCORING_GROUP_PROPERTY, group );

	return operations;
    }

    @Override
    public void disposeExtensionObject()
    {
    }

    @Override
    public void initExtensionObject(ExtensionObject extensionObject, Properties properties, ExtensionObjectContext acquisitionContext)
    {
	// Saved here for getDataModelOperations; the passed properties and context are not kept.
	this.extensionObject = extensionObject;
    }

    @Override
    public void onExtensionObjectEvent(ExtensionObjectEvent event)
    {
    }
}
