/*
 * Describes one drawable layer of a template, read by Gson, with child layers nested in subLayers.
 * Its getters turn the raw JSON values into Android view terms: pixel position and size, a color
 * int, opacity, gravity and visibility.
 */
package com.adobe.revel.printing.jsonparser;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.View;

import com.google.gson.annotations.SerializedName;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.util.List;

class Layer {
	@SerializedName("backgroundColor")
	public ColorRGB backgroundColor;
	@SerializedName("bounds")
	public Bounds bounds;
	@SerializedName("content")
	public Content content;
	@SerializedName("contentGravity")
	public String contentGravity;
	@SerializedName("hidden")
	public boolean hidden;
	@SerializedName("mask")
	public String mask;
	@SerializedName("masksToBounds")
	public boolean masksToBounds;
	@SerializedName("opacity")
	public float opacity;
	@SerializedName("position")
	public PointF position;
	@SerializedName("subLayers")
	public List<Layer> subLayers;
	@SerializedName("transform")
	public String transform;
	@SerializedName("zPosition")
	public int zPosition;
	
	public int id;
	
	
	public List<Layer> getSubLayers() {
		return subLayers;
	}
	
	
	/**
	 * Treats position as the layer's centre, shifted by the bounds origin, and rounds up; for
	 * example position.x 100.4, width 50 and bounds x 0 give ceil(75.4) = 76.
	 */
	public Point getPosition(){
		return new Point((int)Math.ceil(position.x - getBounds().getWidth()/2 +getBounds().getX()), (int) Math.ceil(position.y - getBounds().getHeight()/2 + getBounds().getY()));
	}

	// Difference between the floored far corner and the ceiled position
	public Point getFlooredDim(){
		// The far corner is truncated, not ceiled; continuing the example, (int) 75.4 = 75, plus
		// 50 is 125, minus 76 gives a width of 49.
		Point pos = getPosition();
		Point dim = new Point();
		dim.x = (int)(position.x - getBounds().getWidth()/2 +getBounds().getX());
		dim.y = (int)(position.y - getBounds().getHeight()/2 + getBounds().getY());
		dim.x += bounds.getWidth();
		dim.y += bounds.getHeight();
		return new Point(dim.x - pos.x, dim.y - pos.y);
	}
	
	public Bounds getBounds() {
		return bounds;
	}

	public int getColor() {
		return backgroundColor != null ? backgroundColor.makeColor() : Color.BLACK;
	}

	public float getOpacity() {
		// An opacity of 0, which includes a missing key, is stored back as 1, so this getter never
		// returns 0.
		if (opacity == 0)
			opacity = 1;
		return opacity;
	}

	public String getContentType() {
		return content.getType();
	}

	public String getContentIden() {
		return content.getIden();
	}

	public int getGravity() {
		// Only resizeAspectFill maps to FILL; any other value gives NO_GRAVITY, and a null
		// contentGravity throws.
		return contentGravity.equals("resizeAspectFill") ? Gravity.FILL
				: Gravity.NO_GRAVITY;
	}

	public ImageViewTouchBase.DisplayType getDisplayType() {
		return ImageViewTouchBase.DisplayType.NONE;
	}

	public int getVisibility() {
		return hidden? View.INVISIBLE:View.VISIBLE;
	}
	
	
	

}
