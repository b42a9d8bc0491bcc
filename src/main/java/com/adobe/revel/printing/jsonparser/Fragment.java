/*
 * Models one photo fragment: display fields plus a list of regions of interest, where the first
 * region carries the photo and its affine transform. getTransform and setTransform convert between
 * that first region and an Android Matrix, and the copy constructor reuses them to build a copy
 * with a single region.
 */
package com.adobe.revel.printing.jsonparser;

import android.graphics.Matrix;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class Fragment {
	@Expose
	public String guid = "unassigned";
	@Expose
	public boolean hidden = false;
	@Expose
	public String title = "Cover Title";
	@Expose
	public List<Roi> rois = new ArrayList<Roi>();
	@Expose
	public String description;
	@Expose
	public Sequence sequence;
	
	
	public Fragment() {
		
	}
	
	/**
	 * Only the first region's photo and transform are carried over, into one new region; sequence
	 * is shared by reference, not copied.
	 */
	public Fragment(Fragment f) {
		this.guid = f.guid;
		this.description = f.description;
		rois = new ArrayList<Roi>();
		Roi roi = new Roi();
		if (f.rois.size() > 0)
			roi.photo = f.rois.get(0).photo;
		rois.add(roi);
		Matrix m = f.getTransform();
		this.setTransform(m);
		this.hidden = f.hidden;
		this.sequence = f.sequence;
		this.title = f.title;
	}

	
	
	@Override
	public String toString() {
		Gson gson = new GsonBuilder()
			.excludeFieldsWithoutExposeAnnotation()
			.create();
	
		return gson.toJson(this);
	}
	
	/**
	 * Falls back to an identity Matrix when there is no region or the first region's transform is
	 * null.
	 */
	public Matrix getTransform() {
		Matrix result = new Matrix();
		if (rois.size() > 0 && rois.get(0).transform != null) {
			result = rois.get(0).transform.getTransform();
		}
		return result;
		
	}
	
	public void setTransform(Matrix m) {
		float[] values = new float[9];
		m.getValues(values);
		if (rois == null) {
			rois = new ArrayList<Roi>();
		}
		if (rois.size() == 0) {
			Roi roi = new Roi();
			rois.add(roi);
		}
		rois.get(0).transform.setTransform(values);
	}
	
}
