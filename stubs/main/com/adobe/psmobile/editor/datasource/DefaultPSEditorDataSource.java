/*
 * Stand-in for the photo editor SDK's data source base class
 * (com.adobe.psmobile.editor.datasource.DefaultPSEditorDataSource). The caller's subclass is
 * handed to PSEditActivity as a Parcelable intent extra; the editor connects it, reads the
 * preview, the image path (may block, so off the main thread) and the develop settings, and
 * disconnects it when it closes. The base class itself parcels nothing.
 */
package com.adobe.psmobile.editor.datasource;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.adobe.psmobile.exception.PSMobileNullFilePathException;

public abstract class DefaultPSEditorDataSource implements Parcelable {

    public abstract void connect();

    public abstract void disConnect();

    public abstract Bitmap getPreviewBitmap();

    public abstract Uri getImagePathUri() throws PSMobileNullFilePathException;

    public abstract String getBaseXmp();

    public abstract String getLooksXmp();

    public abstract int getUserOrientation();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // no state of its own
    }
}
