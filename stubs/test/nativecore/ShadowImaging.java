// Stand-in for the native side of Imaging (native imaging library): the stand-in decodes and
// scales images with Android's classes itself, so registering the helper does nothing.
package nativecore;

import android.content.Context;

import com.adobe.wichitafoundation.Imaging;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Imaging.class)
public class ShadowImaging {
    @Implementation
    protected void initImagingHelper(Context appContext, Imaging imagingHelper) {
    }
}
