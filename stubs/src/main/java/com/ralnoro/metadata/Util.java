// Stand-in for the metadata client's utilities: the stream its log messages go to.
package com.ralnoro.metadata;

import java.io.PrintStream;

public class Util
{
	private static PrintStream s_logStream = System.err;

	public static synchronized void setLogStream(PrintStream stream)
	{
		s_logStream = stream;
	}

	/** Writes a message to the log stream. */
	public static synchronized void log(String message)
	{
		if (s_logStream != null)
			s_logStream.println(message);
	}
}
