/*
 * Describes a server connection backed by metadata: its kind, its protocols, port and service, its
 * authentication domain and type, and its owning server, each with a getter and setter.
 */
package com.ralnoro.management.servers.connections;

import com.ralnoro.management.MetadataInterface;
import com.ralnoro.management.servers.ServerInterface;

public interface ConnectionInterface extends MetadataInterface
{
	/**
	 * These are the codes for getType and setType. ConnectionImpl maps TCPIPConnection,
	 * COMConnection and SASClientConnection objects to these three values.
	 */
	public static final int TCP = 0;
	public static final int COM = 1;
	public static final int SAS = 2;
	
	public int getType();
	public String getCommunicationProtocol();
	public String getApplicationProtocol();
	public int getPort();
	public String getService();
	public String getAuthenticationDomain();
	public String getAuthenticationType();
	public ServerInterface getServer();
	
	public void setType(int type);
	public void setCommunicationProtocol(String protocol);
	public void setApplicationProtocol(String protocol);
	public void setPort(int port);
	public void setService(String service);
	public void setAuthenticationDomain(String domain);
	public void setAuthenticationType(String type);
	public void setServer(ServerInterface server);
}
