// Stand-in for the platform services' process-wide configuration holder.
package com.ralnoro.services.deployment;

public class PlatformServices
{
	private static PlatformServicesConfiguration s_configuration;

	public static synchronized void setServicesConfiguration(PlatformServicesConfiguration configuration)
	{
		s_configuration = configuration;
	}

	public static synchronized PlatformServicesConfiguration getServicesConfiguration()
	{
		return s_configuration;
	}
}
