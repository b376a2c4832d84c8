package com.ralnoro.services.information.metadata;

import com.ralnoro.codepolicy.BinaryCompatibilityOnly;
import com.ralnoro.codepolicy.SASScope;

/**
 * Represents a SASInProcessServer deployed component. It defines no properties 
 * other than those inherited from ServerComponentInterface.
 */
@SASScope("ALL")
@BinaryCompatibilityOnly
public interface SasInProcessServerInterface extends ServerComponentInterface {
}
