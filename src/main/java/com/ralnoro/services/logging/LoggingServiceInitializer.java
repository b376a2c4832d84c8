/*
 * Builds a LoggingServiceInitObject from the configuration document's Context elements, in
 * document order; LoggingService.getInstance then sets each listed log4j logger to its priority.
 */
package com.ralnoro.services.logging;

import com.ralnoro.services.ServiceException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the logging service's configuration document: each <code>Context</code> element gives a
 * logger's <code>name</code> and <code>priority</code>.
 *
 * @deprecated
 */
@Deprecated
final class LoggingServiceInitializer {

	private LoggingServiceInitializer() {
	}

	static LoggingServiceInitObject parse(Document doc) throws ServiceException {
		LoggingServiceInitObject init = new LoggingServiceInitObject();
		// getElementsByTagName finds Context elements at any depth; a name given twice keeps the
		// later priority.
		NodeList contexts = doc.getElementsByTagName(ResourceTypeConstants.CONTEXT);
		for (int i = 0; i < contexts.getLength(); i++) {
			Element context = (Element) contexts.item(i);
			String name = context.getAttribute("name");
			// getAttribute returns "" for a missing attribute, so a missing or empty name stops
			// the whole parse.
			if (name.length() == 0)
				throw new ServiceException(RB.getStringResource("LoggingServiceInitializer.noName.txt"));
			// A missing priority is stored as "", which Level.toLevel later maps to its default
			// level.
			init.setContextPriority(name, context.getAttribute("priority"));
		}
		return init;
	}
}
