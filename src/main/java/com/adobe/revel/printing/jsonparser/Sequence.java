/*
 * Fragment timing data; the JSON keys are the field names themselves.
 */
package com.adobe.revel.printing.jsonparser;

import com.google.gson.annotations.Expose;

class Sequence {

	@Expose
	public int interval;
	
	@Expose
	public long offset;
	
}
