package com.ralnoro.storage.retriever;

import com.ralnoro.util.ValidateArg;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Maps locales to lists; lookups fall back to entries of the same language, then to the default locale.
 */
final class LocaleToListMap implements Map<Locale, List<Object>> {

  private Map<Locale, List<Object>> map = new LinkedHashMap<Locale, List<Object>>();

  @Override
  public void clear() {
    map.clear();
  }

  @Override
  public boolean containsKey(Object key) {
    return map.containsKey(key);
  }

  @Override
  public boolean containsValue(Object value) {
    return map.containsValue(value);
  }

  @Override
  public Set<Map.Entry<Locale, List<Object>>> entrySet() {
    return map.entrySet();
  }

  @Override
  public boolean equals(Object o) {
    return map.equals(o);
  }

  @Override
  public List<Object> get(Object locale) {
    // An exact key match comes first, and a key mapped to a null value returns null at this step.
    if (map.containsKey(locale)) {
      return map.get(locale);
    }

    /**
     * The given locale is not defined. See if we have an entry for the language.
     */
    if (null != locale && locale instanceof Locale) {
      Locale castLocale = (Locale) locale;

      // See if we have an entry for a locale which has no country but the same
      // language. For example if the user asks for test_en_US, see if we have
      // test_en
      boolean hasCountry = false, hasLanguage = false;
      String language = "";

      if (null != castLocale.getCountry() && castLocale.getCountry().length() > 0) {
        hasCountry = true;
      }
      if (null != castLocale.getLanguage() && castLocale.getLanguage().length() > 0) {
        hasLanguage = true;
        language = castLocale.getLanguage();
      }

      /*
       * If the user has asked for a locale with a country and a language, see if an entry for test_en exists.
       */
      if (hasCountry && hasLanguage) {
        // Example: a request for en_US tries en next, then any key with language en such as en_GB.
        Locale langLocale = new Locale(language);
        if (map.containsKey(langLocale)) {
          return map.get(langLocale);
        }
      }
      /*
       * Then see if ANY of the locale entries have the same language. This will, for example, cover extreme case such as user wants locale of test_en_US and the map contains an array with
       * locale test_en_UK.
       */
      if (hasLanguage) {
        // Iterate the locales of the map.
        Set<Map.Entry<Locale, List<Object>>> entries = map.entrySet();
        for (Map.Entry<Locale, List<Object>> entry : entries) {
          if (language.equals(entry.getKey().getLanguage())) {
            return entry.getValue();
          }
        }

      }
    }

    /*
     * Finally see if the system default locale is available.
     */
    Locale systemDefaultLocale = Locale.getDefault();
    // Recurses only once, because the default-locale lookup reaches the equals check with the same
    // locale and falls through. Because of this fallback, a request for fr can return the lists of
    // the default locale.
    if (!systemDefaultLocale.equals(locale)) {
      return get(systemDefaultLocale);
    }

    // if we have something in the map as a last resort, return the FIRST one.
    if (size() >= 1) {
      // As a last resort the first inserted list is returned, so a non-empty map never gives null
      // unless a stored value is null.
      return values().iterator().next();
    }
    return null;
  }

  @Override
  public int hashCode() {
    return map.hashCode();
  }

  @Override
  public boolean isEmpty() {
    return map.isEmpty();
  }

  @Override
  public Set<Locale> keySet() {
    return map.keySet();
  }

  /**
   * Sets a list, against the given locale.
   */
  @Override
  public List<Object> put(Locale locale, List<Object> value) {
    ValidateArg.notNull(locale, "locale");
    ValidateArg.notNull(value, "value");

    /**
     * Ensure we don't copy refs to the list the caller gave us. Ensures the value mapped is immune to changes the caller might make in the future
     */
    List<Object> mine = new ArrayList<Object>();
    // The list is copied so later changes to the caller's list do not reach the map. The elements
    // themselves are shared.
    mine.addAll(value);

    return map.put(locale, mine);
  }

  @Override
  public List<Object> remove(Object key) {
    return map.remove(key);
  }

  @Override
  public int size() {
    return map.size();
  }

  @Override
  public Collection<List<Object>> values() {
    return map.values();
  }

  @Override
  public void putAll(Map<? extends Locale, ? extends List<Object>> otherMap) {
    map.putAll(otherMap);
  }

}
