/*
 * Template read from JSON: a root layer plus semantics whose slot list it exposes by index.
 */
package com.adobe.revel.printing.jsonparser;

import com.google.gson.annotations.SerializedName;

public class Template {
	@SerializedName("semantics")
	public Semantics semantics;

	@SerializedName("layer")
	public Layer layer;

	@SerializedName("guid")
	public String guid;

	public Layer getLayer() {
		return layer;
	}

	public Slot getSlot(int k) {
		// An index at or past the slot count gives null instead of throwing.
		return k >= semantics.fragments.size() ? null : semantics.fragments
				.get(k);
	}

	public int getSlotSize() {
		return semantics.fragments.size();
	}
}
