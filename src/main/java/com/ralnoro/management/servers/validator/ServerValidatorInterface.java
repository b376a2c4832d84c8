/*
 * Adds simple and extended server checks to the validator contract; each signals failure with
 * ServerValidatorException, which can carry the failing test's name and return level.
 */
package com.ralnoro.management.servers.validator;

import com.ralnoro.management.ValidatorInterface;

public interface ServerValidatorInterface extends ValidatorInterface {

	/**
	 * Validate the service associated with this object
	 */

    public abstract void validateSimple() throws ServerValidatorException;
    public abstract void validateExtended() throws ServerValidatorException;
}
