/*
 * Carries one outcome of an operation: its type, a message key with values to fill it, the source
 * that raised it and an optional cause.
 */
package com.melvaza.pluggable.service.content.common;

import com.melvaza.pluggable.service.content.IStatus;

public class Status implements IStatus {
	private StatusType statusType;
	private String messageKey;
	private String source;
	private Object[] messageValues;
	private Throwable exception = null;

	/**
	 * This constructor leaves the cause null, so getThrowable returns null.
	 */
	public Status(StatusType statusType, String message, String source,
			Object[] messageValues) {
		this.statusType = statusType;
		// Kept as the key that getMessage returns, not as formatted text.
		this.messageKey = message;
		this.source = source;
		// The array reference is stored as given, so later changes made by the caller show through
		// getMessageValues.
		this.messageValues = messageValues;
	}

	public Status(StatusType statusType, String message, String source,
			Object[] messageValues, Throwable exception) {
		this.statusType = statusType;
		this.messageKey = message;
		this.source = source;
		this.messageValues = messageValues;
		this.exception = exception;
	}

	public StatusType getStatusType() {
		return this.statusType;
	}

	public String getMessage() {
		return messageKey;
	}

	public String getSource() {
		return source;
	}

	public Throwable getThrowable() {
		return exception;
	}

	public Object[] getMessageValues() {
		return messageValues;
	}
}
