/*
 * One photo slot of a template, with its orientation, importance, title, description and assigned
 * photo name, filled by Gson.
 */
package com.adobe.revel.printing.jsonparser;

import com.google.gson.annotations.SerializedName;

public class Slot {
	
	public Slot() {
	}
	
	@SerializedName("orientation")
	public String orientation;

	@SerializedName("description")
	public String description;
	
	@SerializedName("importance")
	public String importance;
	
	@SerializedName("photo")
	public String photo;
	
	@SerializedName("title")
	public String title;

}
