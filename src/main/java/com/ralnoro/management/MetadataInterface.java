package com.ralnoro.management;

import java.util.logging.Logger;

/** The MetadataInterface interface is used to implement all classes that act as Metadata holders.
 */
public interface MetadataInterface 
{
	/** State used as placeholder for partially if not loaded metadata.
	 */
	public final static int STATE_PARTIAL  = 0;
	/** State used as placeholder for completely loaded metadata.
	 */
	public final static int STATE_COMPLETE = 1; 
	
	/** Returns the Metadata Object identifier.
	 */
	public String getID();
	/** Returns the name of the object.
	 */
	public String getName();
	/** Returns the description for the object.
	 */
	public String getDesc();
	/** Returns an array of properties associated to this object.
	 */
	public PropertyInterface[] getProperties();
	/** Returns a constant value which can be one of STATE_COMPLETE or STATE_PARTIAL.
	 */
	public int getObjectState();
	
	/** Sets the Metadata Object identifier.
	 * @param ID new ID for the object.
	 */
	public void setID(String ID);
	/** Sets the new name for the object.
	 * @param name the new name of the object
	 */
	public void setName(String name);

	/** Sets the new description for the object.
	 * @param desc the new description of the object
	 */
	public void setDesc(String desc);
	/** Sets the state of this object.  Valid values are STATE_COMPLETE or STATE_PARTIAL.  Any other value
	 * will throw an IllegalArgumentException
	 * @param state the state of the object
	 */
	public void setObjectState(int state);
	/** Adds a new property to this object.
	 * @param property the new property object to add.
	 */
	public void addProperty(PropertyInterface property);
	
	/** Deletes an existing property from this object
	 * @param property the property object to delete.
	 */
	public void deleteProperty(PropertyInterface property);
	
	/** Sets an array of properties for the current object.  Any previous property is gone from
	 * the object.
	 * @param properties array to set as properties to this object.
	 */
	public void setProperties(PropertyInterface[] properties);
	
	/** Returns the Logger for this object that should be used to log information.
	 */
	public Logger getLogger();
	/** Sets a Logger object to be used in this class.
	 */
	public void setLogger(Logger logger);
	
	/**
	 * Returns <code>true</code> if this object has been disposed.
	 * @return <code>true</code> if this object has been disposed,
	 *         <code>false</code> otherwise.
	 */
	public boolean isDisposed();

	/**
	 * Disposes resources used by this object. Use this method when this object is
	 * no longer needed.
	 */
	void dispose();
}
