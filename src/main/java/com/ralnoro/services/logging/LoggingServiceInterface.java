package com.ralnoro.services.logging;

import com.ralnoro.codepolicy.BinaryCompatibilityOnly;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.services.RemoteServiceInterface;
import com.ralnoro.services.session.SessionContextInterface;

import java.rmi.RemoteException;

/**
 * This is the public user interface to the LoggingService Service.
 *
 * @see LoggingService
 * @see LoggerInterface
**/
@Deprecated
@BinaryCompatibilityOnly
@SASScope("ALL")
public interface LoggingServiceInterface extends RemoteServiceInterface {

	/**
	 * Log4j logging implementation
	 */
	public static final int IMPLEMENTATION_LOG4J = 1;

	/**
	 * Get a named logger.
	 *
	 * @param name The name of the logger to return.
	 *
	 * @return LoggerInterface with that name.
	 */
	@Deprecated
	public LoggerInterface getLogger(String name) throws RemoteException;

	/**
	 * Create or get a named logger, using a specific session context.
	 *
	 * @param name The name of the logger to create or return.
	 * @param sc A session context.
	 * @return LoggerInterface with that name.
	 */
	@Deprecated
	public LoggerInterface getLogger(String name, SessionContextInterface sc) throws RemoteException;



}
