// Stand-in for the platform's services configuration: where the service deployment definitions are.
package com.ralnoro.services.deployment;

public class PlatformServicesConfiguration
{
	private final MetadataSourceInterface[] m_localDeployment;
	private final MetadataSourceInterface[] m_remoteDeployment;

	/**
	 * @param localDeployment   definitions of the services deployed in this process
	 * @param remoteDeployment  definitions of services reached remotely, or null for none
	 */
	public PlatformServicesConfiguration(MetadataSourceInterface[] localDeployment, MetadataSourceInterface[] remoteDeployment)
	{
		m_localDeployment = localDeployment;
		m_remoteDeployment = remoteDeployment;
	}

	public MetadataSourceInterface[] getLocalServiceDeployment()
	{
		return m_localDeployment;
	}

	public MetadataSourceInterface[] getRemoteServiceDeployment()
	{
		return m_remoteDeployment;
	}
}
