/*
 * Builds an Android Matrix for an AdobeOrientation value by combining an optional horizontal flip
 * with a rotation. The mirror is applied first and the rotation second, because each step is
 * post-concatenated onto an identity matrix.
 */
package com.adobe.psimagecore.utils;

import android.graphics.Matrix;

import com.adobe.psimagecore.jni.ValraTraJNILib.AdobeOrientation;

public class PSEditorUtils {

    public static Matrix getMatrixForOrientation(AdobeOrientation orientation) {

        boolean mirror = false;
        float rotation = 0.0f;

        // Any orientation not listed here falls through to the default case, so it yields no
        // mirror and zero rotation, which gives an identity matrix.
        switch (orientation) {

            case kRotate90CW:
                rotation = 90.0f;
                break;
            case kRotate180:
                rotation = 180.0f;
                break;
            case kRotate90CCW:
                rotation = -90.0f;
                break;
            case kMirror:
                mirror = true;
                break;
            case kMirror90CW:
                mirror = true;
                rotation = 90.0f;
                break;
            case kMirror180:
                mirror = true;
                rotation = 180.0f;
                break;
            case kMirror90CCW:
                mirror = true;
                rotation = -90.0f;
                break;
            default:
                // keep at defaults
                break;
        }

        Matrix matrix = new Matrix();
        Matrix mirrorMatrix = new Matrix();
        // A scale of -1 on x flips the image horizontally; when mirror is false this step is the
        // identity.
        mirrorMatrix.setScale(mirror ? -1.0f : 1.0f, 1.0f);
        matrix.postConcat(mirrorMatrix);

        Matrix rotateMatrix = new Matrix();
        rotateMatrix.setRotate(rotation);
        // Because postConcat multiplies on the left, the result is rotate times mirror, so points
        // are flipped before they are turned; for kMirror90CW a point at (1, 0) becomes (-1, 0)
        // and then rotates 90 degrees.
        matrix.postConcat(rotateMatrix);

        return matrix;
    }

}
