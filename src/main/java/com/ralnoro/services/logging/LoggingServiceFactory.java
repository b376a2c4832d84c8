package com.ralnoro.services.logging;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.services.AbstractServiceFactory;
import com.ralnoro.services.RemoteServiceInterface;
import com.ralnoro.services.ServiceConfigurationInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.discovery.DiscoveryServiceInterface;

import org.apache.log4j.Logger;

/**
 * Factory class for creating or getting a LoggingService object
 */
@SASScope
@Deprecated
public final class LoggingServiceFactory extends AbstractServiceFactory {
	
	public LoggingServiceFactory() {
		super(new LoggingServiceProfile());
	}

	/**
	 * Return a reference to the LoggingService singleton.
	 */
	public RemoteServiceInterface getService(ServiceConfigurationInterface config, DiscoveryServiceInterface ds) throws ServiceException {
		// A null result from getInstance is turned into a ServiceException, so callers never get a
		// null service back.
		LoggingServiceInterface serviceRef = null;

		try {
			serviceRef = LoggingService.getInstance(config, ds);
		} catch (final RuntimeException e) {
			Logger.getLogger(LoggingServiceFactory.class).error(RB.getStringResource("LoggingServiceFactory.getService.ex.txt"), e); //$NON-NLS-1$
			throw e;
		}
		if (serviceRef == null) {
			throw new ServiceException(RB.getStringResource("LoggingServiceFactory.getService.ex.txt")); //$NON-NLS-1$
		}

		return serviceRef;
	}

	/**
	 * This is a convenience method for creating an instance of
	 * the Logging service without having to deal with the
	 * cast to the appropriate interface.
	 * @param config
	 * @param discoverSvc
	 * @return LoggingServiceinterface
	 * @throws com.ralnoro.services.ServiceException
	 */
	public static LoggingServiceInterface createService(
		ServiceConfigurationInterface config, DiscoveryServiceInterface discoverSvc)
		throws ServiceException
	{
		// The cast holds because getService only returns what LoggingService.getInstance produced.
		return (LoggingServiceInterface)new LoggingServiceFactory().getService(config, discoverSvc);
	}
}
