/*
 * Extends log4j pattern parsing with two conversion characters, s and u, that both read one MDC
 * string stored under MDC_KEY. The parser hands each one to a private converter tagged with a type
 * code. When an event is formatted, that converter splits the MDC value at its first space: s
 * gives the part before it and u gives the rest.
 */
package com.ralnoro.services.logging;

import com.ralnoro.codepolicy.SASScope;

import org.apache.log4j.MDC;
import org.apache.log4j.helpers.FormattingInfo;
import org.apache.log4j.helpers.PatternConverter;
import org.apache.log4j.helpers.PatternParser;
import org.apache.log4j.spi.LoggingEvent;

@SASScope
@Deprecated
public class CustomPatternParser extends PatternParser
{
	public static final String MDC_KEY = "com.ralnoro.services.logging.contextInfo"; //$NON-NLS-1$


	public CustomPatternParser(String pattern)
	{
		super(pattern);
	}


	public void finalizeConverter(char c)
	{
		if (c == 's')
		{
			addConverter(new CustomPatternConverter(formattingInfo, 0));
			// Empties the literal buffer so the next literal segment starts fresh.
			currentLiteral.setLength(0);
		}
		else if (c == 'u')
		{
			addConverter(new CustomPatternConverter(formattingInfo, 1));
			currentLiteral.setLength(0);
		}
		else
		{
			super.finalizeConverter(c);
		}
	}


	//////////
	// Constants
	//////////
	private static final int TYPE_SESSION = 0;
	private static final int TYPE_USER = 1;


	/**
	 * Internal class for mapping the custom fields: session & user.
	 */
	@SASScope
	private static class CustomPatternConverter extends PatternConverter
	{
		private int _type;

		CustomPatternConverter(FormattingInfo formattingInfo, int type)
		{
			super(formattingInfo);
			_type = type;
		}


		public String convert(LoggingEvent event)
		{
			String currentContextInfo = (String) MDC.get(MDC_KEY);
			if (LoggingLog.isDebugContext("com.ralnoro.services.logging.contextStack")) //$NON-NLS-1$
			{
				LoggingLog.debug("Peeking context info: " + currentContextInfo, "com.ralnoro.services.logging.contextStack"); //$NON-NLS-1$ //$NON-NLS-2$
			}

			// A missing value, an empty value or one without a space yields null for both fields;
			// for example "abc123 alice smith" gives s = "abc123" and u = "alice smith".
			if ((currentContextInfo == null) || (currentContextInfo.equals("")) || (currentContextInfo.indexOf(' ') == -1)) //$NON-NLS-1$
			{
				return null;
			}
			else
			{
				switch (_type)
				{
					case TYPE_SESSION:
						return currentContextInfo.substring(0, currentContextInfo.indexOf(' '));
					case TYPE_USER:
						return currentContextInfo.substring(currentContextInfo.indexOf(' ') + 1);
					default:
						return null;
				}
			}
		}
	}
}
