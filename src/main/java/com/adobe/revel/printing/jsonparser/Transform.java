/*
 * Stores a 2D affine transform as six coefficients and converts it to and from an Android Matrix.
 */
package com.adobe.revel.printing.jsonparser;

import android.graphics.Matrix;

import com.google.gson.annotations.SerializedName;

class Transform {

	@SerializedName("a")
	public float a;
	@SerializedName("b")
	public float b;
	@SerializedName("c")
	public float c;
	@SerializedName("d")
	public float d;
	@SerializedName("tx")
	public float tx;
	@SerializedName("ty")
	public float ty;

	public Matrix getTransform() {
		Matrix result = new Matrix();
		// Row-major 3x3 layout: a, b, tx / c, d, ty / 0, 0, 1, the same slots setTransform reads,
		// so a round trip keeps all six values.
		float[] transforms = new float[] { a, b, tx, c, d, ty, 0, 0, 1 };

		result.setValues(transforms);
		return result;
	}
	
	public void setTransform(float[] values) {
		a = values[Matrix.MSCALE_X];
		b = values[Matrix.MSKEW_X];
		c = values[Matrix.MSKEW_Y];
		d = values[Matrix.MSCALE_Y];
		tx = values[Matrix.MTRANS_X];
		ty = values[Matrix.MTRANS_Y];
	}

}
