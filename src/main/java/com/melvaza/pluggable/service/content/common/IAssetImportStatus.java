/*
 * Reports one asset's import outcome: flag, message, asset, file path.
 */
package com.melvaza.pluggable.service.content.common;

/**
 * 
 * Asset Import status detail
 *
 */
public interface IAssetImportStatus {
	
	String getMessage();
	boolean isImported();
	String getAsset();
	String getFilePath();
}
