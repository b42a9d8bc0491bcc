/*
 * Holds a color's four channels read from JSON and packs them into one Android color int.
 */
package com.adobe.revel.printing.jsonparser;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

class ColorRGB {

	@SerializedName("a")
	public int a;
	@SerializedName("b")
	public int b;
	@SerializedName("g")
	public int g;
	@SerializedName("r")
	public int r;

	public int makeColor() {
		// Channels go in alpha, red, green, blue order, each expected in the range 0 to 255.
		return Color.argb(a, r, g, b);
	}
}
