package com.melvaza.pluggable.service.teamsite;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.pluggable.util.StringUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Unchecked wrapper around a CSException. The error key and params are kept for message lookup.
 */
public class TeamSiteException extends RuntimeException {

	private static final long serialVersionUID = -5727235455622963640L;
	private final Log logger = LogFactory.getLog(getClass());

	// error keys
	public static final String GENERIC_ERROR_KEY = "error.generic";
	public static final String UPDATE_PASSWORD_ERROR_KEY = "error.updatepwd";
	public static final String RESET_PASSWORD_ERROR_KEY = "error.resetpwd";
	public static final String USER_EXISTS_ERROR_KEY = "error.userexists";
	public static final String ACCOUNT_LOCKED_ERROR_KEY = "error.accountlocked";
	public static final String ACCOUNT_DISABLED_ERROR_KEY = "error.accountdisabled";
	public static final String USER_LOOKUP_ERROR_KEY = "error.lookupuser";
	public static final String API_LOOKUP_ERROR_KEY = "error.apilookup";
	public static final String TICKET_VALIDATION_ERROR_KEY = "error.ticketvalidation";
	public static final String ERROR_GET_USER_GROUPS = "error.getusergroups";
	public static final String ERROR_GET_GROUPS = "error.getgroups";
	
	   
	private String errorkey = null;
	private Object[] errorParams = null;
	private CSException error;
	
	
	public TeamSiteException(String errorMessage) {
		// A message-only error uses code 1, so its derived key is "error.1".
		error = new CSException(1, errorMessage);
		setError(error);
		logger.warn(this.getMessage());
	}

	public TeamSiteException(CSException error) {
		setError(error);
		logger.warn(this.getMessage());
	}

	/**
	 * Unlike the other constructors, this one does not log a warning.
	 */
	public TeamSiteException(CSException error, String errorKey) {
		setError(error);
		setErrorKey(errorKey);
	}

   /**
     * Access the error object.
     * @return The error object instance.
     */
    public CSException getError() {
        return error;
    }

    /**
     * Assign the error object.
     * @param val An SDK error object.
     */
    private void setError(CSException val) {
        error = val;
    }
    
    /**
     * Get the error key; when none is set, it is derived from the status code.
     * @return the error key
     */
    public String getErrorKey()  {
    	// With no key set, the key comes from the status code. For example, code 1 gives
    	// "error.1", and a null error gives "error.-1". The derived key is then stored, so later
    	// calls return it unchanged.
    	if(StringUtil.isEmpty(errorkey)) {
    		errorkey = "error." + getStatus();
    	}
    	return errorkey;
    }	

    /**
     * Assign the error key.
     */
    public void setErrorKey(String val) {
    	errorkey = val;
    }

    /**
     * @return The parameters for the placeholders in the error key message.
     */
    public Object[] getErrorParams() {
    	return errorParams;
    }
    
    public void setErrorParams(Object[] val) {
    	errorParams = val;
    }
    
    /**
     * A common method to access the status. This will allow 
     * for more generic handling of specific SDK implementations.
     * @return The status code
     */
    public int getStatus()  {
        // -1 means no CSException is attached.
        int statusCode = -1;
    	if(getError() != null) {
    		statusCode = getError().getErrorCode();
    	}
    	return statusCode;
    }

    /**
     * Determine whether an error was raised or not.
     * @return <tt>true</tt> if an error was raised, <tt>false</tt> otherwise.
     */
    public boolean isError() {
        return getError() != null;
    }
    
	@Override
	public String getMessage() {
		// Returns null, not a default text, when no CSException is attached.
		if(getError() != null)
			return getError().getMessage();
		return null;
	}
}
