package com.melvaza.pluggable;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * <p>
 * This is a utility class (not thread-safe). The main idea is to encapsulate
 * how to instantiate Java Class from a String name.
 * <p>
 * Note: This is also a way for the Pluggable framework to control how a 
 *  developer should implement a IConfigurable interface.
 */
public final class PluggableInterfaceFactory
{

	/**
	 * All members are static; no instances.
	 */
	private PluggableInterfaceFactory()
	{

	}

	/**
	 * 
	 * Checks whether a Java instance can be created, without raising an exception
	 * 
	 * @param | className | unique name and package of the java class
	 * @param | type | abstraction as defined by the IConfigurable implementations
	 * 
	 * @return true/false depending on whether the class can be constructed or not
	 * 
	 * @see #newInstance(String, Class)
	 */
	public static <T> boolean isJavaClass(String className, Class<T> type)
	{
		try
		{
			if (className == null)
			{
				return false;
			}
			// Creates and discards a real instance, so the constructor and its side effects run;
			// only ValidationException maps to false.
			newInstance(className, type);
			return true;
		}
		catch (ValidationException e)
		{
			return false;
		}
	}

	/**
	 * Returns an instance of the given Java class if it is present in
	 * the CLASSPATH and derives from the given Pluggable interface.
	 *
	 * @param className name and package of java class
	 * @param type abstraction the class must derive from
	 * @return an instance of the given class name
	 * @exception ValidationException if the class is not present in CLASSPATH,
	 * 		doesn't derive from the interface or if the object cannot be instantiated 
	 */
	public static <T> T newInstance(String className, Class<T> type)
			throws ValidationException
	{
		Class<?> javaClass = null;
		try
		{
			// Any lookup failure, a null name included, gives this same message; the cause is not
			// kept.
			javaClass = PluggableInterfaceFactory.getClassByName(className);
		}
		catch (Exception e)
		{
			throw new ValidationException("No such Java Class " + className);
		}

		Class<? extends T> instanceClass = null;
		try
		{
			instanceClass = javaClass.asSubclass(type);
		}
		catch (Exception e)
		{
			throw new ValidationException("Incomptable Java Class " + className);
		}

		T obj = null;
		try
		{
			// Needs an accessible no-argument constructor; exceptions thrown by that constructor
			// also end up here.
			obj = instanceClass.newInstance();
		}
		catch (Exception e)
		{
			throw new ValidationException("Java Class is not instantiable "
					+ className);
		}

		return obj;
	}

	/**
	 * Static, unsynchronized and shared by all callers; failed lookups are never stored because
	 * forName throws before put.
	 */
	private static Map<String, Class> mClassMap = new HashMap<String, Class>();
	/**
	 * maintains a cache 
	 * @param className
	 * @return the class of the given name
	 * @throws ClassNotFoundException
	 */
	protected static Class getClassByName(String className)
			throws ClassNotFoundException
	{
		if (!mClassMap.containsKey(className))
		{
			mClassMap.put(className, Class.forName(className));
		}
		return mClassMap.get(className);
	}
}
