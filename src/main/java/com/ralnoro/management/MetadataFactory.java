package com.ralnoro.management;

import com.ralnoro.management.impl.OptionImpl;
import com.ralnoro.management.impl.PathImpl;
import com.ralnoro.management.impl.PropertyImpl;
import com.ralnoro.management.util.MetaServerConnection;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;

/**
 * This class is a factory that generates all objects that depend on the metadata API.  It is also the place
 * where a Store object is shared across the Management package, which facilitates synchronization of updated metadata
 * across objects
 * 
 *
 */
public class MetadataFactory
{
	/**
	 * Lazily created default store; getStore returns it only while no client store has been set
	 * through setStore.
	 */
	private static MdObjectStore m_store = null;
	/**
	 * Store supplied by a client; when non-null it takes precedence over m_store in getStore.
	 */
	private static MdObjectStore m_otherStore = null;
	private static MdFactory m_mdFactory = null;
	private static MdFactory m_otherMdFactory = null;
	
	/**
	 * Private constructor: the class exposes only static members and is never instantiated.
	 */
	private MetadataFactory()
	{
		// No-op, we do not allow to instantiate this class
	}
	
	/**
	 * Builds the default store from whichever factory getMdFactory currently returns. On
	 * RemoteException it logs and returns null, so callers can receive a null store.
	 */
	private static MdObjectStore createStore()
	{
		try
		{
			// This is the single per-interface implementation of the store
			return getMdFactory().createObjectStore();
		}
		catch (RemoteException exc)
		{
			Workspace.getDefaultLogger().error(exc.getLocalizedMessage());
			return null;
		}
	}
	
	/** Generates and return a new Property objects holding property metadata.
	 * @return Property object that can be used to query and write property metadata.
	 */
	public static PropertyInterface newProperty(MetaServerConnection metaConn, String ID, String propertyName)
	{
		PropertyImpl property = new PropertyImpl(metaConn, ID, propertyName);
		return property;
	}
	
	/** Generates and return a new Path objects holding path metadata.
	 * @return Path object that can be used to query and write path metadata.
	 */
	public static PathInterface newPath(MetaServerConnection metaConn, String ID, String path)
	{
		PathImpl p = new PathImpl(metaConn, ID, path);
		return p;
	}

	/** Generates and return an Option objects with the necessary information.
	 * @param name the name of the option
	 * @param type the type of the option STRING_TYPE or BOOLEAN_TYPE
	 * @param value the value of the option
	 * @return Option object that can be used to query and write option metadata.
	 */
	public static OptionInterface newOption(String name, int type, String value)
	{
		OptionImpl option = new OptionImpl(name, type, value);
		return option;
	}
	
	/** Returns the current Store object that encapsulates a connection to a metadata server.
	 * @return Store object that can be used to query and write metadata objects.
	 */
	public static MdObjectStore getStore()
	{
		// A client store always wins, so objects created here share the client's cached metadata.
		if (m_otherStore != null) return m_otherStore;
		if (m_store == null)
		{
			// If creation failed this stays null, and the next call tries again.
			m_store = createStore();
			return m_store;
		}
		else
		{
			return m_store;
		}
	}
	
	/** Sets a Store object to be used as a default by metadata objects inside metadata service
	 * party.  Use this method to pass the Store object being used by a client, which
	 * will guarantee that local and remote metadata objects will match.
	 */
	public static void setStore(MdObjectStore store)
	{
		m_otherStore = store;
	}
	
	/** Returns the current MdFactory object that encapsulates a connection to a metadata server.
	 * @return MdFactory object that can be used to query and write metadata objects.
	 */
	public static MdFactory getMdFactory()
	{
		// A client factory set through setMdFactory always overrides the Workspace factory.
		if (m_otherMdFactory != null) return m_otherMdFactory;
		if (m_mdFactory == null)
		{
			m_mdFactory = Workspace.getMdFactory();
			return m_mdFactory;
		}
		else
		{
			return m_mdFactory;
		}
	}
	
	/** Sets a MdFactory object to be used as a default by metadata objects inside metadata service
	 * party.  Use this method to pass the MdFactory object being used by a client, which
	 * will guarantee that local and remote metadata objects will match.
	 */
	public static void setMdFactory(MdFactory factory)
	{
		// Passing null restores the default factory from Workspace on the next getMdFactory call.
		m_otherMdFactory = factory;
	}
	
	/** Dispose resources used by this Factory.
	 */
	public static void dispose()
	{
		// Only the default store and factory are released; a client store or factory set through
		// the setters is left untouched and stays in use.
		try
		{
			if (m_store != null)
			{
				m_store.dispose();
				m_store = null;
			}
			if (m_mdFactory != null)
			{
				m_mdFactory = null;
			}
		}
		catch (RemoteException exc)
		{
			Workspace.getDefaultLogger().error(exc.getLocalizedMessage());
		}
	}
}
