// Stand-in for the platform's library location model interface (only tested by type here).
package com.ralnoro.models;

public interface SASLibraryLocationInterface {
}
