/*
 * Pairs a photo name with the affine transform applied to it; the transform starts with all six
 * values at zero.
 */
package com.adobe.revel.printing.jsonparser;

import com.google.gson.annotations.SerializedName;

class Roi {

	@SerializedName("photo")
	public String photo;
	@SerializedName("transform")
	public Transform transform = new Transform();
	
}
