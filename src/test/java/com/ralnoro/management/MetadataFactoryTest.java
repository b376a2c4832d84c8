/*
 * Checks that MetadataFactory reads a property and a path from the example repository file. It
 * also checks that MetadataUtil.getValues returns the values stored for a property's type, or
 * none. A one-time setup points the repository property at the file and installs one metadata
 * factory and object store, which all three tests share along with one connection.
 */
package com.ralnoro.management;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.management.util.MetaServerConnection;
import com.ralnoro.metadata.remote.MdFactoryImpl;
import com.ralnoro.metadata.remote.Property;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Property and path metadata loaded from the example repository through MetadataFactory, and the
 * property values kept in a property type's stored configuration.
 */
class MetadataFactoryTest
{
	private static MetaServerConnection s_conn;

	@BeforeAll
	static void useExampleRepository() throws Exception
	{
		// The path is relative, so it resolves against the working directory, which must be the
		// project directory.
		System.setProperty("ralnoro.metadata.repository", "stubs/repository/example-repository.xml");
		MdFactoryImpl factory = new MdFactoryImpl();
		MetadataFactory.setMdFactory(factory);
		MetadataFactory.setStore(factory.createObjectStore());
		s_conn = new MetaServerConnection(factory, "localhost", "18561", "demo", "demo123", null);
		s_conn.setReposId("A0000001.A5EXAMPL");
	}

	@Test
	void newPropertyLoadsPropertyWithItsValues()
	{
		// The third argument is null here, while newPath below gets a string. The name, default,
		// value list, value-only flag, length and SQL type all come from the repository entry with
		// this id.
		PropertyInterface property = MetadataFactory.newProperty(s_conn, "A5EXAMPL.AQ000002", null);
		assertEquals("NETENCRYPTALGORITHM", property.getPropertyName());
		assertEquals("SASPROPRIETARY", property.getDefaultValue());
		assertArrayEquals(new String[] {"SASPROPRIETARY", "AES", "SSL"}, property.getValues());
		assertTrue(property.useValueOnly());
		assertEquals(32, property.getMaxLength());
		assertEquals(java.sql.Types.VARCHAR, property.getSQLType());
	}

	@Test
	void newPathLoadsDirectory()
	{
		PathInterface path = MetadataFactory.newPath(s_conn, "A5EXAMPL.AF000001", "ignored");
		assertEquals("/sasdav", path.getPath());
		assertEquals("Example content", ((MetadataInterface)path).getName());
		assertTrue(path.isRelative());
		assertTrue(path.supportsDAV());
	}

	@Test
	void getValuesReadsStoredConfigurationOrGivesNone() throws Exception
	{
		// The search selects the two properties by name. The asserts below index the result, so
		// they rely on Command coming back first.
		List<Object> properties = MetadataFactory.getMdFactory().getOMIUtil().getMetadataObjectsSubset(
			MetadataFactory.getStore(), "A0000001.A5EXAMPL", "Property", 128,
			"<XMLSELECT search=\"Property[@PropertyName='NETENCRYPTALGORITHM' or @PropertyName='Command']\"/>");
		assertEquals(2, properties.size());
		// Command has no owning type, NETENCRYPTALGORITHM one with a stored list of values
		assertEquals(0, MetadataUtil.getValues((Property)properties.get(0)).length);
		assertArrayEquals(new String[] {"SASPROPRIETARY", "AES", "SSL"}, MetadataUtil.getValues((Property)properties.get(1)));
	}
}
