package com.ralnoro.storage.editableproperties;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A LocalizedResourceBundle instance is specific to a particular locale and 
 * a particular set of user data.
 * 
 * The LocalizedResourceBundleFactory manages this cache of resource bundles.
 */
public class LocalizedResourceBundle {
    LocalizedResourceBundleFactory factory;
    /**
     * Holds the matching sections from most specific to least, which is the order getResource
     * searches them in.
     */
    List<PropertyMap> maps;
    
    /**
     * Create a LocalizedResourceBundle for the passed locale, as gleaned from the factory resources.
     * 
     * Subsections in the factory resources are used if they match the requested locale:
     * first the full locale name is exactly matched, then language &amp; country, then just language.
     * 
     * Subsections whose names do not match are ignored and not searched.
     * 
     * In order of preference:
     * <ol><li>Section named after the full locale</li>
     *     <li>Section named &lt;language&gt;_&lt;country&gt;, if the locale has a variant</li>
     *     <li>Section named &lt;language&gt;, if the locale has a country</li>
     *     <li>Unnamed section; can be used to provide default strings</li></ol>
     */
    LocalizedResourceBundle(LocalizedResourceBundleFactory factory, Locale locale) {
        this.factory = factory;
        maps = new ArrayList<PropertyMap>(4);
        if( locale != null ) {
            // A null locale skips every named section, so only the unnamed default section can
            // apply.
            if( factory.resources.containsSection(locale.toString()) )
                maps.add(factory.resources.getSection(locale.toString()));
            
            // The language_country section is added only when there is a variant; without one it
            // would duplicate the full-locale check above.
            if( locale.getVariant().length() > 0 && locale.getCountry().length() > 0 ) {
                String languageAndCountry = locale.getLanguage() + "_" + locale.getCountry();
                if( factory.resources.containsSection(languageAndCountry) )
                    maps.add(factory.resources.getSection(languageAndCountry));
            }
            

            // This needs a country and, in effect, a language, so a language-only locale never
            // matches its own language section a second time. For en it was already matched as the
            // full name.
            if( locale.getCountry().length() > 0 && (locale.getVariant().length() > 0 || locale.getLanguage().length() > 0) )  {
                if( factory.resources.containsSection(locale.getLanguage()) )
                    maps.add(factory.resources.getSection(locale.getLanguage()));
            }
        }
        // The unnamed section comes last so that every named match takes priority over it.
        if( factory.resources.containsSection("") )
            maps.add(factory.resources.getSection(""));


    }
    
    /**
     * Look up the passed key, and return it if present.
     * A resource from a more specific locale will be returned as preference to a resource from a 'more default' resource;
     * search order is from most specific down to the default section.
     * 
     * @param key
     * @return the matching resource, or null if not found.
     */
    public String getResource( String key ) {
        // The first section that contains the key wins, even if a later section also defines it.
        for( PropertyMap map : maps) {
            if( map.containsProperty(key) )
                return map.getProperty(key);
        }
        return null;
    }

    /**
     * Determine if the passed key is present.
     * getResource(...) always returns the most specific
     * configured resource for the bundle locale; as such, it is entirely sufficient to call
     * getResource(...) to obtain all resources; this method is only required if, for example, a diagnostic
     * of missing resources is needed.
     * 
     * @param key
     * @return true if the resource is present in this bundle
     */
    public boolean containsResource( String key ) {
        for( PropertyMap map : maps) {
            if( map.containsProperty(key) )
                return true;
        }
        return false;
    }
}
