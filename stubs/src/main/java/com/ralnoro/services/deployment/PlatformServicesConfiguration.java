// Stand-in for the platform's services configuration: where the service deployment definitions are.
package com.ralnoro.services.deployment;

public class PlatformServicesConfiguration
{
	/**
	 * @param localDeployment   definitions of the services deployed in this process
	 * @param remoteDeployment  definitions of services reached remotely, or null for none
	 */
	public PlatformServicesConfiguration(MetadataSourceInterface[] localDeployment, MetadataSourceInterface[] remoteDeployment)
	{
	}
}
