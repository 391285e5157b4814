/*
 * Builds the output data model for applying a K-Means model: getDataModelOperations returns the
 * field additions a scored row will carry. It reads the ID field's storage and measurement from an
 * XML description in the extension object's builderInputDataModel container. It then either copies
 * every input field (extend mode, with a scoring group computed from the input model) or adds only
 * a record ID field. Next come two model output fields, a cluster ID and a probability. Finally,
 * the ID storage name and the scoring group are written back as properties. initExtensionObject
 * must run first, because it sets the inherited extensionObject field that every step reads.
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
 * This class defines the KMeans Applier peer.
 *
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Modeler Common\r\n\r\n\u00a9 Copyright Example Corp. 1994, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class NetezzaKMeansApplierPeer
        extends NetezzaApplierPeer
        implements OutputDataModelProvider
{
    /**
     * The {@link String} key used to retrieve the appropriate property with:
     * Name = &quot;kmeansbuilder.ExtendDataModel&quot;
     * Description = &quot;Whether to extend the data model or not.&quot;
     * Type = {@link Boolean}
     * Default = {@link Boolean#FALSE}
     *
     * @see com.obvezo.framework.common.extension.Feature#getProperties()
     */
    static final String EXTEND_DATAMODEL_PROPERTY =
            "kmeansbuilder.ExtendDataModel";

    /**
     * The {@link String} key used to retrieve the appropriate property with:
     * Name = &quot;kmeansbuilder.IDField&quot;
     * Description = &quot;The ID field name&quot;
     * Type = {@link String}
     * Default = &quot;ID&quot;
     *
     * @see com.obvezo.framework.common.extension.Feature#getProperties()
     */
    static final String ID_FIELD_PROPERTY = "kmeansbuilder.IDField";

    /**
     * The {@link String} key used to store the appropriate property with:
     * Name = &quot;kmeansapplier.IDStorage&quot;
     * Description = &quot;The Storage type for the ID field&quot;
     * Type = {@link String}
     */
    static final String ID_STORAGE_PROPERTY = "kmeansapplier.IDStorage";

    /**
     * The {@link String} key used to store the appropriate property with:
     * Name = &quot;kmeansapplier.ScoringGroup&quot;
     * Description = &quot;The Scoring Group for this model&quot;
     * Type = {@link Integer}
     */
    static final String SCORING_GROUP_PROPERTY = "kmeansapplier.ScoringGroup";

    /**
     * {@inheritDoc}
     *
     * Implementation note: If the data model is not extended, this adds the
     *                      ID field to the output data model.
     */
    public List<DataModelOperation> getDataModelOperations(
            DataModel dataModel,
            Properties properties)
    {
        // Defaults used when no property or XML entry overrides them: an integer, continuous ID
        // field named ID, and no data model extension.
        String idFieldName = "ID";
        StorageType idStorage = StorageType.integer;
        MeasurementType idMeasurement = MeasurementType.continuous;
        Boolean extend = Boolean.FALSE;
        // Settings come from the extension object viewed as a Feature; the cast requires the
        // object stored by initExtensionObject to implement Feature.
        Properties props =
                ((Feature)extensionObject).getProperties();
        // Each key is optional and the default above stands when it is absent; the extend value is
        // cast directly, so it must be a Boolean.
        if (props.containsProperty(EXTEND_DATAMODEL_PROPERTY)) {
            extend = (Boolean)props.getProperty(EXTEND_DATAMODEL_PROPERTY);
        }
        if (props.containsProperty(ID_FIELD_PROPERTY)) {
            idFieldName = props.getProperty(ID_FIELD_PROPERTY).toString();
        }
        // When this container is absent, parsing is skipped and the ID keeps its default storage
        // and measurement.
        Container inputDataModel =
                extensionObject.getContainer("builderInputDataModel");
        if (inputDataModel != null) {
            try {
                InputStream inputStream =
                        inputDataModel.getContentFromInputStream();
                DocumentBuilderFactory factory =
                        DocumentBuilderFactory.newInstance();
                // Don't resolve external entities
                factory.setExpandEntityReferences(false);
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                DocumentBuilder docbuilder =
                        factory.newDocumentBuilder();
                Document doc =
                        docbuilder.parse(inputStream);
                List<Element> fields =
                        new ArrayList<Element>();

                // query, defined in the superclass, fills the list with the Field elements reached
                // from the root along the Fields.Field path.
                query(doc.getDocumentElement(), "Fields.Field", fields);
                // Each match overwrites the previous one, so if several Field elements share the
                // ID name, the last one wins.
                for (Element field : fields) {
                    String name = field.getAttribute("name");
                    if (name.equals(idFieldName)) {
                        // Attribute text must exactly match an enum constant name, e.g.
                        // storage="string" and measure="discrete" give string storage and discrete
                        // measurement. An unknown name throws, the catch below swallows it, and
                        // earlier assignments stand, so a valid storage with a bad measure changes
                        // only the storage.
                        idStorage = StorageType.valueOf(field.getAttribute("storage"));
                        idMeasurement =
                                MeasurementType.valueOf(field.getAttribute("measure"));
                    }
                }
            }
            catch (Exception e) {

            }
        }
        List<DataModelOperation> operations =
                new ArrayList<DataModelOperation>();
        // Both output prefixes go to computePredictionGroup together with the fixed target name
        // K-Means, which is not read from any property.
        List<String> prefixes = new ArrayList<String>();
        String targetFieldName = "K-Means";
        prefixes.add("$KM");
        prefixes.add("$KMD");
        int group = 0;
        // In extend mode every input field is carried through in index order and no separate ID
        // field is added; otherwise the output starts with only the record ID field and the group
        // stays 0.
        if (extend) {
            DataModel dm =
                    ((Feature)extensionObject).getInputDataModelProvider().getDataModel();
            for (int i = 0; i < dm.getFieldCount(); i++) {
                String name = dm.getFieldName(i);
                Field infield = dm.getField(name);
                operations.add(new AddFieldImpl(name, infield));
            }
            group =
                    computePredictionGroup(dm, prefixes, targetFieldName);
        }
        else {
            // Create the properties for the ID field
            FieldBase idField =
                    new FieldBase();
            idField.setStorageType(idStorage);
            idField.setMeasurementType(idMeasurement);
            idField.setRoleType(RoleType.recordId);
            operations.add(new AddFieldImpl(idFieldName, idField));
        }
        // Create the properties for the Target field
        NZModelOutputDescriptor clusterOutputDescriptor =
                new NZModelOutputDescriptor(ModelOutputRole.clusterId,
                                            targetFieldName);
        // The cluster field has no valid-value descriptor; its output descriptor marks it as the
        // clusterId output for the K-Means target.
        FieldBase clusterField =
                new NZField(null, clusterOutputDescriptor);
        clusterField.setStorageType(StorageType.integer);
        clusterField.setMeasurementType(MeasurementType.continuous);
        clusterField.setRoleType(RoleType.input);
        // The cluster and probability field names differ only in prefix, $KM versus $KMD, and
        // share the same group and target name.
        operations.add(new AddFieldImpl(createPredictionFieldName("$KM", group, targetFieldName), clusterField));
        // Now create the probability field
        NZValidValueDescriptor probValidValues =
                null;
        NZModelOutputDescriptor probOutputDescriptor =
                new NZModelOutputDescriptor(ModelOutputRole.probability,
                                            targetFieldName);
        // probValidValues is always null here, so this field also carries no valid values; unlike
        // the cluster field it is stored as real.
        FieldBase probField =
                new NZField(probValidValues, probOutputDescriptor);
        probField.setStorageType(StorageType.real);
        probField.setMeasurementType(MeasurementType.continuous);
        probField.setRoleType(RoleType.input);
        operations.add(new AddFieldImpl(createPredictionFieldName("$KMD", group, targetFieldName), probField));

        // These are written even in extend mode, where no ID field is added, so idStorage then
        // holds the XML value or the integer default; the int group is boxed to an Integer.
        extensionObject.setProperty(ID_STORAGE_PROPERTY, idStorage.name());
        extensionObject.setProperty(SCORING_GROUP_PROPERTY, group);
        return operations;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void disposeExtensionObject()
    {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void initExtensionObject(
            ExtensionObject extensionObject,
            Properties properties,
            ExtensionObjectContext extensionObjectContext)
    {
        // Stores the object in the superclass field that getDataModelOperations reads, so this
        // call has to come before that method.
        super.extensionObject = extensionObject;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onExtensionObjectEvent(
            ExtensionObjectEvent extensionObjectEvent)
    {
    }
}
