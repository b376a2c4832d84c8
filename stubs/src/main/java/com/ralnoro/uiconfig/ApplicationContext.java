// Stand-in for the platform's application context: here only its resource bundle delegate.
package com.ralnoro.uiconfig;

public class ApplicationContext {

    private ResourceBundleDelegate resourceBundleDelegate;

    public ResourceBundleDelegate getResourceBundleDelegate() {
        return resourceBundleDelegate;
    }
}
