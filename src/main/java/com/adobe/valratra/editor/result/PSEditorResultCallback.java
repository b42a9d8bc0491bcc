package com.adobe.valratra.editor.result;

import android.os.Parcelable;

import java.util.concurrent.FutureTask;

/**
 * Told when the editor is done. It travels to the editor inside an Intent, so it is Parcelable.
 */
public interface PSEditorResultCallback extends Parcelable {

    /**
     * Called once editing has ended; the future yields the result when the editor has produced it.
     */
    void finishedEditing(FutureTask<PSEditorResult> editorResultFuture);
}
