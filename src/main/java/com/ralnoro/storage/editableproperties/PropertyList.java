package com.ralnoro.storage.editableproperties;

import com.ralnoro.text.Message;
import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.ComponentLogFactoryInterface;
import com.ralnoro.util.log.LoggerFactoryInterface;
import com.ralnoro.util.log.LoggerRepository;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * PropertyList is an editable property list which maintains entry ordering. It can be used for serialization
 * of property maps as a more readable alternative to text or XML.
 * 
 * The underlying type of a PropertyList is "Name=String value"; types such as numbers must generally be
 * parsed by the client code.
 * 
 * PropertyList properties and values are stored like java.util.Properties; however, unlike java.Properties</code>,
 * <code>PropertyList</code> maintains entry order, and also provides limited support for hierarchical property names
 * using dotted composite names.
 * 
 * Internally, <code>PropertyList</code> consists of a {@link List} for ordered storage, and a
 * {@link PropertyMap} for programmatic lookup.
 * 
 * As with java.Properties</code>, control chracters such as <code>/r</code> will be escaped, but unlike 
 * <code>java.Properties</code>, <code>PropertyList</code> comments will be written out, eg:
 * 
 * <pre> # external applications which must connect to this shared library;
 * # new customer alternative vendors can easily be added here.
 * NumberOfApplications = 2
 * Application[0].name = 3270
 * Application[0].library = g3270d32.dll
 * Application[1].name = Weblink
 * Application[1].library = wlautom.dll
 * </pre>
 * 
 * <code>PropertyList</code> does not permit duplicate entries.
 */
public class PropertyList implements Serializable, ComponentLogFactoryInterface {
	private static final long serialVersionUID = 1L;

	private static final String RB_KEY =  "PropertyList.";

	/**
	 * Holds Comment entries and property-name strings in output order; values live only in map,
	 * keyed by name.
	 */
	List<CharSequence> list;
    
    PropertyMap map;
    
    /** 
     * Create a new, empty PropertyList.
     */
    public PropertyList() {
        map = new PropertyMap();
        list = new ArrayList<CharSequence>(5);
    }
    
    /**
     * Write this property list to the passed Writer.
     * 
     * No encoding is performed.
     * 
     * @param writer a free-write writer for this PropertyList
     * 
     * @exception IOException 
     */
    public void save(Writer writer) throws IOException {
    	save(writer, null);
    }
    
    /**
     * Write this property list to the passed stream.
     * 
     * No encoding is performed.
     * 
     * @param os the output stream for this PropertyList
     * 
     * @exception IOException 
     */
    public void save(OutputStream os) throws IOException {
    	Writer writer = new BufferedWriter(new OutputStreamWriter(os));
    	
    	save(writer, null);
    }
    
    /**
     * Write this property list to the passed stream with a specific character set encoding
     * 
     * @param os the output stream for this PropertyList
     * 
     * @param cs the character set to use when writing PropertyList data; if cs cannot
     * 		encode a character, it will be escaped as per {@link Properties}
     * 
     * @exception IOException 
     */
    public void save(OutputStream os, Charset cs) throws IOException {
    	Writer writer = new BufferedWriter(new OutputStreamWriter(os, cs));
    	
    	save(writer, cs);
    }

    /**
     * Write this property list to the passed writer with a specific character set encoding
     * 
     * @param writer the writer for this PropertyList
     * 
     * @param cs the character set to use when writing PropertyList data; if cs cannot
     * 		encode a character, it will be escaped as per {@link Properties}
     * 
     * @exception IOException 
     */
    protected void save(Writer writer, Charset cs) throws IOException {
    	String newline = System.getProperty("line.separator");
    	
    	CharsetEncoder encoder = null;
    	// A charset that cannot encode, for example a decode-only one, falls back to the
    	// null-encoder rule of escaping everything above 127.
    	if( cs != null && cs.canEncode() )
    		encoder = cs.newEncoder();
    	
    	for( CharSequence entry : list ) {
    		if( entry instanceof Comment ) {
    			writer.append(escapeString(null, encoder, entry, COMMENT));
    			
    		} else {
    			// property name
    			StringBuffer buffer = new StringBuffer();
    			escapeString(buffer, encoder, entry, PROPERTY_NAME);
    			buffer.append("=");
    			// Each property name is looked up in map; this relies on list and map staying in
    			// step through the add methods.
    			escapeString(buffer, encoder, map.getProperty((String)entry), PROPERTY_VALUE);
    			writer.append(buffer);
    		}
    		writer.append(newline);
    	}
        writer.flush();
    }
    
    /**
     * Escape the passed string as appropriate to the passed type.
     * 
     * Specifically:
     * <ul> 
     * <li> replace backslashes with double backslashes
     * <li> replace \r \n \t with their escape sequences
     * <li> if escapeType != COMMENT, replace a leading or trailing space with an escaped space
     * <li> if it is PROPERTY_NAME, replace '=' with\= (PROPERTY_NAME)
     * <li> replace any control character, or any character which is not whitelisted in the specified encoder </br>
     * 		with the appropriate \\unnnn sequence.
     * </ul>
     * 
     * The result is appended to the supplied buffer.
     * 
     * @param buffer the buffer to which the result will be appended, or null,
     * in which case a buffer will be created and returned
     * 
     * @param encoder the encoder whose whitelist defines what can
     * be output without being escaped and which may be null, in which case all
     * non-ASCII characters will be escaped (as per Properties)
     * 
     * @param string the string to which the transformation should be applied.
     * 
     * @param escapeType the type of escaping to use; typically COMMENT, PROPERTY_NAME, PROPERTY_VALUE,
     * QUOTED_VALUE or SECTION_NAME.
     * 
     * @return the encoded string as a StringBuffer
     */
    protected static StringBuffer escapeString(StringBuffer buffer, CharsetEncoder encoder, CharSequence string, int escapeType) {
    	if( buffer == null )
    		buffer = new StringBuffer();
    	
    	if( string == null )
    		return buffer;
    	
    	if( escapeType == QUOTED_VALUE )
    		buffer.append("\"");
    	else if( escapeType == SECTION_NAME )
    		buffer.append("[");
    	
    	for( int i=0; i<string.length(); i++ ) {
    		char c = string.charAt(i);
    		if( c == '\\' ) {
    			buffer.append("\\\\");
    		} else if( c == '\r' ) {
    			buffer.append("\\r");
    		} else if( c == '\n' ) {
    			buffer.append("\\n");
    		} else if( c == '\t' ) {
    			buffer.append("\\t");
			} else if( Character.getType(c) == Character.CONTROL
					|| (encoder != null && !encoder.canEncode(c))
					|| (encoder == null && c > 127) ) {
    			// check whitelist (may be null)
				buffer.append("\\u");
				// Adding 1<<16 forces five hex digits, and dropping the first leaves a zero-padded
				// four. For example, 0xE9 becomes "10e9" and then "00e9".
				buffer.append(Integer.toHexString(c + (1<<16)).substring(1));
    		} else if( escapeType == PROPERTY_NAME && c == '=' ) {
    			buffer.append("\\=");
    		} else if( escapeType == QUOTED_VALUE && c == '"' ) {
    			buffer.append("\\\"");
    		} else if( escapeType == SECTION_NAME && c == ']' ) {
    			buffer.append("\\]");
    		} else if( i == 0 && escapeType == PROPERTY_NAME && (c == '[' || c == '#' || c == '!')) {
    			buffer.append('\\');
    			buffer.append(c);
    		}  else if( escapeType != COMMENT && (i == 0 || i == string.length()-1) && c == ' ') {
    			buffer.append("\\u0020");    			
    		} else {
    			// OK
    			buffer.append(c);
			}
    	}
    	
    	if( escapeType == QUOTED_VALUE )
    		buffer.append("\"");
    	else if( escapeType == SECTION_NAME )
    		buffer.append("]");
    	
    	return buffer;
    }
    
    /**
     * Add a blank line
     */
    public void addBlankLine() {
    	list.add(new Comment(""));
    }
    
    /**
     * Add a comment line
     */
    public void addComment(String comment) {
    	list.add(new Comment(comment));
    }
    
    /**
     * Add a property
     */
    public void addProperty(String name, String value) {
    	if( map.containsProperty(name) ) {
    		throw new IllegalArgumentException( Message.format(RB.getStringResource(RB_KEY, "PropertyAlreadyDefined.fmt"), escapeString(null, null, name, QUOTED_VALUE)));
    	}
    	
    	map.setProperty(name, value);
    	
    	list.add(name);
    }
    
    /**
     * Add a property
     */
    public void addProperty(String name, PropertyList nestedList) {
    	// This rejects a name that already has any nested entries, not only an exact match, before
    	// the entries are flattened in.
    	if( map.containsNestedProperty(name) ) {
    		throw new IllegalArgumentException( Message.format(RB.getStringResource(RB_KEY, "PropertyAlreadyDefined.fmt"), escapeString(null, null, name, QUOTED_VALUE)));
    	}
    	
    	// Nested entries become dotted names in this list. Nested comments are copied as they are;
    	// duplicates are then caught per property by addProperty.
    	for( CharSequence entry : nestedList.list ) {
    		if( entry instanceof Comment ) {
    			list.add(entry);
    			
    		} else {
    			addProperty(name + "." + entry, nestedList.getMap().getProperty((String)entry));
    		}
		}
    }
    
    /**
     * Add an indexed property.
     * The property will be named as <code>name[index]</code>
     */
    public void addProperty(String name, int index, String value) {
    	// Negative indexes are refused so that generated names never contain "[-1]".
    	if( index < 0 ) {
    		throw new IllegalArgumentException(RB.getStringResource(RB_KEY, "InvalidPropertyIndex.log"));
    	}
    	
    	String propname = name + "[" + Integer.toString(index) + "]";
    	
    	addProperty(propname, value);
    }
    
    /**
     * Add an indexed property.
     * The property will be named as <code>name[index]</code>
     */
    public void addProperty(String name, int index, PropertyList nestedList) {
    	if( index < 0 ) {
    		throw new IllegalArgumentException(RB.getStringResource(RB_KEY, "InvalidPropertyIndex.log"));
    	}
    	
    	String propname = name + "[" + Integer.toString(index) + "]";
    	
    	if( map.containsNestedProperty(propname) ) {
    		// The message reports the bare name and not the indexed one, so the index does not
    		// appear in the error text.
    		throw new IllegalArgumentException( Message.format(RB.getStringResource(RB_KEY, "PropertyAlreadyDefined.fmt"), escapeString(null, null, name, QUOTED_VALUE)));
    	}
    	
    	addProperty(propname, nestedList);
    }
    
    /**
     * Get the underlying property map; for example, for querying individual properties.
     * 
     * @return a {@link PropertyMap} for this PropertyList
     */
    public PropertyMap getMap() {
        return map;
    }
    
    public boolean isEmpty() {
    	return list.isEmpty();
    }
    
    // Transient object diagnostics
	private transient LoggerFactoryInterface loggerFactory = null;
	private transient CommonLoggerInterface logger = null;

	/**
	 * Set the diagnostic logger factory for this class; passing a non-null loggerFactory causes
	 * the logger to be cleared and re-created on demand.
	 */
	@Override
	public void setLoggerFactory(LoggerFactoryInterface factory) {
		this.loggerFactory = factory;
		if (this.loggerFactory != null)
			logger = null;
	}

	/**
	 * Get this instance&rsquo;s stored logger factory.
	 * Callers should update their private copies of the logger factory during any setLoggerFactory(...)
	 * call.
	 * 
	 * @return the stored logger factory, possibly null
	 */
	@Override
	final public LoggerFactoryInterface getLoggerFactory() {
		return this.loggerFactory;
	}

	/**
	 * Get the (late-bound) Logger Interface for this class.
	 * 
	 * @return the logger interface for this instance
	 */
	protected CommonLoggerInterface getLogger()
	{
		if (null == logger)
			logger = LoggerRepository.getLogger(this.getClass().getName(), loggerFactory);
		return logger;
	}

	// Helper classes to distinguish comments from properties internally
    /**
     * Distinguish comment lines internally.
     * Implemented as a wrapper of a string, to permit the avoidance of duplicate checks
     * when copying lists of properties and comments.
     */
    protected static class Comment implements CharSequence, Serializable {
		private static final long serialVersionUID = 1L;

		String comment;
    	public Comment(String comment) {
    		// Text not already marked as a comment gets "# " prepended so it reads back as a
    		// comment. Empty text stays empty and acts as a blank line.
    		if( comment.startsWith("#") || comment.startsWith("!") || comment.length() == 0 ) {
    			this.comment = comment;
    		} else {
    			this.comment = "# " + comment;
    		}
    	}

    	@Override
    	public char charAt(int index) {
    		return comment.charAt(index);
    	}

        @Override
        public int length()
        {
            return comment.length();
        }

        @Override
        public CharSequence subSequence(int start, int end)
        {
            return comment.subSequence(start, end);
        }
        
        @Override
        public boolean equals(Object obj) {
        	// This compares the wrapped String with obj, so a Comment equals a String of the same
        	// text but not another Comment.
        	return comment.equals(obj);
        }

        @Override
        public int hashCode() {
        	return comment.hashCode();
        }

        @Override
        public String toString() {
    		return comment.toString();
    	}
    }

	protected String sectionName = null;
    
    protected final static int COMMENT = 1;
    protected final static int PROPERTY_NAME = 2;
    protected final static int PROPERTY_VALUE = 3;
    protected final static int QUOTED_VALUE = 4;
    protected final static int SECTION_NAME = 5;
    protected final static int BLANK_LINE = 6;

}
