package com.ralnoro.storage.valueprovider;

/** Provides the values of a prompt, whole, by range, or by a search. */
public interface ValueProviderInterface {
}
