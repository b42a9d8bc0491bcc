/*
 * Root model of a creation document: metadata plus a list of sections, each naming its segments by
 * resource. Gson fills it, and JsonParser.parse then loads each named segment into that section's
 * mSegments. The segment accessors read only the first section.
 */
package com.adobe.revel.printing.jsonparser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class Creation {
	@Expose
	public String description;
	@Expose
	public String guid;
	@Expose
	public TimeStamp timeStamp;
	@Expose
	public String title;
	@Expose
	public List<Section> sections = new ArrayList<Section>();
	
	
	
	@Override
	public String toString() {
		Gson gson = new GsonBuilder()
			.excludeFieldsWithoutExposeAnnotation()
			.create();
	
		return gson.toJson(this);
	}

	public JsonObject toJSON() {
		Gson gson = new GsonBuilder()
			.excludeFieldsWithoutExposeAnnotation()
			.create();
		return gson.toJsonTree(this).getAsJsonObject();
	}
	
	/**
	 * Valid only after JsonParser.parse, which fills mSegments in the same order as the segment
	 * names.
	 */
	public Segment getSegment(int index){
		return sections.get(0).mSegments.get(index);
	}

	public String getSegmentName(int index) {
		return sections.get(0).segments.get(index);
	}

	public int getSegmentSize() {
		return sections.get( 0 ).segments.size();
	}
}
