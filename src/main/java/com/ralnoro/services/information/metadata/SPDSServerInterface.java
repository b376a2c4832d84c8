package com.ralnoro.services.information.metadata;

import com.ralnoro.codepolicy.BinaryCompatibilityOnly;
import com.ralnoro.codepolicy.SASScope;

/**
 * Represents a SAS Scalable Performance Data Server component.
 */
@SASScope("ALL")
@BinaryCompatibilityOnly
public interface SPDSServerInterface extends ServerComponentInterface {

	
}
