/*
 * Change time and device; only changedOnDevice has @Expose, so @Expose-filtered output drops
 * changedAtTime.
 */
package com.adobe.revel.printing.jsonparser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

class TimeStamp {

	@SerializedName("changedAtTime")
	public String changedAtTime;

	@Expose
	public String changedOnDevice;

}
