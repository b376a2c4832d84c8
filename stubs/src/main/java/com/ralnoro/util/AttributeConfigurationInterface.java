// Stand-in for the platform's interface of objects configured from option and context maps.
package com.ralnoro.util;

import java.util.Map;

public interface AttributeConfigurationInterface {

    void configureAttributes(Map<String, ?> options, Map<String, ?> context);
}
