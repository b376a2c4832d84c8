// Stand-in for the bean framework's extra bean metadata (description, default properties, property flags).
package com.ralnoro.beans;

public class ExtendedBeanInfo {

    public String shortDescription;
    public String defaultInputPropertyName;
    public String defaultOutputPropertyName;

    /** Per property, pairs of {flag name, value}; the first pair is {"Name", property name}. */
    public String[][][] propertyMetadata;
}
