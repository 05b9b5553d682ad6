package com.melvaza.pluggable;

import com.melvaza.pluggable.service.Validate;
import com.melvaza.pluggable.util.FastClone;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class implements all the basic Property functionality that can be
 * shared with various configurable objects.
 * <p>
 * This class also implements a <b>name-to-description</b> concept. The framework
 * can construct the UI based on given list of name-description pairs (instead of just 
 * a name-value list).
 */
public class AbstractConfigurableProperties extends Properties
		implements
			IConfigurableProperties
{
	private static final long serialVersionUID = 1L;

	public AbstractConfigurableProperties()
	{
		super();
	}

	public AbstractConfigurableProperties(Properties props)
	{
		super();
		// Unless getMetadata is overridden, no metadata is registered yet at this point, so these
		// values skip metadata validation and read-only checks.
		setProperties(props);
	}

	/**
	 * @return the properties.
	 */
	public Properties getProperties()
	{
		// Builds a new Properties on each call, so changing the result leaves this instance
		// unchanged.
		Properties p = new Properties();
		for (Iterator<?> i = keySet().iterator(); i.hasNext();)
		{
			Object key = i.next();
			Object value = get(key);
			p.put(key, value);
		}
		return p;
	}

	/**
	 * @param p
	 */
	public void setProperties(Properties p)
	{
		// Clears first, so keys missing from p are dropped rather than merged.
		clear();
		// clear() does not go through the overridden put, so the cached string is reset here by
		// hand.
		resetHashString();
		if (p == null)
			return;

		// Example: {host=h, port=""} stores only host, so validate() later reports a required port
		// as missing rather than empty.
		for (Iterator<?> i = p.keySet().iterator(); i.hasNext();)
		{
			Object key = i.next();
			Object propval = p.get(key);
			// null and empty values are skipped
			if (propval == null || propval.toString().isEmpty())
			{
				continue;
			}
			// Goes through setProperty, so normalization, validation and read-only rules apply; an
			// invalid value throws with earlier keys already stored.
			setProperty(key.toString(), propval.toString());
		}
	}

	/**
	 * Return the property value.
	 * <p>
	 * This method first looks for a value in user's configuration. If one isn't found, then it looks up the
	 * registered property metadata, falling back to the <b>property</b> argument, and uses its default value.
	 * 
	 * @param  property name
	 * @return the value if available in the property. If the property is not a required property and value is not found
	 * 		 in the property, then its default value will be returned. Otherwise, an exception is thrown.
	 * 
	 * @throws PluggableRuntimeException if the required property is not found.
	 */
	public String getProperty(PropertyMetadata property)
	{

		// look for the value first from the properties specified by the user
		if (containsKey(property.getName()))
		{
			// A stored user value wins over any default, even for a read-only property.
			return spyValue(property, getProperty(property.getName()), "properties");
		}

		// look up for matching metadata
		if (getMetadata().containsKey(property.getName()))
		{
			// Registered metadata replaces the argument by name, so its type and default apply
			// instead of the caller's.
			property = getMetadata().get(property.getName());
		}

		// OPTIONAL, INTERNAL and READONLY all fall back to the default, which may be null.
		if (!property.isRequired())
		{
			return spyValue(property, property.getDefaultValue(), "default");
		}
		else
		{
			LOGGER.error("getProperty: invalid property " + property.getName());
			throw new PluggableRuntimeException("Invalid property: " + property.getName());
		}
	}

	/**
	 * Sets a value as a property.
	 * <p>
	 * If this property came with metadata, the property value is inserted only after 
	 * validation.
	 * 
	 * @param key - property name
	 * @param value - property value
	 */
	public Object setProperty(String key, String value)
	{
		return setProperty(key, value, false);
	}

	/**
	 * Sets a (custom or static) property.
	 * <p>
	 * If the given key belongs to a read-only property, the property is not set unless force is true.
	 *
	 * @param key - property name
	 * @param value - property value
	 * @param force - force to set a value even if the property is read-only
	 */
	protected Object setProperty(String key, String value, boolean force)
	{

		Validate.assertNotNull(key, "key");
		Validate.assertNotNull(value, key);

		Object result = null;

		try
		{
			// Unregistered keys get builder defaults: type OPTIONAL, no validator and the identity
			// normalizer, so any non-null value is stored.
			PropertyMetadata property = getMetadata().get(key);
			if (property == null)
			{
				// Construct a property with default options.
				property = new PropertyMetadata.PropertyMetadataBuilder(key).build();
			}
			// A read-only property is not overwritten unless forced; return its current value
			if (property.isReadonly() && !force)
			{
				// Nothing is written; the caller gets the current or default value instead of the
				// previous mapping.
				result = getProperty(property);
			}
			else
			{
				resetHashString();
				// Normalizes before validating, so the validator sees the form that gets stored.
				value = property.normalize(value);
				property.validate(value);
				result = super.setProperty(key, value);
			}
		}
		catch (ValidationException e)
		{
			// Validation runs before the write, so a rejected value leaves the old one in place.
			throw new PluggableRuntimeException(e);
		}
		return result;
	}

	/**
	 * @param property
	 * @param overrideDefault
	 * 
	 * @return the configured value of the given property if present, otherwise overrideDefault
	 * 
	 */
	public String getProperty(PropertyMetadata property, String overrideDefault)
	{
		// look into these properties for a match
		if (containsKey(property.getName()))
		{
			// Registered metadata and the required flag are not consulted here; overrideDefault is
			// returned even when null.
			return spyValue(property, getProperty(property.getName()), "properties");
		}

		// the value is not found in the property list; return the override-default from the client
		return spyValue(property, overrideDefault, "override");
	}

	/**
	 * Logs the value and returns the given value, with just one exception:
	 * If the property value is designated as encrypted, do not display them
	 *  
	 * @param pMetadata
	 * @param value
	 * @param source
	 * 
	 * @return the given value
	 */
	private String spyValue(PropertyMetadata pMetadata, String value, String source)
	{
		if (LOGGER.isTraceEnabled())
		{

			// Masking follows the metadata passed in; on the user-value path of
			// getProperty(PropertyMetadata) that is the caller's argument, not the registered
			// entry.
			String logValue = pMetadata.isEncrypted() ? "******" : value;
			LOGGER.trace(pMetadata.getName() + "=" + logValue + " from " + source);
		}

		return value;
	}

	/**
	 * Insertion order is kept, so validate() checks properties in registration order.
	 */
	private final Map<String, PropertyMetadata> mMetaData = new LinkedHashMap<String, PropertyMetadata>();

	/**
	 * Returns the {@link java.util.Map} of special properties.
	 * <p>
	 * Any configuration property that has an interesting attribute is enlisted here.
	 * @return the special properties from the configured values. 
	 * 		An empty map is returned when no metadata is found.
	 */
	public Map<String, PropertyMetadata> getMetadata()
	{
		// The live map, not a copy; callers can register metadata through it.
		return mMetaData;
	}

	/**
	 * Sets this PropertyMetadata as the metadata of this Configurable
	 * @param metadata an instance of PropertyMetadata
	 */
	public void setProperty(PropertyMetadata metadata)
	{
		// Replaces any earlier entry of the same name and stores the reference, so later setter
		// calls on metadata change this registration.
		getMetadata().put(metadata.getName(), metadata);
	}

	/**
	 * Sets a copy of this PropertyMetadata as the metadata of this Configurable
	 * @param metadata an instance of PropertyMetadata
	 * @param defaultValue the default value of this property
	 */
	public void setProperty(PropertyMetadata metadata, String defaultValue)
	{
		PropertyMetadata copy = FastClone.object(metadata);
		copy.setDefaultValue(defaultValue);
		setProperty(copy);
	}

	/**
	 * Sets a copy of this PropertyMetadata as the metadata of this Configurable
	 * @param metadata an instance of PropertyMetadata
	 * @param type the metadata type
	 */
	public void setProperty(PropertyMetadata metadata, PropertyMetadata.Type type)
	{
		PropertyMetadata copy = FastClone.object(metadata);
		copy.setType(type);
		getMetadata().put(copy.getName(), copy);
	}

	/**
	 * Sets a copy of this PropertyMetadata as the metadata of this Configurable
	 * @param metadata an instance of PropertyMetadata
	 * @param type the metadata type
	 * @param defaultValue the default value of this property
	 */
	public void setProperty(PropertyMetadata metadata, PropertyMetadata.Type type, String defaultValue)
	{
		PropertyMetadata copy = FastClone.object(metadata);
		copy.setType(type);
		copy.setDefaultValue(defaultValue);
		getMetadata().put(copy.getName(), copy);
	}

	/**
	 * 
	 * @return the property value as boolean
	 */
	public boolean getBooleanProperty(PropertyMetadata metadata)
	{
		try
		{
			// parseBoolean never throws: anything but "true" in any case, including a null
			// default, gives false. The catch rewraps a missing required property.
			return Boolean.parseBoolean(getProperty(metadata));
		}
		catch (Exception e)
		{
			throw new PluggableRuntimeException(e);
		}
	}

	/**
	 * @return the property value as int
	 */
	public int getIntProperty(PropertyMetadata metadata)
	{
		try
		{
			// Example: "8080" gives 8080; "8080 " or a null default throws, since the default
			// normalizer keeps whitespace.
			return Integer.parseInt(getProperty(metadata));
		}
		catch (Exception e)
		{
			throw new PluggableRuntimeException(e);
		}
	}

	/**
	 * @return the property value as long
	 */
	public long getLongProperty(PropertyMetadata metadata)
	{
		try
		{
			return Long.parseLong(getProperty(metadata));
		}
		catch (Exception e)
		{
			throw new PluggableRuntimeException(e);
		}
	}

	private static final Log LOGGER = LogFactory.getLog(AbstractConfigurableProperties.class);

	/**
	 * Cached string used for toString, equals and hashCode.
	 */
	private String mHashString;

	/**
	 * @return the hash-string of this object.
	 */
	@Override
	public String toString()
	{
		return getHashString();
	}

	/**
	 * Can be called from sub-classes as a hook.
	 * 
	 * @param hashString  - the toString
	 */
	protected void setHashString(String hashString)
	{
		mHashString = hashString;
	}

	/**
	 * Reset toString to null. Useful for incremental building of values.
	 * Call some other sub-class method to re-set the final value.
	 */
	protected void resetHashString()
	{
		mHashString = null;
	}

	/**
	 * the default cachable hash-value. sub-classes are welcome to override this method.
	 * 
	 * @return the hash-string.
	 */
	protected String getHashString()
	{
		if (mHashString == null)
		{
			// Format example: MyConfig(host=h, port=80), keys in keySet iteration order.
			final StringBuilder sb = new StringBuilder(this.getClass().getSimpleName());
			sb.append("(");
			for (final Iterator<Object> iter = this.keySet().iterator(); iter.hasNext();)
			{
				// Every key must be a String; a non-String key added through put makes this cast
				// fail.
				final String key = (String) iter.next();
				// Properties.getProperty returns null for non-String values, which is printed as
				// "null".
				final String value = getProperty(key);
				sb.append(key).append("=").append(value);
				if (iter.hasNext())
				{
					sb.append(", ");
				}
			}
			sb.append(")");

			// Stays cached until put, putAll, setProperties or setProperty resets it.
			mHashString = sb.toString();
		}

		return mHashString;
	}

	/**
	 * does a simplistic string comparison of both toString-strings.
	 */
	@Override
	public boolean equals(Object that)
	{
		if (that == null)
			return false;

		if (!(that instanceof AbstractConfigurableProperties))
			return false;

		// Equal when class simple name and rendered entries match; metadata is not compared.
		return toString().equals(that.toString());
	}

	/**
	 * just computes hashcode for the toString-string.
	 */
	@Override
	public int hashCode()
	{
		return getHashString().hashCode();
	}

	/**
	 * resets the hash-string and then performs the base-class put().
	 */
	@Override
	public Object put(Object key, Object value)
	{
		// Properties.setProperty also goes through put, so this reset covers it.
		resetHashString(); // ENFORCE
		return super.put(key, value);
	}

	/**
	 * special method for bulk-putting against the default Map.
	 * 
	 * resets toString (for hash) and then performs the base-class putAll.
	 */
	@Override
	public void putAll(Map<? extends Object, ? extends Object> t)
	{
		resetHashString(); // ENFORCE
		super.putAll(t);
	}

	@Override
	public void validate() throws ValidationException
	{
		// Only REQUIRED properties are checked; the first failure in registration order ends the
		// check.
		for (Iterator<PropertyMetadata> iter = getMetadata().values().iterator(); iter.hasNext();)
		{
			PropertyMetadata pmd = iter.next();
			if (pmd.isRequired())
			{
				String propName = pmd.getName();
				if (!getProperties().containsKey(propName))
				{
					LOGGER.error("getMatadata: property not found: " + propName);
					throw new ValidationException("invalid property: " + propName);
				}
				else if ("".equals(getProperties().getProperty(propName)))
				{
					LOGGER.error("getMatadata: property is empty (empty value) : "
							+ propName);
					throw new ValidationException("invalid parameter (empty value): " + propName);
				}
			}
		}
	}
}
