package com.ralnoro.storage.editableproperties;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * LocalizedResourceBundleFactory makes internal use of LocalizedResourceBundle.
 * 
 * Publicly, the primary use here is:
 * <ul>
 * <li> getFactory() parses an initialization string or stream containing locales; </li>
 * <li> getBundle() is used to return cached LocalizedResourceBundle objects for provided locales </li>
 * </ul>
 */
public class LocalizedResourceBundleFactory {
    /**
     * Loaded once at construction and shared by every bundle built from this factory.
     */
    SectionedPropertyMap resources = new SectionedPropertyMap();
    Map<Locale,LocalizedResourceBundle> bundles;
    
    LocalizedResourceBundleFactory(Reader reader) throws IOException {
        resources.load(reader);
        // The concurrent map allows getBundle to be called from several threads.
        bundles = new ConcurrentHashMap<Locale,LocalizedResourceBundle>();
    }
    
    /**
     * Returns a factory primed with the supplied localizationResources
     * 
     * @param localizationResources a locprop format string of localization resources
     * @return the factory, or null if the resources could not be read
     */
    public static LocalizedResourceBundleFactory getFactory(String localizationResources)
    {
        Reader reader = new StringReader(localizationResources);
        LocalizedResourceBundleFactory factory = null;
        try {
            // A null argument throws from StringReader before this point, so it is not reported as
            // a null return.
            factory = getFactory(reader);
            reader.close();
        } catch (IOException ignore) { // ignore IO errors with StringReader, impossible!
        }
        return factory;
    }

    /**
     * Returns a factory primed with the contents read from the reader provided.
     * The reader is not closed.
     * 
     * @param reader a locprop Reader 
     * @return the factory
     */
    public static LocalizedResourceBundleFactory getFactory(Reader reader) throws IOException {
        return new LocalizedResourceBundleFactory(reader);
    }
    
    /**
     * Gets a bundle instance either from the cache, or by constructing a new bundle.
     * 
     * @param locale
     * @return the bundle for the locale
     */
    public LocalizedResourceBundle getBundle(Locale locale) {
        // The check and the put are not atomic, so two threads may each build a bundle for the
        // same locale and the last one is kept. Both are equivalent, since they come from the same
        // resources. A null locale key is rejected by ConcurrentHashMap.
        if( bundles.containsKey(locale) )
            return bundles.get(locale);
        
        LocalizedResourceBundle bundle = new LocalizedResourceBundle(this, locale);
        bundles.put(locale, bundle);
        return bundle;
    }
}
