package com.ralnoro.storage.olap.sasmdx;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.iom.SASMDX.ISession;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.LevelInterface;
import com.ralnoro.storage.olap.MemberInterface;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.PropertyInterface;

/**
 * The <code>Property</code> class is an implementation of the
 * {@link com.ralnoro.storage.olap.PropertyInterface} interface. This class provides
 * read-only properties for a cube, level, or member.
 */
@SASScope(value = "ALL")
public class Property implements PropertyInterface
{
	/** Resource Bundle Key */
	@SASScope
	public final static String RB_KEY = "Property.";

	/**
	 * Reference to the OLAP Server Connection.
	 */
	@SASScope
	protected ISession _session;

	/**
	 * The business name of the property.
	 */
	@SASScope
	protected String label;

	/** The internal name of the property. */
	@SASScope
	protected String name;

	/** The MDX name of the cube to which the property belongs. */
	@SASScope
	protected String cubeName;

	/**
	 * The MDX name of the dimension containing the level to which the property
	 * belongs
	 */
	protected String uniqueDimensionName;

	/**
	 * The MDX name of the hierarchy containing the level to which the property
	 * belongs
	 */
	protected String uniqueHierarchyName;

	/** The MDX name of the level to which this property applies. */
	@SASScope
	protected String uniqueLevelName;

	/** The unique MDX name of the member. */
	@SASScope
	protected String uniqueMemberName;

	/**
	 * The description of the property.
	 */
	@SASScope
	protected String description;

	/**
	 * The type of the property.
	 */
	@SASScope
	protected int type;

	/**
	 * The metadata context to which this object belongs.
	 */
	@SASScope
	protected MetadataInterface metadata;

	/**
	 * The level context to which this object belongs.
	 */
	@SASScope
	protected LevelInterface level;

	/**
	 * The member context to which this object belongs.
	 */
	@SASScope
	protected MemberInterface member;

	/**
	 * The filter identifying this object.
	 */
	@SASScope
	protected Filter filter;

	/** Data type of the Property */
	protected Class dataTypeClass;

	/**
	 * Numeric data type code resolved lazily by getDataType: 1 string, 2 double, 3 long, 4 short,
	 * 5 boolean; 0 or any other value maps to no class.
	 */
	protected int dataType;

	/**
	 * Whether filters include shared dimensions; set when no cube name is
	 * given.
	 */
	private boolean isShared;

	/**
	 * Constructs a new <code>Property</code> with the specified attributes.
	 * 
	 * @param metadata
	 *            The metadata context.
	 * @param session
	 *            The connection context.
	 * @param cubeName
	 *            The MDX name of the cube.
	 * @param uniqueLevelName
	 *            The MDX name of the level.
	 * @param uniqueMemberName
	 *            The MDX member identifier.
	 * @param name
	 *            The internal name of the property.
	 * @param label
	 *            The business name of the property.
	 * @param type
	 *            The type of the property.
	 * @param dataType
	 *            The data type code of the property.
	 * @param description
	 *            The description of the property.
	 * @throws OLAPException
	 *             if there is an OLAP failure.
	 */
	@SASScope
	public Property(MetadataInterface metadata, ISession session,
			String cubeName, String uniqueLevelName, String uniqueMemberName,
			String name, String label, int type, int dataType,
			String description) throws OLAPException
	{
		this.metadata = metadata;
		this._session = session;
		this.cubeName = cubeName;
		this.uniqueLevelName = uniqueLevelName;
		this.uniqueMemberName = uniqueMemberName;
		this.name = name;
		this.label = label;
		this.type = type;
		this.description = description;
		this.dataType = dataType;

		// The lookup fields start null so getLevel, getMember and getFilter resolve or build them
		// on first use.
		level = null;
		member = null;
		filter = null;

		// A null or empty cube name marks the property as shared, so every filter built later also
		// searches shared dimensions.
		if (this.cubeName == null || this.cubeName.length() == 0)
		{
			isShared = true;
		}
	}

	/**
	 * Constructs a new <code>Property</code> with the specified attributes,
	 * including the dimension and hierarchy names.
	 * 
	 * @param metadata
	 *            The metadata context.
	 * @param session
	 *            The connection context.
	 * @param cubeName
	 *            The MDX name of the cube.
	 * @param dimensionName
	 *            The MDX name of the dimension.
	 * @param hierarchyName
	 *            The MDX name of the hierarchy.
	 * @param uniqueLevelName
	 *            The MDX name of the level.
	 * @param uniqueMemberName
	 *            The MDX member identifier.
	 * @param name
	 *            The internal name of the property.
	 * @param label
	 *            The business name of the property.
	 * @param type
	 *            The type of the property.
	 * @param dataType
	 *            The data type code of the property.
	 * @param description
	 *            The description of the property.
	 * @throws OLAPException
	 *             if there is an OLAP failure.
	 */
	public Property(MetadataInterface metadata, ISession session, String cubeName,
			String dimensionName, String hierarchyName, String uniqueLevelName,
			String uniqueMemberName, String name, String label, int type,
			int dataType, String description) throws OLAPException
	{
		this.metadata = metadata;
		this._session = session;
		this.cubeName = cubeName;
		this.uniqueDimensionName = dimensionName;
		this.uniqueHierarchyName = hierarchyName;
		this.uniqueLevelName = uniqueLevelName;
		this.uniqueMemberName = uniqueMemberName;
		this.name = name;
		this.label = label;
		this.type = type;
		this.description = description;
		this.dataType = dataType;

		// The lookup fields start null so getLevel, getMember and getFilter resolve or build them
		// on first use.
		level = null;
		member = null;
		filter = null;

		// A null or empty cube name marks the property as shared, so later filters include shared
		// dimensions.
		if (this.cubeName == null || this.cubeName.length() == 0)
		{
			isShared = true;
		}
	}

	/**
	 * Constructs a new <code>Property</code> with the specified attributes.
	 * 
	 * @param metadata
	 *            The metadata context.
	 * @param connection
	 *            The connection context.
	 * @param cubeName
	 *            The MDX name of the cube.
	 * @param level
	 *            The level context.
	 * @param uniqueLevelName
	 *            The MDX name of the level.
	 * @param member
	 *            The member context.
	 * @param uniqueMemberName
	 *            The MDX member identifier.
	 * @param name
	 *            The internal name of the property.
	 * @param label
	 *            The business name of the property.
	 * @param type
	 *            The type of the property.
	 * @param dataType
	 *            The data type code of the property.
	 * @param description
	 *            The description of the property.
	 * @throws OLAPException
	 *             if there is an OLAP failure.
	 */
	@SASScope
	public Property(MetadataInterface metadata, ISession connection,
			String cubeName, LevelInterface level, String uniqueLevelName,
			MemberInterface member, String uniqueMemberName, String name,
			String label, int type, int dataType, String description)
			throws OLAPException
	{
		// Delegates the common setup, then keeps the given level and member so getLevel and
		// getMember skip the metadata lookup; passing null for either leaves it to be found
		// lazily.
		this(metadata, connection, cubeName, uniqueLevelName, uniqueMemberName,
				name, label, type, dataType, description);

		this.level = level;
		this.member = member;
	}

	/**
	 * Returns the information related to the Property as a String.
	 * 
	 * @return the information related to the Property as a String.
	 */
	public String toString()
	{
		// No separator between the level and member names, so they run together in the output.
		return cubeName + " " + uniqueLevelName + uniqueMemberName + " " + name
				+ " " + label + " " + type + " " + description;
	}

	/**
	 * Returns the name of the property.
	 * 
	 * @return The name of the property.
	 * @throws OLAPException
	 *             if there is an OLAP failure.
	 */
	public String getName() throws OLAPException
	{
		return name;
	}

	/**
	 * Returns the caption of the property.
	 * 
	 * @return The caption of the property.
	 * @throws OLAPException
	 *             if there is an OLAP failure.
	 */
	public String getLabel() throws OLAPException
	{
		return label;
	}

	/**
	 * Returns the type of this property.
	 * 
	 * @return The type of this property.
	 */
	public int getType() throws OLAPException
	{
		return type;
	}

	/**
	 * Returns the Java class for the data type of the property.
	 * 
	 * @return The Java class for the data type of the property, or
	 *         <code>null</code> if the <code>dataType</code> is not a Java
	 *         type mapped to SAS data types ("<code>java.lang.String</code>",
	 *         "<code>java.lang.Double</code>", "<code>java.lang.Long</code>",
	 *         "<code>java.lang.Short</code>", "<code>java.lang.Boolean</code>")
	 * @throws OLAPException
	 *             if there is an OLAP failure.
	 */
	public Class getDataType() throws OLAPException
	{
		// The class is resolved once and cached; a code of 0 or an unknown code leaves the cache
		// null, so the check repeats on every call and returns null.
		if ((dataTypeClass == null) && (dataType != 0))
		{
			try
			{
				// data type codes: 1 string, 2 double, 3 long, 4 short, 5 boolean
				if (dataType == 1)
				{
					dataTypeClass = Class.forName("java.lang.String");
				}
				else if (dataType == 2)
				{
					dataTypeClass = Class.forName("java.lang.Double");
				}
				else if (dataType == 3)
				{
					dataTypeClass = Class.forName("java.lang.Long");
    			}
    			else if (dataType == 4)
    			{
    				dataTypeClass = Class.forName("java.lang.Short");
    			}
    			else if (dataType == 5)
    			{
    				dataTypeClass = Class.forName("java.lang.Boolean");
    			}
                else
                {
                    dataTypeClass = null;
                }
			}
            catch (ClassNotFoundException ce)
            {
                dataTypeClass = null;
            }
		}

		return dataTypeClass;
	}

	/**
	 * Returns the description of the property.
	 * 
	 * @return The description of the property.
	 * @throws OLAPException
	 *             if there is an OLAP failure.
	 */
	public String getDescription() throws OLAPException
	{
		return description;
	}

	/**
	 * Returns the level to which this property belongs.
	 * 
	 * @return The level to which this property belongs.
	 * @throws OLAPException
	 *             if there is no level context.
	 */
	public LevelInterface getLevel() throws OLAPException
	{
		// Resolved on first call from the metadata and cached; a level passed to the constructor
		// is returned as is.
		if (level == null)
		{
			if (metadata == null)
			{
				// With no metadata and no level given, there is no way to look the level up.
				throw new IllegalStateException(RB.getStringResource(RB_KEY,
						"noLevel.ex.txt"));
			}
			else
			{
				Filter levelFilter = new Filter();
				levelFilter.setCubeName(cubeName);
				levelFilter.setUniqueLevelName(uniqueLevelName);
				// Must match the constructor's shared flag or a level in a shared dimension would
				// not be found when no cube name was given.
				levelFilter.setIncludeSharedDimensions(isShared);

				LevelInterface[] levels = metadata.getLevels(levelFilter);
				for (int i = 0; i < levels.length; i++)
				{
					System.out.println(levels[i].getUniqueName());
				}
				// Exactly one match is required; zero matches also fall into this branch and raise
				// the multiple-level error.
				if (levels.length == 1)
				{
					level = levels[0];
				}
				else
				{
					throw new IllegalStateException(RB.getStringResource(
							RB_KEY, "multipleLevel.ex.txt"));
				}

			}
		}

		return level;
	}

	/**
	 * Returns the member to which this property belongs.
	 * 
	 * @return The member to which this property belongs.
	 * @throws OLAPException
	 *             if there is no member context.
	 */
	public MemberInterface getMember() throws OLAPException
	{
		// Resolved on first call from the metadata and cached; a member passed to the constructor
		// is returned as is.
		if (member == null)
		{
			if (metadata == null)
			{
				throw new IllegalStateException(RB.getStringResource(RB_KEY,
						"noMember.ex.txt"));
			}
			else
			{
				Filter memberFilter = new Filter();
				memberFilter.setCubeName(cubeName);
				memberFilter.setUniqueMemberName(uniqueMemberName);
				memberFilter.setIncludeSharedDimensions(isShared);

				// Start 0 with count -1 asks for all matches, so an ambiguous name can be
				// detected.
				MemberInterface[] members = metadata.getMembers(memberFilter,
						0, -1);
				// Exactly one match is required; zero matches also raise the multiple-member
				// error.
				if (members.length == 1)
				{
					member = members[0];
				}
				else
				{
					throw new IllegalStateException(RB.getStringResource(
							RB_KEY, "multipleMember.ex.txt"));
				}
			}
		}

		return member;
	}

	/**
	 * Returns a filter that identifies this object.
	 * 
	 * @return A filter that identifies this object.
	 * @throws OLAPException
	 *             if there is an OLAP failure.
	 */
	public synchronized Filter getFilter() throws OLAPException
	{
		// Built once and reused; synchronized so concurrent callers never each build a filter and
		// see different instances.
		if (filter == null)
		{
			filter = new Filter();
			filter.setCubeName(cubeName);
			filter.setIncludeSharedDimensions(isShared);

			// Dimension and hierarchy names are only set by the twelve-argument constructor and
			// stay null otherwise.
			filter.setUniqueDimensionName(uniqueDimensionName);
			filter.setUniqueHierarchyName(uniqueHierarchyName);
			filter.setUniqueLevelName(uniqueLevelName);

			filter.setUniqueMemberName(uniqueMemberName);
			filter.setPropertyName(name);
			filter.setPropertyType(type);
		}

		return filter;
	}

	/**
	 * Returns the metadata context to which this object belongs.
	 * 
	 * @return the metadata context to which this object belongs.
	 * @throws OLAPException
	 */
	public MetadataInterface getMetadata() throws OLAPException
	{
		return this.metadata;
	}
}
