package com.ralnoro.management.impl;

import com.ralnoro.management.MetadataException;
import com.ralnoro.management.MetadataFactory;
import com.ralnoro.management.PathInterface;
import com.ralnoro.management.util.MetaServerConnection;
import com.ralnoro.metadata.remote.Directory;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.List;

/** Implementation of the PathInterface to provide path related functions
 * to concrete metadata plugin developers.  The class implements the necessary
 * functions to retrieve and update path information.
 *
 */
public class PathImpl extends MetadataImpl implements PathInterface
{
	/**
	 * Starts with the constructor path and is replaced by the directory name when metadata loads.
	 */
	private String m_strPath = null;
	private boolean m_bRelative = false;
	private boolean m_bSupportsDAV = false;
	
	public PathImpl(MetaServerConnection metaConn, String ID, String path)
	{
		// The superclass constructor has already run its own load, which converts the ID to an
		// FQID before this class's load uses it.
		super(metaConn, ID);
		// This is set after the superclass load and is overwritten by the directory name if
		// initializeMetadata succeeds.
		setPath(path);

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
			// A cached object whose class is not a Directory throws ClassCastException.
			Directory dir = (Directory)MetadataFactory.getStore().getObject(getID());
			if (dir == null)
			{
				String strTemplate = "<TEMPLATES><Directory/></TEMPLATES>";
				String strXMLSelect = "<XMLSELECT search=\"*[@ID='" + getID() + "']\" />";
				String strOptions = strTemplate + strXMLSelect;
				int flags = 4+8+16+128+256+8192;
				List objectList = MetadataFactory.getMdFactory().getOMIUtil().getMetadataObjectsSubset(
						MetadataFactory.getStore(), getMetaConnection().getReposId(),
						"Directory", flags, strOptions, true);
				if (objectList.size() > 0)
				{
					dir = (Directory)objectList.get(0);
				}
				if (dir == null)
				{
					return;
				}
			}
			setPath(dir.getDirectoryName());
			// In metadata, IsRelative is an integer; only 1 counts as relative.
			setIsRelative(dir.getIsRelative() == 1);
			// There is a named property supportsWebDAV that we can retrieve directly.
			List propertyList = dir.getProperties();
			// The first property named SupportsWebDAV, in any letter case, decides the flag; later
			// matches are ignored.
			for (int propIndex = 0; propIndex < propertyList.size(); propIndex++)
			{
				Property prop = (Property)propertyList.get(propIndex);
				// Check the named property for 'SupportsWebDAV' and if it exists, check its value to determine whether this Directory
				// is capable of accessing WebDAV resources.
				if (prop.getPropertyName().equalsIgnoreCase("SupportsWebDAV"))
				{
					String value = prop.getDefaultValue();
					// Only "1", with case ignored, enables DAV. Other values disable it, and a
					// null default value throws NullPointerException.
					setSupportsDAV(value.equalsIgnoreCase("1"));
					break;
				}
			}
		}
		catch (MdException exc)
		{
			MetadataException mdExc = new MetadataException(exc);
			getLogger().severe(mdExc.getLocalizedMessage());
		}
        catch (RemoteException re)
        {
            // The error is logged to both this object's logger and the workspace logger.
            getLogger().severe(re.getLocalizedMessage());
            Workspace.getDefaultLogger().error(re.getLocalizedMessage());
        }
	}
	
	public String getPath()
	{
		return m_strPath;
	}
	
	public boolean isRelative()
	{
		return m_bRelative;
	}
	
	public boolean supportsDAV()
	{
		return m_bSupportsDAV;
	}

	public void setPath(String path)
	{
		m_strPath = path;
	}
	
	public void setIsRelative(boolean flag)
	{
		m_bRelative = flag;
	}
	
	public void setSupportsDAV(boolean flag)
	{
		m_bSupportsDAV = flag;
	}
}
