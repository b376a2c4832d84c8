package com.ralnoro.storage.editableproperties;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.text.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * This class is intended as the single-source-of-truth for methods that relate to the
 * retrieval and processing of SAS data set extended attribute string properties for the
 * purpose of localization. 
 */
@SASScope
public class LocalizationUtil
{
    static final String LOCPROP_EXTENSION = ".locprop";

    /**
     * Find the locprops related to the passed base dataset file.
     * Localization properties take the following form:
     * <code>
     *     ds_suffix.LOCALIZABLEPROPERTIES = 1
     *     &lt;locpropname&gt; = "value"
     *     __creator.LOCALIZABLEPROPERTIES = 1
     *     __creator = 1
     * </code>
     * <code>__creator</code> may be omitted if the file doesn't exist.
     * 
     * Only properties for the default locale will be returned; If no properties can be found
     * for the default locale, then null is returned.
     *  
     * In order of preference, the following names are searched:
     * <ul><li><code>BaseFilename_ll_CC.locprop</code></li>
     *     <li><code>BaseFilename_ll.locprop</code></li></ul>
     * where <code>ll</code> is a lower case ISO 639 two-letter language code and <code>CC</code>
     * is an upper-case ISO 3166 two-letter country code.
     * 
     * @param logger a logger
     * @param baseFile base dataset file
     * 
     * @return the default locale Localizable properties for this file,
     *         or null if no matching file could be found or it could not be read.
     */
    public static SectionedPropertyMap getLocalizableProperties(Logger logger, File baseFile) {
        // This instance is always replaced on a successful load and set to null on a read failure,
        // so an empty map is never what gets returned.
        SectionedPropertyMap props = new SectionedPropertyMap();

        File baseDir = baseFile.getParentFile();
        File propFile = null;
        String baseName = baseFile.getName();

        // Only the JVM default locale is consulted; the caller cannot ask for another one.
        Locale locale = Locale.getDefault();
        // An empty language would produce names like "base_.locprop", so the search stops here
        // instead.
        if( locale.getLanguage().length() == 0 ) {
            // if there is no language, then there cannot be a match.
            return null;
        }

        // The language_country name is tried only when the locale has a country, and it is
        // discarded if it is absent so that the language-only name is tried next.
        if( locale.getCountry().length() > 0 ) {
            String propFilename = baseName + "_" + locale.getLanguage() + "_" + locale.getCountry() + LOCPROP_EXTENSION;
            // A base file given without a directory is resolved against the current working
            // directory.
            if( baseDir != null )
                propFile = new File(baseDir, propFilename);
            else
                propFile = new File(propFilename);
            if( !propFile.exists() ) {
                propFile = null;
            }
        }
        
        // This is reached either because the locale has no country or because the language_country
        // file does not exist.
        if( propFile == null ) {
            String propFilename = baseName + "_" + locale.getLanguage() + LOCPROP_EXTENSION;
            if( baseDir != null )
                propFile = new File(baseDir, propFilename);
            else
                propFile = new File(propFilename);
            if( !propFile.exists() ) {
                return null;
            }
        }

        try
        {
            // Files are decoded as US-ASCII, so any non-ASCII content must be written as escapes
            // in the file itself.
            Reader rdr = new InputStreamReader(new FileInputStream(propFile), Charset.forName("US-ASCII"));
            props = new SectionedPropertyMap();
            props.load(rdr);
            // The reader is closed only on success; if load throws, the stream stays open until it
            // is collected.
            rdr.close();
            logger.info(Message.format(RB.getResources(), "LocalizationUtil.LoadLocalizableProperties.fmt.txt", propFile.getPath()));
        }
        catch( IOException ex)
        {
            props = null;
            logger.warn(Message.format(RB.getResources(), "LocalizationUtil.ReadError.fmt.txt", propFile.getPath()));
        }
        catch( SecurityException se )
        {
            // A SecurityException from the file stream is treated the same as an unreadable file:
            // it is logged, and null is returned.
            props = null;
            logger.warn(Message.format(RB.getResources(), "LocalizationUtil.ReadError.fmt.txt", propFile.getPath()));
        }

        return props;
    }

    /**
     * Find <em>all</em> the locprops related to the passed base dataset file.
     * Localization properties take the following form:
     * <code>
     *     ds_suffix.LOCALIZABLEPROPERTIES = 1
     *     &lt;locpropname&gt; = "value"
     *     __creator.LOCALIZABLEPROPERTIES = 1
     *     __creator = 1
     * </code>
     * <code>__creator</code> may be omitted if the file doesn't exist.
     * 
     * The locales for which localizable property files can be found are
     * returned in a Map, the recommended Locale for this/these property/ies
     * can be obtained by passing the keySet to {@link #getDefaultLocale(Set)}.
     * 
     * The location on disk
     * is <code>BaseFilename_ll[_CC].locprop</code>
     * where <code>ll</code> is a two-letter language code and <code>CC</code>
     * is a two-letter country code.
     * 
     * @param logger a logger
     * @param baseFile base dataset file
     * 
     * @return a map from locale to the Localizable properties read for it;
     *         empty if no matching file could be read.
     */
    public static Map<Locale, SectionedPropertyMap> getMultiLocaleProperties(Logger logger, File baseFile) {
        HashMap<Locale,SectionedPropertyMap> propMap = new HashMap<Locale,SectionedPropertyMap>();

        File baseDir = baseFile.getParentFile();
        String[] files;
        if( baseDir == null ) {
            // File.list returns null when the directory cannot be listed, and an empty map is
            // returned in that case.
            files = new File(".").list();
        } else {
            files = baseDir.list();
        }
        if( files == null )
            return propMap;
        
        // The base name is quoted so that dots or other regex characters in it match literally.
        // Group 1 is the two-letter language and group 3 is the optional country; for example,
        // "data.sas7bdat_en_GB.locprop" gives en_GB.
        Pattern regex = Pattern.compile("\\Q" + baseFile.getName() + "\\E_(\\p{Alpha}{2})(_(\\p{Alpha}{2}))?\\Q" + LOCPROP_EXTENSION + "\\E");
        
        for (String file : files)
        {
            Matcher m = regex.matcher(file);
            if( ! m.matches() )
                continue;
            
            // The case is normalised so that "EN_gb" in a file name still yields the same Locale
            // as en_GB.
            String language = m.group(1).toLowerCase();
            String country = m.group(3);
            Locale fileLocale;
            if( country == null)
                fileLocale = new Locale(language);
            else
                fileLocale = new Locale(language, country.toUpperCase());
            
            File propFile;
            if( baseDir != null )
                propFile = new File(baseDir, file);
            else
                propFile = new File(file);
            
            try
            {
                Reader rdr = new InputStreamReader(new FileInputStream(propFile), Charset.forName("US-ASCII"));
                SectionedPropertyMap localeMap = new SectionedPropertyMap();
                localeMap.load(rdr);
                rdr.close();
                
                // A file that fails to load is skipped and leaves no entry, so the key set lists
                // only locales that were read.
                propMap.put(fileLocale, localeMap);
                
                logger.info(Message.format(RB.getResources(), "LocalizationUtil.LoadLocalizableProperties.fmt.txt", propFile.getPath()));
            }
            catch( IOException ex)
            {
                // no luck
                logger.warn(Message.format(RB.getResources(), "LocalizationUtil.ReadError.fmt.txt", propFile.getPath()));
            }
            catch( SecurityException se )
            {
                // no luck
                logger.warn(Message.format(RB.getResources(), "LocalizationUtil.ReadError.fmt.txt", propFile.getPath()));
            }
        }
        return propMap;
    }

    /**
     * Finds <em>all</em> the locprops related to the passed base URL.
     * 
     * Localization properties are looked up at:
     * <code>
     * BaseFilename_locale.locprop
     * </code>
     * relative to the base URL, for every locale available to the JRE, where the extension
     * of the base URL path is removed.
     * 
     * The locales for which localizable property files can be found are
     * returned in a Map, the recommended Locale for this/these property/ies
     * can be obtained by passing the keySet to {@link #getDefaultLocale(Set)}.
     * 
     * @param logger a logger
     * @param baseURL base URL
     * 
     * @return a map from locale to the Localizable properties read for it;
     *         empty if no matching resource could be read.
     */
    public static Map<Locale, SectionedPropertyMap> getMultiLocalePropertiesFromURL(Logger logger, URL baseURL) {
        HashMap<Locale,SectionedPropertyMap> propMap = new HashMap<Locale,SectionedPropertyMap>();

        // Only the path is used to build names, so any query or fragment of the base URL does not
        // carry into the locprop names.
        String basePath = baseURL.getPath();
        
        // If the file separator occurs, look after *that* for a period; otherwise look for any period
        int dotOffset = basePath.lastIndexOf('.');
        // The extension is stripped only when its dot lies after the last slash or there is no
        // slash; a leading dot at offset 0 is never stripped. For example, "/d/x.sas7bdat" becomes
        // "/d/x", while "/d.v2/x" stays as it is.
        if( dotOffset > 0 && ( !basePath.contains("/") || dotOffset > basePath.lastIndexOf("/") ) )
            basePath = basePath.substring(0, dotOffset);
        
        try
        {
        // Each available JRE locale is probed with its own request, so the number of requests
        // equals the number of available locales, and most of them are expected to fail.
        for( Locale fileLocale : Locale.getAvailableLocales() ) {
            String path = basePath + "_" + fileLocale.toString() + ".locprop";
            // The path is resolved relative to baseURL, so a relative base path follows the usual
            // URL resolution rules.
            URL locpropURL = new URL(baseURL, path);
            
            try
            {
                InputStream psStream = locpropURL.openStream();
                if (psStream != null)
                {
                    Reader rdr = new InputStreamReader(psStream, Charset.forName("US-ASCII"));
                    SectionedPropertyMap localeMap = new SectionedPropertyMap();
                    localeMap.load(rdr);
                    rdr.close();
                    
                    propMap.put(fileLocale, localeMap);
                    
                    // The log records the relative path string that was used, not the resolved
                    // URL.
                    logger.info(Message.format(RB.getResources(), "LocalizationUtil.LoadLocalizableProperties.fmt.txt", path));
                }
            }
            catch( IOException ex)
            {
                // no luck
                
            }
        }
        } catch( MalformedURLException ex ) {
            // One malformed URL ends the whole loop, and the locales gathered so far are still
            // returned.
            logger.error("Unexpected locprop URL error", ex);
        }
        
        return propMap;
    }
    
    /**
     * Given a set of locales, select a recommended <em>default</em> locale.
     * 
     * @param locales
     * @return the recommended default locale, or null if no match could be found.
     */
    public static Locale getDefaultLocale(Set<Locale> locales) {
        // The fallback order is the exact default, then the default without its variant, then
        // language only. A country-only match is never chosen in place of another country.
        Locale locale = Locale.getDefault();
        if( locales.contains(locale) )
            return locale;
        if( locale.getVariant() != null && locale.getVariant().length() > 0 )  {
            locale = new Locale(locale.getLanguage(), locale.getCountry() );
            if( locales.contains(locale) )
                return locale;
        }
        // Here locale may already be the stripped copy from the step above; only its language is
        // used either way.
        locale = new Locale(locale.getLanguage());
        if( locales.contains(locale) ) {
            return locale;
        }
        return null;
    }
}
