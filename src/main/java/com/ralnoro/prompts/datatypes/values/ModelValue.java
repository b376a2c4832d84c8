package com.ralnoro.prompts.datatypes.values;

/**
 * A holder of a model object that has no persisted form here: the model stays in memory only,
 * and only the element (and index) is written.
 */
abstract class ModelValue extends BasePersistedValue {
}
