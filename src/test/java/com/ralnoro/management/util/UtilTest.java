/*
 * Checks Util.tokenize the way ValidateServer.main uses it. The first form turns argv into
 * Properties keyed by option name without the dash; the second splits one option's value into
 * key=value pairs, where quotes group words.
 */
package com.ralnoro.management.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/** Command line parsing as ValidateServer.main does it. */
class UtilTest
{
	@Test
	void tokenizesValidateServerCommandLine() throws IOException
	{
		// "-log" is the last word, so its key exists but holds a null value.
		Properties args = Util.tokenize(new String[] {
			"-msp", "host=localhost port=18561 userid=demo password='two words'",
			"-sn", "ExampleMeta - Metadata Server", "-log"});
		assertEquals("ExampleMeta - Metadata Server", args.getProperty("sn"));
		assertTrue(args.containsKey("log"));
		assertNull(args.getProperty("log"));

		// The quoted password comes back without quotes as one value, so four pairs in all.
		Properties msp = Util.tokenize("msp", args);
		assertEquals(4, msp.size());
		assertEquals("localhost", msp.getProperty("host"));
		assertEquals("18561", msp.getProperty("port"));
		assertEquals("two words", msp.getProperty("password"));
		// Options are stored only under the name typed, so the long name for msp finds nothing
		// here.
		assertTrue(Util.tokenize("metaserverparms", args).isEmpty());
	}

	@Test
	void unclosedQuoteFails()
	{
		// The first pass keeps the unclosed quote as plain text; the IOException comes only when
		// the cred value itself is split.
		Properties args = Util.tokenize(new String[] {"-cred", "userid=demo password=\"open"});
		assertThrows(IOException.class, () -> Util.tokenize("cred", args));
	}
}
