// Stand-in for the metadata client's OMI helper: metadata queries evaluated against the repository file, and XML parsing.
package com.ralnoro.metadata.remote;

import java.io.StringReader;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class MdOMIUtil
{
	/** The flag that makes the query honour the XMLSELECT of its options. */
	public static final int OMI_XMLSELECT = 128;

	/** Same as the six-argument form without refreshing objects already in the store. */
	public List<Object> getMetadataObjectsSubset(MdObjectStore store, String reposId, String type,
		int flags, String options) throws MdException, RemoteException
	{
		return getMetadataObjectsSubset(store, reposId, type, flags, options, false);
	}

	/**
	 * Returns the objects of the repository reposId that are of the given type and match the
	 * XMLSELECT search of the options, parsed as XML (when flags holds OMI_XMLSELECT), read into the
	 * store; with refresh, objects the store already holds are read again. Associations are read
	 * when used.
	 */
	public List<Object> getMetadataObjectsSubset(MdObjectStore store, String reposId, String type,
		int flags, String options, boolean refresh) throws MdException, RemoteException
	{
		MdRepositoryFile file = MdRepositoryFile.current();
		Element repository = reposId == null ? null : file.getRepository(reposId);
		if (repository == null)
			throw new MdException("The repository " + reposId + " does not exist.");
		String search = null;
		if ((flags & OMI_XMLSELECT) != 0 && options != null)
		{
			NodeList elements = parseXML("<Options>" + options + "</Options>").getElementsByTagName("*");
			for (int i = 0; i < elements.getLength() && search == null; i++)
				if (elements.item(i).getNodeName().equalsIgnoreCase("XMLSELECT"))
					search = MdRepositoryFile.attribute((Element)elements.item(i), "search");
		}
		List<Object> list = new ArrayList<Object>();
		for (Element e : file.select(repository, type, search))
			list.add(store.object(file, e, refresh));
		return list;
	}

	/** Parses an XML text into a DOM document; a fault is thrown, not printed. */
	public Document parseXML(String xml) throws MdException, RemoteException
	{
		try
		{
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			builder.setErrorHandler(new DefaultHandler());
			return builder.parse(new InputSource(new StringReader(xml)));
		}
		catch (Exception exc)
		{
			throw new MdException("The XML text cannot be parsed: " + exc.getMessage(), exc);
		}
	}
}
