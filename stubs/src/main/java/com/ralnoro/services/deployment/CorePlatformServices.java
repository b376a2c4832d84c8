// Stand-in for the platform's core services: the user and discovery services started for the application.
package com.ralnoro.services.deployment;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.discovery.DiscoveryService;
import com.ralnoro.services.discovery.DiscoveryServiceInterface;
import com.ralnoro.services.user.UserService;
import com.ralnoro.services.user.UserServiceInterface;

public class CorePlatformServices
{
	private static UserServiceInterface s_userService;
	private static DiscoveryServiceInterface s_discoveryService;

	/** Starts the core services; the services configuration must be set first. */
	public static synchronized void startServices() throws ServiceException
	{
		if (PlatformServices.getServicesConfiguration() == null)
			throw new ServiceException("The platform services are not configured.");
		s_userService = new UserService();
		s_discoveryService = new DiscoveryService();
	}

	/** Stops the core services and withdraws the services deployed into them. */
	public static synchronized void terminateServices() throws ServiceException
	{
		ServiceLoader.undeployServices();
		s_userService = null;
		s_discoveryService = null;
	}

	/** Returns the user service of the started platform, or null before it is started. */
	public static synchronized UserServiceInterface getUserService()
	{
		return s_userService;
	}

	/** Returns the discovery service of the started platform, or null before it is started. */
	public static synchronized DiscoveryServiceInterface getDiscoveryService()
	{
		return s_discoveryService;
	}
}
