// Stand-in for the platform's annotated value model interface (only tested by type here).
package com.ralnoro.models;

public interface AnnotatedValueInterface {
}
