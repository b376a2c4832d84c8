package com.ralnoro.storage.editableproperties;

import com.ralnoro.text.Message;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Maintains a set of sections and their PropertyLists. The sections are kept
 * in the order in which they were added.
 * 
 * @see PropertyMap
 * 
 */
public class SectionedPropertyList implements Serializable,
      com.ralnoro.util.log.ComponentLogFactoryInterface {

	/**
	 * Default serial version id.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Resource bundle key preface for resource strings defined in
	 * SectionedPropertyList
	 */
	private static final String RB_KEY = "SectionedPropertyList.";

	/**
	 * Sections keyed by name, in the order in which they were added.
	 */
	protected Map<String, PropertyList> sections;

	/**
	 * Stores the header comments at the start of the file.
	 */
	protected PropertyList.Comment _comment = null;

	/** logging service associated with this object. */
	private transient com.ralnoro.util.log.LoggerFactoryInterface loggerFactory = null;

	/** logger object */
	private transient com.ralnoro.util.log.CommonLoggerInterface logger = null;

	/**
	 * The maximum length of a section name.
	 * 
	 * @see #addSection
	 */
	public static final int MAX_SECTION_NAME_LENGTH = 1024;

	// CONSTRUCTORS
	// //////////////////////////////////////////////////

	/**
	 * Creates an empty list of sections. The list
	 * maintains the section in property file order for writing out.
	 */
	public SectionedPropertyList() {
		// Sections are written in insertion order.
		sections = new LinkedHashMap<String, PropertyList>();
	}

	/**
	 * Creates an empty list of sections with a header comment. The list
	 * maintains the section in property file order for writing out.
	 * 
	 * @param comment
	 *            the header comment written at the start of the file
	 */
	public SectionedPropertyList(String comment) {
		sections = new LinkedHashMap<String, PropertyList>();
		_comment = new PropertyList.Comment(comment);
	}

	/**
	 * Saves the string version of a SectionedPropertyList to a Writer object.
	 * 
	 * @param writer
	 *            the Writer where the properties are written
	 * @throws IOException
	 *             thrown if there is an error writing to the Writer object
	 */
	public void save(Writer writer) throws IOException {
		save(writer, null);
	}

	/**
	 * Saves the string version of a SectionedPropertyList to an OutputStream.
	 * 
	 * @param os
	 *            the OutputStream where the properties are written
	 * @throws IOException
	 *             thrown if there is an error writing to the OutputStream
	 */
	public void save(OutputStream os) throws IOException {
		Writer writer = new BufferedWriter(new OutputStreamWriter(os));
		save(writer, null);
		writer.flush();
	}

	/**
	 * Saves the string version of a SectionedPropertyList to an OutputStream.
	 * The OutputStream will use the specified Charset.
	 * 
	 * @param os
	 *            the OutputStream where the properties are written
	 * @param charset
	 *            the Charset of the output stream
	 * @throws IOException
	 *             thrown if there is an error writing to the OutputStream
	 */
	public void save(OutputStream os, Charset charset) throws IOException {
		Writer writer = new BufferedWriter(new OutputStreamWriter(os, charset));
		save(writer, charset);
		writer.flush();
	}

	/**
	 * Saves the string version of a SectionedPropertyList to a Writer object.
	 * 
	 * @param writer
	 *            the Writer where the properties are written
	 * @param charset
	 *            the Charset of the output stream
	 * @throws IOException
	 *             thrown if there is an error writing to the Writer object
	 */
	private void save(Writer writer, Charset charset) throws IOException {
		// The platform line separator is used, so the output differs between systems.
		String newline = System.getProperty("line.separator");

		CharsetEncoder cse = null;
		// A null encoder is passed when there is no charset or the charset cannot encode.
		// escapeString then gets no encoder to check characters against.
		if (charset != null && charset.canEncode())
			cse = charset.newEncoder();

		if (_comment != null) {
			writer.append(PropertyList.escapeString(null, cse, _comment, 1));
			writer.append(System.getProperty("line.separator"));
		}

		// Iterate through the sections to write their components out to the file
		boolean firstSection = true;
		for (String name : sections.keySet()) {
			// A blank line separates sections but is not written before the first one.
			if (!firstSection)
				writer.append(newline);

			// Only a leading "" section is written without a header, so it reads back as the
			// unnamed section. An empty-named section in any later position gets a header written.
			if (name.length() > 0 || !firstSection) {
				writer.append(PropertyList.escapeString(null, cse, name, 5));
				writer.append(newline);
			}

			// The charset is passed on so each section encodes the same way as the header. Nothing
			// here flushes the writer; the OutputStream overloads flush their buffered writer
			// once this method returns.
			sections.get(name).save(writer, charset);
			firstSection = false;
		}
	}

	/**
	 * Adds a new section definition to the SectionedPropertyList.
	 * Note, each section name has a length limit of MAX_SECTION_NAME_LENGTH.
	 * 
	 * @param name
	 *            name of the new section definition, must be non-null
	 * @param properties
	 *            represents the property data that belongs to the new section,
	 *            must be non-null
	 * @throws IllegalArgumentException
	 *             if the specified name is longer than allowed or is already
	 *             defined
	 */
	public void addSection(String name, PropertyList properties) {
		// The message shows only the first 49 characters plus "...", since the name is known to be
		// longer than 1024.
		if (name.length() > MAX_SECTION_NAME_LENGTH)
			throw new IllegalArgumentException(Message.format(RB.getStringResource(RB_KEY,
					"SectionNameTooLong.fmt"),
					PropertyList.escapeString(null, null,
							name.substring(0, 49)
									+ "...", 5)));
		else if (sections.containsKey(name))
			throw new IllegalArgumentException(Message.format(RB.getStringResource(RB_KEY,
							"SectionAlreadyDefined.fmt"),
							PropertyList.escapeString(null, null, name, 5)));
		else
			sections.put(name, properties);
	}

	/**
	 * Checks if the {@code SectionedPropertyList} contains the specified
	 * section.
	 * 
	 * @param name
	 *            non-null section name
	 * @return true if the named section exists, else false
	 */
	public boolean containsSection(String name) {
		return sections.containsKey(name);
	}

	/**
	 * Returns the section with the given name.
	 * 
	 * @param name
	 *            of the section to find
	 * @return the found section. If no section is found, a null is returned.
	 */
	public PropertyList getSection(String name) {
		return sections.get(name);
	}

	/**
	 * Gets names of all the sections in the {@code SectionedPropertyList}.
	 * 
	 * @return a collection of the section names of the {@code
	 *         SectionedPropertyList}
	 */
	public Collection<String> getSections() {
		// This is the live key set, so removing from it removes the section.
		return sections.keySet();
	}

	/**
	 * Sets the logging service factory associated with this object. 
	 * The logging service factory allows log objects for this instance 
	 * to be extracted from and released back to a caller provided source.
	 * 
	 * @param factory the new logging service 
	 */
	public void setLoggerFactory(com.ralnoro.util.log.LoggerFactoryInterface factory) {
		loggerFactory = factory;
		if (loggerFactory != null)
			// Reset for lazy initialization
			logger = null;
	}

	/***
	 * @return the current logging service factory associated with this object.  
	 * May be null.
	 */
	public final com.ralnoro.util.log.LoggerFactoryInterface getLoggerFactory() {
		return loggerFactory;
	}

	/**
	 * Gets or initializes the service used for logging.
	 * 
	 * @return the wrapped logger; may be null but should never be null during
	 *         normal functioning
	 */
	protected com.ralnoro.util.log.CommonLoggerInterface getLogger() {
		if (null == logger)
			logger = com.ralnoro.util.log.LoggerRepository.getLogger(
					this.getClass().getName(), loggerFactory);
		return logger;
	}
}
