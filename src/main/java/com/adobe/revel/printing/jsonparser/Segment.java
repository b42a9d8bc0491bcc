package com.adobe.revel.printing.jsonparser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * One segment of a section: a template name and the fragments (photos) placed in it. mTemplate
 * holds the parsed template and is not written by toString.
 */
public class Segment {
	@Expose
	public String guid;
	@Expose
	public String template;
	@Expose
	public List<Fragment> fragments = new ArrayList<Fragment>();

	public Template mTemplate;

	@Override
	public String toString() {
		// Only @Expose fields are written, so mTemplate never appears in this text.
		Gson gson = new GsonBuilder()
			.excludeFieldsWithoutExposeAnnotation()
			.create();

		return gson.toJson(this);
	}
}
