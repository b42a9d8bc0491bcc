/*
 * A fragment that lists albums so the user can pick one, and returns that choice to the activity
 * that launched it. A tap on a row records the album id in the activity result, along with the
 * asset ids passed in under "selected_assets". It then animates the selected image shrinking
 * toward the tapped row, and finishes the activity once the animation ends. Tapping a row's image
 * does nothing here.
 */
package com.adobe.revel.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.adobe.revel.R;
import com.adobe.revel.models.IRevAlbumListCellInfo;
import com.adobe.revel.omniture.RevAnalyticsHelper;
import com.adobe.revel.view.AlbumCellLayout;

public class AlbumSelectionFragment extends
        AlbumFragment {
    public AlbumSelectionFragment() {
        super();
        // Album picking always starts in the list layout rather than whatever the base fragment
        // would otherwise use.
        _mCurrentLayoutType = albumViewLayout.LIST;
    }

    @Override
    protected boolean shouldAddToAlbumAfterCreation() {
        // Returns false, so the base class does not add to a new album right after creating it.
        return false;
    }

    @Override
    protected void addItemClickListener(View rowView,
            IRevAlbumListCellInfo cellInfo) {
        // Each row gets its own listener, which keeps that row's album id.
        rowView.setOnClickListener(new AlbumSelectionListener(cellInfo.getAlbumId()));
    }

    @Override
    protected void addImageClickListener(AlbumCellLayout rowLayout,
            IRevAlbumListCellInfo cellInfo) {
        // Do nothing
    }
    
    /**
     * Handles a row tap: it sets the result, then runs the fly-to-album animation, and finishing
     * happens only in the animation's end callback.
     */
    private class AlbumSelectionListener implements View.OnClickListener {
        private String _mAlbumId;
        public AlbumSelectionListener(String albumId) {
            super();
            this._mAlbumId = albumId;
        }

        @Override
        public void onClick(View v) {
            // mAnimationSet is null only until the first tap creates it, so later taps during or
            // after the animation are ignored.
            if (mAnimationSet == null) {
                RevAnalyticsHelper.trackAppState(
                        "Share",
                        "Library View: Multi Share Main: Add to Album Main Add to Existing Choose Album", false);
                Intent resultIntent = new Intent();
                resultIntent.putExtra("albumId", _mAlbumId);
                String[] assetList = getActivity().getIntent().getStringArrayExtra("selected_assets");
                resultIntent.putExtra("selected_assets", assetList);
                // The result is set before the activity finishes, so the caller receives the album
                // id and the forwarded asset list.
                getActivity().setResult(Activity.RESULT_OK, resultIntent);

                final View assetImageView = getActivity().findViewById(R.id.selected_image);
                int[] imageviewGlobalLocation = new int[2];
                assetImageView.getLocationInWindow(imageviewGlobalLocation);

                final View albumCellView = v;
                int[] albumViewGlobalLocation = new int[2];
                albumCellView.getLocationInWindow(albumViewGlobalLocation);

                mAnimationSet = new AnimationSet(true);
                mAnimationSet.setFillAfter(true);
                mAnimationSet.setDuration(600);
                ScaleAnimation animation = new ScaleAnimation(1.0f, 0.2f, 1.0f, 0.2f);
                mAnimationSet.addAnimation(animation);
                // Moves the image down by the row's window y minus the image's window y, plus half
                // the image height. For a row at y=800 and an image at y=200 with height 300, the
                // shift is 800-200+150=750. Horizontally the image moves by half the row width.
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 
                                                                   (albumCellView.getMeasuredWidth()/2)*1.0f, 
                                                                   0,  
                                                                   (albumViewGlobalLocation[1]-imageviewGlobalLocation[1]+assetImageView.getMeasuredHeight()/2)*1.0f);
                mAnimationSet.addAnimation(translateAnimation);
                Animation alphaAnimation = new AlphaAnimation(1.0f,0.5f);
                mAnimationSet.addAnimation(alphaAnimation);
                mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                        // Do nothing
                    }    
                    public void onAnimationRepeat(Animation animation) {
                        // Do nothing
                    }
                    public void onAnimationEnd(Animation animation) {
                        assetImageView.clearAnimation();
                        assetImageView.setVisibility(View.GONE);
                        getActivity().finish();
                    }
                });
                assetImageView.startAnimation(mAnimationSet);
            }
        }
    }

    /**
     * Non-null after the first tap and not cleared again in this class, so it also acts as the
     * "already chosen" flag.
     */
    private AnimationSet mAnimationSet = null;
}
