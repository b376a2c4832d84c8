package com.ralnoro.management;

/**
 * Utility interface that will be implemented by modules that can perform validation of itself
 *
 */
public interface ValidatorInterface
{
	/**
	 * Subclasses of this interface should implement this method to validate themselves
	 * If validation fails, implementations should throw an appropriate exception indicating
	 * the failure
	 * @throws ValidatorException if validation is not successful, the subclass should throw a ValidatorException
	 */
	void validate() throws ValidatorException;
}
