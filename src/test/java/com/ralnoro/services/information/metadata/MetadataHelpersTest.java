/*
 * Tests the metadata helper classes through dynamic proxy stubs, with no metadata server behind
 * them. stub builds an object of any interface whose methods answer from a name-to-answer map and
 * logs each call in calls, so a test can check which methods a helper called. The tests cover
 * FolderUtil naming, folder type checks and top-level folders, the XMLSelect text ServerFilter
 * builds, a search against a rewritten repository file, small path and string helpers, and how
 * IOFactory picks its class from a system property or a service resource.
 */
package com.ralnoro.services.information.metadata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.MetadataAuthServer;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.OMIServer;
import com.ralnoro.services.information.publicobject.PublicObjectInterface;
import com.ralnoro.services.information.publicobject.TypeDescriptorInterface;
import com.ralnoro.services.information.metadata.lookup.io.IOFactory;
import com.ralnoro.services.information.metadata.lookup.io.TextFileIO;
import com.ralnoro.services.information.metadata.lookup.io.TextStoreIO;
import com.ralnoro.services.information.metadata.lookup.utils.Files;
import com.ralnoro.services.information.metadata.lookup.utils.Strings;

import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MetadataHelpersTest {
	/**
	 * Each call on any stub is logged as its method name plus its arguments, for example
	 * "makeSubfolder[System]"; calls made with no arguments log the name alone.
	 */
	private final List<String> calls = new ArrayList<String>();

	/** An object of the type answering by method name: a value, or a function of the arguments. */
	@SuppressWarnings("unchecked")
	private <T> T stub(Class<T> type, Object... answers) {
		// answers alternate a method name and its answer.
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < answers.length; i += 2)
			map.put((String) answers[i], answers[i + 1]);
		return (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { type }, (p, m, args) -> {
			calls.add(m.getName() + (args == null ? "" : Arrays.toString(args)));
			Object a = map.get(m.getName());
			// A Function answer receives the raw argument array, which is null for methods with no
			// arguments.
			if (a instanceof Function)
				return ((Function<Object[], Object>) a).apply(args);
			// A primitive return type cannot take null from a proxy without a
			// NullPointerException, so unmapped boolean and int methods answer false and 0; all
			// other unmapped methods return null.
			if (a == null && m.getReturnType() == boolean.class)
				return false;
			if (a == null && m.getReturnType() == int.class)
				return 0;
			return a;
		});
	}

	private MetadataInterface item(String name, String type) {
		return stub(MetadataInterface.class, "getName", name, "getType", type);
	}

	@Test
	void validNamesAreMappedAndNumberedWithinTheirFolder() throws Exception {
		// A 60-character name, which is also in the list of subfolder names treated as taken.
		String base = "x".repeat(60);
		List<String> subfolders = Arrays.asList("Reports", "Reports(1)", base);
		FolderInterface folder = stub(FolderInterface.class, "getReposId", "F1",
			"getItems", Arrays.asList(item("Report", "Report"), item("report(1)", "Report.Sub"), item("Report(2)", "Table")),
			"hasDuplicateSubfolder", (Function<Object[], Object>) a -> subfolders.contains(a[0]));
		MetadataInterface report = stub(MetadataInterface.class, "getName", "Report", "getType", "Report", "getParent", folder);
		// With a null folder the object's parent folder is used; the expected "Report(2)" stands
		// even though an item of type Table with that name is in the folder.
		assertEquals("Report(2)", FolderUtil.makeValidObjectName(null, report));
		MetadataInterface slashed = stub(MetadataInterface.class, "getName", "a/b", "getType", "Report", "getParent", folder);
		// The slash is replaced by an underscore.
		assertEquals("a_b", FolderUtil.makeValidObjectName(folder, slashed));

		// "Reports" and "Reports(1)" are taken, so the next number is 2.
		assertEquals("Reports(2)", FolderUtil.makeValidFolderName("Reports", folder, null));
		// The 60-character name is taken, and the base is cut to 57 characters so that adding
		// "(1)" brings it back to 60.
		assertEquals(base.substring(0, 57) + "(1)", FolderUtil.makeValidFolderName(base, folder, null));
		// The third argument rejects only "Sales", so the result is "Sales(1)" even though the
		// folder stub has no Sales subfolder.
		assertEquals("Sales(1)", FolderUtil.makeValidFolderName("Sales", folder, (o, n) -> !n.equals("Sales")));

		// The type name decides: "Folder.Users" counts as a folder, while "Report" and null do
		// not.
		assertTrue(FolderUtil.isFolder("Folder.Users"));
		assertFalse(FolderUtil.isFolder("Report"));
		assertFalse(FolderUtil.isFolder((String) null));
		// For a public object, the type name comes from its type descriptor.
		TypeDescriptorInterface type = stub(TypeDescriptorInterface.class, "getTypeName", "Folder");
		assertTrue(FolderUtil.isFolder(stub(PublicObjectInterface.class, "getTypeDescriptor", type)));
	}

	@Test
	void topLevelFoldersComeFromTheRepositoryByItsType() throws Exception {
		// shared is both the FOUNDATION repository's root folder and what the server root's
		// makeSubfolder returns.
		FolderInterface shared = stub(FolderInterface.class, "getState", 1);
		RootFolderInterface root = stub(RootFolderInterface.class, "makeSubfolder", shared);
		OMIServer server = stub(OMIServer.class, "getRootFolder", root);
		OMIRepositoryInterface foundation = stub(OMIRepositoryInterface.class, "getRepositoryType", "FOUNDATION",
			"getServer", server, "getRootFolder", shared);
		MetadataInterface object = stub(MetadataInterface.class, "getRepository", foundation);

		// For a FOUNDATION repository, both helpers return that same folder object.
		assertSame(shared, FolderUtil.getSharedDataFolder(object));
		assertSame(shared, FolderUtil.makeSystemFolder(object));
		// makeSystemFolder must have made the subfolder, set its type and called update;
		// containsAll checks only that these calls happened, not their order.
		assertTrue(calls.containsAll(Arrays.asList("makeSubfolder[System]", "setFolderType[System]", "update")), calls.toString());

		// A CUSTOM repository with no root folders fails, and the message names its default
		// repository.
		OMIRepositoryInterface custom = stub(OMIRepositoryInterface.class, "getRepositoryType", "CUSTOM",
			"getRootFolders", Collections.emptyList(), "getDefaultRepositoryName", "Project A");
		ServiceException e = assertThrows(ServiceException.class,
			() -> FolderUtil.getTopLevelFolder("Documents", stub(MetadataInterface.class, "getRepository", custom)));
		assertEquals("The repository Project A has no root folder.", e.getMessage());
	}

	@Test
	void serverFilterParenthesizesTypeTestsAfterTheName() {
		ServerFilter filter = new ServerFilter();
		// The "&" in the name is written as "&amp;" in the search text.
		filter.setName("a&b");
		// The two type flags are joined with OR inside parentheses after the name test.
		filter.setServerType(ServerFilter.SERVER_OMI | ServerFilter.SERVER_DAV);
		assertEquals("<XMLSelect Search=\"*[@Name='a&amp;b' AND ( @ClassIdentifier='0217e202-b560-11db-ad91-001083ff6836'"
			+ " OR @ClassIdentifier='DAC0D7F0-10DA-11D6-8816-AA0004006D06')]\" />\n", filter.getXMLSelectString());
		assertTrue(filter.getOMRTemplate().startsWith("<Templates>"));

		ServerFilter byType = new ServerFilter();
		byType.setServerType(ServerFilter.SERVER_WORKSPACE);
		// With only a type set there is no name test and no parentheses, but a space follows the
		// "[".
		assertEquals("<XMLSelect Search=\"*[ @ClassIdentifier='440196d4-90f0-11d0-9f41-00a024bb830c']\" />\n", byType.getXMLSelectString());
		// A filter with nothing set produces empty text.
		assertEquals("", new ServerFilter().getXMLSelectString());
	}

	/** The filter escapes the name as XML needs; the search reads it back and finds the server. */
	@Test
	void serverFilterSearchFindsANameWithAnAmpersand(@TempDir Path dir) throws Exception {
		// The file holds the escaped name; the filter below is given the plain name.
		String xml = java.nio.file.Files.readString(Path.of("stubs/repository/example-repository.xml"))
			.replace("Name=\"ExampleApp - Workspace Server\"", "Name=\"Harbor R&amp;D Workspace\"");
		// The earlier value of the property is saved so the finally block can restore it, or clear
		// it if there was none.
		String previous = System.setProperty("ralnoro.metadata.repository",
			java.nio.file.Files.writeString(dir.resolve("repository.xml"), xml).toString());
		try {
			ServerFilter filter = new ServerFilter();
			filter.setName("Harbor R&D Workspace");
			List<?> found = new MetadataAuthServer(null).search(filter);
			// Exactly one server matches, the one renamed in the file.
			assertEquals(1, found.size());
			assertEquals("A5EXAMPL.AS000005", ((MetadataInterface) found.get(0)).getIdentifier());
		} finally {
			if (previous == null)
				System.clearProperty("ralnoro.metadata.repository");
			else
				System.setProperty("ralnoro.metadata.repository", previous);
		}
	}

	@Test
	void pathHelpers() {
		// In all four slash combinations, the two parts are joined with a single slash.
		assertEquals("a/b", Files.concat("a/", "/b"));
		assertEquals("a/b", Files.concat("a", "/b"));
		assertEquals("a/b", Files.concat("a/", "b"));
		assertEquals("a/b", Files.concat("a", "b"));
		// Backslashes become forward slashes.
		assertEquals("c:/x/y", Files.resolveSlashes("c:\\x\\y"));
		assertTrue(Strings.isEmpty((String) null) && Strings.isEmpty(new Object[0]) && Strings.isNotEmpty("x"));
		assertEquals("", Strings.nonNull(null));
	}

	@Test
	void ioFactoryReadsThePropertyThenTheServiceResource(@TempDir Path dir) throws Exception {
		// The system property names the class to create.
		System.setProperty(IOFactory.IO, TextFileIO.class.getName());
		try {
			assertTrue(IOFactory.getInstance() instanceof TextFileIO);
		} finally {
			System.clearProperty(IOFactory.IO);
		}
		// With the property cleared and no service resource present, the class is TextStoreIO.
		assertTrue(IOFactory.getInstance() instanceof TextStoreIO);

		// A service file named after IOFactory.IO, holding the class name, is put under a
		// temporary class path root.
		Path services = dir.resolve("META-INF/services");
		java.nio.file.Files.createDirectories(services);
		java.nio.file.Files.write(services.resolve(IOFactory.IO), TextFileIO.class.getName().getBytes());
		ClassLoader previous = Thread.currentThread().getContextClassLoader();
		// The loader becomes the thread's context loader only inside the try; the finally block
		// restores the previous one.
		try (URLClassLoader loader = new URLClassLoader(new URL[] { dir.toUri().toURL() }, previous)) {
			Thread.currentThread().setContextClassLoader(loader);
			assertTrue(IOFactory.getInstance() instanceof TextFileIO);
		} finally {
			Thread.currentThread().setContextClassLoader(previous);
		}
	}
}
