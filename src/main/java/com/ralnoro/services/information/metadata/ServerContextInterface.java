package com.ralnoro.services.information.metadata;

import com.ralnoro.codepolicy.BinaryCompatibilityOnly;
import com.ralnoro.codepolicy.SASScope;

/**
 * This class represents the general configuration properties of a SAS Server 
 * that is represented as a SoftwareComponent.
 */
@SASScope("ALL")
@BinaryCompatibilityOnly
public interface ServerContextInterface extends ServerInterface {

}
