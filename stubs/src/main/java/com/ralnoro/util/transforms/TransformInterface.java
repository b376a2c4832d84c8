// Stand-in for the platform's transform interface: one object into another.
package com.ralnoro.util.transforms;

public interface TransformInterface {

    Object transform(Object o) throws TransformException;
}
