package com.ralnoro.services.information.metadata.lookup.io;

import com.ralnoro.services.information.metadata.lookup.utils.XML;
import com.ralnoro.services.user.UserContextInterface;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.w3c.dom.Document;

/**
 * Keeps the lookup's document in one XML file, named by the system property {@link #FILE}
 * (default <code>lookup.xml</code> in the temporary directory); no file gives an empty
 * {@link IOInterface#ELEM_NAME} document.
 */
public class TextFileIO implements IOInterface {

	public static final String FILE = "com.ralnoro.services.information.metadata.lookup.io.TextFileIO.file";

	public Document extractDocument(UserContextInterface user) {
		File file = getFile();
		// A missing path, or one that names a directory, gives an empty document; nothing is
		// created until persistDocument.
		if (!file.isFile())
			return XML.newDocument(ELEM_NAME);
		try {
			// Reads as UTF-8 to match the encoding persistDocument writes.
			return XML.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		}
		catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void persistDocument(UserContextInterface user, Document doc) {
		try {
			// Replaces the whole file, and the user is ignored, so every user shares one document.
			Files.write(getFile().toPath(), XML.toString(doc).getBytes(StandardCharsets.UTF_8));
		}
		catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Deletes the file. */
	public void reset() {
		getFile().delete();
	}

	private static File getFile() {
		// The property is read on every call, so changing it redirects later reads, writes and
		// reset.
		String name = System.getProperty(FILE);
		return (name != null) ? new File(name) : new File(System.getProperty("java.io.tmpdir"), "lookup.xml");
	}
}
