package com.ralnoro.services.information.metadata.lookup.utils;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * DOM helpers of the lookup.
 */
public class XML {

	/** @return a new document holding an empty root element of the given name. */
	public static Document newDocument(String rootName) {
		try {
			// Builds a new factory on each call, so no parser state is shared between threads.
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			doc.appendChild(doc.createElement(rootName));
			return doc;
		}
		catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** @return the document the text holds. */
	public static Document parse(String text) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(text)));
		}
		catch (Exception e) {
			// Text that cannot be parsed surfaces as IllegalArgumentException, while builder and
			// serializer failures surface as IllegalStateException.
			throw new IllegalArgumentException(e);
		}
	}

	/** @return the document as indented XML text. */
	public static String toString(Document document) {
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			// Indenting adds whitespace text, so a parse followed by toString may not reproduce
			// the input exactly.
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			StringWriter sw = new StringWriter();
			// A transformer with no stylesheet copies the DOM unchanged.
			t.transform(new DOMSource(document), new StreamResult(sw));
			return sw.toString();
		}
		catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Writes the document as indented XML text to the console. */
	public static void writeToConsole(Document document) {
		// Written through System.out, not through the logging service.
		System.out.println(toString(document));
	}
}
