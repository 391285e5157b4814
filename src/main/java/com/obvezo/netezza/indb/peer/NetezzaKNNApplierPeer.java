/*
 * Builds the output data model for applying a KNN model: getDataModelOperations returns the field
 * additions a scored row will carry. It reads the ID and target fields' storage and measurement
 * from an XML description in the builderInputDataModel container. For the target it also reads the
 * list of allowed values, converted to the target's storage type. It then either copies every
 * input field (extend mode, with a computed scoring group) or adds only a record ID field. After
 * that it adds one predicted-value field carrying those values, then writes the ID storage, target
 * storage and group back as properties. initExtensionObject must run first, since it sets the
 * inherited extensionObject field used throughout.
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
 * This class defines the KNN Applier peer.
 *
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Modeler Common\r\n\r\n\u00a9 Copyright Example Corp. 1994, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class NetezzaKNNApplierPeer
        extends NetezzaApplierPeer
        implements OutputDataModelProvider
{
    /**
     * The {@link String} key used to retrieve the appropriate property with:
     * Name = &quot;knnbuilder.ExtendDataModel&quot;
     * Description = &quot;Whether to extend the data model or not.&quot;
     * Type = {@link Boolean}
     * Default = {@link Boolean#FALSE}
     *
     * @see com.obvezo.framework.common.extension.Feature#getProperties()
     */
    static final String EXTEND_DATAMODEL_PROPERTY =
            "knnbuilder.ExtendDataModel";

    /**
     * The {@link String} key used to retrieve the appropriate property with:
     * Name = &quot;knnbuilder.IDField&quot;
     * Description = &quot;The ID field name&quot;
     * Type = {@link String}
     * Default = &quot;ID&quot;
     *
     * @see com.obvezo.framework.common.extension.Feature#getProperties()
     */
    static final String ID_FIELD_PROPERTY = "knnbuilder.IDField";

    /**
     * The {@link String} key used to retrieve the appropriate property with:
     * Name = &quot;knnbuilder.TargetField&quot;
     * Description = &quot;The Target field name&quot;
     * Type = {@link String}
     * Default = &quot;Target&quot;
     *
     * @see com.obvezo.framework.common.extension.Feature#getProperties()
     */
    static final String TARGET_FIELD_PROPERTY =
            "knnbuilder.TargetField";

    /**
     * The {@link String} key used to store the appropriate property with:
     * Name = &quot;knnapplier.IDStorage&quot;
     * Description = &quot;The Storage type for the ID field&quot;
     * Type = {@link String}
     */
    static final String ID_STORAGE_PROPERTY = "knnapplier.IDStorage";

    /**
     * The {@link String} key used to store the appropriate property with:
     * Name = &quot;knnapplier.TargetStorage&quot;
     * Description = &quot;The Storage type for the Target field&quot;
     * Type = {@link String}
     */
    static final String TARGET_STORAGE_PROPERTY =
            "knnapplier.TargetStorage";

    /**
     * The {@link String} key used to store the appropriate property with:
     * Name = &quot;knnapplier.ScoringGroup&quot;
     * Description = &quot;The Scoring Group for this model&quot;
     * Type = {@link Integer}
     */
    static final String SCORING_GROUP_PROPERTY = "knnapplier.ScoringGroup";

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
        // Defaults used when neither a property nor the XML overrides them: an integer continuous
        // ID named ID, and a string discrete target named Target.
        String idFieldName = "ID";
        StorageType idStorage = StorageType.integer;
        MeasurementType idMeasurement = MeasurementType.continuous;
        String targetFieldName = "Target";
        StorageType targetStorage = StorageType.string;
        MeasurementType targetMeasurement = MeasurementType.discrete;
        // Starts empty and stays empty if the XML is missing, unreadable or lists no values for
        // the target; it is still wrapped in a valid-value descriptor below.
        List<Object> targetValues = new ArrayList<Object>();
        Boolean extend =
                Boolean.FALSE;
        // Settings come from the extension object cast to Feature; the extend value is cast to
        // Boolean, so the property must hold one.
        Properties props =
                ((Feature)extensionObject).getProperties();
        if (props.containsProperty(EXTEND_DATAMODEL_PROPERTY)) {
            extend = (Boolean)props.getProperty(EXTEND_DATAMODEL_PROPERTY);
        }
        if (props.containsProperty(ID_FIELD_PROPERTY)) {
            idFieldName = props.getProperty(ID_FIELD_PROPERTY).toString();
        }
        // The target name decides both which XML Field supplies the values and the name passed to
        // the group and field-name helpers.
        if (props.containsProperty(TARGET_FIELD_PROPERTY)) {
            targetFieldName = props.getProperty(TARGET_FIELD_PROPERTY).toString();
        }
        // Without this container the XML step is skipped and every ID and target attribute keeps
        // its default.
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
                // along the Fields.Field path.
                query(doc.getDocumentElement(), "Fields.Field", fields);
                for (Element field : fields) {
                    String name = field.getAttribute("name");
                    if (name.equals(idFieldName)) {
                        idStorage = StorageType.valueOf(field.getAttribute("storage"));
                        idMeasurement =
                                MeasurementType.valueOf(field.getAttribute("measure"));
                    }
                    // The two checks are independent, so a field whose name equals both the ID and
                    // the target name updates both.
                    if (name.equals(targetFieldName)) {
                        // valueOf needs an exact constant name; an unknown name throws out of the
                        // whole loop to the outer catch, keeping any values already collected and
                        // skipping later fields.
                        targetStorage = StorageType.valueOf(field.getAttribute("storage"));
                        targetMeasurement =
                                MeasurementType.valueOf(field.getAttribute("measure"));
                        List<Element> values =
                                new ArrayList<Element>();
                        // Gathers this target field's Value elements; each contributes its value
                        // attribute.
                        query(field, "Values.Value", values);
                        // Values are appended, never reset, so if several Field elements carry the
                        // target name their value lists are concatenated in document order.
                        for (Element v : values) {
                            String val = v.getAttribute("value");
                            // Conversion follows the storage just read: strings are kept as text,
                            // integer and real storage are parsed, and any other storage type adds
                            // no values at all.
                            if (targetStorage == StorageType.string) {
                                targetValues.add(val);
                            }
                            else if (targetStorage == StorageType.integer) {
                                // A value that fails to parse is dropped on its own; e.g. integer
                                // storage with values "1", "2", "x" yields [1, 2].
                                try {
                                    targetValues.add(
                                            new java.lang.Integer(Integer.parseInt(val)));
                                }
                                catch (Exception e) {

                                }
                            }
                            else if (targetStorage == StorageType.real) {
                                // Same rule for real storage: "0.5" becomes 0.5 and an unparseable
                                // entry is skipped without stopping the loop.
                                try {
                                    targetValues.add(
                                            new java.lang.Double(Double.parseDouble(val)));
                                }
                                catch (Exception e) {

                                }
                            }
                        }
                    }
                }
            }
            catch (Exception e) {

            }
        }
        List<DataModelOperation> operations =
                new ArrayList<DataModelOperation>();
        // Only the $KNN prefix is given to computePredictionGroup, matching the single output
        // field built below.
        List<String> prefixes = new ArrayList<String>();
        prefixes.add("$KNN");
        int group = 0;
        // In extend mode all input fields are copied in index order and the group is computed from
        // that model; otherwise only the record ID field is added and the group stays 0.
        if (extend) {
            DataModel dm =
                    ((Feature)extensionObject).getInputDataModelProvider().getDataModel();
            for (int i = 0; i < dm.getFieldCount(); i++) {
                String name =
                        dm.getFieldName(i);
                Field infield =
                        dm.getField(name);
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
        NZValidValueDescriptor targetValidValues =
                new NZValidValueDescriptor(targetValues);
        NZModelOutputDescriptor targetOutputDescriptor =
                new NZModelOutputDescriptor(ModelOutputRole.predictedValue,
                                            targetFieldName);
        // Storage and measurement come from the XML when it named the target, otherwise from the
        // string/discrete defaults.
        FieldBase targetField =
                new NZField(targetValidValues, targetOutputDescriptor);
        targetField.setStorageType(targetStorage);
        targetField.setMeasurementType(targetMeasurement);
        targetField.setRoleType(RoleType.input);
        // The output name combines the $KNN prefix, the group and the target name.
        operations.add(new AddFieldImpl(createPredictionFieldName("$KNN",
                                                                  group,
                                                                  targetFieldName), targetField));
        // Written in both modes; in extend mode idStorage is still the XML or default value even
        // though no ID field was added. The group is boxed to an Integer.
        extensionObject.setProperty(ID_STORAGE_PROPERTY, idStorage.name());
        extensionObject.setProperty(TARGET_STORAGE_PROPERTY, targetStorage.name());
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
