// Stand-in for the platform's interface of objects configured from option and context maps.
package com.ralnoro.util;

public interface AttributeConfigurationInterface {
}
