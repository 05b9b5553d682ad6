package com.melvaza.pluggable.service;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface IRequestContext {

	/**
	 * Sets a provider resolver into the request context for a subset of providers.
	 * 
	 * @param pr
	 */
	void setProviderResolver(IProviderResolver pr);

	/**
	 * Gets the provider resolver for the request context
	 */
	IProviderResolver getProviderResolver();

	/**
	 * Gets a live instance of a provider from the provider factory.
	 * 
	 * @param name
	 *            The provider name
	 * @param providerClass
	 *            The required provider class
	 * @param providerInterfaces
	 *            The optional provider interfaces
	 * 
	 * @return provider
	 * @throws ApplicationException
	 */
	<T> T getProvider(String name, Class<T> providerClass, Class<?>... providerInterfaces) throws ApplicationException;

	@SuppressWarnings("unchecked")
	/**
	 * Gets a list of provider instances matching the given class and interfaces.
	 * 
	 * @param providerClass The provider base interface
	 * @param providerInterfaces Any additional provider features that will be required
	 * 
	 * @return the matching services
	 * 
	 * @throws ApplicationException if there was a problem getting a provider
	 */
	<T extends Provider<?>> List<T> getProviders(Class<T> providerClass, Class<?>... providerInterfaces) throws ApplicationException;

	/**
	 * Gets the cached provider contexts.
	 */
	Map<String, SessionOriented.Context> getProviderContexts();

	/**
	 * Returns the request referrer as stored in the session or null if no such thing was ever stored. 
	 * 
	 */
	String getReferrer();

	/**
	 * Sets the attribute "REQUEST_REFERRER" into the session.
	 * 
	 */
	void setReferrer();

	/**
	 * Sets a variable in this session.
	 * 
	 * @param key
	 *            Name of the variable.
	 * @param value
	 *            Value of the variable.
	 */
	void setSessionVariable(java.lang.String key, Object value);

	/**
	 * Removes a session variable.
	 * 
	 * @param key
	 *            Name of the variable to remove
	 */
	void removeSessionVariable(java.lang.String key);
	/**
	 * Gets the cookie value
	 * @param cookieName
	 */
	String getCookie(String cookieName);
	
	/**
	 * Gets all the cookies in this request_context
	 * 
	 */
	Cookie[] getCookies();

	/**
	 * Gets the locale of the session
	 */
	Locale getLocale();

	/**
	 * Getter for servletContext
	 */
	ServletContext getServletContext();

	/**
	 * Setter for the servlet context
	 * 
	 * @param servletContext
	 */
	void setServletContext(ServletContext servletContext);

	HttpServletRequest getRequest();
	void setRequest(HttpServletRequest request);

	/**
	 * @return the response
	 */
	HttpServletResponse getResponse();
	
	/**
	 * @param response the response to set
	 */
	void setResponse(HttpServletResponse response);

	/**
	 * Obtains the user principal name for the Request Context
	 */
	String getUserPrincipal();
}
