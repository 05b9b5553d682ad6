package com.melvaza.pluggable;

import java.io.Serializable;
import java.util.Locale;

/**
 * Expresses meta-data about a Property.
 * <p>
 * Sub-classes of {@link AbstractConfigurableProperties} (i.e. "Configurable Properties") can specify the metadata for each property.
 */
public final class PropertyMetadata implements Serializable
{
	private static final long serialVersionUID = 6175542618643888512L;

	/**
	 * An enumeration of the 4 types of properties.
	 */
	public enum Type
	{
		/**
		 * Property type that requires the user to enter a value.
		 */
		REQUIRED,
		/**
		 * Property type that provides default values.
		 */
		OPTIONAL,
		/**
		 * Property type that is not visible to the user.
		 */
		INTERNAL,
		/**
		 * Property type that must not be modified by the user.
		 */
		READONLY
	}

	/**
	 * The builder constructor always overwrites this, using OPTIONAL when no type was given.
	 */
	private Type mType = Type.REQUIRED;
	/**
	 * The name of the property.
	 */
	private String mName;
	/**
	 *   Display name for the property's key
	 */
	private String mDisplayName;
	/**
	 * Whether the property is displayed
	 */
	private boolean isVisible;

	/**
	 * Separate from Type.READONLY: setReadOnly and isReadOnly touch only this flag, while
	 * isReadonly and the write check in AbstractConfigurableProperties go by the type.
	 */
	private boolean isReadOnly;
	/**
	 * The property description
	 */
	private String mDescription;

	/**
	 * Not set by the builder, so built instances start single-valued.
	 */
	private boolean mMultiValued = false;

	/**
	 * Default value of the property. Defaults to null.
	 */
	private String mDefaultValue;

	/**
	 * The array of options/values to select from when using a drop down.
	 */
	private String[] mOptions;

	/**
	 * When true, AbstractConfigurableProperties masks the value in trace logging.
	 */
	private boolean mEncrypted = false;

	/**
	 * The builder has no normalizer, so built instances keep this identity normalizer.
	 */
	private PropertyNormalizer mNormalizer = new PropertyNormalizer();
	/**
	 * The builder constructor overwrites this with the builder's validator, which is null unless
	 * set; validate() then accepts any value.
	 */
	private PropertyValidator mValidator = new PropertyValidator();

	/**
	 * Default value of the property. Defaults to null.
	 * @return the default value
	 */
	public String getDefaultValue()
	{
		return mDefaultValue;
	}

	/**
	 * 
	 * @param locale
	 * @return the property description; the locale is not used
	 */
	public String getDescription(Locale locale)
	{
		// The locale is ignored; every locale gets the same text.
		return mDescription;
	}

	/**
	 * @return The property display name
	 */
	public String getDisplayName()
	{
		return mDisplayName;
	}

	public boolean getIsVisible()
	{
		return isVisible;
	}

	public boolean isReadOnly()
	{
		return isReadOnly;
	}

	/**
	 * @return the property name
	 */
	public String getName()
	{
		return mName;
	}

	/**
	 * @return the property normalizer
	 */
	public PropertyNormalizer getNormalizer()
	{
		return mNormalizer;
	}

	/**
	 * @return all the options/values of propertys that have or will present a
	 *         drop down menu
	 */
	public String[] getOptions()
	{
		// Returns the stored array itself, so callers share it with this instance.
		return mOptions;
	}

	/**
	 * @return the type of the property
	 */
	public Type getType()
	{
		return mType;
	}

	/**
	 * @return the property validator
	 */
	public PropertyValidator getValidator()
	{
		return mValidator;
	}

	/**
	 * @return <code>true</code> is this property is encrypted, <code>false</code> otherwise.
	 */
	public boolean isEncrypted()
	{
		return mEncrypted;
	}

	/**
	 * A property is internal if this property is of type internal.
	 * @return <code>true</code> if the property is internal; <code>false</code> otherwise.
	 */
	public boolean isInternal()
	{
		// Derived only from the type; isInternal, isOptional, isReadonly and isRequired are
		// mutually exclusive.
		return getType().equals(Type.INTERNAL);
	}

	/**
	 * To recognize multivalued metadata.
	 * @return <code>true</code> if the property is multivalued
	 */
	public boolean isMultiValued()
	{
		return mMultiValued;
	}

	/**
	 * A property is optional if this property is of type optional.
	 * @return <code>true</code> if the property is optional; <code>false</code> otherwise.
	 */
	public boolean isOptional()
	{
		return getType().equals(Type.OPTIONAL);
	}

	/**
	 * A property is read only if this property is of type read-only.
	 * @return <code>true</code> if the property is read-only; <code>false</code> otherwise.
	 */
	public boolean isReadonly()
	{
		return getType().equals(Type.READONLY);
	}

	/**
	 * A property is required if this property is of type required.
	 * 
	 * @return <code>true</code> if the property is required; <code>false</code> otherwise.
	 */
	public boolean isRequired()
	{
		return getType().equals(Type.REQUIRED);
	}

	/**
	 * 
	 * Normalizes the string value of this property based on {@link PropertyNormalizer} of this property.
	 * @param value the property value to normalize
	 * 
	 * @return the normalized value of this property
	 */
	public String normalize(String value)
	{
		return getNormalizer().normalize(value);
	}

	/**
	 * Set the default value.
	 * @param defaultValue default value of the property
	 */
	public PropertyMetadata setDefaultValue(String defaultValue)
	{
		// Setters change this instance in place and return it for chaining; a registered instance
		// is changed for its map too.
		mDefaultValue = defaultValue;
		return this;
	}

	/**
	 * Set the description property. Note that there is no localization for the
	 * description.
	 * @param description short description of the property
	 */
	public PropertyMetadata setDescription(String description)
	{
		mDescription = description;
		return this;
	}

	/*
	 * @param Boolean value indicating whether property should be displayed or not
	 */

	public PropertyMetadata setIsVisible(boolean isShow)
	{
		isVisible = isShow;
		return this;
	}

	public PropertyMetadata setReadOnly(boolean isReadOnly)
	{
		this.isReadOnly = isReadOnly;
		return this;
	}

	/**
	 * Set the Property's Display name. The display name is the name that the UI
	 * presents as a configuration option
	 * 
	 * @param displayName
	 */
	public PropertyMetadata setDisplayName(String displayName)
	{
		mDisplayName = displayName;
		return this;
	}

	public PropertyMetadata setEncrypted(boolean encrypted)
	{
		mEncrypted = encrypted;
		return this;
	}

	public PropertyMetadata setMultiValued(boolean isMulti)
	{
		mMultiValued = isMulti;
		return this;
	}

	/**
	 * Set the property name.
	 * 
	 * @param name
	 */
	public PropertyMetadata setName(String name)
	{
		mName = name;
		return this;
	}

	/**
	 * Set the normalizer of this property
	 * @param normalizer normalize the property value before validation
	 */
	public PropertyMetadata setNormalizer(PropertyNormalizer normalizer)
	{
		mNormalizer = normalizer;
		return this;
	}

	/**
	 * Set an array of options and values that are displayed in drop-down menu
	 * options
	 * */
	public PropertyMetadata setOptions(String[] options)
	{
		mOptions = options;
		return this;
	}

	/**
	 * Set the type of the property
	 * @param type is the type of the property : optional, required, internal or read-only.
	 */
	public PropertyMetadata setType(Type type)
	{
		mType = type;
		return this;
	}

	/**
	 * Set validator of the property.
	 * @param validator
	 */
	public PropertyMetadata setValidator(PropertyValidator validator)
	{
		mValidator = validator;
		return this;
	}

	/**
	 * Validates a string value of this property against the Validator instance taken from {@link #getValidator()}
	 * If there is not validator for this property, the value is considered valid and the method returns.
	 * 
	 * @param value the string to validate.
	 * 
	 * @throws ValidationException if the property fails to validate.
	 */
	public void validate(String value) throws ValidationException
	{
		PropertyValidator validator = getValidator();
		if (validator == null)
		{
			return;
		}

		// The property name is passed as the key, so validators get the name and not the literal
		// "value".
		validator.validate(getName(), value);
	}

	/**
	 * Fields the builder lacks (options, multi-valued, read-only flag, normalizer) keep their
	 * initial values.
	 */
	private PropertyMetadata(PropertyMetadataBuilder builder)
	{
		// work on mName
		mName = builder.mName;

		// work on type
		mType = (null != builder.mType) ? builder.mType : Type.OPTIONAL;

		// work on display name
		mDisplayName = builder.mDisplayName;

		// work on mDescription
		mDescription = builder.mDescription;

		// work on mDefaultValue
		mDefaultValue = builder.mDefaultValue;

		// work on mValidator
		mValidator = builder.mValidator;

		// work on mEncrypted
		mEncrypted = builder.mEncrypted;

		// work on mIsVisible
		isVisible = builder.isVisible;
	}

	/**
	 * this builder-class permits for staged-building of the PropertyMetadata
	 * object.
	 */
	public static class PropertyMetadataBuilder
	{
		private final String mName;
		private String mDisplayName;
		private String mDescription;
		private String mDefaultValue;
		private boolean mEncrypted;
		private PropertyValidator mValidator;
		private Type mType;
		/**
		 * Visibility and encryption both default to false when not set.
		 */
		private boolean isVisible;

		public PropertyMetadataBuilder(String name)
		{
			mName = name;
		}

		public PropertyMetadataBuilder encrypted(boolean encrypted)
		{
			mEncrypted = encrypted;
			return this;
		}

		public PropertyMetadataBuilder displayName(String displayName)
		{
			mDisplayName = displayName;
			return this;
		}

		public PropertyMetadataBuilder description(String description)
		{
			mDescription = description;
			return this;
		}
		public PropertyMetadataBuilder isVisible(boolean isShow)
		{
			isVisible = isShow;
			return this;
		}

		public PropertyMetadataBuilder defaultValue(String defaultValue)
		{
			mDefaultValue = defaultValue;
			return this;
		}

		public PropertyMetadataBuilder validator(PropertyValidator validator)
		{
			mValidator = validator;
			return this;
		}

		public PropertyMetadataBuilder type(Type type)
		{
			mType = type;
			return this;
		}

		/**
		 * Every call creates a new instance from the builder's current state.
		 */
		public PropertyMetadata build()
		{
			return new PropertyMetadata(this);
		}
	}
}
