/*
 * Card that shows an asset's preview thumbnail together with a like count and icon and a comment
 * count and icon. onFinishInflate finds the child views. setImageWithData then binds an asset: it
 * loads the preview asynchronously through the provider's library and fills in the counts once the
 * card detail connects. The four icon drawables are static and shared by all cards; the first
 * connect callback loads them lazily and releaseMemory drops them. onMeasure sizes the thumbnail
 * from the bound asset's aspect ratio, so data must be bound before the card is measured.
 */
package com.adobe.revel.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adobe.coreutils.IObserver;
import com.adobe.revel.R;
import com.adobe.revel.controller.AssetsListProvider;
import com.adobe.revel.log.Logger;
import com.adobe.revel.models.IRevAssetsList;
import com.adobe.revel.models.IRevCardDetail;
import com.adobe.revel.models.IRevImage;
import com.adobe.revel.models.IRevLibrary;
import com.adobe.revel.models.IRevOzAssetInfo;

/**
 * Card showing an asset thumbnail with its like and comment counts
 */
public class CardItemView extends RelativeLayout {
    private MediaCellView mImageThumb;
    private TextView mLikeCountText;
    private ImageView mLikeIcon;
    private TextView mCommentCountText;
    private ImageView mCommentIcon;
    /**
     * Static, so all cards share one instance of each icon; ensureDrawablesLoaded fills these
     * fields and releaseMemory clears them.
     */
    private static Drawable sLikeActiveDrawable;
    private static Drawable sLikeInactiveDrawable;
    private static Drawable sCommentActiveDrawable;
    private static Drawable sCommentInactiveDrawable;
    /**
     * Owned by this card: it is closed in close and whenever setImageWithData replaces it.
     */
    private IRevCardDetail mCardDetail;
    private IRevOzAssetInfo mInfo;    
    private AssetsListProvider mAssetsListProvider;

    public CardItemView(Context context) {
        super(context);
    }

    public CardItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        // Set the image height from its width and the asset's aspect ratio, capped at 2500
        final ViewGroup.LayoutParams params = mImageThumb.getLayoutParams();
        // For a measured width of 600 and an aspect ratio of 1.5, the height becomes 400. A width
        // of 1000 with a ratio of 0.25 gives 4000, which is capped to 2500. The int cast drops
        // fractional pixels.
        params.height = Math.min(2500, (int) (mImageThumb.getMeasuredWidth()/mInfo.getAspectRatio()));
    }

    /**
     * A repeated call skips the card detail, which is already null, but calls closeModel on the
     * thumbnail again.
     */
    public void close() {
        if (mCardDetail != null) {
            mCardDetail.close();
            mCardDetail = null;
        }
        if (mImageThumb != null)
        {
            mImageThumb.closeModel();
        }
    }

    public void setImageWithData(
            final IRevOzAssetInfo info,
            IRevCardDetail cardDetail,
            AssetsListProvider assetsListProvider,
            final Runnable clickAction) {
        // The previous card detail is closed before the new one is stored, so a reused card stops
        // observing the old asset.
        if (mCardDetail != null) {
            mCardDetail.close();
        }
        mInfo = info;
        mCardDetail = cardDetail;
        mAssetsListProvider = assetsListProvider;

        mAssetsListProvider.getLibrary(new IObserver<IRevLibrary>() {
            @Override
            public void update(IRevLibrary library) {
                // Small-preview image looked up by asset id and thumbnail MD5; clickAction is
                // handed to the thumbnail along with it.
                IRevImage previewImage = library.getAssetImage(
                        mInfo.getAssetId(), 
                        mInfo.getThumbnailMD5(), 
                        IRevAssetsList.RevImageSizeLimit.RevImageSizeLimitSmallPreview);
                mImageThumb.setImage(previewImage, clickAction);
                // Video assets show their display duration; anything else, including a null info,
                // gets the not-applicable state.
                if (mInfo != null && mInfo.isVideo()) {
                    mImageThumb.setVideoDuration(mInfo.getVideoDisplayDuration());
                }
                else {
                    mImageThumb.setDurationNotApplicable();
                }
            }
        });

        mCardDetail.connect(new IObserver<Void>() {
            @Override
            public void update(Void data) {
                Boolean isMyFav = mCardDetail.isMyFavorite();
                Integer favCount = mCardDetail.favoriteCount();
                // A zero count while the user has favorited the asset is shown as 1: favoriteCount
                // 0 with isMyFavorite true displays 1. A nonzero count is shown unchanged.
                if (favCount == 0 && isMyFav) {
                    favCount ++;
                }
                // Loaded here because releaseMemory may have dropped the shared icons since the
                // last card was bound.
                ensureDrawablesLoaded();
                mLikeCountText.setText(favCount.toString());
                if (isMyFav) {
                    mLikeIcon.setImageDrawable(sLikeActiveDrawable);
                } else {
                    mLikeIcon.setImageDrawable(sLikeInactiveDrawable);
                }
                Integer commentcnt = mCardDetail.commentCount();
                mCommentCountText.setText(commentcnt.toString());
                if (mCardDetail.hasMyComment()) {
                    mCommentIcon.setImageDrawable(sCommentActiveDrawable);
                } else {
                    mCommentIcon.setImageDrawable(sCommentInactiveDrawable);
                }

            }
        });
    }

    @Override
    protected void onFinishInflate() {
        // Children are looked up once after inflation; setImageWithData and onMeasure rely on
        // these references.
        mImageThumb = (MediaCellView) findViewById(R.id.card_image);
        mLikeIcon = (ImageView)findViewById(R.id.card_like_icon);
        mLikeCountText = (TextView)findViewById(R.id.card_like_count);
        mCommentIcon = (ImageView)findViewById(R.id.card_comment_icon);
        mCommentCountText = (TextView)findViewById(R.id.card_comment_count);
        super.onFinishInflate();
    }

    private void ensureDrawablesLoaded() {
        // Each drawable loads only if it is missing. An exception is logged, and the drawables not
        // yet loaded stay null until the next call.
        try {
            if (sLikeActiveDrawable == null) {
                sLikeActiveDrawable = getResources().getDrawable(R.drawable.ic_card_like_active);
            }
            if (sLikeInactiveDrawable == null) {
                sLikeInactiveDrawable = getResources().getDrawable(R.drawable.ic_card_like_inactive);
            }
            if (sCommentActiveDrawable == null) {
                sCommentActiveDrawable = getResources().getDrawable(R.drawable.ic_card_comment_active);
            }
            if (sCommentInactiveDrawable == null) {
                sCommentInactiveDrawable = getResources().getDrawable(R.drawable.ic_card_comment_inactive);
            }
        } catch (Exception e) {
            Logger.getInstance().logE("CardItemView", Log.getStackTraceString(e));
        }
    }
    
    /**
     * Drops the shared icons; the next connect callback on any card reloads them.
     */
    public static void releaseMemory()
    {
        sLikeActiveDrawable = null;    
        sLikeInactiveDrawable = null;  
        sCommentActiveDrawable = null;   
        sCommentInactiveDrawable = null;
    }
    
    public ImageView getCommentIcon() {
        return mCommentIcon;
    }

    public ImageView getLikeIcon() {
        return mLikeIcon;
    }

    public String getAssetId() {
        // Null until setImageWithData has bound an asset.
        return mInfo != null ? mInfo.getAssetId() : null;
    }
    
    public MediaCellView getImageCellView() {
        return mImageThumb;
    }
}
