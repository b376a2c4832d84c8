// Stand-in for the platform's transform failure.
package com.ralnoro.util.transforms;

public class TransformException extends Exception {

    private static final long serialVersionUID = 1L;
}
