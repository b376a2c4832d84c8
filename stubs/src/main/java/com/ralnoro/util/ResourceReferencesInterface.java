// Stand-in for the platform's interface of objects that refer to resources.
package com.ralnoro.util;

import java.util.List;

public interface ResourceReferencesInterface {

    /** @return the referenced resources of class <code>clazz</code>; <code>deep</code> also asks the parts */
    List getReferencedResources(Class clazz, boolean deep);
}
