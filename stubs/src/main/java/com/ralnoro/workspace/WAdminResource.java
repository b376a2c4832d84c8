// Stand-in for the client's message access: the messages of the .properties bundle named after a class, beside it.
package com.ralnoro.workspace;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class WAdminResource
{
	private final ResourceBundle m_bundle;

	/** Reads the bundle of the class, e.g. ServerUtil.properties beside ServerUtil, if there is one. */
	public WAdminResource(Class<?> owner)
	{
		ResourceBundle bundle = null;
		try
		{
			bundle = ResourceBundle.getBundle(owner.getName(), Locale.getDefault(), owner.getClassLoader());
		}
		catch (MissingResourceException exc)
		{
			// a class without messages of its own
		}
		m_bundle = bundle;
	}

	/** Returns the message of a key, or the key itself when the bundle lacks it. */
	public String getString(String key)
	{
		if (m_bundle == null)
			return key;
		try
		{
			return m_bundle.getString(key);
		}
		catch (MissingResourceException exc)
		{
			return key;
		}
	}

	/** Returns the message of a key with its {n} placeholders filled from the arguments. */
	public String formatString(String key, Object... args)
	{
		return MessageFormat.format(getString(key), args);
	}
}
