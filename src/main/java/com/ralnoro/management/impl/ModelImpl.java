package com.ralnoro.management.impl;

import com.ralnoro.management.ModelInterface;

import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This is a simple skeletal abstract class that implements the ModelInterface.
 * The dispose method clears the registered listeners and should be called
 * when the model is no longer needed.
 *
 */
public abstract class ModelImpl implements ModelInterface
{
	/**
	 * The list is mutable and returned as is, so callers add and remove listeners directly on it.
	 */
	private List m_listenerList = new Vector(1);
	private Logger m_logger = null;
	
	public ModelImpl()
	{
		setLogger(Logger.getLogger(this.getClass().getName()));
		// Level ALL is set on the shared named logger for this class.
		getLogger().setLevel(Level.ALL);
	}
	
	/**
	 * Returns the list of registered listeners to this model.  This is the
	 * <code>List</code> object held by the model itself.
	 */
	public List getListenerList()
	{
		return m_listenerList;
	}
	
	public Logger getLogger()
	{
		return m_logger;
	}
	
	public void setLogger(Logger logger)
	{
		m_logger = logger;
	}
	
	public void dispose()
	{
		// Clears listeners only; the model is still usable after dispose.
		m_listenerList.clear();
	}
}
