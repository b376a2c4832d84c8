package com.ralnoro.storage.jdbc;

import com.ralnoro.beans.ExtendedBeanInfo;

import java.sql.Connection;
import java.sql.ResultSet;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;

/**
 * <p>Combo box model that turns rows in a JDBC ResultSet into elements of the model. Each row can contain multiple pieces of data;
 * use a MapToTemplateStringTransform to render multi-column data to Strings.</p>
 * <p>If used interactively with this model is not editable.</p>
 */
public class JDBCToComboBoxModelAdapter extends JDBCToListModelAdapter implements ComboBoxModel {
    /** Constant for the resource bundle key ("JDBCToComboBoxModelAdapter.") */
    public static final String RB_KEY = "JDBCToComboBoxModelAdapter.";

    /** The currently selected item, or null if nothing is selected. */
    protected Object selectedItem;

    /**
     * No argument constructor. The JDBCColumnValuesAdapter constructor is called with these parameters: null, null
     */
    public JDBCToComboBoxModelAdapter() {
        // Null connection and null query leave the model with no source, so fireModelEvent sends
        // nothing until one is set.
        this(null, null);
    }

    /**
     * ResultSet constructor. The JDBCColumnValuesAdapter constructor is called with these parameters: rs
     *
     * @param result ResultSet object to adapt
     */
    public JDBCToComboBoxModelAdapter(ResultSet result) {
        super(result);
    }

    /**
     * Connection constructor. The JDBCColumnValuesAdapter constructor is called with these parameters: con, queryStatement
     *
     * @param conn Connection object to adapt
     * @param queryStatement query statement to execute on the result for the adapter.
     */
    public JDBCToComboBoxModelAdapter(Connection conn, String queryStatement) {
        super(conn, queryStatement);
    }

    /**
     * Returns a BeanInfo object to be used by a BeanRegistry class to display limited metadata for this bean.
     *
     * @return ExtendedBeanInfo information about this bean.
     * @see com.ralnoro.beans.BeanRegistry
     * @see com.ralnoro.beans.ExtendedBeanInfo
     */
    public static ExtendedBeanInfo getExtendedBeanInfo() {
        ExtendedBeanInfo ebi = new ExtendedBeanInfo();
        // Only the short description is set; no property metadata is added here.
        ebi.shortDescription = RB.getStringResource(RB_KEY, "shortDescription.txt");

        return ebi;
    }

    /**
     * Returns the selected item
     *
     * @return Object selected list item
     */
    public Object getSelectedItem() {
        return selectedItem;
    }

    /**
     * Set the selected item. The implementation of this method should notify listeners
     * since the ListDataListener does not have a method for dealing with selection changes.
     *
     * @param anItem the list object to select or null to clear the selection
     */
    public void setSelectedItem(Object anItem) {
        Object oldItem = selectedItem;
        // Compares references, not equals(), so an equal but distinct object still counts as a
        // change and fires an event; a repeat of the same instance fires nothing.
        if (oldItem != anItem) {
            selectedItem = anItem;
            // Selection changes are reported as a "selectedItem" property change and, as combo
            // boxes expect, as a contents change of range -1 to -1 to list data listeners.
            spcs.firePropertyChange("selectedItem", oldItem, anItem);
            fireModelEvent(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, -1, -1));
        }
    }
}
