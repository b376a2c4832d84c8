package com.ralnoro.storage.olap.sasmdx;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.iom.SASMDX.ISession;
import com.ralnoro.storage.olap.CubeInterface;
import com.ralnoro.storage.olap.DimensionInterface;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.HierarchyInterface;
import com.ralnoro.storage.olap.MemberInterface;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPException;

import java.util.Date;

/******************************************************************************
 * <p>DESCRIPTION:
 * <br>
 * A Dimension is a class representing one of the categories of information in a cube.<br>
 *   Dimension implements interface DimensionInterface.
 **********************************************************************<br><br>*/
@SASScope("ALL")

public class Dimension implements DimensionInterface
{

/* Resource bundle key for this object.
 */
    @SASScope()
    public static final String RB_KEY = "Dimension.";

/* Connection session.  
 */
    @SASScope()
    protected ISession _session;
  
/* Catalog name.
 */
    @SASScope()
    protected String catalogName;
  
/* Schema name.
 */
    @SASScope()
    protected String schemaName;
  
/* Dimension label. 
 */
    @SASScope()
    protected String label;
  
/* Dimension name.
 */
    @SASScope()
    protected String name;
  
/* Unique dimension name.
 */
    @SASScope()
    protected String uniqueName;
  
/* Cube name.
 */
    @SASScope()
    protected String cubeName;
  
/* Dimension description.
 */
    @SASScope()
    protected String description;
  
  /* Dimension type
   */

    @SASScope()
    protected int type;

  /* Number of members in this dimension.
   */

    @SASScope()
    protected int nMems;

  /* Default hierarchy name.
   */

    @SASScope()
    protected String defaultHierName;

  /* {@link MetadataInterface} instance.
   */

    @SASScope()
    protected MetadataInterface metadata;

  /* {@link Filter} instance.
   */

    @SASScope()
    protected Filter filter;

  /* {@link CubeInterface} instance.
   */

    private CubeInterface cube;

  /* Default {@link HierarchyInterface} instance.
   */

    private HierarchyInterface hierarchy;

  /* Flag that is set to true for "shared" dimension. False if dimension is "local"
   */
    private boolean isShared;

    public Dimension(MetadataInterface conn, ISession session, String cat, String sch,
			 String cube, String name, String uname, String label, int type,
			 int nmems, String defHier, String descr) throws OLAPException
    {
    	catalogName = cat;
    	schemaName = sch;
    	cubeName = cube;
    	this.name = name;
    	this.uniqueName = uname;
    	this.label = label;
	this.type = type;
    	description = descr;
    	this.nMems = nmems;
    	defaultHierName = defHier;
    	metadata = conn;
    	_session = session;
	this.description = descr;
	filter = null;

    /*
     * If cube is empty, the dimension is "shared"
     */
    if (cubeName == null || cubeName.length() == 0)
    {
		isShared = true;
    }
    }

  
    public String getName() throws OLAPException
    {
		return name;
    }
  
    public String getLabel() throws OLAPException
    {
		return label;
    }
  
    public String getUniqueName() throws OLAPException
    {
		return uniqueName;
    }
  
    public String getDescription() throws OLAPException
    {
		return description;
    }

    /**
     * Shared dimensions always return null here. Otherwise the cube is looked up once, then cached
     * under synchronization.
     */
    public synchronized CubeInterface getCube() throws OLAPException
    {

      /*
       * A "shared" dimension does not have a cube
       */

    if (isShared)
    {
        return null;
    }
	
	/*
	 * Create cube instance if necessary
	 */
	
    if (cube == null)
    {
        if (metadata == null)
	{
        // Reached only on the first lookup; once a cube is cached, a null metadata is never
        // checked again.
        throw new IllegalStateException(RB.getStringResource("nullMetadata.ex.txt"));
	}
	else
	{
	Filter inFilter = new Filter();
	inFilter.setCatalogName(catalogName);
	inFilter.setSchemaName(schemaName);
	inFilter.setCubeName(cubeName);
	cube = metadata.getCube(inFilter);
	}	
    }

	
    return cube;
    }
  
  /*****************************************************************************
   *
   * Returns all members of this dimension.
 	 * <br>
 	 * <br>  
   * @return The members of this dimension
   * @exception com.ralnoro.storage.olap.OLAPException
   ****************************************************************************/
    public MemberInterface[] getMembers() throws OLAPException
    {
		// Thrown with the noCube key, although the condition is missing metadata.
		if (metadata == null)
			throw new IllegalStateException(RB.getStringResource("noCube.ex.txt"));
    
		Filter inFilter = new Filter();   
		inFilter.setCatalogName(catalogName);
		inFilter.setSchemaName(schemaName);
		inFilter.setCubeName(cubeName);
		// Shared dimensions are found only when shared dimensions are included, so the flag must
		// follow isShared.
		inFilter.setIncludeSharedDimensions(isShared);
		inFilter.setUniqueDimensionName(uniqueName);
		
		// Start 0 and length -1 are the same arguments Level.getMembers() passes for its full
		// list.
		return metadata.getMembers(inFilter, 0, -1);
    }

    public int getType() throws OLAPException
    {
		return type;
    }

    /**
     * Returns the count given at construction; no query is made, so it can differ from
     * getMembers().length.
     */
    public int getMemberCount() throws OLAPException
    {
		return nMems;
    }

    /**
     * Looks up the hierarchy named by defHier once, then caches it; synchronized so only one
     * lookup result is kept.
     */
    public synchronized HierarchyInterface getDefaultHierarchy() throws OLAPException
    {
       // Create hierarchy instance if necessary

	if (hierarchy == null)
    {
        if (metadata == null)
	{
        	throw new IllegalStateException(RB.getStringResource("nullMetadata.ex.txt"));
		}
		else
		{
		Filter inFilter = new Filter();
		inFilter.setCatalogName(catalogName);
		inFilter.setSchemaName(schemaName);
		inFilter.setCubeName(cubeName);
	    inFilter.setIncludeSharedDimensions(isShared);
		inFilter.setDimensionName(name);
		inFilter.setUniqueDimensionName(uniqueName);
        inFilter.setUniqueHierarchyName(defaultHierName);
		hierarchy = metadata.getHierarchy(inFilter);
		}	
    }
	
    return hierarchy;
    }

    public HierarchyInterface[] getHierarchies() throws OLAPException
    {
    	if (metadata == null)
          throw new IllegalStateException(RB.getStringResource("nullMetadata.ex.txt"));
		// Passes the cached filter that getFilter builds, so the hierarchy query matches that
		// filter.
		return metadata.getHierarchies(getFilter());
    }

    /**
     * Built lazily and shared between calls; callers that modify it affect later queries that
     * reuse it.
     */
    public synchronized Filter getFilter() throws OLAPException
    {
    	if (filter == null)
    	{
     		filter = new Filter();
     		filter.setCatalogName(catalogName);
      	filter.setSchemaName(schemaName);
     		filter.setCubeName(cubeName);
      	filter.setIncludeSharedDimensions(isShared);
     		filter.setDimensionName(name);
      	filter.setUniqueDimensionName(uniqueName);
    	}	
    	return filter;
    }
  
  
    public MetadataInterface getMetadata() throws OLAPException
    {
    	return metadata;
    }
  
  
    /**
     * Dimensions carry no dates, so both date getters always throw.
     */
    public Date getCreationDateTime() throws OLAPException
    {
		throw new OLAPException(RB.getStringResource("methodNotSupported.ex.txt"));
    }
  
  
    public Date getUpdateDateTime() throws OLAPException
    {
		throw new OLAPException(RB.getStringResource("methodNotSupported.ex.txt"));
    }

}
