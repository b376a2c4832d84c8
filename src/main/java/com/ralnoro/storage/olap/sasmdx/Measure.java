package com.ralnoro.storage.olap.sasmdx;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.iom.SASMDX.ISession;
import com.ralnoro.storage.olap.CubeInterface;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.MeasureInterface;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPException;

import java.util.Date;

/** 
 * The Measure class provides methods for retrieving metadata information
 * about an SAS OLAP Server measure.
 *
 */
@SASScope("ALL")
public class Measure implements MeasureInterface {
    /**
     * Relative path to the resource bundle key
     */
    @SASScope
    public static final String RB_KEY = "Measure.";
    
    /**
     * The measure's catalog name
     */
    @SASScope
    protected String catalogName;
    
    /**
     * The measure's schema name
     */
    @SASScope
    protected String schemaName;
    
    /**
     * The measure's cube name
     */
    @SASScope
    protected String cubeName;
    
    /**
     * The measure's name
     */
    @SASScope
    protected String name;
    
    /**
     * The measure's unique name
     */
    @SASScope
    protected String uniqueName;
    
    /**
     * The measure's label
     */
    @SASScope
    protected String label;
    
    /**
     * The measure's description
     */
    @SASScope
    protected String description;
    
    /**
     * The measure's data type
     */
    @SASScope
    protected int dataType;
    
    /**
     * The measure's aggregator
     */
    @SASScope
    protected int aggregator;
    
    /**
     * The measure's precision
     */
    protected int precision;

    /**
     * The measure's scale
     */
    protected int scale;

    /**
     * The measure's unit
     */
    @SASScope
    protected  String unit;
    
    /**
     * The measure's format
     */
    protected String format;
    
    /**
     * The measure's metadata
     */
    @SASScope
    protected MetadataInterface metadata;
    
    /**
     * The measure's session
     */
    @SASScope
    protected ISession _session;
    
    /**
     * The measure's filter
     */
    @SASScope
    protected Filter filter;
    
    /**
     * Lazily filled by getDataType from the numeric dataType code; it stays null while dataType is
     * 0 or has no mapping.
     */
    protected Class dataTypeClass;
    
    /**
     * A constructor that creates a measure object based on the passed in parameters.
     * @param metadata The measure's metadata
     * @param _session The measure's session
     * @param catalogName The measure's catalog name
     * @param schemaName The measure's schema name
     * @param cubeName The measure's cube name
     * @param name The measure's name
     * @param uniqueName The measure's unique name
     * @param label The measure's label
     * @param dataType The measure's data type
     * @param aggregator The measure's aggregator
     * @param unit The measure's unit
     * @param description The measure's description
     * @throws OLAPException
     */
    public Measure(MetadataInterface metadata, ISession _session, String catalogName, String schemaName, String cubeName, String name, String uniqueName, String label, int dataType, int aggregator, String unit, String description) throws OLAPException{
        this.catalogName = catalogName;
        this.schemaName = schemaName;
        this.cubeName = cubeName;
        this.name = name;
        this.uniqueName = uniqueName;
        this.label = label;
        this.description = description;
        this.dataType = dataType;
        this.aggregator = aggregator;
        this.unit = unit;
        this.metadata = metadata;
        this._session = _session;
        // Left null so getFilter builds the filter lazily from the name fields on first request.
        this.filter = null;
    }
    
    /**
     * A constructor that creates a measure object based on the passed in parameters.
     * @param metadata The measure's metadata
     * @param _session The measure's session
     * @param catalogName The measure's catalog name
     * @param schemaName The measure's schema name
     * @param cubeName The measure's cube name
     * @param name The measure's name
     * @param uniqueName The measure's unique name
     * @param label The measure's label
     * @param dataType The measure's data type
     * @param aggregator The measure's aggregator
     * @param precision The measure's precision
     * @param scale The measure's scale
     * @param unit The measure's unit
     * @param description The measure's description
     * @throws OLAPException
     */
    @SASScope
    public Measure(MetadataInterface metadata, ISession _session, String catalogName, String schemaName, String cubeName, String name, String uniqueName, String label, int dataType, int aggregator, int precision, int scale, String unit, String description) throws OLAPException{
        this.catalogName = catalogName;
        this.schemaName = schemaName;
        this.cubeName = cubeName;
        this.name = name;
        this.uniqueName = uniqueName;
        this.label = label;
        this.description = description;
        this.dataType = dataType;
        this.aggregator = aggregator;
        this.precision = precision;
        this.scale = scale;
        this.unit = unit;
        this.metadata = metadata;
        this._session = _session;
        // Precision and scale are set only by this constructor; the other one leaves both at 0,
        // which getFormat then appends as digits.
        this.filter = null;
    }
   
   /**
    * Get the name for the measure.
    * @return The name for the measure object
    * @throws OLAPException
    */
    public String getName() throws OLAPException{
        return name;
    }

   /**
    * Get the label for the measure.
    * @return The label for the measure object
    * @throws OLAPException
    */
    public String getLabel() throws OLAPException{
        return label;
    }

   /**
    * Provides the measure's unique name.
    * @return The unique name for the measure object
    * @throws OLAPException
    */
    public String getUniqueName() throws OLAPException{
        return uniqueName;
    }
    
    /**
     * Get the description for the measure.
     * @return the description for the measure object
     * @throws OLAPException
     */
    public String getDescription() throws OLAPException
    {
        return description;
    }

   /**
    * Provides the measure's parent cube.
    * @return A CubeInterface representing the parent cube
    * @throws OLAPException
    */
    public CubeInterface getCube() throws OLAPException{
        // Without metadata there is nothing to look the cube up in, so this is a state error
        // rather than an OLAPException.
        if (metadata == null)
            throw new IllegalStateException(RB.getStringResource("nullMetadata.ex.txt"));
        // A fresh filter on each call that names only the catalog, schema and cube, so the lookup
        // returns the parent cube and not this measure.
        Filter inFilter = new Filter();
        inFilter.setCatalogName(catalogName);
        inFilter.setSchemaName(schemaName);
        inFilter.setCubeName(cubeName);
        return metadata.getCube(inFilter);
    }

   /**
    * Provides the measure's data type.
    * @return The data type
    * @throws OLAPException
    */
    public Class getDataType() throws OLAPException{
        // Resolved once and cached. A code of 0, or any code outside 1 to 5, leaves the cache
        // null, so the branch runs again on every call and returns null.
        if (dataTypeClass == null && dataType != 0) {
            try {
                // Codes map as 1 String, 2 Double, 3 Long, 4 Short, 5 Boolean.
                if (dataType == 1)
                    dataTypeClass = Class.forName("java.lang.String");
                else if (dataType == 2)
                    dataTypeClass = Class.forName("java.lang.Double");
                else if (dataType == 3)
                    dataTypeClass = Class.forName("java.lang.Long");
                else if (dataType == 4)
                    dataTypeClass = Class.forName("java.lang.Short");
                else if (dataType == 5)
                    dataTypeClass = Class.forName("java.lang.Boolean");
                else
                    dataTypeClass = null;
            } catch (ClassNotFoundException ce) {
                // These are core classes, so this branch is not expected in practice; it keeps the
                // result null instead of throwing.
                dataTypeClass = null;
            }
        }
        return dataTypeClass;
    }

   /**
    * Provides the measure's aggregator.
    * @return The aggregator
    * @throws OLAPException
    */
    public int getAggregator() throws OLAPException{
        return aggregator;
    }

   /**
    * Returns the precision of a measure value. The precision depends on the data 
    * type of the measure value. For numeric data, this is the maximum precision. 
    * For character and date/time data types, this is the length in characters.
    * For measure values of an unknown type, the precision is 0.
    * @return The precision of the measure's value
    * @throws OLAPException
    */
    @SASScope
    public int getPrecision() throws OLAPException {
        return precision;
    }

   /**
    * Returns the scale of the measure value. The scale depends on the data type of 
    * the measure value. For numeric data, this is the maximum number of digits to 
    * the right of the decimal. For Date/Time data types, this is the seconds 
    * fractional precision. For values of unknown type, the scale is 0.
    * @return The scale of the measure's value
    * @throws OLAPException
    */
    @SASScope
    public int getScale() throws OLAPException {
        return scale;
    }

   /**
    * Provides the measure's unit of measure.
    * @return A String containing the user-friendly display unit for the measure's value
    * @throws OLAPException
    */
    public String getUnit() throws OLAPException{
        return unit;
    }

   /**
    * Provides the measure's format string.
    * @return A String containing the measure's format string
    * @throws OLAPException
    * @see MeasureInterface#getFormat
    */
    @SASScope
    public String getFormat() throws OLAPException {
    	// Built once and cached, so later changes to unit, scale or precision do not alter a
    	// format that has already been returned.
    	if(format == null)
    	{
    		StringBuffer buffer = new StringBuffer();
    		
    		// With no unit the format is the empty string, even if scale and precision are set.
    		if(unit != null && unit.length() > 0) 
    		{
    			buffer.append(unit);
    			
    			// The unit is followed by the precision (the width), a dot, then the scale (the
    			// decimals). For example, unit "DOLLAR", precision 12 and scale 2 give "DOLLAR12.2".
    			if(precision >= 0)
    			{
    				buffer.append(precision);
    				buffer.append(".");
    				
    				// A negative scale leaves the string ending in the dot, as in "DOLLAR12.".
    				if(scale >= 0)
    					buffer.append(scale);
    			}
    		}
    		
    		format = buffer.toString();
    	}
    	
        return format;
    }
   
   /**
    * Get the filter that originated the measure object.
    * @return The filter that originated the measure object
    * @throws OLAPException
    */
    public Filter getFilter() throws OLAPException{
        // Built on the first call and then reused, so callers share and can modify this one filter
        // instance.
        if (filter == null) {
            filter = new Filter();
            filter.setCatalogName(catalogName);
            filter.setSchemaName(schemaName);
            filter.setCubeName(cubeName);
            filter.setMeasureName(name);
            filter.setUniqueMeasureName(uniqueName);
        }
        return filter;
    }

   /**
    * Gets the metadata for the measure.
    * @return The metadata associated with this measure
    * @throws OLAPException
    */
    public MetadataInterface getMetadata() throws OLAPException{
        return metadata;
    }
    
   /**
    * This is a Cube only function; attempting to execute it on this object will result in
    * an OLAPException being thrown.
    * @throws OLAPException
    */
    public Date getCreationDateTime() throws OLAPException{
        // Dates are supported on cubes only; a measure always throws here.
        throw new OLAPException(RB.getStringResource("methodNotSupported.ex.txt"));
    }
    
   /**
    * This is a Cube only function; attempting to execute it on this object will result in
    * an OLAPException being thrown.
    * @throws OLAPException
    */
    public Date getUpdateDateTime() throws OLAPException{
        throw new OLAPException(RB.getStringResource("methodNotSupported.ex.txt"));
    }
}
