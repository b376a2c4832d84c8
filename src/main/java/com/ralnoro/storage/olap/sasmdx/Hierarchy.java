package com.ralnoro.storage.olap.sasmdx;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.iom.SASMDX.ISession;
import com.ralnoro.storage.olap.CubeInterface;
import com.ralnoro.storage.olap.DimensionInterface;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.HierarchyInterface;
import com.ralnoro.storage.olap.LevelInterface;
import com.ralnoro.storage.olap.MemberInterface;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPException;

import java.util.Date;

/******************************************************************************
 * <p>DESCRIPTION:
 * <br>
 * A Hierarchy is a class representing a hierarchy in a multidimensional dimension.<br>
 * Hierarchy implements interface HierarchyInterface.
 **********************************************************************<br><br>*/
@SASScope("ALL")

public class Hierarchy implements HierarchyInterface
{
/* Resource bundle key for this object.
 */
    @SASScope()
    public static final String RB_KEY = "Hierarchy.";
  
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
  
/* Hierarchy label.
 */
    @SASScope()
    protected String label;
  
/* Hierarchy name.
 */
    @SASScope()
    protected String name;

/* Unique hierarchy name.
 */
    @SASScope()
    protected String uniqueName;

/* Cube name.
 */
    @SASScope()
    protected String cubeName;

/* Hierarchy description.
 */
    @SASScope()
    protected String description;
  
/* Unique dimension name.
 */
    @SASScope()
    protected String uniqueDimensionName;
  
  /*
   * Member count for this hierarchy
   */
    @SASScope()
    protected int memberCount;
  
  /*
   * Default hierarchy member
   */
    @SASScope()
    protected String defaultMemberName;
  
  /*
   * Top hierarchy member
   */
    @SASScope()
    protected String allMemberName;
  
  /*
   * {@link MetadataInterface} instance.
   */
    @SASScope()
    protected MetadataInterface metadata;

  /*
   * {@link Filter} instance.
   */
    @SASScope()
    protected Filter filter;
  
  /*
   * Hierarchy structure 
   */
    @SASScope()
    protected int structure;
  
  /*
   * {@link DimensionInterface} instance.
   */
    private DimensionInterface dimension;
  
  /*
   * Flag that is used to determine whenever we have a "shared" hierarchy or not.  
   */
    private boolean isShared;

/* Creates a Hierarchy object from the given metadata connection,
 * session, and hierarchy description.
	 * <br>
	 * <br>
 * @param md {@link MetadataInterface} instance
 * @param session connection session
 * @param cat catalog name
 * @param schem schema name
 * @param cubeName cube name
 * @param dimName dimension name
 * @param hname hierarchy name
 * @param uname hierarchy unique name
 * @param label label for this hierarchy object
 * @param memCnt member count for this hierarchy
 * @param defMemName default member for this hierarchy
 * @param allMemName top member for this hierarchy
 * @param descr hierarchy description
 * @param struct hierarchy structure
 *
 * @throws OLAPException
 */
	  public Hierarchy(MetadataInterface md, ISession session,
		String cat, String schem, String cubeName, String dimName,
	  	String hname, String uname, String label, int memCnt,
	  	String defMemName, String allMemName,
	  	String descr, int struct) throws OLAPException
	  {
	  	metadata = md;
	  	_session = session;
    	catalogName = cat;
    	schemaName = schem;
    	this.cubeName = cubeName;
    	// The dimension argument holds the unique dimension name, not the display name; every
    	// member and level query uses it as such.
    	uniqueDimensionName = dimName; // this is unique dimension name!
    	name = hname;
    	uniqueName = uname;
    	this.label = label;
    	description = descr;
    	memberCount = memCnt;
    	defaultMemberName = defMemName;
    	allMemberName = allMemName;
    	structure = struct;
    	filter =  null;
		
			  // Determine if we have a "shared" hierarchy
		
        if (cubeName == null || cubeName.length() == 0)
        {
            isShared = true;
        }

    }

  /*****************************************************************************
   *
   * Returns the hierarchy name.
	 * <br>
	 * <br>
   * @return Hierarchy name
   * @exception com.ralnoro.storage.olap.OLAPException
   ****************************************************************************/
    public String getName() throws OLAPException
    {
		return name;
    }
  
  /*****************************************************************************
   *
   * Returns the hierarchy label. 
	 * <br>
	 * <br>
   * @return Hierarchy label
   * @exception com.ralnoro.storage.olap.OLAPException
   ****************************************************************************/
    public String getLabel() throws OLAPException
    {
    	return label;
    }
  
  /*****************************************************************************
   *
   * Returns the hierarchy unique name. 
   *
   *
	 * <br>
	 * <br>
   * @return Hierarchy unique name
   * @exception com.ralnoro.storage.olap.OLAPException
   ****************************************************************************/
    public String getUniqueName() throws OLAPException
    {
		return uniqueName;
    }
  
  /*****************************************************************************
   *
   * Returns the hierarchy description. 
   *
	 * <br>
	 * <br>
   * @return Hierarchy description
   * @exception com.ralnoro.storage.olap.OLAPException
   ****************************************************************************/
    public String getDescription() throws OLAPException
    {
		return description;
    }
  
  /*****************************************************************************
   *
   * Returns the hierarchy structure.
	 * <br>
	 * <br>
   * @return Hierarchy structure
   ****************************************************************************/
    public int getStructure()
    {
		return structure;
    }
  
    /**
     * Looked up once, then cached; synchronized so concurrent callers see one dimension instance.
     */
    public synchronized DimensionInterface getDimension() throws OLAPException
    {
		if (dimension == null)
		{
	    	if (metadata == null)
				throw new IllegalStateException(RB.getStringResource(RB_KEY,
				                                                     "noDimension.ex.txt"));
	    	else
	    	{
		    	Filter inFilter = new Filter();
				inFilter.setCatalogName(catalogName);
				inFilter.setSchemaName(schemaName);
				inFilter.setCubeName(cubeName);
                inFilter.setIncludeSharedDimensions(isShared);
				inFilter.setUniqueHierarchyName(uniqueName);
		    	inFilter.setUniqueDimensionName(uniqueDimensionName);
				
				dimension = metadata.getDimension(inFilter);
		   	}
		}

		return dimension;
   
    }
  
    public int getMemberCount() throws OLAPException
    {
		return memberCount;
    }
  
  /*****************************************************************************
   *
   * Returns default member in this hierarchy.
	 * <br>
	 * <br>
   * @return Default member in this hierarchy
   * @exception com.ralnoro.storage.olap.OLAPException
   ****************************************************************************/
    public MemberInterface getDefaultMember() throws OLAPException
    {    	
    	// Unlike getDimension, the default member is fetched again on every call.
    	if (metadata == null)
        {
            throw new IllegalStateException(RB.getStringResource(RB_KEY, "noDimension.ex.txt"));
        }
         else
        {
        	
       	    Filter inFilter = new Filter();
            inFilter.setCatalogName(catalogName);
            inFilter.setSchemaName(schemaName);
            inFilter.setCubeName(cubeName); 
			inFilter.setIncludeSharedDimensions(isShared);
           	inFilter.setUniqueDimensionName(uniqueDimensionName);
		    inFilter.setUniqueHierarchyName(uniqueName);
           	inFilter.setUniqueMemberName(defaultMemberName); 
           	// Member type 0 is set in both default and top member lookups, alongside a unique
           	// member name.
           	inFilter.setMemberType(0);
        				
        	MemberInterface[] members =  metadata.getMembers(inFilter, 0, -1);
        	// Exactly one match is required; zero or several matches both throw, with the
        	// multipleMember key.
        	if (members.length != 1)
            {
            	throw new IllegalStateException(RB.getStringResource(RB_KEY, "multipleMember.ex.txt"));
            }
            else
            {               
                return members[0];
            }
        }
    }
  
  /*****************************************************************************
   *
   * Returns the top member of this hierarchy.
	 * <br>
	 * <br>
   * @return Top member, or null if it is not found exactly once
   * @exception com.ralnoro.storage.olap.OLAPException
   ****************************************************************************/
    public MemberInterface getTopMember() throws OLAPException
    {
    
		if (metadata == null)
	    	throw new IllegalStateException(RB.getStringResource(RB_KEY, "topMember.ex.txt"));
			
		Filter inFilter = new Filter();
	   	inFilter.setCatalogName(catalogName);
	   	inFilter.setSchemaName(schemaName);
	   	inFilter.setCubeName(cubeName); 
		inFilter.setIncludeSharedDimensions(isShared);
	   	inFilter.setUniqueDimensionName(uniqueDimensionName);
		inFilter.setUniqueHierarchyName(uniqueName);
	   	inFilter.setUniqueMemberName(allMemberName); 
	   	inFilter.setMemberType(0);
	   	MemberInterface[] members =  metadata.getMembers(inFilter, 0, -1);
	   	// Unlike getDefaultMember, any count other than one gives null instead of an exception.
	   	if (members.length != 1)
			return null;
	   	return members[0];
    }
  
  /*****************************************************************************
   *
   * This method returns top member for this hierarchy. In case of a ragged hierarchy returns top members
	 * <br>
	 * <br>
   * @return Top member in this hierarchy
   * @exception com.ralnoro.storage.olap.OLAPException
   ****************************************************************************/
    public MemberInterface[] getTopMembers() throws OLAPException
   {
    
		if (metadata == null)
			throw new IllegalStateException(RB.getStringResource(RB_KEY, "topMember.ex.txt"));
		// Each call queries the levels and may also look up the dimension, so this can issue
		// several metadata requests.
		LevelInterface[] levels = getLevels();
		for (int k = 0; k < levels.length; k++)
		{
			// getDimension is evaluated once per depth-0 level, but its result is cached after the
			// first call.
			if (levels[k].getDepth() == 0 && this.getDimension().getType() != 2)
				return levels[k].getMembers();
		}
		// Empty, never null, when no level qualifies.
		return new MemberInterface[0];
    }
  
  /*****************************************************************************
   *
   * Returns all levels in this hierarchy.
	 * <br>
	 * <br>
   * @return The levels of this hierarchy
   * @exception com.ralnoro.storage.olap.OLAPException
   ****************************************************************************/
    public LevelInterface[] getLevels() throws OLAPException
    {
		if (metadata == null)
	    	throw new IllegalStateException(RB.getStringResource(RB_KEY, "noLevel.ex.txt"));
			
    	Filter inFilter = new Filter();
		inFilter.setCatalogName(catalogName);
		inFilter.setSchemaName(schemaName);
		inFilter.setCubeName(cubeName); 
        inFilter.setIncludeSharedDimensions(isShared);
		inFilter.setUniqueDimensionName(uniqueDimensionName);
    	inFilter.setUniqueHierarchyName(uniqueName);
		
		return metadata.getLevels(inFilter);
    }
  
  /*****************************************************************************
   *
   * Returns {@link Filter} instance with all filtering options for this hierarchy.
	 * <br>
	 * <br>
   * @return Filter for this hierarchy
   * @exception com.ralnoro.storage.olap.OLAPException
   ****************************************************************************/
    public synchronized Filter getFilter() throws OLAPException
    {
		if (filter == null)
		{
	    	filter = new Filter();
	    	filter.setCatalogName(catalogName);
	    	filter.setSchemaName(schemaName);
	    	filter.setCubeName(cubeName);
	    	filter.setIncludeSharedDimensions(isShared);
	    	filter.setUniqueDimensionName(uniqueDimensionName);
		    filter.setHierarchyName(name);
		    filter.setUniqueHierarchyName(uniqueName);        
		}
		   
		return filter;
    }
  
  
  /*****************************************************************************
   *
   * Returns {@link MetadataInterface} object that was used to 
   * retrive this hierarchy.
	 * <br>
	 * <br>
   * @return Metadata connection instance that was used to fetch this hierarchy
   * @exception com.ralnoro.storage.olap.OLAPException
   ****************************************************************************/
    public MetadataInterface getMetadata() throws OLAPException
    {
		return metadata;
    }

  /*****************************************************************************
   *
   * Returns the cube this hierarchy is associated with. 
	 * <br>
	 * <br> 
   * @return Cube this hierarchy belongs to, or null for a "shared" hierarchy
   * @exception com.ralnoro.storage.olap.OLAPException
   ****************************************************************************/
    public CubeInterface getCube() throws OLAPException
    {
		// Metadata is checked before the shared test, so even a shared hierarchy throws here when
		// metadata is null.
		if (metadata == null)
	    	throw new IllegalStateException(RB.getStringResource("noCube.ex.txt"));
    	// A null or empty cube name returns null without a query.
    	if (cubeName != null && cubeName.length() > 0 )
    	{	
			Filter inFilter = new Filter();
	    	inFilter.setCatalogName(catalogName);
	    	inFilter.setSchemaName(schemaName);
	    	inFilter.setCubeName(cubeName);
	     
			return metadata.getCube(inFilter);
		}
		else
	    return null;
    }

    /**
     * Returns every member of the hierarchy with start 0 and length -1, the same arguments
     * Level.getMembers() uses for its full list.
     */
    public MemberInterface[] getMembers() throws OLAPException
    {
		if (metadata == null)
	    	throw new IllegalStateException(RB.getStringResource("nullMetadata.ex.txt"));
	
		Filter inFilter = new Filter();
    	inFilter.setCatalogName(catalogName);
    	inFilter.setSchemaName(schemaName);
    	inFilter.setCubeName(cubeName);
    	inFilter.setIncludeSharedDimensions(isShared);
    	inFilter.setUniqueDimensionName(uniqueDimensionName);
		inFilter.setUniqueHierarchyName(uniqueName);
		
	 	MemberInterface[] members = metadata.getMembers(inFilter, 0, -1);
		
		return members;
    }

    
  /**
   * Hierarchies carry no dates, so both date getters always throw.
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
