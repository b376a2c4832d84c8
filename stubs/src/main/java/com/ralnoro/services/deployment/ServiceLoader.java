// Stand-in for the platform's service deployment: makes the services a deployment file names and registers them.
package com.ralnoro.services.deployment;

import com.ralnoro.services.RemoteServiceInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.discovery.DiscoveryServiceInterface;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.user.UserContext;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads a deployment file of the form
 * <pre>
 * &lt;Services&gt;
 *   &lt;Service class="fully.qualified.ClassName"/&gt;
 * &lt;/Services&gt;
 * </pre>
 * makes each service through its public no-argument constructor, and registers it: an
 * information service with the user contexts, a remote service with the discovery service.
 */
public class ServiceLoader
{
	public static void deployServices(MetadataSourceInterface source, Environment environment,
	                                  DiscoveryServiceInterface discoveryService) throws ServiceException
	{
		NodeList services;
		try (InputStream in = source.openStream())
		{
			services = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
				.getDocumentElement().getElementsByTagName("Service");
		}
		catch (Exception exc)
		{
			throw new ServiceException(exc, "The service deployment file could not be read: " + exc.getLocalizedMessage());
		}
		for (int i = 0; i < services.getLength(); i++)
		{
			String className = ((Element) services.item(i)).getAttribute("class");
			Object service;
			try
			{
				service = Class.forName(className).getConstructor().newInstance();
			}
			catch (ReflectiveOperationException exc)
			{
				throw new ServiceException(exc, "The service " + className + " could not be deployed: " + exc);
			}
			if (service instanceof InformationServiceInterface)
				UserContext.setInformationService((InformationServiceInterface) service);
			if ((service instanceof RemoteServiceInterface) && (discoveryService != null))
				discoveryService.addService((RemoteServiceInterface) service);
		}
	}

	/** Withdraws what the deployment registered with the user contexts. */
	static void undeployServices()
	{
		UserContext.setInformationService(null);
		UserContext.setAuthServerFactory(null);
	}
}
