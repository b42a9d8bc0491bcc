package com.adobe.revel.printing.jsonparser;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * One section of a creation. segments lists the guids (or resource names) of its segments;
 * mSegments holds the parsed segments in the same order and is not written by Creation.toString.
 */
public class Section {
	@Expose
	public String guid;
	@Expose
	public List<String> segments = new ArrayList<String>();

	public List<Segment> mSegments = new ArrayList<Segment>();
}
