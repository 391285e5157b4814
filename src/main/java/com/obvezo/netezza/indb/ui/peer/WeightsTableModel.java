/*
 * Backs a two-column Swing table that shows each valid value of a discrete target field with an
 * editable weight. The rows come from targetValues, while the weights live in a WeightsMatrix
 * keyed through weightKey. updateTarget fills the rows and chooses the matrix, keeping one matrix
 * per field name in WeightsCache, so switching fields away and back can restore earlier edits.
 * updateTarget has to run before any weight is shown or edited, because it sets outField.
 */
package com.obvezo.netezza.indb.ui.peer;

import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.common.data.StorageType;
import com.obvezo.netezza.indb.Copyright;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import javax.swing.table.AbstractTableModel;

@Copyright("\r\n" + 
        "\r\n" + 
        "Licensed Materials - Property of Example Corp.\r\n" + 
        "\r\n" + 
        "Sample Suite: Core Tools\r\n" + 
        "\r\n" + 
        "© Copyright Example Corp. 1994, 2011\r\n" + 
        "\r\n" + 
        "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n" + 
        "Schedule Contract with Example Corp.\r\n" + 
        "\r\n")

public class WeightsTableModel extends AbstractTableModel
{
    static final int COLUMN_COUNT = 2;
    static final int VALUE_COLUMN = 0;
    static final int WEIGHTS_COLUMN = 1;
    /**
     * Can be replaced by setWeights, by a cached matrix in updateTarget, or by a fresh one when
     * the field changes.
     */
    private WeightsMatrix Weights = new WeightsMatrix();
    /**
     * Decides the row count; it is emptied on every updateTarget call and filled only for a
     * discrete target.
     */
    private List<Object> targetValues = new ArrayList<Object>();
    /**
     * Set only in updateTarget and left unchanged when the target is null or not discrete.
     */
    private Field outField;
    private WeightsCache weightsCache = new WeightsCache();
    
    private String [] columnNames = { "Value1", "Weight1" };

    public WeightsTableModel() {
    }

    public WeightsMatrix getWeights() {
        return Weights;
    }

    public void setWeights(WeightsMatrix Weights) {
        this.Weights = Weights;
        fireTableStructureChanged();
    }

    public int getRowCount() {
        return targetValues.size();
    }

    public int getColumnCount() {
        return COLUMN_COUNT;
    }

    public String getColumnName(int columnIndex) {
        return columnNames[columnIndex];
    }

    public Class<?> getColumnClass(int columnIndex) {
        if (columnIndex == WEIGHTS_COLUMN)
        	 return Double.class;
        else
            return Object.class;
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
    	return columnIndex == WEIGHTS_COLUMN;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
    	
        // Rows past the end of targetValues give null for both columns instead of throwing.
        if (rowIndex < targetValues.size()) {
            Object value = targetValues.get(rowIndex);
            if (columnIndex == VALUE_COLUMN)
                return value;
            else if (columnIndex == WEIGHTS_COLUMN){
            	if(outField != null){
            	    value = weightKey(value);
            	}	
                return Weights.getWeight(value);
            }
        }
        return null;
    }
      
    
    /**
     * Only the weight column is written, and aValue must be a Number. The key is the value from
     * the value column, converted as in getValueAt and matched by its string form.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    	
  	  // A valid rowIndex means targetValues is not empty, and values are added only after outField
  	  // is set, so weightKey never meets a null field here.
  	  if (rowIndex < targetValues.size() && columnIndex == WEIGHTS_COLUMN) 
  		{
             Weights.setWeight(weightKey(getValueAt(rowIndex, VALUE_COLUMN)), 
                                   new Double(((Number) aValue).doubleValue()));
  		}
    }
   
    /**
     * Example: a new field with values A, B and C gets a 0.0 for each, none was already present,
     * so if the cache has no matrix under that name all three become 1.0.
     */
    public void updateTarget(Field target) {
        targetValues.clear();
        if (null != target && target.isMeasureDiscrete()) {
            // Switching to a field with another name caches the old field's matrix and starts a
            // fresh one, so weights from the old field do not mix in.
            if (outField != null && !Objects.equals(outField.getFieldName(), target.getFieldName()))
            {
            	weightsCache.put(outField, Weights);
            	Weights = new WeightsMatrix();
            }

            outField = target;
            targetValues.addAll(target.getValidValueDescriptor().getValues());
            // Becomes true if any current value already had a weight, meaning the matrix already
            // belonged to this field.
            boolean Weightset = false;
            for (Object object : targetValues) {
                Object value = weightKey(object);
                if (!Weights.contains(value))
                    Weights.setWeight(value, new Double(0.0));
                else
                    Weightset = true;
            }
            if (!Weightset) {
                // A cached matrix replaces the zero-filled one just built, bringing back weights
                // from an earlier visit to this field name.
                if (weightsCache.hasTarget(target))
                    Weights = weightsCache.getWeights(target);
                else {
                    Double defaultWeight = new Double(1.0);
                    for (Object object : targetValues) 
                        Weights.setWeight(weightKey(object), defaultWeight);
                    
                }
            }
            else
            {
                // changes have been made, cache them!
                weightsCache.put(outField, Weights);
            }
        }
        else if(outField != null)
        {
            weightsCache.put(outField, Weights);
        }
        // The structure event is needed because the row count follows targetValues, which has just
        // changed.
        fireTableStructureChanged();
    }

    /**
     * The value as the weights are keyed: an int for integer fields, a double for real ones.
     */
    private Object weightKey(Object value) {
        // Example: for an integer field a Long 5 becomes Integer 5 and for a real field an Integer
        // 2 becomes 2.0, so the key's string form is the same whichever Number type the value
        // arrives as.
        if (outField.getFieldStorage() == StorageType.integer)
            return ((Number) value).intValue();
        else if (outField.getFieldStorage() == StorageType.real)
            return ((Number) value).doubleValue();
        return value;
    }

    public String[] getColumnNames() {
        return columnNames;
    }

    public void setColumnNames(String[] columnNames) {
        this.columnNames = columnNames;
        fireTableStructureChanged();
    }
    
    /**
     * Keyed by field name, so two Field objects with the same name share one entry.
     */
    public static class WeightsCache {
        private HashMap<String, WeightsMatrix> cache = new HashMap<String, WeightsMatrix>();

        public boolean hasTarget(Field target) {
            return cache.containsKey(target.getFieldName());
        }

        public WeightsMatrix getWeights(Field target) {
            return cache.get(target.getFieldName());
        }

        /**
         * Stores the matrix object itself; later setValueAt edits to that same matrix also show in
         * the cache.
         */
        public void put(Field target,
                WeightsMatrix weights) {
            cache.put(target.getFieldName(), weights);
        }
    }
}
