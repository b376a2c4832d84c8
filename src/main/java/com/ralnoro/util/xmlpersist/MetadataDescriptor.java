package com.ralnoro.util.xmlpersist;

/** Describes a metadata object that a written model refers to (kept by the writing context). */
public interface MetadataDescriptor {
}
