package com.melvaza.pluggable;

/**
 * Checked exception for a configuration value, a property set or a class name that fails
 * validation.
 */
public class ValidationException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param msg what failed to validate
	 */
	public ValidationException(String msg)
	{
		super(msg);
	}
}
