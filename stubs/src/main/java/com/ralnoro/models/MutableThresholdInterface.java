// Stand-in for the platform's interface of objects with a settable value threshold.
package com.ralnoro.models;

public interface MutableThresholdInterface {
}
