// Stand-in for the platform's source of service deployment definitions.
package com.ralnoro.services.deployment;

import java.io.IOException;
import java.io.InputStream;

public interface MetadataSourceInterface
{
	/** Opens the deployment definitions (an XML document) for reading. */
	InputStream openStream() throws IOException;
}
