/*
 * Mutable bean for one TeamSite content item. It fills the IAsset getters and adds a thumbnail
 * path and a submit status that IAsset does not expose. Setters fill it field by field, and every
 * field starts as null.
 */
package com.melvaza.pluggable.service.content.common;

/**
 * 
 * TeamSiteAsset
 *
 */
public class TeamSiteAsset implements IAsset {
	private String name;
	private String thumbnailVpath;
	private String vpath;
	private String id;
	private String version;
	private String publishStatus;
	private String submitStatus;
	/**
	 * Boxed, so it stays null until set, and callers that unbox it must check for null first.
	 */
	private Long publishedDate;
	private String lastModifiedDate;
	private String modUser;
	private String workareaRelativePath;
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public String getThumbnailVpath() {
		return thumbnailVpath;
	}


	public void setThumbnailVpath(String thumbnailVpath) {
		this.thumbnailVpath = thumbnailVpath;
	}

	public String getVpath() {
		return vpath;
	}

	public void setVpath(String vpath) {
		this.vpath = vpath;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getPublishStatus() {
		return publishStatus;
	}
	
	public void setPublishStatus(String publishStatus) {
		// Calling toString on the argument makes a null status throw NullPointerException, so
		// callers must pass a value.
		this.publishStatus = publishStatus.toString();
	}

	public String getSubmitStatus() {
		return submitStatus;
	}
	
	public void setSubmitStatus(String submitStatus) {
		// As in setPublishStatus, a null argument throws NullPointerException.
		this.submitStatus = submitStatus.toString();
	}

	/**
	 * @return The date when the asset was published
	 */
	public Long getPublishedDate() {
		return publishedDate;
	}
	
	public void setPublishedDate(Long publishedDate) {
		this.publishedDate = publishedDate;
	}

	public String getLastModifiedDate() {
		return lastModifiedDate;
	}
	
	/**
	 * Although it is named setModifiedDate, it fills the field that getLastModifiedDate returns.
	 */
	public void setModifiedDate(String lastModified) {
		this.lastModifiedDate = lastModified;
	}

	public String getModUser() {
		return modUser;
	}
	
	public void setModUser(String user) {
		this.modUser = user;
	}

	public String getWorkareaRelativePath() {
		return workareaRelativePath;
	}

	public void setWorkareaRelativePath(String workareaRelativePath) {
		this.workareaRelativePath = workareaRelativePath;
	}
}
