package com.melvaza.pluggable.service;

import java.util.List;
import java.util.Map;

public interface IProviderResolver {

	public abstract Map<String, Provider<?>> getProviderCache();

	public abstract <T> T getProvider(IRequestContext rc, String name, Class<T> providerClass,
			Class<?>... providerInterfaces) throws ApplicationException;

	/**
	 * Gets a list of providers matching the given class and interfaces.
	 * 
	 * @param rc
	 *            the current client request context
	 * @param providerClass
	 *            the provider base interface
	 * @param providerInterfaces
	 *            any additional provider features that will be required
	 * 
	 * @return the matching services
	 * 
	 * @throws ApplicationException
	 *             if there was a problem getting a provider
	 */
	@SuppressWarnings("unchecked")
	public abstract <T> List<T> getProviders(IRequestContext rc, Class<T> providerClass,
			Class<?>... providerInterfaces) throws ApplicationException;

}
