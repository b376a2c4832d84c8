package com.ralnoro.storage.valueretriever;

import com.ralnoro.util.ValidateArg;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Concrete implementation of the Map interface to provide minimal functionality
 * for maps of 1 to many cardinality of java.util.Locale objects to
 * java.util.List.
 * 
 */
final class LocaleToListMap implements Map<Locale, List<Object>>
{
	/**
	 * Internal Map of keys to values, kept in insertion order.
	 */
	private Map<Locale, List<Object>> map = new LinkedHashMap<Locale, List<Object>>();

	/**
	 * See java.util.Map
	 */
	public void clear()
	{
		this.map.clear();
	}

	/**
	 * See java.util.Map
	 */
	public boolean containsKey(Object key)
	{
		return this.map.containsKey(key);
	}

	/**
	 * See java.util.Map
	 */
	public boolean containsValue(Object value)
	{
		return this.map.containsValue(value);
	}

	/**
	 * See java.util.Map
	 */
	public Set<Map.Entry<Locale, List<Object>>> entrySet()
	{
		return this.map.entrySet();
	}

	/**
	 * See java.util.Map
	 */
	public boolean equals(Object o)
	{
		// Compares the inner map, so this is equal to any Map holding the same entries.
		return this.map.equals(o);
	}

	/**
	 * Note that this method may follow several different paths. 1. There is an
	 * exact lookup by key. 1a. If the requested locale has both language and
	 * country, there is a lookup by a language-only locale; e.g. 'en' for
	 * 'en_US'. 2. If no key match, the first key with the same language is
	 * used. 3. And if still no match, a lookup on Locale.getDefault() is used.
	 * If that still doesn't match, the first key in the set is used to find
	 * the value. Our best guess. If there are no keys in the set, null is
	 * returned
	 */
	public List<Object> get(Object locale)
	{
		// Lookup order: exact key, then the language-only locale, then the first key with the same
		// language, then the default locale, then the first stored list. For example, "en_US" with
		// keys [fr, en_GB] returns the en_GB list. Null comes back only when the map is empty.
		Map<Locale, List<Object>> aMap = this.map;
		// exact lookup here.
		if (aMap.containsKey(locale))
		{
			return aMap.get(locale);
		}

		// Null and non-Locale keys skip the language steps and go straight to the default-locale
		// fallback.
		if (null != locale && locale instanceof Locale)
		{
			Locale castLocale = (Locale) locale;
			boolean hasCountry = false;
			boolean hasLanguage = false;
			String language = "";
			// Try a language-only lookup.
			// This is where we get the language info because we know the
			// userLocale presents to us, but it might not be standalone, per
			// the java.util.Locale docs.
			if (null != castLocale.getCountry() && castLocale.getCountry().length() > 0)
			{
				hasCountry = true;
			}
			if (null != castLocale.getLanguage() && castLocale.getLanguage().length() > 0)
			{
				hasLanguage = true;
				language = castLocale.getLanguage();
			}
			// 1a. the requested locale has language and country; try the
			// language-only locale.
			if (hasCountry && hasLanguage)
			{
				// For example, en_US becomes en. This is tried before the language scan, so an
				// "en" key wins over en_GB.
				Locale langLocale = new Locale(language);
				if (aMap.containsKey(langLocale))
				{
					return aMap.get(langLocale);
				}
			}

			// 2. Value for language only.
			if (hasLanguage)
			{
				Set<Map.Entry<Locale, List<Object>>> entries = aMap.entrySet();

				// The map keeps insertion order, so the first key added with this language wins.
				for (Map.Entry<Locale, List<Object>> entry : entries)
				{
					if (language.equals(entry.getKey().getLanguage()))
					{
						return entry.getValue();
					}
				}
			}
		}

		// 3. Check default.
		// note this will recurse once looking up default locale.
		Locale systemDefaultLocale = Locale.getDefault();
		// The recursive call passes the default locale itself, so it cannot recurse again. It ends
		// in a match or in the first stored list.
		if (!systemDefaultLocale.equals(locale))
		{
			return get(systemDefaultLocale);
		}
		else if (size() >= 1) { return values().iterator().next(); }
		return null;
	}

	/**
	 * See java.util.Map
	 */
	public int hashCode()
	{
		return this.map.hashCode();
	}

	/**
	 * See java.util.Map
	 */
	public boolean isEmpty()
	{
		return this.map.isEmpty();
	}

	/**
	 * See java.util.Map
	 */
	public Set<Locale> keySet()
	{
		return this.map.keySet();
	}

	/**
	 * Stores a copy of the value list; neither argument may be null.
	 */
	public List<Object> put(Locale locale, List<Object> value)
	{
		ValidateArg.notNull(locale, "locale");
		ValidateArg.notNull(value, "value");
		// copy the thing in.
		List<Object> mine = new ArrayList<Object>();
		// Callers clear or reuse the list they pass in after this call, so the stored list must be
		// a separate copy.
		mine.addAll(value);
		return this.map.put(locale, mine);
	}

	/**
	 * See java.util.Map
	 */
	public List<Object> remove(Object key)
	{
		return this.map.remove(key);
	}

	/**
	 * See java.util.Map
	 */
	public int size()
	{
		return this.map.size();
	}

	/**
	 * See java.util.Map
	 */
	public Collection<List<Object>> values()
	{
		return this.map.values();
	}

	/**
	 * Unlike put, the lists are stored as given, without copying or null checks. A map filled this
	 * way shares its row lists with the source map.
	 */
	public void putAll(Map<? extends Locale, ? extends List<Object>> t)
	{
		this.map.putAll(t);
	}

}
