package com.ralnoro.storage.olap.sasmdx;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.iom.SASMDX.ISession;
import com.ralnoro.storage.olap.CubeInterface;
import com.ralnoro.storage.olap.DimensionInterface;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.MeasureInterface;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.SchemaInterface;

import java.util.Date;

/******************************************************************************
 * <p>DESCRIPTION:
 * <br>
 *   A Cube is a class representing a multidimensional data structure.
 * <br>
 *   Cube implements interface {@link CubeInterface}.
 **********************************************************************<br><br>*/
@SASScope("ALL")

public class Cube implements CubeInterface
{
/* Connection session.  
 */
    @SASScope()
    protected ISession _session;
  
/* Cube label.  
 */
    @SASScope()
    protected String label;
    
/* Cube name.
 */
    @SASScope()
    protected String name;
    
/* Cube type.
 */
    @SASScope()
    protected String type;
 
/* Cube description.
 */
    @SASScope()
    protected String description;
    
/* Schema name.
 */
    @SASScope()
    protected String schemaName;
    
/* Catalog name.
 */
    @SASScope()
    protected String catalogName;

/* Creation date.
 */
	@SASScope()
	protected Date creationDateTime;
		
/* Last update date.
 */
	@SASScope()
	protected Date updateDateTime;

/* {@link MetadataInterface} instance.
 */
    @SASScope()
    protected MetadataInterface metadata;
    
/* {@link Filter} instance.
 */
    @SASScope()
    protected Filter filter;
 
/* {@link SchemaInterface} instance.
 */
    @SASScope()
    protected SchemaInterface schema;
    
/* Flag that is set to true if drill through is enabled.
 */
    @SASScope()
    protected boolean isDrillthroughEnabled;
	
  /**
   * Lower-cased copy of the cube name, fixed at construction; getName keeps the original casing.
   */
  private String normalizedName;

  /*****************************************************************************
   *
   *  This is the main Cube constructor. It creates a Cube object from the
   *  given metadata connection, session and cube description.
	 * <br>
	 * <br>
   * @param conn reference to the {@link MetadataInterface} instance
	 * @param session reference to {@link ISession}
	 * @param catalogName catalog name
	 * @param schemaName schema name
	 * @param cubeName cube name
	 * @param cubeType cube type
	 * @param creationDate cube creation date
	 * @param lastUpdateDate date of latest update
	 * @param cubeDescription cube description
	 * @param isDrillthroughEnabled flag to determine whether drill through is enabled.
	 *
   ****************************************************************************/
    public Cube(MetadataInterface conn, ISession session,
		String catalogName, String schemaName, String cubeName, String cubeType, 
		Date creationDate, Date lastUpdateDate, String cubeDescription, boolean isDrillthroughEnabled)
		    throws OLAPException
    {	
		metadata = conn;
		_session = session;
		this.catalogName = catalogName;
		// Throws NullPointerException when cubeName is null, so a Cube cannot be built without a
		// name.
		normalizedName = cubeName.toLowerCase();
		name = cubeName;
		// The label always equals the name; no constructor argument supplies a separate label.
		label = name;
		type = cubeType;
		this.schemaName = schemaName;
		filter = null;
	  	description = cubeDescription;
    	this.isDrillthroughEnabled = isDrillthroughEnabled;	  	
    	this.creationDateTime = creationDate;
    	this.updateDateTime = lastUpdateDate;
    }
    
  
    public String getName() throws OLAPException
    {
		return name;
    }
    
    
    /**
     * Returns the plain name, so the unique name and the name never differ for a cube.
     */
    public String getUniqueName() throws OLAPException
    {
		return name;
    }

    public String getNormalizedName() throws OLAPException
    {
		return normalizedName;
    }
    
    
    public String getLabel() throws OLAPException
    {
		return label;
    }
    
    
    public String getType()
    {
    	return type;
    }

    
    public Date getCreationDateTime() throws OLAPException
	{
		return this.creationDateTime;
	}
	
    
    public Date getUpdateDateTime() throws OLAPException
	{
		return this.updateDateTime;
	}
	
  
    public String getDescription() throws OLAPException
    {
		return description;
    }
	
  
    public boolean isDrillThroughEnabled()
    {
    	return isDrillthroughEnabled;
    }
	
    
    /**
     * The schema is built once on first call and cached; synchronized so concurrent callers share
     * one instance.
     */
    public synchronized SchemaInterface getSchema() throws OLAPException
    {
		if (schema == null)
		{
		    // Metadata is checked only when the schema is not yet cached.
		    if (metadata == null)
			throw new IllegalStateException(RB.getStringResource("Metadata is null"));
	    
		    schema = new Schema(metadata, _session, schemaName);
		}
	
		return schema;
    }
	
  
    /**
     * The dimension query filters by catalog, schema and cube name, like getMeasures.
     */
    public DimensionInterface[] getDimensions() throws OLAPException
    {
		if (metadata == null)
	    	throw new IllegalStateException(RB.getStringResource("Metadata is null"));
		Filter inFilter = new Filter();
		inFilter.setCatalogName(catalogName);
		inFilter.setSchemaName(schemaName);
		inFilter.setCubeName(name); 
				
		// Each call queries the metadata again; the result is not cached.
		return metadata.getDimensions(inFilter);
    }
	
  
    public MeasureInterface[] getMeasures() throws OLAPException
    {
		if (metadata == null)
	    	throw new IllegalStateException(RB.getStringResource("Metadata is null"));
		Filter inFilter = new Filter();
		inFilter.setCatalogName(catalogName);
		inFilter.setSchemaName(schemaName);
		inFilter.setCubeName(name); 
				
		// Each call queries the metadata again; the result is not cached.
		return metadata.getMeasures(inFilter);
    }
	
  
    /**
     * Built lazily and cached, so callers receive the same Filter object on every call; changes a
     * caller makes to it persist for later callers.
     */
    public synchronized Filter getFilter()
    {
		if (filter == null)
		{
		    filter = new Filter();
		    filter.setCatalogName(catalogName);
		    filter.setSchemaName(schemaName);
		    filter.setCubeName(name);
		}
	
		return filter;
    }
	
  
  /*****************************************************************************
   *
   *  This method returns the dimension metadata connection that was used to
   *  create this Cube object.
	 * <br>
	 * <br>
   * @return Metadata connection used to create this cube
   ****************************************************************************/
    public MetadataInterface getMetadata() throws OLAPException
    {
		return metadata;
    }
    
    public String toString()
    {
    	return name;
    }
    
}
