// Stand-in for the IOM definitions' holder of a ConnectionPoint out parameter.
package com.ralnoro.iom.SASIOMDefs;

/**
 * Unlike a generated holder, not Streamable and no initial-value constructor.
 */
public final class ConnectionPointHolder {
    public ConnectionPoint value;

    public ConnectionPointHolder() {
    }
}
