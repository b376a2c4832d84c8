// Stand-in for the metadata client's configurable-properties helper: an object's properties by name, public and private.
package com.ralnoro.metadata.util;

import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.Root;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

public class ConfigurablePropertiesUtil
{
	/**
	 * Puts the default value of each property of an object under its property name: properties
	 * whose PropertyRole is "Private" into privateProperties, the others into publicProperties.
	 */
	public static void getObjectProperties(Root object, Map<String, String> publicProperties,
		Map<String, String> privateProperties) throws RemoteException
	{
		List<?> properties = object.getProperties();
		for (Object obj : properties)
		{
			Property property = (Property)obj;
			Map<String, String> target = "Private".equalsIgnoreCase(property.getPropertyRole())
				? privateProperties : publicProperties;
			target.put(property.getPropertyName(), property.getDefaultValue());
		}
	}
}
