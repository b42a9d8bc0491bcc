/*
 * Describes a template's meaning: a title, a description and the ordered slots that photos fill.
 */
package com.adobe.revel.printing.jsonparser;

import com.google.gson.annotations.SerializedName;

import java.util.List;

class Semantics {

	@SerializedName("description")
	public String description;
	
	@SerializedName("fragments")
	public List<Slot> fragments;
	
	@SerializedName("title")
	public String title;

}
