// Stand-in for the metadata client's factory event: the Ids and types of the objects concerned.
package com.ralnoro.metadata.remote;

import java.util.EventObject;
import java.util.Map;

public class MdFactoryEvent extends EventObject
{
	private static final long serialVersionUID = 1L;

	private final Map<String, String> m_objects;

	/** @param objects object Id to metadata type */
	public MdFactoryEvent(Object source, Map<String, String> objects)
	{
		super(source);
		m_objects = objects;
	}

	/** Returns the object Ids mapped to their metadata types. */
	public Map<String, String> getObjectMap()
	{
		return m_objects;
	}
}
