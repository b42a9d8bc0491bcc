/*
 * A media cell that keeps its own selected flag and shows a selection overlay while selected.
 * Image clicks toggle the flag and report the new value to observers. setMediaSelected changes the
 * state silently, and long clicks are not consumed.
 */
package com.adobe.revel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;

import com.adobe.coreutils.IObserver;
import com.adobe.coreutils.Notifier;
import com.adobe.revel.R;

public class SelectableCellView
        extends MediaCellView {
    private boolean mbIsSelected;
    private Notifier<Boolean> mSelectionNotifier = new Notifier<Boolean>();
    private View mSelectionOverlayView;

    public SelectableCellView(Context context) {
        super(context);
    }

    public SelectableCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaSelected(boolean bSelect) {
        // This toggles only when the requested state differs from the current one, and unlike
        // onImageClick it does not notify observers.
        if ((bSelect && !mbIsSelected) || (!bSelect && mbIsSelected)) {
            toggleSelection();
        }
    }

    public void addSeletionChangeObserver(IObserver<Boolean> observer) {
        mSelectionNotifier.registerObserver(observer);
    }

    public void removeSelectionChangeObserver(IObserver<Boolean> observer) {
        mSelectionNotifier.unRegisterObserver(observer);
    }

    @Override
    protected void onImageClick() {
        toggleSelection();
        // Observers are notified after the toggle, so they receive the new selected value.
        mSelectionNotifier.notifyObservers(mbIsSelected);
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    private void toggleSelection() {
        if (mbIsSelected) {
            if (mSelectionOverlayView != null) {
                mSelectionOverlayView.setVisibility(View.GONE);
            }
        } else {
            // The overlay is inflated lazily on first selection
            if (mSelectionOverlayView == null) {
                // ViewStub.inflate replaces the stub in the hierarchy and works only once, so the
                // inflated view is kept and the stub is never looked up again.
                ViewStub overlayStub = (ViewStub) findViewById(R.id.selection_overlay_stub);
                mSelectionOverlayView = overlayStub.inflate();
            }
            mSelectionOverlayView.setVisibility(View.VISIBLE);
        }
        mbIsSelected = !mbIsSelected;
    }
}
