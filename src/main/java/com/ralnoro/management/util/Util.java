package com.ralnoro.management.util;

import java.io.IOException;
import java.util.Properties;

/**
 * Command line helpers.
 */
public class Util
{
	private Util()
	{
	}

	/**
	 * Turns command line arguments into properties: each "-key" becomes key (without the dash)
	 * with the argument after it as value. A key followed by another key or by nothing is a flag:
	 * it is contained in the properties but getProperty returns null for it. Arguments that follow
	 * no key are ignored.
	 */
	public static Properties tokenize(String[] args)
	{
		Properties properties = new Properties();
		for (int index = 0; index < args.length; index++)
		{
			// Skips arguments that follow no key, and a lone "-", which would give an empty key.
			if (!args[index].startsWith("-") || args[index].length() < 2)
				continue;
			String strKey = args[index].substring(1);
			// A value cannot start with "-": "-n -5" makes both n and 5 flags.
			if (index + 1 < args.length && !args[index + 1].startsWith("-"))
				properties.put(strKey, args[++index]);
			else
				properties.put(strKey, Boolean.TRUE);
		}
		return properties;
	}

	/**
	 * Parses the value of a key, a list such as "host=localhost port=8561 password='a b'", into
	 * properties. A value may be quoted with ' or " to hold blanks; a name with no = gets an empty
	 * value. A missing key gives empty properties.
	 * @throws IOException if a quote is not closed.
	 */
	public static Properties tokenize(String key, Properties properties) throws IOException
	{
		Properties result = new Properties();
		String strText = properties.getProperty(key);
		if (strText == null)
			return result;
		int pos = 0;
		int length = strText.length();
		while (pos < length)
		{
			if (Character.isWhitespace(strText.charAt(pos)))
			{
				pos++;
				continue;
			}
			int start = pos;
			// A name ends at = or a blank, so "a b=1" gives a="" and b="1".
			while (pos < length && strText.charAt(pos) != '=' && !Character.isWhitespace(strText.charAt(pos)))
				pos++;
			String strName = strText.substring(start, pos);
			String strValue = "";
			if (pos < length && strText.charAt(pos) == '=')
			{
				pos++;
				// 0 when = is the last character; that is no quote, so "a=" gives an empty value.
				char quote = pos < length ? strText.charAt(pos) : 0;
				if (quote == '"' || quote == '\'')
				{
					// The value runs to the next matching quote. There is no escape, so a value
					// cannot hold its own quote character.
					int end = strText.indexOf(quote, pos + 1);
					if (end < 0)
						throw new IOException("Unclosed quote in the value of " + strName + ": " + strText);
					strValue = strText.substring(pos + 1, end);
					pos = end + 1;
				}
				else
				{
					start = pos;
					while (pos < length && !Character.isWhitespace(strText.charAt(pos)))
						pos++;
					strValue = strText.substring(start, pos);
				}
			}
			// A repeated name keeps its last value.
			result.setProperty(strName, strValue);
		}
		return result;
	}
}
