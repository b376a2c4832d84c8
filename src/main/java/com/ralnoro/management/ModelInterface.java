package com.ralnoro.management;

import java.util.logging.Logger;

/**
 * Common life cycle for models: an adjustable logger and a dispose method that releases resources.
 */
public interface ModelInterface
{	
	/**
	 * Gets the <code>Logger</code> for this interface.
	 * @return The interface's logger.
	 */
	Logger getLogger();
	
	/**
	 * Sets the <code>Logger</code> for this interface.
	 * @param logger a valid <code>Logger</code> object.
	 */
	void setLogger(Logger logger);
	
	/**
	 * Disposes resources.
	 */
	void dispose();
}
