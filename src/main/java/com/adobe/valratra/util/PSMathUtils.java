package com.adobe.valratra.util;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

public final class PSMathUtils {

    private PSMathUtils() {
        // Do not instantiate from outside
    }

    /**
     * Edges are inclusive, so a point on the border counts as inside. Assumes left <= right and
     * top <= bottom.
     */
    public static boolean rectContainsPoint(RectF rect, float x, float y) {
        return ((rect.left <= x) && (x <= rect.right)) && ((rect.top <= y) && (y <= rect.bottom));
    }

    /**
     *
     * @param srcPoint the point that is to be transformed by the matrix
     * @param m the matrix
     * @return a PointF that is the result of applying the matrix m to the srcPoint
     */
    public static PointF transformPoint(PointF srcPoint, Matrix m) {
        // getValues fills the 3x3 matrix in row-major order. The perspective row is ignored, so
        // only affine transforms map correctly.
        float[] matrixValues = new float[9];
        m.getValues(matrixValues);

        PointF dstPoint = new PointF();
        float x1 = matrixValues[Matrix.MSCALE_X] * srcPoint.x + matrixValues[Matrix.MSKEW_X] * srcPoint.y
                + matrixValues[Matrix.MTRANS_X];
        float y1 = matrixValues[Matrix.MSKEW_Y] * srcPoint.x + matrixValues[Matrix.MSCALE_Y] * srcPoint.y
                + matrixValues[Matrix.MTRANS_Y];
        dstPoint.x = x1;
        dstPoint.y = y1;
        return dstPoint;
    }

    /**
     *
     * @param imageWidth innerWidth
     * @param imageHeight innerHeight
     * @param imageViewWidth outerWidth
     * @param imageViewHeight outerHeight
     * @return The largest inner rect scaled to best fit the outer rect
     */
    public static RectF getLargestInnerRectInsideOuterRect(float imageWidth, float imageHeight, float imageViewWidth,
            float imageViewHeight) {
        RectF photoRect = new RectF();
        // Scale that fits the width, and scale that fits the height. The smaller one wins, so the
        // whole image stays visible. A zero image side gives infinite or NaN results.
        final float heightRatioDifference = imageViewWidth / imageWidth;
        final float widthRatioDifference = imageViewHeight / imageHeight;
        // Example: a 400x200 image in a 300x300 view gives 0.75 and 1.5. It is fitted to the width
        // as 300x150, centred with top 75 and bottom 225.
        if (heightRatioDifference < widthRatioDifference) {
            photoRect.left = 0;
            photoRect.right = imageViewWidth;
            float desiredHeightRequirement = (imageViewHeight / 2.0f);
            float actualHeight = heightRatioDifference * imageHeight;
            float answer = desiredHeightRequirement - (actualHeight / 2.0f);
            // Clamping keeps float rounding from pushing the rect outside the view.
            photoRect.top = Math.max(0, answer);
            photoRect.bottom = Math.min(photoRect.top + actualHeight, imageViewHeight);
        } else {
            photoRect.top = 0;
            photoRect.bottom = imageViewHeight;
            float desiredWidthRequirement = imageViewWidth / 2.0f;
            float actualWidth = widthRatioDifference * imageWidth;
            float answer = (desiredWidthRequirement - (actualWidth / 2.0f));
            photoRect.left = Math.max(0, answer);
            photoRect.right = Math.min(photoRect.left + actualWidth, imageViewWidth);
        }
        return photoRect;
    }
}
