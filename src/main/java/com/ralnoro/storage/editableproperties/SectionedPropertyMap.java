package com.ralnoro.storage.editableproperties;

import com.ralnoro.text.Message;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Reader;
import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Maintains a set of property definitions on a per section basis.<br>
 * This is used when there are multiple section properties that have to be
 * associated with separate property files.<br>
 * A section begins with a section header; properties before the first
 * header belong to a section with an empty name.
 * <p>
 * Example: A section directive preface to a set of properties:
 * 
 * <pre>
 *  # Commented lines indicating the section grouping
 *  [section1]
 *  version=1.0.0
 *  property.x=2
 *  property.y=3
 * </pre>
 * The SectionedPropertyMaps keep their sections in the order in which they
 * were read or added.
 * 
 * @see PropertyList
 * @see PropertyMap
 * 
 */
public class SectionedPropertyMap implements Serializable, 
      com.ralnoro.util.log.ComponentLogFactoryInterface
{

	/**
	 * Default serial version id.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Map of sections of properties. The key is
	 * the section name without the brackets.
	 */
	protected Map<String, PropertyMap> sections;

	/**
	 * Resource bundle key preface for resource strings defined in
	 * SectionedPropertyMap
	 */
	private static final String RB_KEY = "SectionedPropertyMap.";

	/** logging service associated with this object. */
	private transient com.ralnoro.util.log.LoggerFactoryInterface loggerFactory = null;

	/** logger object */
	private transient com.ralnoro.util.log.CommonLoggerInterface logger = null;

	/**
	 * Creates an empty map of sections. The map
	 * maintains the section in property file order.
	 */
	public SectionedPropertyMap() {
		sections = new LinkedHashMap<String, PropertyMap>();
	}

	/**
	 * Loads sections of properties into the map. A section whose name is
	 * already present is ignored and counted as an error.
	 * 
	 * @param reader
	 *            the Reader from which the properties are loaded
	 * @return number of errors encountered in loading the property maps.
	 * @throws IOException
	 *             if something goes wrong reading data from the reader
	 */
	public int load(Reader reader) throws IOException {
		int errorCount = 0;

		LineNumberReader myreader;
		if (reader instanceof LineNumberReader)
			myreader = (LineNumberReader) reader;
		else
			myreader = new LineNumberReader(reader);

		while (true) {
			// This is recorded before loading, so the duplicate-section message reports the line
			// the section began on, which may be a comment or blank line.
			int firstLine = myreader.getLineNumber() + 1;

			// Create a section at every pass of the file
			PropertyMap section = new PropertyMap();
			// Each section shares this object's factory, so parse errors log through the same
			// service.
			if (null != loggerFactory)
				section.setLoggerFactory(loggerFactory);
			
			// Each call reads one section and leaves the shared reader positioned at the next
			// header. -1 means nothing was left to read.
			int sectionErrorCount = section.load(myreader, true);
			if (sectionErrorCount == -1)
				break;
			errorCount += sectionErrorCount;
			// Lines before any header have no name and become the "" section. A second headerless
			// run cannot occur, because every later pass begins at a header.
			String name = section.sectionName;
			// Allow for a non-named section
			if (name == null)
				name = "";

			// Ignore duplicate sections
			if (containsSection(name)) {
				// The first section of a name wins. The duplicate's properties are parsed, and
				// their errors counted, but then discarded.
				++errorCount;
				getLogger().error(Message.format(
						RB.getStringResource(RB_KEY,"DuplicateSectionIgnored.fmt.log"),
						PropertyList.escapeString(null, null, name, 5),
								new Integer(firstLine)));
			} else
				sections.put(name, section);
		}

		return errorCount;
	}

	/**
	 * Checks if the {@code SectionedPropertyMap} contains the specified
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
	 * Gets the {@code PropertyMap} of the named section of the {@code
	 * SectionedPropertyMap}.
	 * 
	 * @param name
	 *            non-null section name
	 * @return {@code PropertyMap} of the section, or null if none
	 */
	public PropertyMap getSection(String name) {
		return sections.get(name);
	}

	/**
	 * Deletes a section from the {@code SectionedPropertyMap}.
	 * 
	 * @param name
	 *            the name of the section
	 */
	public void removeSection(String name) {
		sections.remove(name);
	}

	/**
	 * Sets the mapping between a section name and its property map. If the
	 * section name already exists, it will be updated with this new value.
	 * 
	 * @param name
	 *            literal section name to be mapped. Can be blank as in "" or
	 *            null.
	 * @param propMap
	 *            non-null property map of the section properties
	 */
	public void setSection(String name, PropertyMap propMap) {
		// This replaces the section at its original position. A null name is allowed here, though
		// load never produces one.
		sections.put(name, propMap);
	}

	/**
	 * Gets names of all the sections in the {@code SectionedPropertyMap}.
	 * 
	 * @return a collection of the section names of the {@code
	 *         SectionedPropertyMap}
	 */
	public Collection<String> getSections() {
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
	 * @return the wrapped logger; may be null but should never be null during normal functioning
	 */
	protected com.ralnoro.util.log.CommonLoggerInterface getLogger()
	{
		if (null == logger)
			logger = com.ralnoro.util.log.LoggerRepository.getLogger(this.getClass().getName(), loggerFactory);
		return logger;
	}
}
