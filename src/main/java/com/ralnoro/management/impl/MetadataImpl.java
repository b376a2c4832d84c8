package com.ralnoro.management.impl;

import com.ralnoro.management.MetadataException;
import com.ralnoro.management.MetadataFactory;
import com.ralnoro.management.MetadataInterface;
import com.ralnoro.management.PropertyInterface;
import com.ralnoro.management.util.MetaServerConnection;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Base class to share common code across concrete implementations.
 *
 */
public abstract class MetadataImpl implements MetadataInterface
{
	/**
	 * Null until the constructor calls setID; after loading from metadata it holds the fully
	 * qualified ID.
	 */
	private String m_strID = null;
	private String m_strName = "Metadata";
	private String m_strDesc = "";
	/**
	 * Starts as an empty array, never null, so callers can iterate before any properties are
	 * loaded.
	 */
	private PropertyInterface[] m_propertiesArray = new PropertyInterface[0];
	private int m_iObjectState = STATE_PARTIAL;
	private boolean m_bDisposed = false;

	private MetaServerConnection m_metaConn;

	private Logger m_logger;

	public MetadataImpl(MetaServerConnection metaConn, String ID)
	{
		// The connection must be set before initializeMetadata, which reads the repository ID from
		// it.
		setMetaConnection(metaConn);
		// must always have an ID and set it as soon as possible
		// as other methods will attempt to read state based on ID
		setID(ID);
		// Generates a new logger associated to the current class and
		// sets the level to ALL enabling as many information as possible
		setLogger(Logger.getLogger(this.getClass().getName()));
		// Level ALL applies to the shared named logger, so every instance of the same class is
		// affected.
		getLogger().setLevel(Level.ALL);

		// don't initialize metadata if you don't have metaconn and ID
		if (metaConn != null && ID != null)
		{
			// Initializes the metadata object
			initializeMetadata();
		}
	}

	/**
	 * Initializes the metadata object's basic properties such as basic properties, name and
	 * property values.
	 */
	private void initializeMetadata()
	{
		try
		{
			// The shared store is checked first; the server query below runs only when the object
			// is not cached.
			Root root = (Root)MetadataFactory.getStore().getObject(getID());
			if (root == null)
			{
				String strTemplate = "<TEMPLATES><Root><Properties/></Root></TEMPLATES>";
				String strXMLSelect = "<XMLSELECT search=\"*[@ID='" + getID() + "']\" />";
				String strOptions = strTemplate + strXMLSelect;
				// All three implementations pass the same flag sum to getMetadataObjectsSubset:
				// 4+8+16+128+256+8192 = 8604.
				int flags = 4+8+16+128+256+8192;
				List objectList = Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(
						MetadataFactory.getStore(), getMetaConnection().getReposId(),
						"Root", flags, strOptions, true);
				if (objectList.size() > 0)
				{
					root = (Root)objectList.get(0);
				}
			}
			if (root == null)
			{
				return;
			}
			// The ID is replaced with the FQID, so getID can differ from the ID passed to the
			// constructor.
			setID(root.getFQID());
			setName(root.getName());
			setDesc(root.getDesc());
			// Metadata read from a Property never loads nested properties, which also avoids
			// building a PropertyImpl for each one.
			if (root instanceof Property)
			{
				// properties of properties are ignored
				return;
			}
			// Initialize various properties
			List propertiesList = root.getProperties();
			// Each nested PropertyImpl runs its own load, so a root with n properties performs n
			// further lookups.
			PropertyInterface[] propertiesArray = new PropertyInterface[propertiesList.size()];
			for (int propIndex = 0; propIndex < propertiesList.size(); propIndex++)
			{
				Property prop = (Property)propertiesList.get(propIndex);
				PropertyInterface property = new PropertyImpl(
						getMetaConnection(), prop.getFQID(), prop.getPropertyName());
				propertiesArray[propIndex] = property;
			}
			setProperties(propertiesArray);
		}
		catch (MdException exc)
		{
			// Failures are only logged, so the object keeps whatever fields were set before the
			// exception.
			MetadataException mdExc = new MetadataException(exc);
			getLogger().severe(mdExc.getLocalizedMessage());
		}
        catch (RemoteException re)
        {
            Workspace.getDefaultLogger().error("", re);
        }
	}
	
	/**
	 * Returns the object's ID.
	 */
	public String getID()
	{
		return m_strID;
	}
	
	/**
	 * Returns the object's name.
	 */
	public String getName()
	{
		return m_strName;
	}
	
	/**
	 * Returns the object description.
	 */
	public String getDesc()
	{
		return m_strDesc;
	}
	
	/**
	 * Returns the object properties.
	 */
	public PropertyInterface[] getProperties()
	{
		return m_propertiesArray;
	}

	/**
	 * Returns the object state.
	 */
	public int getObjectState()
	{
		return m_iObjectState;
	}
	
	/**
	 * Sets an ID for this object.
	 */
	public void setID(String ID)
	{
		m_strID = ID;
	}
	
	/**
	 * Sets a name for this object.
	 */
	public void setName(String name)
	{
		m_strName = name;
	}
	
	/**
	 * Sets a description for this object.
	 */
	public void setDesc(String desc)
	{
		m_strDesc = desc;
	}
	
	/**
	 * Adds a new property to this object.
	 */
	public void addProperty(PropertyInterface property)
	{
		// Copy-on-write: a new array is built, so arrays previously returned by getProperties are
		// not changed.
		PropertyInterface[] propertiesArray = new PropertyInterface[m_propertiesArray.length + 1];
		for (int propIndex = 0; propIndex < m_propertiesArray.length; propIndex++)
		{
			PropertyInterface p = m_propertiesArray[propIndex];
			propertiesArray[propIndex] = p;
		}
		propertiesArray[propertiesArray.length - 1] = property;
		m_propertiesArray = propertiesArray;
	}
	
	/**
	 * Delete an existing property from the object
	 */	
	public void deleteProperty(PropertyInterface property)
	{
		// Removal matches by reference. The new array is always one element shorter, so a property
		// that is not present causes an ArrayIndexOutOfBoundsException, and an empty array causes
		// a NegativeArraySizeException.
		PropertyInterface[] propertiesArray = new PropertyInterface[m_propertiesArray.length - 1];
		int index = -1;
		for (int propIndex = 0; propIndex < m_propertiesArray.length; propIndex++)
		{
			PropertyInterface p = m_propertiesArray[propIndex];
			if (p != property) propertiesArray[++index] = p;
		}
		m_propertiesArray = propertiesArray;
	}

	/**
	 * Sets a whole set of properties for this object.
	 */	
	public void setProperties(PropertyInterface[] properties)
	{
		// The array is stored as given, and later addProperty or deleteProperty calls replace it
		// rather than modify it.
		m_propertiesArray = properties;
	}
	
	/**
	 * Sets a new state for this object.
	 */
	public void setObjectState(int state)
	{
		// Only STATE_PARTIAL (0) and STATE_COMPLETE (1) are accepted.
		switch (state)
		{
			case STATE_PARTIAL:
			case STATE_COMPLETE:
				m_iObjectState = state;
				break;
			default:
				throw new IllegalArgumentException("Argument 'state' should be one of the following: MetadataInterface.STATE_PARTIAL, MetadataInterface.STATE_COMPLETE");
		}
	}
	
	/**
	 * Returns whether current object uses a metadata connection.
	 */
	public boolean isUsingMetaConnection()
	{
		return m_metaConn != null;
	}
	
	/**
	 * Returns defined metadata connection object.
	 */
	public MetaServerConnection getMetaConnection()
	{
		return m_metaConn;
	}
	
	/**
	 * Set metadata connection information into this object.
	 * @param metaConn the metadata information necessary to connect to a metadata server.
	 */	
	public void setMetaConnection(MetaServerConnection metaConn)
	{
		m_metaConn = metaConn;
	}

	public Logger getLogger()
	{
		return m_logger;
	}

	public void setLogger(Logger logger)
	{
		m_logger = logger;
	}
	
	/**
     * Provides a string representation of this object.
     *
     * @return the name of this object.
     */
    public String toString()
    {
    	return getName();
	}
    
	/**
	 * Returns <code>true</code> if this particular Metadata Interface object has been disposed.
	 * @return <code>true</code> if this Metadata Interface object has been disposed,
	 *         <code>false</code> otherwise.
	 */
	public boolean isDisposed()
	{
		return m_bDisposed;
	}
	
	/**
	 * Disposes the resources used by this object.
	 * This should free any remaining resources by specific metadata object. 
	 */
	public void dispose()
	{
		// Only sets the flag; subclasses that hold resources must release them themselves.
		m_bDisposed = true;
	}
}
