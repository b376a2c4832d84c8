/*
 * Tests how MVAConnectionProperties merges user Properties with a connection URL. Host and port
 * come from the URL, with a leading zero dropped from the port. The DBMS name is upper-cased and
 * an oversized segment length is reduced. Each questionable input adds a chained SQLWarning, and
 * the librefs string is split into a name-to-value map. Without a URL, defaults stay in place and
 * no warning is made; a URL with a host but no port is refused.
 */
package com.ralnoro.rio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class MVAConnectionPropertiesTest {

	@Test
	void propertiesComeFromUserPropertiesAndTheUrl() throws Exception {
		Properties user = new Properties();
		user.setProperty("user", "bob");
		user.setProperty("DBMS", "h2");
		user.setProperty("SegmentLength", "40000");
		user.setProperty("librefs", "mylib base 'c:\\d' ; other '/x;y'");
		// For example, "08591" gives port "8591", and Remarks=true turns on hasRemarks.
		MVAConnectionProperties props = new MVAConnectionProperties(user, "jdbc:ralmva://localhost:08591?Remarks=true&bogus=1");

		assertEquals("localhost", props.getHost());
		assertEquals("8591", props.getPort());
		assertEquals("bob", props.getUserName());
		assertEquals("H2", props.getDbms());
		// 40000 comes back as "32760", and the first warning mentions 40000.
		assertEquals("32760", props.getSegmentLength());
		assertTrue(props.hasRemarks() && props.isForeignDatabase());
		SQLWarning warning = props.getWarnings();
		assertTrue(warning.getMessage().contains("40000"), warning.getMessage());
		// Chained warnings keep their order: the segment length warning comes first, then the one
		// about the unknown URL option "bogus".
		assertTrue(warning.getNextWarning().getMessage().contains("bogus"));

		Map<String, String> expected = new LinkedHashMap<String, String>();
		// Entries are split at ";" outside quotes and the quotes are dropped, so "/x;y" stays
		// whole and "base c:\d " keeps the space that came before the semicolon.
		expected.put("mylib", "base c:\\d ");
		expected.put("other", "/x;y");
		assertEquals(expected, props.getLibrefMap());
	}

	@Test
	void propertiesAloneKeepDefaultsAndAUrlMustNameAServer() throws Exception {
		Properties user = new Properties();
		user.setProperty("password", "pw");
		// With no URL, the host is empty and the DBMS is SQLVIEW.
		MVAConnectionProperties props = new MVAConnectionProperties(user);
		assertEquals("", props.getHost());
		assertEquals("SQLVIEW", props.getDbms());
		assertNull(props.getWarnings());
		// Only the password differs from the defaults, so the non-default properties equal the
		// user's Properties.
		assertEquals(user, MVAConnectionProperties.getNonDefaultProperties(props));
		// The URL names localhost but no port, so the constructor throws SQLException.
		assertThrows(SQLException.class, () -> new MVAConnectionProperties(user, "jdbc:ralmva://localhost"));
	}
}
