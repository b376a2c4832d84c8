// Stand-in for the platform's font info model interface (only tested by type here).
package com.ralnoro.models;

public interface FontInfoInterface {
}
