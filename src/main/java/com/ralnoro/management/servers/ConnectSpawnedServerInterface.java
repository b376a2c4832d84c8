package com.ralnoro.management.servers;

/**
 * An interface to provide convenience methods for managing SAS Connect spawned servers.
 * 
 */
public interface ConnectSpawnedServerInterface {
	/**
	 * Gets the user name.
	 * @return User name.
	 */
	public String getUser();
	/**
	 * Gets the host name.
	 * @return Host name.
	 */
	public String getHost();
	/**
	 * Gets the server name.
	 * @return Server name.
	 */
	public String getServerName();
	/**
	 * Sets the user name.
	 * @param sUser User name.
	 */
	public void setUser(String sUser);
	/**
	 * Sets the host name.
	 * @param sHost Host name.
	 */
	public void setHost(String sHost);
	/**
	 * Sets the server name.
	 * @param sServerName Server name.
	 */
	public void setServerName(String sServerName);
}
