/*
 * Holds one crop-and-straighten state: a straighten angle, one crop ratio for each edge and a
 * selected constraint index, with a getter and setter for each value. The native getCropRect
 * returns this type, and setCropRect takes the same six values as doubles, so instances carry crop
 * state between the native image core and Java code.
 */
package com.adobe.psimagecore.jni;

import java.io.Serializable;

public class ImageViewParameters implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable after compatible
     * changes to the class.
     */
    private static final long serialVersionUID = 6137591483436628564L;
    private float mLeftCropRatio;
    private float mRightCropRatio;
    private float mTopCropRatio;
    private float mBottomCropRatio;
    private float mStraightenAngle;
    private int mSelectedConstraintIndex;

    public ImageViewParameters() {
    }

    /**
     * Takes the angle first, then left, right, top and bottom, which is the same argument order as
     * the native setCropRect and differs from the order the fields are declared in.
     */
    public ImageViewParameters(float angle, float left, float right, float top, float bottom, int constraintIndex) {
        this();
        this.mStraightenAngle = angle;
        this.mLeftCropRatio = left;
        this.mRightCropRatio = right;
        this.mTopCropRatio = top;
        this.mBottomCropRatio = bottom;
        this.mSelectedConstraintIndex = constraintIndex;
    }

    final public float getLeftCropRatio() {
        return mLeftCropRatio;
    }

    final public void setLeftCropRatio(final float mLeftCropRatio) {
        this.mLeftCropRatio = mLeftCropRatio;
    }

    final public float getRightCropRatio() {
        return mRightCropRatio;
    }

    final public void setRightCropRatio(final float mRightCropRatio) {
        this.mRightCropRatio = mRightCropRatio;
    }

    final public float getTopCropRatio() {
        return mTopCropRatio;
    }

    final public void setTopCropRatio(final float mTopCropRatio) {
        this.mTopCropRatio = mTopCropRatio;
    }

    final public float getBottomCropRatio() {
        return mBottomCropRatio;
    }

    final public void setBottomCropRatio(final float mBottomCropRatio) {
        this.mBottomCropRatio = mBottomCropRatio;
    }

    final public float getStraightenAngle() {
        return mStraightenAngle;
    }

    final public void setStraightenAngle(final float mStraightenAngle) {
        this.mStraightenAngle = mStraightenAngle;
    }

    final public int getSelectedConstraintIndex() {
        return mSelectedConstraintIndex;
    }

    final public void setSelectedConstraintIndex(int selectedConstraintIndex) {
        this.mSelectedConstraintIndex = selectedConstraintIndex;
    }
}
