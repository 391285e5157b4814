/*
 * Shared base for Netezza model appliers, supplying lightweight field metadata and
 * prediction-column naming. NZField pairs a valid-value descriptor with a model-output descriptor,
 * so a field added to an output data model is marked as a model output. NZValidValueDescriptor
 * holds exactly one of a range, a flag pair or a value set, chosen by its constructor.
 * createPredictionFieldName builds a column name from a prefix, a group and a base name, and
 * computePredictionGroup raises the group until none of the given prefixes produces a name already
 * in the model.
 */
package com.obvezo.netezza.indb.peer;

import com.obvezo.framework.common.ExtendedValue;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.ModelOutputDescriptor;
import com.obvezo.framework.common.data.ModelOutputRole;
import com.obvezo.framework.common.data.RuleFeatureType;
import com.obvezo.framework.common.data.ValidValueDescriptor;
import com.obvezo.framework.common.data.ValidValueType;
import com.obvezo.framework.common.extension.data.FieldBase;
import com.obvezo.netezza.indb.Copyright;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Copyright("\r\n\r\nLicensed Materials - Property of Example Vendor\r\n\r\nExample Products: Analytics Suite\r\n\r\n\u00a9 Copyright Example Vendor 1994, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Vendor.\r\n\r\n")
public class NetezzaApplierPeer extends NetezzaPeer
{
    /**
     * Field that reports itself as a model output. isValidValue accepts every value, so the
     * descriptor only advertises allowed values and does not filter them.
     */
    public static class NZField extends FieldBase
    {
	ValidValueDescriptor desc;
	ModelOutputDescriptor modeldesc;

	public NZField(ValidValueDescriptor desc, ModelOutputDescriptor modeldesc)
	{
	    this.desc = desc;
	    this.modeldesc = modeldesc;
	}

	@Override
	public ValidValueDescriptor getValidValueDescriptor()
	{
	    return desc;
	}
	
	public boolean isValidValue(Object value)
	{
	    return true;
	}
	
	public boolean hasValidValueDescriptor()
	{
	    return true;
	}

	public boolean isModelOutputField()
	{
	    return true;
	}
	
	public ModelOutputDescriptor getModelOutputDescriptor()
	{
	    return modeldesc;
	}
    }

    /**
     * Carries only a role and a target field. Group ID and tag are empty strings, the remaining
     * accessors return null or false, and setExtendedValue discards its input.
     */
    public static class NZModelOutputDescriptor implements ModelOutputDescriptor
    {
	ModelOutputRole role;
	String targetField;

	public NZModelOutputDescriptor(ModelOutputRole role, String targetField)
	{
	    this.role = role;
	    this.targetField = targetField;
	}

	public String getGroupID()
	{
	    return "";
	}

	public ModelOutputRole getModelOutputRole()
	{
	    return role;
	}

	public RuleFeatureType getRuleFeatureType()
	{
	    return null;
	}

	public String getTag()
	{
	    return "";
	}

	public String getTargetField()
	{
	    return targetField;
	}

	public Object getValue()
	{
	    return null;
	}

	public boolean containsExtendedValue(ExtendedValue valueType)
	{
	    return false;
	}

	public Iterator<ExtendedValue> extendedValueTypes()
	{
	    return null;
	}

	public Object getExtendedValue(ExtendedValue valueType)
	{
	    return null;
	}

	public void setExtendedValue(ExtendedValue valueType, Object value)
	{
	    // Nothing
	}
    }

    public static class NZValidValueDescriptor implements ValidValueDescriptor
    {
	boolean isRange = false;
	Object rangeMin = null;
	Object rangeMax = null;

	boolean isFlag = false;
	Object flagTrue = null;
	Object flagFalse = null;

	boolean isSet = false;
	List<Object> setValues = null;

	/**
	 * The boolean picks the mode: true stores the pair as lower and upper range bounds, false
	 * stores it as the false and true flag values.
	 */
	public NZValidValueDescriptor(boolean isRange, Object lowerOrFalse, Object upperOrTrue)
	{
	    if (isRange) {
		this.rangeMin = lowerOrFalse;
		this.rangeMax = upperOrTrue;
		this.isRange = true;
	    }
	    else {
		this.flagFalse = lowerOrFalse;
		this.flagTrue = upperOrTrue;
		this.isFlag = true;
	    }
	}

	public NZValidValueDescriptor(List<Object> setValues)
	{
	    this.isSet = true;
	    this.setValues = setValues;
	}

	public Object getFlagFalse()
	{
	    if (isFlag) 
		return flagFalse;
	    return null;
	}

	public Object getFlagTrue()
	{
	    if (isFlag) 
		return flagTrue;
	    return null;
	}

	public Object getRangeLowerBound()
	{
	    if (isRange) 
		return rangeMin;
	    return null;
	}

	public Object getRangeUpperBound()
	{
	    if (isRange) 
		return rangeMax;
	    return null;
	}

	public Object getValidValue(ValidValueType valueType)
	{
		// Only range bounds are answered here; flag and set descriptors give null for every value
		// type.
		if( isRange )
		{
			if( valueType == ValidValueType.rangeLower )
		    	return rangeMin;
			else if( valueType == ValidValueType.rangeUpper )
			    return rangeMax;
		}
		return null;
	}

	public int getValueCount()
	{
	    // Range and flag descriptors always count two values; a set counts its list, which must be
	    // non-null.
	    if( isRange || isFlag )
	    	return 2;
	    else if( isSet )
	    	return setValues.size();
	    else
	    	return 0;
	}

	@Override
	public List<Object> getValues()
	{
		// A range returns a new two-element list [min, max]. A set returns its own list instance,
		// so changes made by callers reach the descriptor.
		if( isRange )
		{
	    	List<Object> vals = new ArrayList<Object>();
	    	vals.add(rangeMin);
	    	vals.add(rangeMax);
	    	return vals;
		}
		else if( isSet )
			return setValues;
		else
			return null;
	}

	public boolean hasRange()
	{
	    return isRange;
	}
    }

    public String createPredictionFieldName(String prefix, int group, String baseName)
    {
	// Group 0 adds no digits: prefix "$BN", group 0 and base "Target" give "$BN-Target", while
	// group 2 gives "$BN2-Target".
	return prefix + (group == 0 ? "" : (new Integer(group)) .toString()) + "-" + baseName;
    }

    public int computePredictionGroup(DataModel model, List<String> prefixes, String baseName)
    {
	// Any clash increments the group and restarts the scan over all prefixes. The result is
	// therefore the lowest group, counting up from 0, at which no prefix yields an existing field.
	// Example: a model holding "$BN-Target" and "$BN1-Target" returns 2, and an empty prefix list
	// returns 0.
	int group = 0;
	boolean clash = true;
	while (clash) {
	    clash = false;
	    for (String prefix : prefixes) {
		String defaultFieldName = createPredictionFieldName(prefix, group, baseName);
		if (model.containsField(defaultFieldName)) {
		    clash = true;
		    group++;
		    break;
		}
	    }
	}
	return group;
    }
}
