// Stand-in for the metadata client's factory implementation over the repository file.
package com.ralnoro.metadata.remote;

import com.ralnoro.metadata.Util;

import java.rmi.RemoteException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MdFactoryImpl implements MdFactory
{
	private final Map<MdFactoryListener, String[]> m_listeners = new LinkedHashMap<MdFactoryListener, String[]>();
	private final MdOMRConnection m_connection = new MdOMRConnection();
	private boolean m_bDebug = false;
	private boolean m_bLogging = false;

	private final MdOMIUtil m_omiUtil = new MdOMIUtil()
	{
		public List<Object> getMetadataObjectsSubset(MdObjectStore store, String reposId, String type,
			int flags, String options, boolean refresh) throws MdException, RemoteException
		{
			List<Object> list = super.getMetadataObjectsSubset(store, reposId, type, flags, options, refresh);
			if (m_bLogging)
				Util.log("getMetadataObjectsSubset " + reposId + " " + type + " " + options + ": " + list.size() + " objects");
			if (m_bDebug)
				for (Object obj : list)
					Util.log("  " + obj);
			return list;
		}
	};

	public MdFactoryImpl() throws MdException
	{
	}

	public MdObjectStore createObjectStore() throws RemoteException
	{
		return new MdObjectStore();
	}

	public MdOMIUtil getOMIUtil() throws RemoteException
	{
		return m_omiUtil;
	}

	public MdOMRConnection getConnection() throws RemoteException
	{
		return m_connection;
	}

	/** Registers a listener for the given metadata types. */
	public synchronized void addMdFactoryListener(MdFactoryListener listener, String[] types) throws RemoteException
	{
		// This stub only stores the listeners and never sends them events about objects created,
		// deleted or modified, as the real factory does.
		m_listeners.put(listener, types);
	}

	public synchronized void removeMdFactoryListener(MdFactoryListener listener) throws RemoteException
	{
		m_listeners.remove(listener);
	}

	/** Whether each query also logs the objects it returns. */
	public void setDebug(boolean debug) throws RemoteException
	{
		m_bDebug = debug;
	}

	/** Whether each query is logged to the metadata log stream. */
	public void setLoggingEnabled(boolean enabled) throws RemoteException
	{
		m_bLogging = enabled;
	}

	public synchronized void dispose() throws RemoteException
	{
		m_listeners.clear();
	}
}
