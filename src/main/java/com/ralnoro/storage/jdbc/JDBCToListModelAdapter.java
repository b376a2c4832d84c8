package com.ralnoro.storage.jdbc;

import com.ralnoro.beans.ExtendedBeanInfo;
import com.ralnoro.util.Util;
import com.ralnoro.util.transforms.MapToTemplateStringTransform;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ListModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * <p>List model that turns rows in a JDBC ResultSet into elements of the model. Each row can contain multiple pieces of
 * data; use a MapToTemplateStringTransform to render multi-column data to Strings.</p>
 * <p>If used interactively with this model is not editable.</p>
 */
public class JDBCToListModelAdapter extends JDBCColumnValuesAdapter implements ListModel {
    /** Constant for the resource bundle key ("JDBCToListModelAdapter.") */
    public static final String RB_KEY = "JDBCToListModelAdapter.";

    /** Holds EventListeners for this ListModel so that events can be passed to the interested ListDataListeners.*/
    protected EventListenerList listenerList = new EventListenerList();

    /** A comma-separated list of this model's column values. */
    protected String templateText;

    /**
     * Bean-based MapToTemplateStringTransform - used to provide a string rendering of the ResultSet row, columns defined
     * by the name/value pairs in the Map.
     */
    protected MapToTemplateStringTransform mapTransform;

    /**
     * No argument constructor. The JDBCColumnValuesAdapter constructor is called with these arguments: null, null
     */
    public JDBCToListModelAdapter() {
        this(null, null);
    }

    /**
     * ResultSet constructor. The JDBCColumnValuesAdapter constructor is called with these arguments: rs
     *
     * @param result ResultSet object to adapt
     */
    public JDBCToListModelAdapter(ResultSet result) {
        super(result);
    }

    /**
     * Connection constructor. The JDBCColumnValuesAdapter constructor is called with these arguments: con, queryStatement
     *
     * @param conn         Connection object to adapt
     * @param queryStatement query statement to execute on the result for the adapter.
     */
    public JDBCToListModelAdapter(Connection conn, String queryStatement) {
        super(conn, queryStatement);
    }

    /**
     * Initialize this object when this bean becomes <code>valid</code>.
     */
    protected void initializeData() {
        super.initializeData();
        templateText = "";
        // Trimming is on by default, so string column values in the row map lose surrounding
        // spaces.
        trimUsed = true;
        mapTransform = new MapToTemplateStringTransform("");
    }

    /**
     * Adds a <code>ListDataListener</code> to the <code>ListModel</code> object.
     *
     * @param l a listener class for events
     */
    public void addListDataListener(ListDataListener l) {
        listenerList.add(ListDataListener.class, l);
    }

    /**
     * Removes a <code>ListDataListener</code> from the model.
     *
     * @param l a listener class for events
     */
    public void removeListDataListener(ListDataListener l) {
        listenerList.remove(ListDataListener.class, l);
    }

    /**
     * Returns the size of the list.
     */
    public int getSize() {
        try {
            return calculateRowCount();
        } catch (SQLException se) {
            // getSize cannot throw a checked exception, so a failed row count becomes an unchecked
            // exception that keeps the SQLException as cause.
            IllegalStateException ise = new IllegalStateException(
                JDBCToListModelAdapter.RB.getStringResource(JDBCToListModelAdapter.RB_KEY, "calculateSize.ex.txt"));
            ise.initCause(se);
            throw ise;
        } // end try-catch block
    }

    /**
     * Returns the value at the specified index.
     *
     * @param index  the requested index
     */
    public Object getElementAt(int index) {
        // adjust for ResultSet
        index++;

        try {
            // get all the columns of the ResultSet and put them in a String
            if (isRetrieveAllColumnValues() || (templateText == null || templateText.equals(""))) {
                // With no template, or when all column values are retrieved, only column 1 of the
                // row is returned.
                return this.retrieveValueAt(index, 1);
            } else {
                // getElementsAt adds one again itself, so the index is decremented back to its
                // 0-based value first.
                return mapTransform.transform(this.getElementsAt(--index));
            }
        } catch (SQLException se) {
            // SQLException is checked and getElementAt cannot throw it under the ListModel
            // signature, so it is wrapped with the cause kept.
            IllegalStateException ise = new IllegalStateException(
                JDBCToListModelAdapter.RB.getStringResource(JDBCToListModelAdapter.RB_KEY, "retrieveValue.ex.txt"));
            ise.initCause(se);
            throw ise;
        } // end try-catch block
    }

    /**
     * Returns the row at the specified index as a map of upper-cased column names to column values.
     *
     * @param index  the requested index
     */
    public Map getElementsAt(int index) throws SQLException {
        // adjust for ResultSet
        index++;

		int columnCount = doCountColumns(0);
		Map map = new HashMap(columnCount);
		
		boolean currentRetrieveAllColumnValues = isRetrieveAllColumnValues();
		// The flag is cleared so retrieveValueAt returns single column values; it is put back
		// after the loop but not if a SQLException escapes.
		retrieveAllColumnValues = false;	// ensure we get each column value
		for (int i = 0; i < columnCount; i++) {
			// Keys are upper-cased to match the upper-case keys MapToTemplateStringTransform looks
			// up; two columns whose names differ only in case overwrite each other.
			String key = meta.getColumnName(i + 1).toUpperCase();
			Object value = retrieveValueAt(index, i + 1);
			// Only String values are trimmed; other types and nulls go into the map unchanged.
			if (value instanceof String && isTrimUsed()) {
				value = ((String)value).trim();
			}
			map.put(key, value);
		}
		retrieveAllColumnValues = currentRetrieveAllColumnValues;
		
		return map;
    }

    //////////////////////////////////////////////////////////////////////////
    // Bean properties follow
    //////////////////////////////////////////////////////////////////////////

    //////////////////////////////////////////////////////////////////////////
    // templateText handling
    //////////////////////////////////////////////////////////////////////////

    /**
     * Return the set of column names concatenated together with a ","
     */
    public String getTemplateText() {
        return templateText;
    }

    /**
     * Set the column names to use, comma separated, as one string. ie colA, colB, colC.
     *
     * @param templateText comma separated string
     */
    public void setTemplateText(String templateText) {
        // Null is stored as "", so getTemplateText never returns null after a set and getElementAt
        // treats both alike.
        if (templateText == null) {
            templateText = "";
        }
        String oldTemplateText = this.templateText;
		if (Util.unequal(oldTemplateText, templateText)) {
	        // set the column list
	        this.templateText = templateText;

			// Map of values from the ResultSet
			// Note: Key is always upper case using MapToTemplateStringTransform.
			mapTransform.setTemplateText(templateText);

			// Clearing initialized makes the data be set up again under the new template before it
			// is next used.
			initialized = false;

			// notify everyone that the template has changed
			spcs.firePropertyChange("templateText", oldTemplateText, templateText);
			// Listeners are told every row may have changed, since each element's rendering
			// depends on the template.
			fireModelEvent();
		}
    }

    /**
     * Returns a BeanInfo object to be used by a BeanRegistry class to display limited metadata for this bean.
     *
     * @return ExtendedBeanInfo information about this bean.
     * @see com.ralnoro.beans.BeanRegistry
     * @see com.ralnoro.beans.ExtendedBeanInfo
     */
    public static ExtendedBeanInfo getExtendedBeanInfo() {
        final String[][][] propertyMetadata = new String[][][]{
            {
                {"Name", "connection"},
                {"Hidden", "true"}
            },
            {
                {"Name", "model"},
                {"Property editor class", "com.ralnoro.beans.editors._InstanceEditor"}
            },
            {
                {"Name", "elementAt"},
                {"Hidden", "true"}
            },
            {
                {"Name", "resultSetRequeryUsed"},
                {"Expert", "true"}
            },
            {
                {"Name", "size"},
                {"Expert", "true"}
            },
        };

        ExtendedBeanInfo ebi = new ExtendedBeanInfo();
        ebi.shortDescription = RB.getStringResource(RB_KEY, "shortDescription.txt");
        ebi.propertyMetadata = propertyMetadata;

        return ebi;
    }

    //////////////////////////////////////////////////////////////////////////
    // Model Notification Support
    //////////////////////////////////////////////////////////////////////////
    public void fireCellEvent(int row, int column) {
        // A cell change is reported as a change of the whole row; the column is not passed on.
        fireModelEvent(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, row, row));
    }

    public void fireModelEvent(EventObject event) {
        // Events go out only when there is a query source (connection and statement) or a
        // ResultSet in use, and only ListDataEvents are passed to listeners.
        if (((conn != null && queryStatement != null) || (resultSetUsed && result != null)) && (event instanceof ListDataEvent)) {
            // Guaranteed to return a non-null array
            Object[] listeners = listenerList.getListeners(ListDataListener.class);
            int n = listeners.length;
            for (int i = 0; i < n; i++) {
                ((ListDataListener)listeners[i]).contentsChanged((ListDataEvent)event);
            }
        }
    }

    public void fireModelEvent() {
        // With no data source there is nothing to count, so no event is sent; none is sent at
        // design time either.
        if ((conn == null || queryStatement == null) && !(resultSetUsed && result != null)) {
            return;
        }
        if (designTime) {
            return;
        }

        int lastRow;
        try {
            // The range covers rows 0 to count-1; for 5 rows that is 0 to 4, and an empty result
            // gives -1.
            lastRow = calculateRowCount()-1;
        } catch (SQLException se) {
            // If counting fails, the event still goes out with range 0 to 0 so listeners refresh.
            lastRow = 0;
        }
        ListDataEvent listDataEvent = new ListDataEvent(
            this,
            ListDataEvent.CONTENTS_CHANGED,
            0,
            lastRow);
        fireModelEvent(listDataEvent);
    }


}
