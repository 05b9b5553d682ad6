package com.melvaza.pluggable.service;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.Cookie;

/**
 * A provider that keeps per-session state in a Context. newContext builds a fresh context bound to
 * the given request context.
 */
public interface SessionOriented<T extends SessionOriented.Context> {
	T getContext();

	T newContext(IRequestContext rc);

	void setContext(T context);

	/**
	 * Serializable per-session state of a session-oriented provider:
	 * cookies, locale, validity, modification time and the current request context.
	 */
	public interface Context extends Serializable {
		List<Cookie> getCookies();

		Locale getLocale();

		Date getModifiedDate();

		void init();

		void invalidate();

		boolean isValid();

		void setLocale(Locale locale);

		void setModified(boolean modified);

		void setRequestContext(IRequestContext rc);

		void unsetRequestContext();
	}
}
