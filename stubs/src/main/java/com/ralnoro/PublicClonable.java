// Stand-in for the platform's interface of objects with a public clone().
package com.ralnoro;

public interface PublicClonable extends Cloneable {

    Object clone() throws CloneNotSupportedException;
}
