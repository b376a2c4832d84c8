package com.ralnoro.services.information.metadata.lookup.actions;

/**
 * Factory of the lookup's actions. The lookup's factories load their configured classes (and
 * <code>META-INF/services</code> resources) through this class's loader when the thread has no
 * context class loader.
 */
public class ActionFactory {
}
