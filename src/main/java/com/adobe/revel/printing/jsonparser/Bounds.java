package com.adobe.revel.printing.jsonparser;

import com.google.gson.annotations.SerializedName;

/**
 * Bounds of a layer: origin and size, in the layer's own coordinates.
 */
class Bounds {
	@SerializedName("x")
	public float x;
	@SerializedName("y")
	public float y;
	@SerializedName("width")
	public float width;
	@SerializedName("height")
	public float height;

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}
}
