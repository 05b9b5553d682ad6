package com.melvaza.pluggable;

import java.io.Serializable;

/**
 * Provides mechanisms for normalizing Property values.
 */
public class PropertyNormalizer implements Serializable
{
	private static final long serialVersionUID = -1556123029274878117L;

	/**
	 * Normalizes a string value of a property. Currently, no normalization takes place. 
	 * 
	 * @param value - the value to normalize 
	 * 
	 * @return the normalized value
	 */
	public String normalize(String value)
	{
		// Identity, so values are stored exactly as given, whitespace included; subclasses may
		// override.
		return value;
	}
}
