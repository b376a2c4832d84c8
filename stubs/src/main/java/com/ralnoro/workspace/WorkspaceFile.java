// Stand-in for the client's metadata profile file (.swa): connection settings read as key=value lines.
package com.ralnoro.workspace;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * A metadata profile: lines such as host=localhost, port=8561, userid=..., password=...,
 * authenticationdomain=DefaultAuth, repository=Foundation.
 */
public class WorkspaceFile
{
	private final Properties m_properties = new Properties();

	/** Reads the profile; a file that cannot be read leaves every setting unset. */
	public WorkspaceFile(String path)
	{
		try (InputStream in = new FileInputStream(path))
		{
			m_properties.load(in);
		}
		catch (IOException exc)
		{
			Logger.getLogger(WorkspaceFile.class).error(exc.getLocalizedMessage());
		}
	}

	/** Returns a setting of the profile, or null. */
	public String getPropertyString(String key)
	{
		return m_properties.getProperty(key);
	}
}
