/*
 * Library asset metadata used for layout and grouping: section titles for the scrubber, aspect
 * ratio, capture date, PNG check, and the thumbnail bits identifier.
 */
package com.adobe.revel.models;

import java.util.Date;

public interface IRevOzAssetInfo extends IAssetInfo {

	public abstract boolean isPNG();

	public abstract String getScrubbySectionTitle();

	public abstract String getScrubbySubSectionTitle();

	public abstract double getAspectRatio();

	public abstract Date getCaptureDate();

	// the identifier of the thumbnail bits
	public abstract String getThumbnailMD5();
}
