// Stand-in for the platform's core services: the user service started for the application.
package com.ralnoro.services.deployment;

import com.ralnoro.services.user.UserServiceInterface;

public class CorePlatformServices
{
	private static UserServiceInterface s_userService;

	/** Returns the user service of the started platform, or null before it is started. */
	public static UserServiceInterface getUserService()
	{
		return s_userService;
	}
}
