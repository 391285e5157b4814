/*
 * Keeps an ordered list of value/weight pairs, reads and writes them through a DocItem document,
 * and plugs into property handling through the nested Property descriptor. Lookups go through
 * find, which matches values by their string form, so getWeight, setWeight and contains all agree
 * on what counts as the same value. setWeight keeps the order of insertion by replacing an entry
 * in place, and restore rebuilds the list in document order.
 */
package com.obvezo.netezza.indb.ui.peer;

import com.obvezo.core.extension.runtime.DocItem;
import com.obvezo.core.extension.runtime.DocumentContentException;
import com.obvezo.netezza.indb.Copyright;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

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

/**
 * Ordered list of value/weight entries.
 *
 */
public class WeightsMatrix implements Cloneable 
{
    /**
     * Holds WeightsEntry objects whose fields are final, so an entry is replaced rather than
     * changed whenever its weight moves.
     */
    private List<WeightsEntry> entries = null;

    public WeightsMatrix() {
        entries = new ArrayList<WeightsEntry>();
    }

    /**
     * Copies the list, not the entries, so adding or removing entries in one matrix does not show
     * in the other; the entry objects themselves are shared.
     */
    protected WeightsMatrix(List<WeightsEntry> entries) {
        this.entries = new ArrayList<WeightsEntry>(entries);
    }

    public WeightsEntry getEntry(int i) {
        return entries.get(i);
    }

    /**
     * Scans from the end and compares toString results, so Integer 3 and the String "3" match, but
     * 2.0 and 2 do not ("2.0" against "2"). If restored data holds two entries with the same
     * string form, the later index is returned.
     */
    protected int find(Object value) {
        for (int i = entries.size() - 1; i >= 0; i--) {
            WeightsEntry entry = entries.get(i);
            if (entry.getValue().toString().equals(value.toString()))
                return i;
        }
        return -1;
    }

    public boolean contains(Object value) {
        return find(value) >= 0;
    }

    // If this table doesn't have an entry for the supplied value
    // then return null rather than 0.0 which might be interpreted 
    // as a weight
    public Double getWeight(Object value) {
        int pos = find(value);
        if (pos >= 0) {
            return entries.get(pos).getWeight();
        }
        return null;
    }

    /**
     * An existing value keeps its position and only gets a new entry object; a new value is
     * appended to the end.
     */
    public void setWeight(Object value, Double weight) {
        int pos = find(value);
        if (pos >= 0) {
            entries.set(pos, new WeightsEntry(value, weight));
        } else {
            entries.add(new WeightsEntry(value, weight));
        }
    }

    public int size() {
        return entries.size();
    }

    public Iterator<WeightsEntry> iterator() {
        return entries.iterator();
    }

    /**
     * Same sharing as the protected constructor: a new list with the same entry objects.
     */
    public Object clone() {
        return new WeightsMatrix(this.entries);
    }

    /**
     * Compares the lists in order with WeightsEntry.equals, so two matrices with the same pairs in
     * a different order are not equal.
     */
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (other != null && other instanceof WeightsMatrix) {
            WeightsMatrix otherMatrix = (WeightsMatrix) other;
            return entries.equals(otherMatrix.entries);
        }
        return false;
    }
    
    public void clear() {
    	entries.clear();
    }
    
    /**
     * Writes one entries child with one entry child per element, in list order.
     */
    public void save(DocItem item) {        
        DocItem entriesItem = item.addItem( TAG_ENTRIES ); 
        for( Iterator<WeightsEntry> it = entries.iterator(); it.hasNext();) {
            WeightsEntry entry = it.next();
            DocItem entryItem = entriesItem.addItem( TAG_ENTRY );
            entryItem.addValue( TAG_VALUE, entry.getValue() ); 
            entryItem.addValue( TAG_WEIGHT, entry.getWeight() ); 
        }
    }
    
    /**
     * Adds entries straight to the list without calling setWeight, so the stored order and any
     * repeated values are kept as written.
     */
    public static WeightsMatrix restore( DocItem item ) throws DocumentContentException {
        WeightsMatrix table = new WeightsMatrix();                
        List<WeightsEntry> entries = table.entries;
        for( Iterator<DocItem> it = item.getItems( TAG_ENTRIES, TAG_ENTRY ); it.hasNext(); ) {
            DocItem entryItem = it.next();
            Object value = entryItem.getTypedValue( TAG_VALUE ); 
            Double weight = new Double( entryItem.getDoubleValue( TAG_WEIGHT ) );
            entries.add( new WeightsEntry( value, weight ) );
        }
        return table;
    }
    
    /**
     * An immutable pair; equality uses the value's own equals, not its string form as find does.
     */
    public static class WeightsEntry 
    {
        private final Object value;
        private final Double weight;

        public WeightsEntry(Object value,Double weight) {
            this.value = value;
            this.weight = weight;
        }

        public boolean equals(Object object) {
            if (object instanceof WeightsEntry) {
                WeightsEntry otherEntry = (WeightsEntry) object;
                return value.equals(otherEntry.value)
                        && weight.equals(otherEntry.weight);
            }
            return false;
        }

        public Object getValue() {
            return value;
        }

        public Double getWeight() {
            return weight;
        }
    }

    public static class Property extends PropertyDescriptor
    {
        public Property( String name ) throws IntrospectionException {
            super( name, WeightsMatrix.class );
        }

        /**
         * Null is accepted as a value, matching saveValue and restoreValue, which pass null
         * through.
         */
        public boolean isValidValue( Object value ) {
            return value == null || value instanceof WeightsMatrix;
        }

        public Object copy( Object value ) {
            return new WeightsMatrix( ((WeightsMatrix)value).entries );
        }

        public void saveValue( DocItem item, Object value ) {
            if( value != null )
                ((WeightsMatrix)value).save( item );
        }

        /**
         * An empty item restores as null rather than as an empty matrix.
         */
        public Object restoreValue( DocItem item ) throws DocumentContentException {
            return item.isEmpty() ? null : WeightsMatrix.restore( item );
        }
    }

    /**
     * Element names shared by save and restore; changing one breaks reading of documents already
     * saved.
     */
    private static final String TAG_ENTRIES = "entries";
    private static final String TAG_ENTRY = "entry";
    private static final String TAG_VALUE = "value";
    private static final String TAG_WEIGHT = "weight";
}
