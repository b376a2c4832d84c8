package com.ralnoro.storage.olap;

/**
 * Restrictions for a metadata lookup. A name left null, a level number below 0 and a member type,
 * property type or tree operator of 0 do not restrict.
 */
public class Filter {

    /** Tree operator: the children of the member named by the unique member name. */
    public static final int CHILDREN_TREE_OPERATOR = 1;

    /**
     * Every name starts null, so a new Filter restricts nothing by name.
     */
    private String catalogName;
    private String schemaName;
    private String cubeName;
    private String dimensionName;
    /**
     * Plain and unique names are separate fields; setting one neither sets nor clears the other.
     */
    private String uniqueDimensionName;
    private String hierarchyName;
    private String uniqueHierarchyName;
    private String levelName;
    private String uniqueLevelName;
    /**
     * Starts at -1 so a new filter matches any level, since 0 is a real level depth.
     */
    private int levelNumber = -1;
    private String memberName;
    private String memberLabel;
    private String uniqueMemberName;
    /**
     * Int fields default to 0, which means no restriction for member type, tree operator and
     * property type.
     */
    private int memberType;
    /**
     * Acts on uniqueMemberName; e.g. CHILDREN_TREE_OPERATOR with a member's unique name asks for
     * that member's children.
     */
    private int treeOperator;
    private String measureName;
    private String uniqueMeasureName;
    private String propertyName;
    private int propertyType;
    /**
     * Defaults to false, so shared dimensions are left out unless this is set.
     */
    private boolean includeSharedDimensions;

    public String getCatalogName() { return catalogName; }
    public void setCatalogName(String catalogName) { this.catalogName = catalogName; }

    public String getSchemaName() { return schemaName; }
    public void setSchemaName(String schemaName) { this.schemaName = schemaName; }

    public String getCubeName() { return cubeName; }
    public void setCubeName(String cubeName) { this.cubeName = cubeName; }

    public String getDimensionName() { return dimensionName; }
    public void setDimensionName(String dimensionName) { this.dimensionName = dimensionName; }

    public String getUniqueDimensionName() { return uniqueDimensionName; }
    public void setUniqueDimensionName(String name) { this.uniqueDimensionName = name; }

    public String getHierarchyName() { return hierarchyName; }
    public void setHierarchyName(String hierarchyName) { this.hierarchyName = hierarchyName; }

    public String getUniqueHierarchyName() { return uniqueHierarchyName; }
    public void setUniqueHierarchyName(String name) { this.uniqueHierarchyName = name; }

    public String getLevelName() { return levelName; }
    public void setLevelName(String levelName) { this.levelName = levelName; }

    public String getUniqueLevelName() { return uniqueLevelName; }
    public void setUniqueLevelName(String name) { this.uniqueLevelName = name; }

    /** @return the level depth to match, or -1 for any. */
    public int getLevelNumber() { return levelNumber; }
    /**
     * Any value below 0 lifts the level restriction again.
     */
    public void setLevelNumber(int levelNumber) { this.levelNumber = levelNumber; }

    public String getMemberName() { return memberName; }
    public void setMemberName(String memberName) { this.memberName = memberName; }

    public String getMemberLabel() { return memberLabel; }
    public void setMemberLabel(String memberLabel) { this.memberLabel = memberLabel; }

    public String getUniqueMemberName() { return uniqueMemberName; }
    public void setUniqueMemberName(String name) { this.uniqueMemberName = name; }

    /** @return the member type to match, or 0 for any. */
    public int getMemberType() { return memberType; }
    public void setMemberType(int memberType) { this.memberType = memberType; }

    /** @return the tree operator applied to the unique member name, or 0 for none. */
    public int getTreeOperator() { return treeOperator; }
    /**
     * Setting 0 turns the operator off again.
     */
    public void setTreeOperator(int treeOperator) { this.treeOperator = treeOperator; }

    public String getMeasureName() { return measureName; }
    public void setMeasureName(String measureName) { this.measureName = measureName; }

    public String getUniqueMeasureName() { return uniqueMeasureName; }
    public void setUniqueMeasureName(String name) { this.uniqueMeasureName = name; }

    public String getPropertyName() { return propertyName; }
    public void setPropertyName(String propertyName) { this.propertyName = propertyName; }

    /** @return the property type to match, or 0 for any. */
    public int getPropertyType() { return propertyType; }
    /**
     * Setting 0 lifts the property type restriction.
     */
    public void setPropertyType(int propertyType) { this.propertyType = propertyType; }

    /** Whether dimensions shared between cubes are searched as well. */
    public void setIncludeSharedDimensions(boolean include) { this.includeSharedDimensions = include; }
}
