package com.melvaza.pluggable;

import com.melvaza.pluggable.service.Protocol;
import com.melvaza.pluggable.util.StringUtil;

import java.io.Serializable;
import java.net.URL;

/**
 * Provides methods for validating properties.
 * <p>
 * The default behavior is equivalent to no validation.
 * Sub-classes must override for specific behavior.
 */
public class PropertyValidator implements Serializable
{
	private static final long serialVersionUID = -6681839746493869893L;

	/**
	 * A String of special characters that are not allowed in a file name.
	 */
	public static final String ILLEGAL_FILENAME_CHARACTERS = "/\\\\:*?\"<>|";

	/**
	 * 
	 * @return a boolean PropertyValidator
	 */
	public static PropertyValidator getBooleanValidator()
	{
		return new PropertyValidator()
		{
			public void validate(String key, String value) throws ValidationException
			{
				if (!"true".equalsIgnoreCase(value) && !"false".equalsIgnoreCase(value))
				{
					throw invalid(key, value, null);
				}
			}
		};
	}

	/**
	 * 
	 * @return an integer PropertyValidator
	 */
	public static PropertyValidator getIntegerValidator()
	{
		return new PropertyValidator()
		{
			public void validate(String key, String value) throws ValidationException
			{
				try
				{
					Integer.parseInt(value);
				}
				catch (Exception e)
				{
					throw invalid(key, value, e);
				}
			}
		};
	}

	/**
	 * 
	 * @return a long PropertyValidator
	 */
	public static PropertyValidator getLongValidator()
	{
		return new PropertyValidator()
		{
			public void validate(String key, String value) throws ValidationException
			{
				try
				{
					Long.parseLong(value);
				}
				catch (Exception e)
				{
					throw invalid(key, value, e);
				}
			}
		};
	}

	/**
	 * 
	 * @return a port number PropertyValidator
	 */
	public static PropertyValidator getPortValidator()
	{
		return new PropertyValidator()
		{
			public void validate(String key, String value)
					throws ValidationException
			{
				try
				{
					int n = Integer.parseInt(value);
					// Accepts 0 through 65535 inclusive; "65536" and "-1" fail.
					if (0 > n || n > 0xFFFF)
					{
						throw invalid(key, value, null);
					}
				}
				catch (Exception e)
				{
					// Also catches the range failure thrown just above; both give the same
					// message.
					throw invalid(key, value, e);
				}
			}
		};
	}

	/**
	 * 
	 * @return a Protocol PropertyValidator
	 */
	public static PropertyValidator getProtocolValidator()
	{
		return new PropertyValidator()
		{
			public void validate(String key, String value)
					throws ValidationException
			{
				try
				{
					Protocol.getInstance(value);
				}
				catch (Exception e)
				{
					throw invalid(key, value, e);
				}
			}
		};
	}

	/**
	 * 
	 * @return an URL PropertyValidator
	 */
	public static PropertyValidator getUrlValidator()
	{
		return new PropertyValidator()
		{
			public void validate(String key, String value)
					throws ValidationException
			{
				try
				{
					new URL(value).toURI();
				}
				catch (Exception e)
				{
					throw invalid(key, value, e);
				}
			}
		};
	}

	/**
	 * Common code for reporting a detected configuration problem. 
	 * Any configuration validation should use this common code for exposing an exception.  
	 *  
	 * @param key that is validated
	 * @param value that should be validated
	 * 
	 * @return a validation exception
	 */
	protected static ValidationException invalid(String key, String value)
	{
		return invalid(key, value, null);
	}

	/**
	 * Common code for reporting a detected configuration problem. 
	 * Any configuration validation should use this common code for exposing an exception. 
	 *  
	 * @param key that is validated
	 * @param value that should be validated
	 * @param throwable wrapper
	 * 
	 * @return a validation exception
	 */
	public static ValidationException invalid(String key, String value, Throwable t)
	{
		ValidationException e = new ValidationException("Invalid Parameter Value: " + key + " = " + value);
		e.initCause(t);
		return e;
	}

	/**
	 * Validates an object against any pre-defined rules. This method only validates the value; it ignores the property key.
	 * The default implementation of this method ignores any validation rules.
	 *  
	 * @param value to validate
	 */
	public void validate(String value)
			throws ValidationException
	{
		// Uses the literal key "value", so overriding validate(String, String) also changes this
		// method.
		validate("value", value);
	}
	/**
	 * Validates an object against any pre-defined rules. 
	 * The default implementation of this method ignores any validation rules.
	 *  
	 * @param key - identifies a descriptive object against which the value is validated
	 * @param value - the object that will be validated
	 */
	public void validate(String key, String value)
			throws ValidationException
	{
		// do nothing . Returning without exception indicates success
	}

	/**
	 * Convenience method for validation of file names
	 * @param filePath
	 * @return <code>true</code> if the file name is not empty and contains none of
	 * 		     {@link #ILLEGAL_FILENAME_CHARACTERS}
	 */
	public static boolean isValidFileName(String filePath)
	{
		// In the Java literal, \\\\ yields two backslashes, so the character class holds / \ : * ?
		// " < > |, and the pattern matches a name containing any of them.
		String invalidCharactersRegEx = ".*?["
				+ PropertyValidator.ILLEGAL_FILENAME_CHARACTERS + "].*";

		return !StringUtil.isEmpty(filePath) && !filePath.matches(invalidCharactersRegEx);
	}
}
