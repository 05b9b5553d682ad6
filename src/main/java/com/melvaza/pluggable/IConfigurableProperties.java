package com.melvaza.pluggable;

import java.io.Serializable;
import java.util.Map;
import java.util.Properties;

/**
 * This interface allows for all types of configurations and the persistence
 * thereof by the framework. 
 * 
 * <p>
 * This class is meant to be 1+ level below the implementation class:
 *   IConfigurable (and its implementations) will have some class MyConfig,
 *   that will hold property-name and value from within the implementation itself.
 * <p> 
 * MyConfig will implement this interface.
 * getProperty() method, specifically, provides a name-value pair conforming to a name-description
 *   found in the <b>metadata</b>.
 */
public interface IConfigurableProperties extends Serializable
{
	/**
	 * Return the metadata.
	 * 
	 * @return a map of name-PropertyMetadata.
	 */
	Map<String, PropertyMetadata> getMetadata();

	/**
	 * @param properties
	 */
	void setProperties(Properties properties);

	/**
	 * @return the property
	 */
	Properties getProperties();
	
	/**
	 * @return the string value for the given property.
	 */
	String getProperty(PropertyMetadata metadata);
	
	/**
	 * AbstractConfigurableProperties throws here when a REQUIRED property is absent or holds an
	 * empty string.
	 */
	void validate() throws ValidationException;
	
	/**
	 * Returns the previous value; AbstractConfigurableProperties leaves read-only properties
	 * unchanged and returns their current value.
	 */
	Object setProperty(String key, String value);
}
