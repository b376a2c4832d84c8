// Stand-in for the metadata client's object classes: answers a metadata object's getters from its element of the repository file.
package com.ralnoro.metadata.remote;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.List;

import org.w3c.dom.Element;

/**
 * getFQID gives the Id; getXxx gives attribute Xxx (String, int or boolean), or for a return type
 * of AssociationList the objects of association Xxx, for a metadata type the first of them or
 * null.
 */
final class MdObjectHandler implements InvocationHandler
{
	private final MdObjectStore m_store;
	private MdRepositoryFile m_file;
	private Element m_element;

	MdObjectHandler(MdObjectStore store, MdRepositoryFile file, Element element)
	{
		m_store = store;
		bind(file, element);
	}

	synchronized void bind(MdRepositoryFile file, Element element)
	{
		m_file = file;
		m_element = element;
	}

	public synchronized Object invoke(Object proxy, Method method, Object[] args)
	{
		String name = method.getName();
		Class<?> type = method.getReturnType();
		int argCount = args == null ? 0 : args.length;
		if (name.equals("equals") && argCount == 1)
			return proxy == args[0];
		if (name.equals("hashCode") && argCount == 0)
			return System.identityHashCode(proxy);
		if (name.equals("toString") && argCount == 0)
			return m_element.getNodeName() + " " + m_element.getAttribute("Name") + " (" + m_element.getAttribute("Id") + ")";
		if (name.equals("getFQID") && argCount == 0)
			return m_element.getAttribute("Id");
		if (name.startsWith("get") && argCount == 0)
		{
			String field = name.substring(3);
			if (type == AssociationList.class)
				return associated(field);
			if (Root.class.isAssignableFrom(type))
			{
				AssociationList list = associated(field);
				return list.isEmpty() ? null : list.get(0);
			}
			String value = MdRepositoryFile.attribute(m_element, field);
			if (type == String.class)
				return value == null ? "" : value;
			if (type == int.class)
				return value == null || value.isEmpty() ? 0 : Integer.parseInt(value.trim());
			if (type == boolean.class)
				return "1".equals(value) || "true".equalsIgnoreCase(value);
		}
		throw new UnsupportedOperationException(method.toString());
	}

	@SuppressWarnings("unchecked")
	private AssociationList associated(String association)
	{
		AssociationList list = new AssociationList();
		List<Element> elements = m_file.getAssociated(m_element, association);
		for (Element e : elements)
			list.add(m_store.object(m_file, e, false));
		return list;
	}
}
