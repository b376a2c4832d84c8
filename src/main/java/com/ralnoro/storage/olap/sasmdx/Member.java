package com.ralnoro.storage.olap.sasmdx;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.iom.SASMDX.IMDXServer;
import com.ralnoro.iom.SASMDX.ISession;
import com.ralnoro.storage.olap.CubeInterface;
import com.ralnoro.storage.olap.DimensionInterface;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.LevelInterface;
import com.ralnoro.storage.olap.MemberInterface;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.PropertyInterface;

import java.util.Date;

/** 
 * The Member class provides methods for retrieving metadata information about an SAS OLAP
 * Server member.
 *
 */
@SASScope("ALL")
public class Member implements MemberInterface{
    /**
     * Relative path to the resource bundle key
     */
    @SASScope
    public static final String RB_KEY = "Member.";
    
    /**
     * The member's session
     */
    @SASScope
    protected ISession _session;
    
    /**
     * The member's catalog name
     */
    @SASScope
    protected String catalogName;
    
    /**
     * The member's schema name
     */
    @SASScope
    protected String schemaName;
    
    /**
     * The member's cube name
     */
    @SASScope
    protected String cubeName;

    /**
     * The member's unique dimension name
     */
    @SASScope
    protected String uniqueDimensionName;

    /**
     * The member's unique hierarchy name
     */
    @SASScope
    protected String uniqueHierarchyName;

    /**
     * The member's unique level name
     */
    @SASScope
    protected String uniqueLevelName;
    
    /**
     * The member's level depth
     */
    @SASScope
    protected int levelDepth;
    
    /**
     * The member's label
     */
    @SASScope
    protected String label;
    
    /**
     * The member's name
     */
    @SASScope
    protected String name;

    /**
     * The member's unique name
     */
    @SASScope
    protected String uniqueName;
    
    /**
     * The member's type
     */
    @SASScope
    protected int type;

    /**
     * The member's child count
     */
    @SASScope
    protected int childCount;
    
    /**
     * The member's property collection
     */
    @SASScope
    protected String[] propertyNames;
    
    /**
     * The member's property datatype
     */
    @SASScope
    protected int propertyDataTypes;
    
    /**
     * The member's parent member name
     */
    @SASScope
    protected String parentMemberName;
    
    /**
     * The member's property 
     */
    @SASScope
    protected PropertyInterface[] properties;
    
    /**
     * The member's metadata
     */
    @SASScope
    protected MetadataInterface metadata;

    /**
     * The member's connection
     */
    @SASScope
    protected IMDXServer _connection;
    
    /**
     * The member's filter
     */
    @SASScope
    protected Filter filter;
    
    /**
     * True when the member has no cube name. It is then passed to every filter the member builds,
     * so lookups include shared dimensions.
     */
    private boolean isShared;

    /**
     * A constructor that creates an instance of the Member class based on passed-in parameters.
     * @param metadata The member's metadata
     * @param _session The member's session
     * @param catalogName The member's catalog name
     * @param schemaName The member's schema name
     * @param cubeName The member's cube name 
     * @param uniqueDimensionName The member's unique dimension name
     * @param uniqueHierarchyName The member's unique hierarchy name
     * @param uniqueLevelName The member's unique level name
     * @param levelDepth The member's level depth
     * @param name The member's name
     * @param uniqueName The member's unique name
     * @param label The member's label
     * @param type The member's type
     * @param childCount The member's child count
     * @param parentMemberName The member's parent member name
     * @throws OLAPException
     */
    public Member(MetadataInterface metadata, ISession _session, String catalogName, String schemaName, String cubeName, String uniqueDimensionName, String uniqueHierarchyName, String uniqueLevelName, int levelDepth, String name, String uniqueName, String label, int type, int childCount, String parentMemberName, int propertyDataTypes, String[] propertyNames) throws OLAPException{
        this.metadata = metadata;
        this._session = _session;
        // A connection is taken from the metadata only when it is an IMDXServer; a session-based
        // metadata leaves _connection null.
        if(metadata != null)
        {
            Object con = metadata.getConnection();
            if(con instanceof IMDXServer)
                this._connection = (IMDXServer)con;
        }
        else
        {
            // _connection has not been assigned yet, so this test is always false and a null
            // metadata is rebuilt from the session alone. With a null session too, metadata stays
            // null and the lookup methods throw IllegalStateException.
            if(_connection != null)
                this.metadata = new Metadata(_connection);
            else if(_session != null)
                this.metadata = new Metadata(_session);
        }
        this.catalogName = catalogName;
        this.schemaName = schemaName;
        this.cubeName = cubeName;
        this.uniqueDimensionName = uniqueDimensionName;
        this.uniqueHierarchyName = uniqueHierarchyName;
        this.uniqueLevelName = uniqueLevelName;
        this.levelDepth = levelDepth;
        this.name = name;
        this.uniqueName = uniqueName;
        this.label = label;
        this.type = type;
        this.childCount = childCount;
        this.parentMemberName = parentMemberName;
        this.propertyDataTypes = propertyDataTypes;
        this.propertyNames = propertyNames;
        this.properties = null;
        this.filter = null;
        // A null or empty cube name marks a shared member. It must be set before getFilter,
        // getLevel or getDimension run, because each of them reads it.
        if(cubeName == null || cubeName.length() == 0) {
        	isShared = true;
        }
    }
    
   /**
    * Get the name for the member.
    * @return The name for the member
    * @throws OLAPException
    */
    public String getName() throws OLAPException{
        return name;
    }

   /**
    * Get the label for the member.
    * @return The label for the member
    * @throws OLAPException
    */
    public String getLabel() throws OLAPException{
        return label;
    }

   /**
    * Get the unique name for the member.
    * @return The unique name for the member
    * @throws OLAPException
    */
    public String getUniqueName() throws OLAPException{
        return uniqueName;
    }

   /**
    * Get the description for the member.
    * @return the description for the member
    * @throws OLAPException
    */
    public String getDescription() throws OLAPException
    {
        // Members have no separate description, so the label is returned.
        return getLabel();
    }

   /**
    * Get the level to which this member belongs.
    * @return The level to which this member belongs
    * @throws OLAPException
    */
    public LevelInterface getLevel() throws OLAPException{
        if (metadata == null)
            throw new IllegalStateException(RB.getStringResource(RB_KEY, "noLevel.ex.txt"));
        Filter inFilter = new Filter();
        inFilter.setCatalogName(catalogName);
        inFilter.setSchemaName(schemaName);
        inFilter.setCubeName(cubeName);
        inFilter.setIncludeSharedDimensions(isShared);
        inFilter.setUniqueLevelName(uniqueLevelName);
        return metadata.getLevel(inFilter);
    }

   /**
    * Get the dimension to which this member belongs.
    * @return The dimension to which this member belongs
    * @throws OLAPException
    */
    public DimensionInterface getDimension() throws OLAPException{
        if (metadata == null)
            throw new IllegalStateException(RB.getStringResource(RB_KEY, "noLevel.ex.txt"));
        Filter inFilter = new Filter();
        inFilter.setCatalogName(catalogName);
        inFilter.setSchemaName(schemaName);
        inFilter.setCubeName(cubeName);
        inFilter.setIncludeSharedDimensions(isShared);
        inFilter.setUniqueDimensionName(uniqueDimensionName);
        return metadata.getDimension(inFilter);
    }

   /**
    * Get the number of children in the member.
    * @return number of children in the member
    * @throws OLAPException
    */
    public int getChildCount() throws OLAPException{
        return childCount;
    }

   /**
    * Get the member's type.
    * @return The member's type
    * @throws OLAPException
    */
    public int getType() throws OLAPException{
        return type;
    }

    /**
     * Gets an array of properties for the member.
     * @see PropertyInterface
     * @return A collection of property objects for this member
     * @throws OLAPException
     */
    public PropertyInterface[] getProperties() throws OLAPException{
        // Queries the server on every call through the member's own filter; the properties field
        // is never filled here.
        return RemoteMetadata.PropMetadata(metadata, _session, getFilter());
    }

   /**
    * Get the parent for the member.
    * @return The parent for the member
    * @throws OLAPException
    */
    public MemberInterface getParentMember() throws OLAPException{
        if (metadata == null)
            throw new IllegalStateException(RB.getStringResource(RB_KEY, "noParentMember.ex.txt"));
        // The catalog, schema, cube name and shared flag are copied from this member. The parent
        // is found by its unique name within them.
        Filter inFilter = new Filter();
        inFilter.setCatalogName(catalogName);
        inFilter.setSchemaName(schemaName);
        inFilter.setCubeName(cubeName);
        inFilter.setIncludeSharedDimensions(isShared);
        if (parentMemberName != null && parentMemberName.length() > 0) {
            inFilter.setUniqueMemberName(parentMemberName);
            // Start 0 with count -1 asks for all matches. Anything other than exactly one match,
            // including none, throws.
            MemberInterface[] members = metadata.getMembers(inFilter, 0, -1);
            if (members.length != 1)
                throw new IllegalStateException(RB.getStringResource(RB_KEY, "multipleMember.ex.txt"));
            return members[0];
        } else {
            // An empty or null parent name marks a root member.
            return null;            // root member
        }
    }

   /**
    * Get the filter that originated the member object. 
    * @return The filter that originated the member object
    * @throws OLAPException
    */
    public synchronized Filter getFilter() throws OLAPException{
        // Synchronized so concurrent callers cannot each build a filter and overwrite one another.
        // The filter is cached, so all callers share this one instance.
        if (filter == null) {
            filter = new Filter();
            filter.setCatalogName(catalogName);
            filter.setSchemaName(schemaName);
            filter.setCubeName(cubeName);
            filter.setIncludeSharedDimensions(isShared);
            filter.setUniqueDimensionName(uniqueDimensionName);
            filter.setUniqueHierarchyName(uniqueHierarchyName);
            filter.setUniqueLevelName(uniqueLevelName);
            filter.setLevelNumber(levelDepth);
            filter.setMemberName(name);
            filter.setMemberLabel(label);
            filter.setUniqueMemberName(uniqueName);
            filter.setMemberType(type);
        }
        return filter;
    }

   /**
    * Gets the metadata for the member.
    * @return The metadata for the member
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

   /**
    * Get the cube to which this member belongs.
    * @return The cube to which this member belongs
    * @throws OLAPException
    */
    public CubeInterface getCube() throws OLAPException{
        if (metadata == null)
            throw new IllegalStateException(RB.getStringResource("noCube.ex.txt"));
        // Shared members have no cube and return null. Otherwise the first match is returned; if
        // the server finds no cube, the array access throws.
        if (cubeName != null && cubeName.length() > 0) {
            Filter inFilter = new Filter();
            inFilter.setCatalogName(catalogName);
            inFilter.setSchemaName(schemaName);
            inFilter.setCubeName(cubeName);
            CubeInterface[] cubes = metadata.getCubes(inFilter);
            return cubes[0];
        } else {
            return null;
        }
    }

   /**
    * Get the child members of this member.
    * @return An array of the member's children
    * @throws OLAPException
    */
	@Override
	public MemberInterface[] getChildren() throws OLAPException {
        if (metadata == null)
            throw new IllegalStateException(RB.getStringResource("noCube.ex.txt"));
        
		// Filters on this member's unique name with the children tree operator, so only its direct
		// children come back, all of them.
		Filter inFilter = new Filter();
		inFilter.setCatalogName(catalogName);
	    inFilter.setSchemaName(schemaName);
	    inFilter.setCubeName(cubeName);
	    inFilter.setIncludeSharedDimensions(isShared);
	    inFilter.setUniqueMemberName(uniqueName);
	    inFilter.setTreeOperator(Filter.CHILDREN_TREE_OPERATOR);

	    return metadata.getMembers(inFilter, 0, -1);
	}

}
