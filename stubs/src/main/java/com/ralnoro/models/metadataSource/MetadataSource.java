// Stand-in for the platform's metadata source model (only tested by type here).
package com.ralnoro.models.metadataSource;

public interface MetadataSource {
}
