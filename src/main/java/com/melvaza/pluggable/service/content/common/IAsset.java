package com.melvaza.pluggable.service.content.common;

/**
 * 
 * Asset
 *
 */
public interface IAsset {

	/**
	 * @return The name of the asset
	 */
	String getName();
	
	/**
	 * @return The vpath of the asset
	 */
	String getVpath();

	/**
	 * @return The id of the asset
	 */
	String getId();

	/**
	 * @return The version of the asset
	 */
	String getVersion();

	String getPublishStatus();

	/**
	 * @return The date when the asset was published
	 */
	Long getPublishedDate();
	
	/**
	 * The date is a String here, while getPublishedDate returns a Long that may be null.
	 */
	String getLastModifiedDate();
	
	String getModUser();

	/**
	 * Returns a path relative to the workarea, unlike getVpath.
	 */
	String getWorkareaRelativePath();
}
