/*
 * Gathers the string keys that content-source code shares: request parameter names, message keys
 * and TeamSite metadata attribute names.
 */
package com.melvaza.pluggable.service.content.common;

public interface ContentSourceConstants {	
	 String CSCLIENT_PARAM = "csClient";
	 String REIMPORT_PARAM = "reImport";
	 String ASSETS_PARAM = "assets";
	 String PATH_PARAM = "path";
	 String SERVICE_PARAM = "service";
	 String REQUEST_PARAM = "request";
	 String CODE_PARAM ="code";
	 String CSOPTIONS_PARAM = "csOptions";
	 String DESCRIPTION = "contentSource.import.inProgress";
	 
	 String TEAMSITE_EA_PREFIX = "TeamSite/Metadata/";

	 String CONTENT_SOURCE_CODE_PROPERTY = "code";
	 
	 /**
	  * Concatenates to "TeamSite/Metadata/Content Source Type".
	  */
	 String CONTENT_SOURCE_TYPE = TEAMSITE_EA_PREFIX+"Content Source Type";
	 
	 String CONTENT_SOURCE_UNSUPPORTED_OPERATION = "ContentSource.Unsupported.Operation.Error";
	 
	 String TEAMSITE_LOGGED_IN_USERNAME ="LOGGEDIN_USER";

}
