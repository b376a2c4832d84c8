package com.ralnoro.management.servers.sessions.impl;

import com.ralnoro.iom.SASIOMCommon.IServerSessions;
import com.ralnoro.iom.SASIOMCommon.IServerSessionsHelper;
import com.ralnoro.iom.SASIOMCommon.ISessionAdministration;
import com.ralnoro.iom.SASIOMCommon.ISessionAdministrationHelper;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.management.servers.ServerException;
import com.ralnoro.management.servers.ServerInterface;
import com.ralnoro.management.servers.ServerUtil;
import com.ralnoro.management.servers.monitor.ServerMonitorInterface;
import com.ralnoro.services.connection.ConnectionInterface;

import org.omg.CORBA.SystemException;

/**
 * Session implementation that ends a persistent IOM session through the session administration
 * interface of the connected server object.
 */
public class IOMServerSessionImpl extends ServerSessionImpl {
	 
	 /**
	  * Constructs a IOM Server Session with the specified server, session ID, and owner.
	  * The server must already be connected to the appropriate IOM server and 
	  * the session must still have state.
	  * 
	  *
	  * @param server  the Server Interface. 
	  * @param sessionID  the session ID.
	  * @param owner  the id of the user who controls the session.
	  */
	public IOMServerSessionImpl(ServerMonitorInterface server, String sessionID, String owner) {
		super(server, sessionID, owner);
	}
	

	/**
	 * Ends this session. This releases all shared resources associated with this
	 * session so that the server is free to reuse the session state.
	  */
	public void end() throws ServerException {
		// The cast assumes the monitor passed to the constructor also implements ServerInterface;
		// any other monitor causes a ClassCastException here.
		ServerInterface server = (ServerInterface) getServer();
		// Ending requires a live connection, so a missing one is reported as a programming error
		// rather than a ServerException.
		if (server.getServerConnection() == null) {
			throw new IllegalStateException("Not yet connected to server!");
		}
		
		ConnectionInterface cx = (ConnectionInterface) server.getServerConnection();
		org.omg.CORBA.Object obj = cx.getObject();

		
		// The ID must be a string that ServerUtil can turn into a UUID, since the server looks the
		// session up by UUID and not by name.
		try {
			// Going for the ServerSessionsAdministrator...
			IServerSessions session = IServerSessionsHelper.narrow(obj);
						
			//UseSession for the chosen session
			org.omg.CORBA.Object ssnObj = session.UseSession(ServerUtil.convertStringToUUID(getID()));
			ISessionAdministration admin = ISessionAdministrationHelper.narrow(ssnObj);
			
			// Only GenericError and CORBA SystemException become ServerException; other runtime
			// failures, such as a null from narrow, propagate unchanged.
			admin.EndSession();		
			 
			
		} catch (GenericError error) {
			// Both failure kinds are logged through the server's logger, not the session's, before
			// being rethrown.
			throw ServerUtil.logServerException(error, server.getLogger());
		} catch (SystemException exc) {
			throw ServerUtil.logServerException(exc, server.getLogger());
		}
	}
	
}
