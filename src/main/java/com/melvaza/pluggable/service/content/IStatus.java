package com.melvaza.pluggable.service.content;

/**
 * Outcome of one action. getMessage is formatted with getMessageValues when needed, and
 * getThrowable may be null.
 */
public interface IStatus {

    /**
     * <p>
     * returns the status type
     * </p>
     */
    StatusType getStatusType();

    /**
     * <p>
     * action result message
     * </p>
     */
    String getMessage();

    /**
     * <p>
     * delivers the source item id or node id
     * </p>
     */
    String getSource();

    /**
     * <p>
     * message values in case of any string format is required for the message
     * </p>
     */
    Object[] getMessageValues();

    /**
     * <p>
     * incase action failed, exception if available can be returned here
     * </p>
     */
    Throwable getThrowable();

    /**
     * Only two outcomes exist, with no partial state.
     */
    enum StatusType {
        SUCCESS, FAILED
    }

}
