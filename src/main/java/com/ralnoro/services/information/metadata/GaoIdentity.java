package com.ralnoro.services.information.metadata;

/**
 * Provides an identity value for granting access to GridApplications in the Grid Application Object (GAO)
 * Dialog.
 */

public class GaoIdentity
{
	 /* Name of the identity element. */
	private String name = "";
	 /* Value of the identity element. */
	private String value = "";
	/* username or group name of the identity */ 
	private String appName = "";
	
	/**
	 * Constructs a GaoIdentity object.
	 * @param _name  The name of this identity.
	 * @param _appName  The username or group name.
	 * @param _value  The value of this identity.
	 */
	public GaoIdentity (String _name, String _appName, String _value)
	{
		 // Arguments are stored as given, so a null here replaces the "" default.
		 name = _name;
		 appName = _appName;
		 value = _value;
	}
	
	/**
	 * Retrieve the username/group name of this identity's user.
	 * @return  A string containing the user name or group name.
	 */
	public String getAppName()
	{
		return appName;
	}
	
	/**
	 * Retrieve the name of this identity.
	 * @return  a string containing the identity name.
	 */
	public String getName()
	{
		return name;
	}
	
	/**
	 * Retrieve the value of this identity.
	 * @return  a string containing the identity value.
	 */
	public String getValue()
	{
		return value;
	}
}
