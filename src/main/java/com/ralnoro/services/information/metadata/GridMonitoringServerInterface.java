package com.ralnoro.services.information.metadata;

import com.ralnoro.codepolicy.BinaryCompatibilityOnly;
import com.ralnoro.codepolicy.SASScope;

/**
 * Defines common behavior  for locating and managing SAS Grid Monitoring objects:  Manager structs.  Provides functionality
 * for setting related environments
 */
@SASScope("ALL")
@BinaryCompatibilityOnly
public interface GridMonitoringServerInterface extends ServerComponentInterface {
}
