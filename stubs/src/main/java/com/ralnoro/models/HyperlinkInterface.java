// Stand-in for the platform's hyperlink model interface (only tested by type here).
package com.ralnoro.models;

public interface HyperlinkInterface {
}
