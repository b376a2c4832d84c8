// Stand-in for the metadata client's object store: the objects read from the metadata server, by Id.
package com.ralnoro.metadata.remote;

import java.lang.reflect.Proxy;
import java.rmi.RemoteException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;

public class MdObjectStore
{
	private final Map<String, Object> m_objects = new LinkedHashMap<String, Object>();
	private boolean m_bDisposed = false;

	/** Returns the object with the given Id read into this store, or null. */
	public synchronized Object getObject(String id) throws RemoteException
	{
		return m_objects.get(id);
	}

	/** Drops the objects of this store. */
	public synchronized void dispose() throws RemoteException
	{
		m_objects.clear();
		m_bDisposed = true;
	}

	/** Whether dispose was called. */
	public synchronized boolean isDisposed() throws RemoteException
	{
		return m_bDisposed;
	}

	/**
	 * Returns the store's object for an element of the repository file, made on first use; with
	 * refresh an object already held is bound to the element as now read.
	 */
	synchronized Object object(MdRepositoryFile file, Element e, boolean refresh)
	{
		String id = e.getAttribute("Id");
		Object obj = m_objects.get(id);
		if (obj != null && MdRepositoryFile.typeOf(e).isInstance(obj))
		{
			if (refresh)
				((MdObjectHandler)Proxy.getInvocationHandler(obj)).bind(file, e);
			return obj;
		}
		Class<?> type = MdRepositoryFile.typeOf(e);
		obj = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
			new MdObjectHandler(this, file, e));
		m_objects.put(id, obj);
		return obj;
	}
}
