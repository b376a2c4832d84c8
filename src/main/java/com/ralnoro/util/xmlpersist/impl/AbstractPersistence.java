package com.ralnoro.util.xmlpersist.impl;

import com.ralnoro.util.xmlpersist.PromptsReadingContext;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.XmlUtil;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.prefs.BackingStoreException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Persistence base class that implements {@link Externalizable} by writing the object's XML
 * persistence form as a string in {@link #writeExternal(ObjectOutput)} and reading it back in
 * {@link #readExternal(ObjectInput)}.
 */
public abstract class AbstractPersistence extends BaseAbstractPersistence
	implements Externalizable 
{

	/**
	 * Reads back the single String that writeExternal wrote; the stream holds no other fields, so
	 * both sides must stay in step.
	 */
	@Override
	public void readExternal(ObjectInput stream) throws IOException, ClassNotFoundException {
		String xml = (String) stream.readObject();
		//setup a reading context that still remembers WHO we're assigning attributes for
		PromptsReadingContext rc = PersistenceFactory.newReadingContext(getLoggerFactory(), this);
		// The context may arrive without an options map, so one is created and attached before the
		// externalization marker is added.
		Map readingContextOptionsMap = rc.getOptionsMap();
		if (null == readingContextOptionsMap) {
			readingContextOptionsMap = new HashMap();
			rc.setOptionsMap(readingContextOptionsMap);
		}
		//mark that the XML comes from externalization
		readingContextOptionsMap.put("writeExternal", "");
		
		StringReader reader = new StringReader(xml);
		try {
			// The reading context was built with this object as its target, so the parsed
			// attributes are applied to this instance, not to a new object.
			PersistenceFactory.newObjectFromXML(reader, getLoggerFactory(), rc);
		} catch (SAXException e) {
			// Parser failures are rethrown as IOException because readExternal may only declare
			// IOException and ClassNotFoundException; only the message is kept.
			throw new IOException(e.getMessage());
		} catch (ParserConfigurationException e) {
			throw new IOException(e.getMessage());
		}
	}

	@Override
	public void writeExternal(ObjectOutput stream) throws IOException {
		//make a writing context
		PromptsWritingContext wc = PersistenceFactory.newWritingContext(this, getLoggerFactory());
		// Same options-map setup as readExternal, so the writing side can see the "writeExternal"
		// marker.
		Map writingContextOptionsMap = wc.getOptionsMap();
		if (null == writingContextOptionsMap) {
			writingContextOptionsMap = new HashMap();
			wc.setOptionsMap(writingContextOptionsMap);
		}
		//mark that we're in writeExternal
		writingContextOptionsMap.put("writeExternal", "");
		
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder builder = dbFactory.newDocumentBuilder();
			Document document = builder.newDocument();
			// write may return null when the context has already written this object; a fresh
			// context should not have done so.
			Element element = write(document, wc);
			//drop persistence IDs that nothing refers to
			PersistHelper.removeUnreferencedPersistenceIDs(element, wc);  
			
			// The whole document is sent as one String object, matching the single readObject call
			// on the reading side.
			String out = XmlUtil.documentToString(document);
			stream.writeObject(out);
			stream.flush();
		} catch (ParserConfigurationException e) {
			throw new IOException(e.getMessage());
		} catch (BackingStoreException e) {
			throw new IOException(e.getMessage());
		}
	}
	
}
