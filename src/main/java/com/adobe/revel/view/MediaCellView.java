package com.adobe.revel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.adobe.coreutils.IObserver;
import com.adobe.revel.R;
import com.adobe.revel.adapter.MultiSelectClickAction;
import com.adobe.revel.models.IRevAssetsList;
import com.adobe.revel.models.IRevImage;
import com.adobe.revel.models.IRevLibrary;
import com.adobe.revel.models.IRevOzAssetInfo;

/**
 * A grid cell that shows the image of one asset, the play time of a video and a selection overlay.
 * Its child views come from grid_image_view, which the constructor inflates into the cell, so any
 * children a layout gives the cell are drawn above them. A tap runs the click action of the last
 * bind.
 */
public class MediaCellView extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {

    private ImageView mImageView;
    private TextView mDurationView;
    private View mOverlayView;

    private IRevImage mImageModel;
    private IObserver<Bitmap> mImageObserver;
    private Runnable mClickAction;
    private boolean mbAnimationEnabled = true;
    /**
     * True while connect runs, so an image that a model hands over at once (from its cache) is
     * shown without the fade.
     */
    private boolean mbConnecting;

    public MediaCellView(Context context) {
        super(context);
        init(context);
    }

    public MediaCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.grid_image_view, this, /* attachToRoot */true);
        mImageView = (ImageView) findViewById(R.id.image);
        mDurationView = (TextView) findViewById(R.id.duration);
        mOverlayView = findViewById(R.id.adaptivegrid_selection_overlay);
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    /**
     * Shows the thumbnail of the asset from the library, and its play time when it is a video.
     */
    public void setAssetInfo(IRevOzAssetInfo assetInfo, IRevLibrary library, Runnable clickAction) {
        IRevImage image = library.getAssetImage(assetInfo.getAssetId(), assetInfo.getThumbnailMD5(),
                IRevAssetsList.RevImageSizeLimit.RevImageSizeLimitThumbnail);
        setImage(image, clickAction);
        if (assetInfo.isVideo()) {
            setVideoDuration(assetInfo.getVideoDisplayDuration());
        } else {
            setDurationNotApplicable();
        }
    }

    /**
     * Connects the cell to the image model and keeps the click action. The previous model, if it
     * is another one, is disconnected first. A null action makes a tap do nothing.
     */
    public void setImage(IRevImage image, Runnable clickAction) {
        mClickAction = clickAction;
        if (image == mImageModel) {
            return;
        }
        closeModel();
        mImageModel = image;
        if (mImageModel != null) {
            final IRevImage boundModel = mImageModel;
            mImageObserver = new IObserver<Bitmap>() {
                @Override
                public void update(Bitmap bitmap) {
                    // A model that was swapped out meanwhile is ignored.
                    if (boundModel == mImageModel) {
                        showImage(bitmap);
                    }
                }
            };
            mbConnecting = true;
            mImageModel.connect(mImageObserver);
            mbConnecting = false;
        }
    }

    /**
     * Shows the play time, given in seconds, as m:ss (or h:mm:ss).
     */
    public void setVideoDuration(double duration) {
        mDurationView.setText(DateUtils.formatElapsedTime(Math.round(duration)));
        mDurationView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the play time, for a photo.
     */
    public void setDurationNotApplicable() {
        mDurationView.setVisibility(View.GONE);
    }

    /**
     * Turns the fade-in of newly arrived images on or off. It is on by default.
     */
    public void enableAnimation(boolean bEnable) {
        mbAnimationEnabled = bEnable;
    }

    public void showOverlay() {
        mOverlayView.setVisibility(View.VISIBLE);
    }

    public void hideOverlay() {
        mOverlayView.setVisibility(View.GONE);
    }

    /**
     * Disconnects from the image model and clears the image. The model closes itself once it has
     * no observer left and is not cached.
     */
    public void closeModel() {
        // The bitmap is dropped before the disconnect, because a closing model may recycle it.
        mImageView.clearAnimation();
        mImageView.setImageDrawable(null);
        if (mImageModel != null) {
            mImageModel.disConnect(mImageObserver, null);
            mImageModel = null;
            mImageObserver = null;
        }
    }

    @Override
    public void onClick(View v) {
        onImageClick();
    }

    /**
     * A long press on a cell of a multi-select grid starts the selection mode and selects the
     * cell.
     */
    @Override
    public boolean onLongClick(View v) {
        if (mClickAction instanceof MultiSelectClickAction) {
            MultiSelectClickAction.SelectionHandler handler = ((MultiSelectClickAction) mClickAction).getSelectionHandler();
            if (!handler.isSelectionEnabled()) {
                handler.setSelectionMode(true);
                // The mode may be refused, for example when there is nothing to select.
                if (handler.isSelectionEnabled()) {
                    mClickAction.run();
                }
            }
            return true;
        }
        return false;
    }

    protected void onImageClick() {
        if (mClickAction != null) {
            mClickAction.run();
        }
    }

    private void showImage(Bitmap bitmap) {
        // A null image, or one recycled meanwhile, leaves the cell empty.
        if (bitmap == null || bitmap.isRecycled()) {
            mImageView.setImageDrawable(null);
            return;
        }
        mImageView.setImageBitmap(bitmap);
        if (mbAnimationEnabled && !mbConnecting) {
            mImageView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fadein));
        }
    }
}
