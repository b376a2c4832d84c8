package com.ralnoro.storage.editableproperties;

/**
 * Thrown when localizable properties cannot be read out or applied.
 */
public class UnexpectedLocalizationException extends Exception {

    /**
     * Keep this value unless the serialized form changes incompatibly.
     */
    private static final long serialVersionUID = 1L;
}
