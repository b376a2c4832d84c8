package com.ralnoro.management;

/**
 * A specialized MetadataInterface that will manage path information.  It is
 * used mainly to provide access to the path and relevant path attributes.
 */
public interface PathInterface extends MetadataInterface
{
	/**
	 * Returns the path value as stored as an attribute of this object.
	 * @return the path value, it can be a physical path, logical path
	 *         a path expression, relative path, etc.
	 */
	public String getPath();
	
	/**
	 * Returns true if path value is marked as being relative.
	 * @return true if path is relative, in this case it must be
	 *         combined with the repository's absolute path to turn
	 *         it into an absolute path.
	 */
	public boolean isRelative();
	
	/**
	 * This method should return true if this path supports DAV
	 * access.
	 */
	public boolean supportsDAV();

	/**
	 * Set a path value for this object.
	 * @param path the value of the path.
	 */
	public void setPath(String path);
	
	/** Sets the relative attribute for this object.
	 * @param flag the value for isRelative
	 */
	public void setIsRelative(boolean flag);
	
	/** Sets a flag indicating DAV is supported for this path.
	 * @param flag the value for supportsDAV
	 */
	public void setSupportsDAV(boolean flag);
}
