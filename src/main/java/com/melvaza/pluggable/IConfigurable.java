package com.melvaza.pluggable;

/**
 * This interface is implemented by all classes that can be configured;
 * i.e. the <b>configuration</b> (or environment) injected by the framework.
 * <p>
 * It is essential that sub-classes can be configured before being used.
 * This is natural if the source code directly adds sub-classes,
 * but not so if sub-classes must be compiled and installed separately.
 * <p>
 * There is no convention (nor tool) for how the configuration is persisted.
 * 
 * @see AbstractConfigurable
 */
public interface IConfigurable<T extends IConfigurableProperties>
{
	/**
	 * @return the previously set IConfigurableProperties instance.
	 */
	T getProperties();

	/**
	 * Sets or change the effective IConfigurableProperties instance.
	 * @param config instance of the supported {@link IConfigurableProperties}
	 */
	void setProperties(T config);
}
