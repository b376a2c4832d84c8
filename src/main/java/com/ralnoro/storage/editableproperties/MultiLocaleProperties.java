package com.ralnoro.storage.editableproperties;

import java.util.Collection;
import java.util.Locale;

/**
 * An object whose localizable texts can be read out and written back, per locale, as
 * property lists (e.g. to hand them to translators and load the translations).
 */
public interface MultiLocaleProperties {

    /** Called before a run of get/setLocalizableProperties calls. */
    public void beginLocalization() throws UnexpectedLocalizationException;

    /** Called after a run of get/setLocalizableProperties calls. */
    public void endLocalization() throws UnexpectedLocalizationException;

    /** @return the locales the object holds texts for. */
    public Collection getLocales() throws UnexpectedLocalizationException;

    /** @return the localizable texts for <code>locale</code>. */
    public PropertyList getLocalizableProperties(Locale locale) throws UnexpectedLocalizationException;

    /** @return the localizable texts for the object's default locale. */
    public PropertyList getLocalizableProperties() throws UnexpectedLocalizationException;

    /** Sets the texts for <code>locale</code> from <code>map</code>, as written by getLocalizableProperties. */
    public void setLocalizableProperties(Locale locale, PropertyMap map) throws UnexpectedLocalizationException;

    /** Sets the texts for the object's default locale. */
    public void setLocalizableProperties(PropertyMap map) throws UnexpectedLocalizationException;
}
