/*
 * A result callback that does nothing, so it can serve as the default when no handler is supplied.
 * It carries no state, so nothing is written to the Parcel and nothing is read back. CREATOR
 * therefore rebuilds an empty instance that behaves the same as the original.
 */
package com.adobe.valratra.editor.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.FutureTask;

public class DefaultPSEditorResultCallbackHandler implements PSEditorResultCallback {

    public static final Parcelable.Creator<DefaultPSEditorResultCallbackHandler> CREATOR = new Parcelable.Creator<DefaultPSEditorResultCallbackHandler>() {

        public DefaultPSEditorResultCallbackHandler createFromParcel(final Parcel in) {
            return new DefaultPSEditorResultCallbackHandler(in);
        }

        public DefaultPSEditorResultCallbackHandler[] newArray(final int size) {
            return new DefaultPSEditorResultCallbackHandler[size];
        }
    };

    /**
     * The Parcel is left unread, which matches writeToParcel writing nothing.
     */
    public DefaultPSEditorResultCallbackHandler(final Parcel in) {
        //do nothing
    }

    public DefaultPSEditorResultCallbackHandler() {
        //do nothing
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(final Parcel dest, final int flags) {
        //do nothing
    }

    @Override
    public void finishedEditing(final FutureTask<PSEditorResult> editorResultFuture) {
        //do nothing
    }
}
