/*
 * Mutable bean that records whether an asset can be edited and its view link, read through the
 * IAssetEditProperties getters.
 */
package com.melvaza.pluggable.service.content.common;

public class AssetEditProperties implements IAssetEditProperties {

	private boolean isEditable = false;
	/**
	 * Stays null until setWebViewLink is called.
	 */
	private String webViewLink;

	/**
	 * @see com.melvaza.pluggable.service.content.common.IAssetEditProperties#isEditable()
	 */
	@Override
    public boolean isEditable() {
		return isEditable;
	}
	
	public void setEditable(boolean isEditable) {
		this.isEditable = isEditable;
	}

	public String getWebViewLink() {
		return webViewLink;
	}

	public void setWebViewLink(String webViewLink) {
		this.webViewLink = webViewLink;
	}	
}
