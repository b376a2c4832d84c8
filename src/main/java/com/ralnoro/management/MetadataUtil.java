/*
 * Reads the list of allowed values for a metadata property. getValues follows the property to its
 * owning type, parses that type's stored configuration text as XML through the shared metadata
 * factory, and hands the DOM to parseValuesDoc, which walks it recursively and collects the name
 * attribute of each Value element in document order.
 */
package com.ralnoro.management;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertyType;
import com.ralnoro.metadata.remote.TextStore;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MetadataUtil
{
	/** Extracts property values encoded as XML as part of a TextStore object.
	 */
	public static String[] getValues(Property property) throws MdException, RemoteException
	{
		// Stays empty when the property has no owning type or the type has no stored
		// configuration, so callers get zero values rather than null.
		String[] valuesArray = new String[0];
		PropertyType type = property.getOwningType();
		if (type != null)
		{
			TextStore store = (TextStore)type.getStoredConfiguration();
			if (store != null)
			{
				Document doc = MetadataFactory.getMdFactory().getOMIUtil().parseXML(store.getStoredText());
				List valuesList = new Vector();
				parseValuesDoc(doc, valuesList);
				valuesArray = new String[valuesList.size()];
				for (int valueIndex = 0; valueIndex < valuesList.size(); valueIndex++)
				{
					String strValue = (String)valuesList.get(valueIndex);
					valuesArray[valueIndex] = strValue;
				}
			}
		}
		return valuesArray;
	}

	/** Given an DOM tree, extracts nodes of the form "<Value name="<value>"/> and
	 * appends them into the <code>valuesList</code> argument.
	 */	
	private static void parseValuesDoc(Node node, List valuesList)
	{
		int nodeType = node.getNodeType();
		// Text, comment and other node types match no case and are skipped.
		switch (nodeType)
		{
			case Node.DOCUMENT_NODE:
				NodeList children = node.getChildNodes();
				for (int i=0; i < children.getLength(); i++)
				{
					Node childNode = children.item(i);
					parseValuesDoc(childNode, valuesList);
				}
				break;
			case Node.ELEMENT_NODE:
				// A Value element is a leaf here: its name is collected and its children are not
				// visited. For example, <Values><Value name="A"/><Value name="B"/></Values> yields
				// A then B.
				if (node.getNodeName().equals("Value"))
				{
					NamedNodeMap childNodeMap = node.getAttributes();
					String item = childNodeMap.getNamedItem("name").getNodeValue();
					valuesList.add(item);
				}
				else
				{
					children = node.getChildNodes();
					if (children != null)
					{
						for (int i=0; i < children.getLength(); i++)
						{
							Node childNode = children.item(i);
							parseValuesDoc(childNode, valuesList);
						}
					}
				}
				break;
		}
	}
}
