/*
 * Read-only view of an asset's editable flag and view link.
 */
package com.melvaza.pluggable.service.content.common;

public interface IAssetEditProperties {
	boolean isEditable();
	String getWebViewLink();
}
