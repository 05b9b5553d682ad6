package com.melvaza.pluggable;

import com.melvaza.pluggable.service.Validate;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class extends IConfigurable and provide convenience methods for where
 * the Configurable Properties are not required by the remote/destination
 * service implementation.
 */
public abstract class AbstractConfigurable<T extends IConfigurableProperties>
		implements
			IConfigurable<T>
{
	private static final Log LOGGER = LogFactory.getLog(AbstractConfigurable.class);

	/**
	 * The configurable properties of this instance
	 */
	protected T mConfigurableProperties = null;

	/**
	 * @return true if the properties have been set
	 */
	public boolean hasProperties()
	{
		// Use hasProperties to test first; getProperties passes the field to
		// Validate.assertNotNull before returning it.
		return mConfigurableProperties != null;
	}

	/**
	 * @param configurableProperties
	 */
	public void setProperties(T configurableProperties)
	{
		if (LOGGER.isDebugEnabled())
		{
			LOGGER.debug("setProperties() called");
		}
		Validate.assertNotNull(configurableProperties, "ConfigurableProperties");
		// Replaces any earlier instance and keeps it by reference, so later changes to that object
		// show here.
		mConfigurableProperties = configurableProperties;
	}

	public T getProperties()
	{
		Validate.assertNotNull(mConfigurableProperties, "ConfigurableProperties");
		return this.mConfigurableProperties;
	}
}
