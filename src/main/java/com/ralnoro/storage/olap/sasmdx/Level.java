package com.ralnoro.storage.olap.sasmdx;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.iom.SASMDX.ISession;
import com.ralnoro.storage.olap.CubeInterface;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.HierarchyInterface;
import com.ralnoro.storage.olap.LevelInterface;
import com.ralnoro.storage.olap.MemberInterface;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.PropertyInterface;

import java.util.Date;

/******************************************************************************
 * <p>Description:
 *  This class represents one of the levels of a hierarchy.
 * <p>
 *  Level implements interface {@link LevelInterface}.
 **********************************************************************<br><br>
 */
@SASScope("ALL")

public class Level implements LevelInterface
{
  @SASScope()
  public static final String RB_KEY = "Level.";
  
  /*
   * Connection session.  
   */
  @SASScope()
  protected ISession _session;
  
  /*
   * Catalog name
   */
  @SASScope()
  protected String catalogName;
  
  /*
   * Schema name
   */
  @SASScope()
  protected String schemaName;
  
  /*
   * Level label
   */  
  @SASScope()
  protected String label;
  
  /*
   * Level name
   */
  @SASScope()
  protected String name;
  
  /*
   * Cube name
   */
  @SASScope()
  protected String cubeName;
  
  /*
   * Level unique name
   */
  @SASScope()
  protected String uniqueName;
  
  /*
   * Level description
   */
  @SASScope()
  protected String description;
  
  /*
   * Unique dimension name
   */
  @SASScope()
  protected String uniqueDimensionName;
  
  /*
   * Unique hierarchy name
   */
  @SASScope()
  protected String uniqueHierarchyName;
  
  /*
   * Member count for this level
   */
  @SASScope()
  protected int memberCount;

  /*
   * Level type
   */
  @SASScope()
  protected int type;

  /*
   * Level depth
   */
  @SASScope()
  protected int depth;

  /*
   * {@link MetadataInterface} instance.
   */
  @SASScope()
  protected MetadataInterface metadata;

  /*
   * Array of level properties.  
   */
  @SASScope()
  protected PropertyInterface[] properties;

  /*
   * {@link Filter} instance.
   */
  @SASScope()
  protected Filter filter;  
 
  /*
   * {@link CubeInterface} instance.
   */
  private CubeInterface cube;
  
  /*
   * {@link HierarchyInterface} instance.
   */
  private HierarchyInterface hierarchy;
	 
/*
 * This determines whether we have a "shared" level 
 */
  private boolean isShared;
    
  /*****************************************************************************
   * Creates a Level object with the specified parameters.
   *
   * @param md {@link MetadataInterface} instance
   * @param session Connection session
   * @param cat Catalog name
   * @param s Schema name
   * @param cube Cube name
   * @param uniqueDimName Unique dimension name
   * @param uniqueHierName Unique hierarchy name
   * @param ln Level name
   * @param lun Level unique name
   * @param llabel Level label
   * @param ltype Level type
   * @param membercount Member count
   * @param ldepth Level depth
   * @param descr Level description
   ****************************************************************************/
  public Level(MetadataInterface md, ISession session, String cat, String s,
              String cube, String uniqueDimName, String uniqueHierName, String ln,
              String lun, String llabel, int ltype, int membercount, int ldepth,
	      String descr)
    throws OLAPException
  {
    // Properties and filter start null; the filter is built on first use by getFilter.
    metadata = md;
    _session = session;
    catalogName = cat;
    schemaName = s;
    cubeName = cube;
    uniqueDimensionName = uniqueDimName;
    uniqueHierarchyName = uniqueHierName;
    name = ln;
    uniqueName = lun;
    label = llabel;
    description = descr;
    type = ltype;
    memberCount = membercount;
    depth = ldepth;
    properties = null; 
    filter =  null;
    
            // If cube is empty, the dimension is "shared"
        
        if (cubeName == null || cubeName.length() == 0)
        {
            isShared = true;
    
        }

  }

  public String getName()
    throws OLAPException
  {
    return name;
  }
  
  public String getLabel()
    throws OLAPException
  {
    return label;
  }
  
  public String getUniqueName()
    throws OLAPException
  {
    return uniqueName;
  }

  public String getDescription()
    throws OLAPException
  {
    return description;
  }

  /**
   * Looked up once, then cached; synchronized so concurrent callers share one result.
   */
  public  synchronized HierarchyInterface getHierarchy()
    throws OLAPException
  {
	if (hierarchy == null)
	{
		if (metadata == null)
		    throw new IllegalStateException(RB.getStringResource("nullMetadata.ex.txt"));
		else
		{    
		    Filter inFilter = new Filter();
		    inFilter.setCatalogName(catalogName);
		    inFilter.setSchemaName(schemaName);
		    inFilter.setCubeName(cubeName);
		    inFilter.setIncludeSharedDimensions(isShared);
		    inFilter.setUniqueDimensionName(uniqueDimensionName);
		    inFilter.setUniqueHierarchyName(uniqueHierarchyName);
		
		    hierarchy = metadata.getHierarchy(inFilter);
		}
	}
 return hierarchy;
  }

  public int getMemberCount()
    throws OLAPException
  {
    return memberCount;
  }

  public int getType()
    throws OLAPException
  {
    return type;
  }

  public int getDepth()
    throws OLAPException
  {
    return depth;
  }

  /**
   * Start 0 and length -1 are passed through unchanged as the full-list request.
   */
  public MemberInterface[] getMembers()
    throws OLAPException
  {
    return getMembers(0,-1);
  }

  /*****************************************************************************
   *
   * Returns array of members in this level starting from the certain index.
   *
   * @param index Index to start from
   * @param length Length
   * @return Array of members
   * @exception com.ralnoro.storage.olap.OLAPException 
   ****************************************************************************/
  public MemberInterface[] getMembers(int index, int length)
    throws OLAPException
  {
	if (metadata == null)
	   throw new IllegalStateException(RB.getStringResource("nullMetadata.ex.txt"));
	 MemberInterface[] members = metadata.getMembers(getFilter(), index, length);
    return members;
  }

  public PropertyInterface[] getProperties()
    throws OLAPException
  {
	if (metadata == null)
	   throw new IllegalStateException(RB.getStringResource("nullMetadata.ex.txt"));
    // Shadows the field, which stays null; properties are fetched again on every call.
    PropertyInterface[] properties = metadata.getProperties(getFilter());
    return properties;
  }

  
   /**
    * The filter carries the depth as level number in addition to the names. It is built once and
    * shared, so changes by callers persist.
    */
   public synchronized Filter getFilter()
    throws OLAPException
  {
    if (filter == null)
    {
      filter = new Filter();
      filter.setCatalogName(catalogName);
      filter.setSchemaName(schemaName);
      filter.setCubeName(cubeName);
      filter.setIncludeSharedDimensions(isShared);
      filter.setUniqueDimensionName(uniqueDimensionName);
      filter.setUniqueHierarchyName(uniqueHierarchyName);
      filter.setLevelName(name);
      filter.setUniqueLevelName(uniqueName);
      filter.setLevelNumber(depth);
    }

    return filter;
  }

   /**
    * A shared level returns null without checking metadata. Otherwise metadata must be present on
    * the first call, and the cube is cached after it.
    */
   public synchronized CubeInterface getCube()
    throws OLAPException
  {
	if (cube == null)
    {        
    	// When no cube name is set, cube stays null, so every call repeats this check and returns
    	// null.
    	if (cubeName != null && cubeName.length() > 0 )
    	{
        	if (metadata == null)
	    		throw new IllegalStateException(RB.getStringResource("nullMetadata.ex.txt"));
        	Filter inFilter = new Filter();
        	inFilter.setCatalogName(catalogName);
        	inFilter.setSchemaName(schemaName);
        	inFilter.setCubeName(cubeName);
		cube = metadata.getCube(inFilter);
		}
	}
    return cube;
  }

	  
  public MetadataInterface getMetadata()
    throws OLAPException
  {
    return metadata;
   }
  /**
   * Levels carry no dates, so both date getters always throw.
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
