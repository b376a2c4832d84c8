package com.ralnoro.management.servers;

/**
 * Contract for opening and closing a server connection; a null connection object means not
 * connected.
 */
public interface ServerConnectorInterface {

	/**
	 * Connect this server.
	 * 
	 * @throws ServerException 
	 */
	public void connect()  throws ServerException;
	/**
	 * Disconnect this server.
	 * 
	 * @throws ServerException 
	 */
	public void disconnect() throws ServerException;
	/**
	 * Gets server connection.
	 * @return server object (IOM/Java/HTTP...) that correspond to the current
	 * connection. null if not connected.
	 */
	public Object getServerConnection();
	/**
	 * Sets server connection.
	 * @param server Server object (IOM/Java/HTTP...) that correspond to the current
	 * connection.
	 */
	public void setServerConnection(Object server);
}
