/*
 * Lets a reader take the attributes of one SAX element by name, each at most once, and convert
 * their values to strings, booleans, numbers or dates, falling back to caller defaults when an
 * attribute is absent. reinitializeForConsumptionOfAttributes must run for each element before any
 * consume call: it copies the qualified names into a reusable array and rejects names that do not
 * start with a to z. Each successful consume blanks the matched slot and lowers a remaining count.
 * getUnconsumedAttrNames and hasAttrsRemainingToBeConsumed read that state to report what the
 * reader left untouched.
 */
package com.ralnoro.util.xmlpersist.impl;

import com.ralnoro.util.CalendarUtil;
import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.ComponentLogFactoryInterface;
import com.ralnoro.util.log.LoggerFactoryInterface;
import com.ralnoro.util.log.LoggerRepository;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PromptsReadingContext;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads SAX attributes one at a time, tracking which ones have been consumed, and converts
 * their values to the requested types.
 */
class DefaultAttributesProvider
	implements AttributesProvider, ComponentLogFactoryInterface
{
	private Attributes _saxAttrs;
	/**
	 * Slot i holds the name of SAX attribute i until it is consumed, then null. The array only
	 * grows, so slots at or past _attrCount may still hold names from an earlier element.
	 */
	private String[] _attrNames;
	private int _attrCount;
	/**
	 * Number of non-null slots among the first _attrCount. Zero lets lookups skip the scan
	 * entirely.
	 */
	private int _attrCountRemaining;
	/**
	 * When true, names match only by identity, so both the parser's names and the caller's must be
	 * interned. When false, equals is also tried.
	 */
	private boolean _parserIsInterningStrings = false;
	private PromptsReadingContext readingContext;
	private String datePattern;

	private static final String BOOLEAN_FALSE = "false";
	private static final String BOOLEAN_TRUE = "true";

	/**
     * @param readingContext the reading context for this provider to use
     * @param initialCapacity an initial capacity for the provider
     * @param pattern the date pattern to use for the provider
	 */
	DefaultAttributesProvider(PromptsReadingContext readingContext, int initialCapacity, String pattern) {
		setReadingContext(readingContext);
		if ((null != readingContext) && (readingContext instanceof ComponentLogFactoryInterface)) {
			setLoggerFactory(((ComponentLogFactoryInterface) readingContext).getLoggerFactory());
		}
		// Only a starting size; reinitialization enlarges the array when an element has more
		// attributes.
		_attrNames = new String[initialCapacity];
		if (null == pattern) {
			//this string must be used consistently wherever a date is stored as an attribute value
			this.datePattern = "yyyy'-'MM'-'dd'T'HH':'mm':'ss'Z'";
		} else {
			this.datePattern = pattern;
		}
	}

	@Override
	public final void reinitializeForConsumptionOfAttributes(Attributes saxAttrs) throws SAXException {
		_saxAttrs = saxAttrs;
		_attrCount = _saxAttrs.getLength();
		_attrCountRemaining = _attrCount;
		getLogger().debug("Reinitializing for consuming attrs:",Integer.toString(_attrCount));
		// A large enough array is reused, and only its first _attrCount slots are overwritten
		// below.
		if (_attrNames.length < _attrCount) {
			_attrNames = new String[_attrCount];
		}
		for (int i=0; i<_attrCount; i++) {
			String attrName = _saxAttrs.getQName(i);
			_attrNames[i] = attrName;
			// Null or empty names skip the check. "Version" fails because 'V' sorts below 'a', and
			// "_id" fails too.
			if (attrName != null && attrName.length()>0) {
				char firstChar = attrName.charAt(0);
				if (firstChar < 'a' || firstChar > 'z') {
					throw new SAXException("Attribute name \"" + attrName + 
							"\" does not start with a lower case character (an industry standard)");
				}
			}
		}
	}


	void setParserIsInterningStrings(boolean parserIsInterningStrings) {
		_parserIsInterningStrings = parserIsInterningStrings;
	}
	
	protected String consumeAttr(String attrName, String defaultValue) {
		String outValue = defaultValue;
		// The first matching slot wins and is then nulled. A second call with the same name finds
		// no slot and returns defaultValue.
		if (_attrCountRemaining > 0) {
			for (int i=0; i<_attrCount; i++) {
				String slotName = _attrNames[i];
				if (slotName == attrName || //the parser may have interned the string.
					(slotName != null && !_parserIsInterningStrings && slotName.equals(attrName))
					) 
				{
					outValue = _saxAttrs.getValue(i);
					_attrNames[i] = null;
					_attrCountRemaining--;
					return outValue;
				}
			}
		}
		return outValue;
	}
	
	@Override
	public final List getUnconsumedAttrNames() {
		// Immutable shared empty list when everything was consumed, so callers must not add to the
		// result.
		List out = Collections.EMPTY_LIST;
		if (_attrCountRemaining > 0) {
			out = new ArrayList(); 
			for (int i=0; i<_attrCount; i++) {
				if (_attrNames[i] != null) {
					out.add(_attrNames[i]);
					getLogger().debug("unconsumed attr name is", _attrNames[i]);
				}
			}
		}
		return out;
	}
	
	@Override
	public final boolean hasAttrsRemainingToBeConsumed() {
		return _attrCountRemaining > 0;
	}

	@Override
	public String consumeAttr(String attrName) {
		return consumeAttr(attrName, null); 	
		
	}
	
	/**
	 * Consumes an attribute, returning an empty string when the attribute is absent and
	 * null when it is present but empty.
	 */
	@Override
	public String consumeAttrEmptyDefault(String attrName) {
		// Example: absent gives "", version="" gives null, and version="x" gives "x".
		String out = consumeAttr(attrName, null); 
		if (out == null) {
			// return blank string if attribute is not defined
			out = "";
		}
		else if (out.length() == 0) {
			// convert an empty value into null
			out = null;
		}
		
		getLogger().debug("consume attr empty default:", out);
		return out;
	}

	@Override
	public boolean consumeBooleanAttr(String attrName, boolean defaultValue) {
		String value = consumeAttr(attrName);
		boolean out;
		// Matching is case-insensitive, so "TRUE" gives true. "yes" throws, and the attribute
		// counts as consumed even then.
		if (value == null) {
			out = defaultValue;
		}
		else if (BOOLEAN_TRUE.equalsIgnoreCase(value)) {
			out = true;
		}
		else if (BOOLEAN_FALSE.equalsIgnoreCase(value)) {
			out = false;
		}
		else {
			throw new IllegalArgumentException("Invalid boolean value:"+value);
		}
		return out;
	}
	
	@Override
	public int consumeIntAttr(String attrName, int defaultValue) {
		String value = consumeAttr(attrName);
		int out;
		if (value == null) {
			out = defaultValue;
		} else {
			// A value such as "1.5" makes parseInt throw NumberFormatException after the attribute
			// is already consumed.
			out = Integer.parseInt(value);
		}
		return out;
	}

	@Override
	public Double consumeDoubleAttr(String attrName, Double defaultValue) {
		String value = consumeAttr(attrName);
		Double out;
		if (value == null) {
			out = defaultValue;
		} else {
			// Non-numeric text makes Double.valueOf throw NumberFormatException.
			out = Double.valueOf(value);
		}
		return out;
	}

	@Override
	public Long consumeLongAttr(String attrName, Long defaultValue) {
		String value = consumeAttr(attrName);
		Long out;
		if (value == null) {
			out = defaultValue;
		} else {
			out = Long.valueOf(value);
		}
		return out;
	}

	@Override
	public Date consumeTimestampAttr(String attrName, Date defaultValue) throws SAXException {
		String value = consumeAttr(attrName);
		Date out;
		if (value == null) {
			out = defaultValue;
		} else {
			try {
				out = CalendarUtil.parseDateString(value, datePattern);
			} catch (ParseException e) {
				// The raw value becomes the message and the ParseException is kept as the cause.
				SAXException se = new SAXException(value, e);
				throw se;
			}
		}
		return out;
	}

	@Override
	public final void setLoggerFactory(LoggerFactoryInterface factory) {
    	this.factory = factory;
    }
    
    /**
     * Taken from the constructor's reading context or from setLoggerFactory. It may be null and is
     * passed to LoggerRepository as is.
     */
    private LoggerFactoryInterface factory = null; 
    private CommonLoggerInterface logger = null;
    
    private CommonLoggerInterface getLogger() {
		// Created once, on first use, with whatever factory is set at that moment. A later
		// setLoggerFactory call does not replace it.
		if (null == logger) {
			//don't enforce the log4j hard dependency - use the non-obtrusive factory pattern
			logger = LoggerRepository.getLogger(
				getClass().getName(), 
				factory);
		}
    	return logger;		
    }

	/**
	 * @return provider's ReadingContext
	 */
	@Override
	public final PromptsReadingContext getReadingContext() {
		// When no context was supplied, one is created lazily from the current factory and kept
		// for later calls.
		if (null == readingContext) readingContext = PersistenceFactory.newReadingContext(factory);
		return readingContext;
	}

	public final void setReadingContext(PromptsReadingContext readingContext) {
		this.readingContext = readingContext;
	}

	@Override
	public LoggerFactoryInterface getLoggerFactory() {
	    return factory;
	}
}
