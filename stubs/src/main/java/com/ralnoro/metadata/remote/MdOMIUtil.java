// Stand-in for the metadata client's OMI helper: metadata queries evaluated against the repository file, and XML parsing.
package com.ralnoro.metadata.remote;

import java.io.StringReader;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class MdOMIUtil
{
	/** The flag that makes the query honour the XMLSELECT of its options. */
	public static final int OMI_XMLSELECT = 128;

	private static final Pattern XMLSELECT = Pattern.compile(
		"<XMLSELECT\\s+search\\s*=\\s*(\"([^\"]*)\"|'([^']*)')", Pattern.CASE_INSENSITIVE);

	/** Same as the six-argument form without refreshing objects already in the store. */
	public List<Object> getMetadataObjectsSubset(MdObjectStore store, String reposId, String type,
		int flags, String options) throws MdException, RemoteException
	{
		return getMetadataObjectsSubset(store, reposId, type, flags, options, false);
	}

	/**
	 * Returns the objects of the repository reposId that are of the given type and match the
	 * XMLSELECT search of the options (when flags holds OMI_XMLSELECT), read into the store; with
	 * refresh, objects the store already holds are read again. Associations are read when used.
	 */
	public List<Object> getMetadataObjectsSubset(MdObjectStore store, String reposId, String type,
		int flags, String options, boolean refresh) throws MdException, RemoteException
	{
		MdRepositoryFile file = MdRepositoryFile.current();
		Element repository = reposId == null ? null : file.getRepository(reposId);
		if (repository == null)
			throw new MdException("The repository " + reposId + " does not exist.");
		String search = null;
		Matcher m = XMLSELECT.matcher(options == null ? "" : options);
		if ((flags & OMI_XMLSELECT) != 0 && m.find())
			search = m.group(2) != null ? m.group(2) : m.group(3);
		List<Object> list = new ArrayList<Object>();
		for (Element e : file.select(repository, type, search))
			list.add(store.object(file, e, refresh));
		return list;
	}

	/** Parses an XML text into a DOM document. */
	public Document parseXML(String xml) throws MdException, RemoteException
	{
		try
		{
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		}
		catch (Exception exc)
		{
			throw new MdException("The XML text cannot be parsed: " + exc.getMessage(), exc);
		}
	}
}
