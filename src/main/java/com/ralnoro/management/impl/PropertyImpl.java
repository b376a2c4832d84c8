package com.ralnoro.management.impl;

import com.ralnoro.management.MetadataException;
import com.ralnoro.management.MetadataFactory;
import com.ralnoro.management.MetadataUtil;
import com.ralnoro.management.PropertyInterface;
import com.ralnoro.management.util.MetaServerConnection;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.sql.Types;
import java.util.List;

/** Simple implementation of the PropertyInterface to provide property related functions
 * to concrete metadata plugin developers.  The class implements the necessary
 * functions to retrieve and update property and property values.
 *
 */
public class PropertyImpl extends MetadataImpl implements PropertyInterface
{
	/**
	 * Set from the constructor argument, then replaced by the metadata value when the load
	 * succeeds.
	 */
	private String m_strPropertyName = null;
	/**
	 * '=' is used unless metadata supplies a non-empty delimiter.
	 */
	private char   m_chrDelimiter = '=';
	private String m_strDefaultValue = "";
	/**
	 * By default the value list holds a single empty string and is not empty.
	 */
	private String[] m_valuesArray = new String[]{m_strDefaultValue};
	private boolean m_bValueOnly = false;
	private int m_iSQLType = Types.VARCHAR;
	/**
	 * No length limit until metadata supplies one.
	 */
	private int m_iMaxLength = Integer.MAX_VALUE;
	/**
	 * Shadows the name loaded by the superclass; getName below returns this constant.
	 */
	private String m_strName = "Property";
	
	public PropertyImpl(MetaServerConnection metaConn, String ID, String propertyName)
	{
		// The superclass load stops early for a Property, so only the ID, name and description
		// come from it.
		super(metaConn, ID);
		setPropertyName(propertyName);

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
			Property prop = (Property)MetadataFactory.getStore().getObject(getID());
			if (prop == null)
			{
				// The template also fetches the owning type and its stored configuration, which
				// MetadataUtil.getValues reads.
				String strTemplate = "<TEMPLATES><Property><OwningType/></Property><PropertyType><StoredConfiguration/></PropertyType></TEMPLATES>";
				String strXMLSelect = "<XMLSELECT search=\"*[@ID='" + getID() + "']\" />";
				String strOptions = strTemplate + strXMLSelect;
				int flags = 4+8+16+128+256+8192;
				List objectList = MetadataFactory.getMdFactory().getOMIUtil().getMetadataObjectsSubset(
						MetadataFactory.getStore(), getMetaConnection().getReposId(),
						"Property", flags, strOptions, true);
				if (objectList.size() > 0)
				{
					prop = (Property)objectList.get(0);
				}
			}
			if (prop == null)
			{
				return;
			}
			setPropertyName(prop.getPropertyName());
			// must be only 1 character long string to be valid
			if (prop.getDelimiter().length() > 0)
			{
				// Only the first character is kept; for example, a delimiter of ":=" becomes ':'.
				setDelimiter(prop.getDelimiter().charAt(0));
			}
			setDefaultValue(prop.getDefaultValue());
			// This replaces the default single-empty-string list, and may leave an empty array
			// when no stored configuration exists.
			setValues(MetadataUtil.getValues(prop));
			// In metadata, UseValueOnly is an integer; only 1 counts as true.
			setIsUseValueOnly(prop.getUseValueOnly() == 1);
			setSQLType(prop.getSQLType());
			setMaxLength(prop.getDefaultValueMaxLength());
		}
		catch (MdException exc)
		{
			// The load stops at the first failure, so later fields keep their defaults.
			MetadataException mdExc = new MetadataException(exc);
			getLogger().severe(mdExc.getLocalizedMessage());
		}
        catch (RemoteException re)
        {
            getLogger().severe(re.getLocalizedMessage());
            Workspace.getDefaultLogger().error(re.getLocalizedMessage());
        }
	}
	
	public String getPropertyName()
	{
		return m_strPropertyName;
	}

	public char getDelimiter()
	{
		return m_chrDelimiter;
	}

	public String getDefaultValue()
	{
		return m_strDefaultValue;
	}
	
	public String[] getValues()
	{
		return m_valuesArray;
	}
	

	public boolean useValueOnly()
	{
		return m_bValueOnly;
	}
	
	public int getSQLType()
	{
		return m_iSQLType;
	}
	
	public int getMaxLength()
	{
		return m_iMaxLength;
	}

	public void setPropertyName(String propertyName)
	{
		m_strPropertyName = propertyName;
	}
	
	public void setDelimiter(char delimiter)
	{
		m_chrDelimiter = delimiter;
	}
	
	public void setDefaultValue(String defaultValue)
	{
		m_strDefaultValue = defaultValue;
	}

	public void setValues(String[] values)
	{
		m_valuesArray = values;
	}
	
	public void setIsUseValueOnly(boolean flag)
	{
		m_bValueOnly = flag;
	}
	
	public void setSQLType(int type)
	{
		m_iSQLType = type;
	}

	public void setMaxLength(int maxLength)
	{
		m_iMaxLength = maxLength;
	}
	
	/**
	 * The name of the property interface will be 'Property', no matter how many properties
	 * are in the application.
	 */
	public String getName()
	{
		return m_strName;
	}
}
