/*
 * Describes what a layer shows: its content type, its identifier and its text styling (font name,
 * size, alignment and color), filled by Gson from the key named on each field.
 */
package com.adobe.revel.printing.jsonparser;

import android.graphics.Typeface;

import com.google.gson.annotations.SerializedName;

class Content {
	@SerializedName("alignmentMode")
	public String alignmentMode;
	@SerializedName("font")
	public String font;
	@SerializedName("fontSize")
	public float fontSize;
	@SerializedName("foregroundColor")
	public ColorRGB foregroundColor;
	@SerializedName("identifier")
	public String identifier;
	@SerializedName("type")
	public String type;

	public String getType() {
		return type;
	}

	public String getIden() {
		return identifier;
	}

	public Typeface getFont() {
		return null;
	}

}
