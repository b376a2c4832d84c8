// Stand-in for the platform's deployment definitions read from a URL (e.g. a resource file).
package com.ralnoro.services.deployment;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class URLMetadataSource implements MetadataSourceInterface
{
	private final URL m_url;

	public URLMetadataSource(URL url)
	{
		m_url = url;
	}

	public InputStream openStream() throws IOException
	{
		if (m_url == null)
			throw new FileNotFoundException("The service deployment file was not found.");
		return m_url.openStream();
	}
}
