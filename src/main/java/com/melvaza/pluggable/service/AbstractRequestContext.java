/*
 * Base for a session-scoped request context that wraps the current servlet request and response
 * and routes provider lookups to a resolver chosen by subclasses. Session attributes hold shared
 * state: the per-session map of provider contexts, which the resolver reads and fills when handing
 * out session-oriented providers, and the first recorded referrer. The three session-variable
 * helpers go through getRequest and do nothing or return null when no request is set. The request
 * must therefore be injected or set before they do useful work.
 */
package com.melvaza.pluggable.service;

import com.melvaza.pluggable.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.stereotype.Component;

/**
 * Spring keeps one instance per HTTP session and hands out an interface-based proxy, so injection
 * points see IRequestContext rather than this class.
 */
@Component
@Scope(value="session", proxyMode = ScopedProxyMode.INTERFACES)
public abstract class AbstractRequestContext implements IRequestContext {

	private static final Log LOGGER = LogFactory.getLog(AbstractProviderResolver.class);

	private ServletContext mServletContext;
	/**
	 * Injected by Spring; setRequest can replace it afterwards.
	 */
	@Autowired
	private HttpServletRequest mRequest;
	private HttpServletResponse mResponse;
	private static final String PROVIDER_CONTEXT_CACHE_KEY = "PROVIDER_CONTEXT_CACHE_KEY";
	private static final String REFERRER_PARAMETER_NAME = "REQUEST_REFERRER";
	/**
	 * Holds a reference to the map stored in the session; once set, it is not read from the
	 * session again.
	 */
	private Map<String, SessionOriented.Context> mProviderContexts;
	

	@Override
	public abstract void setProviderResolver(IProviderResolver pr);

	@Override
	public abstract IProviderResolver getProviderResolver();


	@Override
	public HttpServletRequest getRequest() {

		return mRequest;
	}

	@Override
	public void setRequest(HttpServletRequest request) {

		mRequest = request;
	}

	@Override
	public HttpServletResponse getResponse() {
        
		return mResponse;
	}

	@Override
	public void setResponse(HttpServletResponse response) {
    
		mResponse = response;
	}

	@Override
	public <T> T getProvider(String name, Class<T> providerClass, Class<?>... providerInterfaces)
			throws ApplicationException {
        T provider = null;
        try {
            // Any failure from the resolver, including an unchecked one, is logged at warn level
            // and rewrapped; a null result for an unknown or mismatched provider is passed back as
            // is.
            provider = getProviderResolver().getProvider(this, name, providerClass, providerInterfaces);
        }
        catch (Exception ex) { 
        	if (LOGGER.isWarnEnabled()) {
        		LOGGER.warn("Could not get provider using ProviderResolver", ex);	
        	}

            throw new ApplicationException(ex);
        }
        return provider;
	}

	@SuppressWarnings("unchecked") 
	@Override
	public <T extends Provider<?>> List<T> getProviders(Class<T> providerClass, Class<?>... providerInterfaces)
			throws ApplicationException {
        
		return getProviderResolver().getProviders(this, providerClass, providerInterfaces);
	}


    @SuppressWarnings("unchecked")
    @Override
	public Map<String, SessionOriented.Context> getProviderContexts() {
            
        if (mProviderContexts == null) {
            // The map is created in the session on first use so that later requests in the same
            // session find the same contexts; with no request set, the store is skipped, the read
            // returns null and this method returns null.
            if (getSessionVariable(PROVIDER_CONTEXT_CACHE_KEY) == null) {
                setSessionVariable(PROVIDER_CONTEXT_CACHE_KEY, new HashMap<String, SessionOriented.Context>());
            }
            mProviderContexts = (Map<String, SessionOriented.Context>) getSessionVariable(PROVIDER_CONTEXT_CACHE_KEY);
        }

        return mProviderContexts;
    }
    
	@Override
	public String getReferrer() {
        if (!StringUtil.isEmpty(getSessionVariable(REFERRER_PARAMETER_NAME))) {
        	return (String) getSessionVariable(REFERRER_PARAMETER_NAME);
        } else {
        	return null;
        }
	}

	@Override
	public void setReferrer() {
    	// Only the first referrer is kept, and later calls leave it unchanged until the attribute
    	// is removed; getRequest must not be null here.
    	if (this.getReferrer() == null) {
    		this.setSessionVariable(REFERRER_PARAMETER_NAME, this.getRequest().getHeader("Referer"));
    	}
	}

	private Object getSessionVariable(String key) {

		HttpServletRequest request = getRequest();
		if (request != null) {

			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("RequestContext.getSessionVariable: Getting session variable: " + key);
			}

			// getSession() with no argument creates a session when none exists, so reading a
			// variable can start a session.
			HttpSession session = request.getSession();
			if (session != null) {
				return session.getAttribute(key);
			} 
			else {
				return null;
			}
		} 
		else {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("RequestContext.getSessionVariable: PageContext is null while looking for session variable: " + key);
			}
			return null;
		}
	}


	@Override
	public void setSessionVariable(String key, Object value) {

		HttpServletRequest request = getRequest();
		if (request != null) {

			HttpSession session = request.getSession();

			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("RequestContext.setSessionVariable: Setting session variable: " + key);
			}

			if (session != null) {
				session.setAttribute(key, value);
			} 
		} 
		else {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("RequestContext.setSessionVariable: PageContext is null while setting session variable: " + key);
			}
		}
	}

	@Override
	public void removeSessionVariable(String key) {

		HttpServletRequest request = getRequest();
		if (request != null) {

			HttpSession session = request.getSession();

			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("RequestContext.removeSessionVariable: Removing session variable: " + key);
			}

			if (session != null) {
				session.removeAttribute(key);
			} 
		} 
		else {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("RequestContext.removeSessionVariable: PageContext is null while removing session variable: " + key);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public String getCookie(String cookieName) { 
		// mRequest must be set; the method returns null when the request has no cookies or no
		// cookie matches the exact, case-sensitive name.
		Cookie[] cookies = mRequest.getCookies();
		if (cookies != null) {
			for(Cookie cookie : cookies) {
				if (cookie.getName().equals(cookieName)) {
					return cookie.getValue();
				}
			}
		}
		return null;
	}

	public Cookie[] getCookies() {
		if (null == mRequest) {
			return null;
		}

		return mRequest.getCookies();
	}

	public Locale getLocale() {
		if (null == mRequest) {
			return null;
		}
        
		return mRequest.getLocale();
	}

	public ServletContext getServletContext() {
		
		return mServletContext;
	}

	public void setServletContext (ServletContext servletContext) {
		
		mServletContext = servletContext;
	}
	
	@Override
	public String getUserPrincipal() {
		// Returns null both when no request is set and when the request carries no authenticated
		// principal.
		if (null != mRequest && null != mRequest.getUserPrincipal()) {
			return mRequest.getUserPrincipal().getName();
		}
        
		return null;
	}
}
