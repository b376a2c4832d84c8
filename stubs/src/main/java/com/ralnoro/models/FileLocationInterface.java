// Stand-in for the platform's file location model interface (only tested by type here).
package com.ralnoro.models;

public interface FileLocationInterface {
}
