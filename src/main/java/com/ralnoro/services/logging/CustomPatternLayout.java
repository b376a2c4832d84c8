/*
 * Log4j pattern layout that parses its pattern with CustomPatternParser, which adds the s and u
 * conversion characters.
 */
package com.ralnoro.services.logging;

import com.ralnoro.codepolicy.SASScope;

import org.apache.log4j.PatternLayout;
import org.apache.log4j.helpers.PatternParser;

@SASScope
@Deprecated
public class CustomPatternLayout extends PatternLayout
{
	public CustomPatternLayout()
	{
		this("%m%n");
	}


	public CustomPatternLayout(String pattern)
	{
		super(pattern);
	}


	public PatternParser createPatternParser(String pattern)
	{
		if (pattern == null)
		{
			// A null pattern falls back to the same message-plus-newline default.
			pattern = "%m%n";
		}

		return new CustomPatternParser(pattern);
	}
}
