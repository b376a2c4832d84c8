// Stand-in for the metadata server's storage: the repository XML file named by the system property ralnoro.metadata.repository.
package com.ralnoro.metadata.remote;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The repository file: root element Metadata, one Repository element (Id, Name, Desc or
 * Description) per repository, holding the metadata objects as elements named by type with their
 * attributes; associations are child elements named by the association holding ObjectRef Id="..."
 * elements or inline objects. An association is also read from its far end, through the inverse
 * association names of INVERSES. The file is read again when it changes.
 */
public final class MdRepositoryFile
{
	/** The system property that names the repository file. */
	public static final String PROPERTY = "ralnoro.metadata.repository";

	/** Pairs of association names that are the two ends of one association. */
	private static final String[][] INVERSES = {
		{"UsingComponents", "UsedByComponents"},
		{"SourceConnections", "Source"},
		{"DataPackages", "DeployedComponents"},
		{"Properties", "AssociatedObject"},
		{"Members", "Trees"},
		{"SoftwareTrees", "SoftwareComponents"},
	};

	private static MdRepositoryFile s_current;

	private final String m_path;
	private final long m_modified;
	private final Document m_doc;
	/** The object elements of the file in document order, and by Id. */
	private final List<Element> m_objects;
	private final Map<String, Element> m_index = new HashMap<String, Element>();

	private MdRepositoryFile(File file) throws MdException
	{
		m_path = file.getAbsolutePath();
		m_modified = file.lastModified();
		try
		{
			m_doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
		}
		catch (Exception exc)
		{
			throw new MdException("The metadata repository file " + m_path + " cannot be read: " + exc.getMessage(), exc);
		}
		m_objects = objects(m_doc.getDocumentElement());
		for (Element e : m_objects)
			m_index.putIfAbsent(e.getAttribute("Id"), e);
	}

	/** Returns the repository file named by the system property, read again if it changed. */
	public static synchronized MdRepositoryFile current() throws MdException
	{
		String path = System.getProperty(PROPERTY);
		if (path == null)
			throw new MdException("No metadata repository: the system property " + PROPERTY + " is not set.");
		File file = new File(path);
		if (!file.isFile())
			throw new MdException("The metadata repository file " + path + " does not exist.");
		if (s_current == null || !s_current.m_path.equals(file.getAbsolutePath())
			|| s_current.m_modified != file.lastModified())
			s_current = new MdRepositoryFile(file);
		return s_current;
	}

	/** Returns the Repository elements. */
	public List<Element> getRepositories()
	{
		List<Element> list = new ArrayList<Element>();
		for (Node n = m_doc.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && n.getNodeName().equals("Repository"))
				list.add((Element)n);
		return list;
	}

	/** Returns the Repository element with the given Id, or null. */
	public Element getRepository(String reposId)
	{
		for (Element repos : getRepositories())
			if (repos.getAttribute("Id").equals(reposId))
				return repos;
		return null;
	}

	/** Returns the object element with the given Id, or null. */
	public Element getObject(String id)
	{
		return m_index.get(id);
	}

	/** Returns the object elements under an element, in document order. */
	static List<Element> objects(Element parent)
	{
		List<Element> list = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (!(n instanceof Element))
				continue;
			Element e = (Element)n;
			if (isObject(e))
				list.add(e);
			list.addAll(objects(e));
		}
		return list;
	}

	/** An object element carries an Id and is neither a reference nor a repository. */
	private static boolean isObject(Element e)
	{
		return e.hasAttribute("Id") && !e.getNodeName().equals("ObjectRef") && !e.getNodeName().equals("Repository");
	}

	/** Returns the value of an attribute, its name matched in any letter case, or null. */
	public static String attribute(Element e, String name)
	{
		NamedNodeMap attrs = e.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++)
			if (attrs.item(i).getNodeName().equalsIgnoreCase(name))
				return attrs.item(i).getNodeValue();
		return null;
	}

	/** Returns the objects at the far end of an association of an object. */
	public List<Element> getAssociated(Element obj, String association)
	{
		Set<Element> result = new LinkedHashSet<Element>();
		for (Node n = obj.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && n.getNodeName().equalsIgnoreCase(association))
				result.addAll(members((Element)n));
		String id = obj.getAttribute("Id");
		for (String[] pair : INVERSES)
		{
			for (int end = 0; end < 2; end++)
			{
				if (!pair[end].equalsIgnoreCase(association))
					continue;
				for (Element other : m_objects)
					for (Node n = other.getFirstChild(); n != null; n = n.getNextSibling())
						if (n instanceof Element && n.getNodeName().equalsIgnoreCase(pair[1 - end]))
							for (Node m = n.getFirstChild(); m != null; m = m.getNextSibling())
								if (m == obj || (m instanceof Element && m.getNodeName().equals("ObjectRef")
									&& id.equals(((Element)m).getAttribute("Id"))))
									result.add(other);
			}
		}
		return new ArrayList<Element>(result);
	}

	/** The objects held by an association element: references are resolved by Id. */
	private List<Element> members(Element association)
	{
		List<Element> list = new ArrayList<Element>();
		for (Node n = association.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (!(n instanceof Element))
				continue;
			Element e = (Element)n;
			if (e.getNodeName().equals("ObjectRef"))
			{
				Element target = getObject(e.getAttribute("Id"));
				if (target != null)
					list.add(target);
			}
			else if (isObject(e))
				list.add(e);
		}
		return list;
	}

	/** Returns the interface of metadata.remote named by an element, or Root. */
	static Class<?> typeOf(Element e)
	{
		Class<?> type = type(e.getNodeName());
		return type != null ? type : Root.class;
	}

	private static Class<?> type(String name)
	{
		try
		{
			Class<?> type = Class.forName(Root.class.getPackage().getName() + "." + name);
			return type.isInterface() && Root.class.isAssignableFrom(type) ? type : null;
		}
		catch (ClassNotFoundException exc)
		{
			return null;
		}
	}

	/** Whether an object is of a type: * and Root match all, a type matches its subtypes. */
	static boolean isA(Element e, String typeName)
	{
		if (typeName.equals("*") || typeName.equalsIgnoreCase("Root") || e.getNodeName().equalsIgnoreCase(typeName))
			return true;
		Class<?> type = type(typeName);
		return type != null && type.isAssignableFrom(typeOf(e));
	}

	/**
	 * Returns the objects of a repository that are of the given type and match an XMLSELECT search
	 * expression such as Type[@Attr='value'][Association/Type[@Attr='value']] (conditions joined
	 * with and / or); a null search matches all objects of the type.
	 */
	public List<Element> select(Element repository, String typeName, String search) throws MdException
	{
		Step step = search == null ? null : new Parser(search).step(true);
		List<Element> list = new ArrayList<Element>();
		for (Element e : objects(repository))
			if (isA(e, typeName) && (step == null || matches(e, step)))
				list.add(e);
		return list;
	}

	private boolean matches(Element e, Step step)
	{
		if (!isA(e, step.type))
			return false;
		for (Condition c : step.conditions)
			if (!test(e, c))
				return false;
		return true;
	}

	private boolean test(Element e, Condition c)
	{
		switch (c.kind)
		{
			case Condition.OR:
				return test(e, c.left) || test(e, c.right);
			case Condition.AND:
				return test(e, c.left) && test(e, c.right);
			case Condition.PATH:
				for (Element other : getAssociated(e, c.name))
					if (matches(other, c.step))
						return true;
				return false;
			default:
				String value = attribute(e, c.name);
				boolean equal = c.value.equals(value);
				return c.kind == Condition.EQUALS ? equal : !equal;
		}
	}

	/** A type name with its bracketed conditions. */
	private static final class Step
	{
		String type;
		List<Condition> conditions = new ArrayList<Condition>();
	}

	private static final class Condition
	{
		static final int EQUALS = 0, NOT_EQUALS = 1, PATH = 2, AND = 3, OR = 4;
		int kind;
		String name;
		String value;
		Step step;
		Condition left;
		Condition right;
	}

	/** Recursive-descent parser of the search expression. */
	private static final class Parser
	{
		private final String m_text;
		private int m_pos;

		Parser(String text)
		{
			m_text = text;
		}

		Step step(boolean whole) throws MdException
		{
			Step step = new Step();
			step.type = name();
			skip();
			while (m_pos < m_text.length() && m_text.charAt(m_pos) == '[')
			{
				m_pos++;
				step.conditions.add(or());
				expect(']');
				skip();
			}
			if (whole && m_pos < m_text.length())
				throw error();
			return step;
		}

		private Condition or() throws MdException
		{
			Condition c = and();
			while (keyword("or"))
				c = join(Condition.OR, c, and());
			return c;
		}

		private Condition and() throws MdException
		{
			Condition c = term();
			while (keyword("and"))
				c = join(Condition.AND, c, term());
			return c;
		}

		private Condition term() throws MdException
		{
			skip();
			Condition c = new Condition();
			if (m_pos < m_text.length() && m_text.charAt(m_pos) == '(')
			{
				m_pos++;
				c = or();
				expect(')');
				return c;
			}
			if (m_pos < m_text.length() && m_text.charAt(m_pos) == '@')
			{
				m_pos++;
				c.name = name();
				skip();
				c.kind = Condition.EQUALS;
				if (m_text.startsWith("!=", m_pos))
				{
					c.kind = Condition.NOT_EQUALS;
					m_pos++;
				}
				expect('=');
				skip();
				char quote = m_pos < m_text.length() ? m_text.charAt(m_pos) : 0;
				if (quote != '\'' && quote != '"')
					throw error();
				int end = m_text.indexOf(quote, m_pos + 1);
				if (end < 0)
					throw error();
				c.value = m_text.substring(m_pos + 1, end);
				m_pos = end + 1;
				return c;
			}
			c.kind = Condition.PATH;
			c.name = name();
			expect('/');
			c.step = step(false);
			return c;
		}

		private static Condition join(int kind, Condition left, Condition right)
		{
			Condition c = new Condition();
			c.kind = kind;
			c.left = left;
			c.right = right;
			return c;
		}

		private boolean keyword(String word)
		{
			skip();
			int end = m_pos + word.length();
			if (m_text.regionMatches(true, m_pos, word, 0, word.length())
				&& end < m_text.length() && !Character.isLetterOrDigit(m_text.charAt(end)))
			{
				m_pos = end;
				return true;
			}
			return false;
		}

		private String name() throws MdException
		{
			skip();
			int start = m_pos;
			while (m_pos < m_text.length()
				&& (Character.isLetterOrDigit(m_text.charAt(m_pos)) || m_text.charAt(m_pos) == '_' || m_text.charAt(m_pos) == '*'))
				m_pos++;
			if (start == m_pos)
				throw error();
			return m_text.substring(start, m_pos);
		}

		private void expect(char ch) throws MdException
		{
			skip();
			if (m_pos >= m_text.length() || m_text.charAt(m_pos) != ch)
				throw error();
			m_pos++;
		}

		private void skip()
		{
			while (m_pos < m_text.length() && Character.isWhitespace(m_text.charAt(m_pos)))
				m_pos++;
		}

		private MdException error()
		{
			return new MdException("Invalid XMLSELECT search expression at position " + m_pos + ": " + m_text);
		}
	}
}
