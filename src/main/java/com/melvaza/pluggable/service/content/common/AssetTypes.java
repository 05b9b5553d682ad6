/*
 * Lists the two kinds of content item, folder and file, each with a display name and a Code, and
 * can return their display names as a list.
 */
package com.melvaza.pluggable.service.content.common;

import com.melvaza.pluggable.service.Code;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public enum AssetTypes {
	FOLDER("folder", new Code(0)),
	ASSET("file", new Code(1)),	;
	
	private Code code;
	private String name;
	private static List<String> types = new ArrayList<String>(2);

	AssetTypes(String name, Code code) {
		setName(name);
		setCode(code);
	}

	private void setCode(Code code) {
		this.code = code;
	}

	private void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Code getCode() {
		return code;
	}

	public boolean isFolder() {
		return this.equals(FOLDER);
	}	

	public boolean isAsset() {
		return this.equals(ASSET);
	}	

	/**
	 * Fills the shared static list on the first call only. The lock stops two threads from both
	 * filling it and doubling the entries.
	 */
	public static synchronized List<String> getTypeNames() {
		if (types.isEmpty()) {
			for (AssetTypes type : AssetTypes.values()) {
				// Reads the private name field, not Enum.name(), so the list is "folder", "file"
				// in declaration order rather than FOLDER, ASSET.
				types.add(type.name);
			}
		}
		return Collections.unmodifiableList(types);
	}
	
}
