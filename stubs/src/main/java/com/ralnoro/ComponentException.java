// Stand-in for the component framework's unchecked exception that wraps a failure inside a component.
package com.ralnoro;

public class ComponentException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ComponentException(Throwable cause) {
        super(cause);
    }
}
