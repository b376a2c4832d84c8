package com.ralnoro.management.servers;

import com.ralnoro.management.PathInterface;

/**
 * Content server that, beyond the common server contract, keeps a list of paths that can be read,
 * added or removed.
 */
public interface ContentServerInterface extends ServerInterface {

	/**
	 * Returns all paths defined for this content server.
	 * 
	 * @return PathInterface[] The paths for this content server.
	 */
	public PathInterface[] getPaths();

	/**
	 * Add a path for this content server.
	 */
	public void addPath(PathInterface path);

	/**
	 * Remove a path from the list of paths for this content server.
	 */
	public void removePath(PathInterface path);
}
