// Stand-in for the platform's service deployment: makes the services a deployment file names and registers them.
package com.ralnoro.services.deployment;

import com.ralnoro.services.RemoteServiceInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.discovery.DiscoveryServiceInterface;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.user.UserContext;
import com.ralnoro.services.user.UserContextInterface;

import java.io.InputStream;
import java.lang.reflect.Constructor;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads a deployment file of the form
 * <pre>
 * &lt;Services&gt;
 *   &lt;Service class="fully.qualified.ClassName"/&gt;
 *   &lt;AuthServer class="fully.qualified.ClassName"/&gt;
 * &lt;/Services&gt;
 * </pre>
 * A Service is made through its public no-argument constructor and registered: an information
 * service with the user contexts, a remote service with the discovery service. The AuthServer
 * class is what each user context makes its authentication server from (a public constructor
 * taking the user context).
 */
public class ServiceLoader
{
	public static void deployServices(MetadataSourceInterface source, Environment environment,
	                                  DiscoveryServiceInterface discoveryService) throws ServiceException
	{
		Element root;
		try (InputStream in = source.openStream())
		{
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		}
		catch (Exception exc)
		{
			throw new ServiceException(exc, "The service deployment file could not be read: " + exc.getLocalizedMessage());
		}
		NodeList services = root.getElementsByTagName("Service");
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
		NodeList authServers = root.getElementsByTagName("AuthServer");
		for (int i = 0; i < authServers.getLength(); i++)
		{
			String className = ((Element) authServers.item(i)).getAttribute("class");
			final Constructor<? extends ServerInterface> maker;
			try
			{
				maker = Class.forName(className).asSubclass(ServerInterface.class).getConstructor(UserContextInterface.class);
			}
			catch (ReflectiveOperationException | ClassCastException exc)
			{
				throw new ServiceException(exc, "The authentication server " + className + " could not be deployed: " + exc);
			}
			UserContext.setAuthServerFactory(user -> {
				try
				{
					return maker.newInstance(user);
				}
				catch (ReflectiveOperationException exc)
				{
					throw new IllegalStateException("The authentication server could not be made: " + exc, exc);
				}
			});
		}
	}

	/** Withdraws what the deployment registered with the user contexts. */
	static void undeployServices()
	{
		UserContext.setInformationService(null);
		UserContext.setAuthServerFactory(null);
	}
}
