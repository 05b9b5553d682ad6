package com.melvaza.pluggable.service.content;

import java.io.InputStream;

/**
 * Implemented by assets whose binary content and MIME type can be streamed for preview. Fields
 * declared here are implicitly public static final constants.
 */
public interface Previewable {

	/*
	 * Constants
	 */
	String PREVIEW_WEB_CONTEXT = "/file_source/externalprovider";
	String QUERY_PARAM_ITEM_ID = "itemId";
	
	/**
	 * Returns Binary content stream for the asset
	 * @return: the binary stream
	 */
	InputStream getPreviewInputStream();
	
	/**
	 * Returns MIME content type of the asset
	 * @return: content type
	 */
	String getContentType();	
}
