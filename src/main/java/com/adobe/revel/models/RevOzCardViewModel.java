/*
 * Holds the favorite and comment state of one asset's card. The state comes from a
 * "oneUpCellViewModel" sub-model, keyed by the asset id, under whatever container the constructor
 * receives. Each data update copies map entries into fields, and the getters turn null flags into
 * false. toggleFavorite only posts an event and changes no field here, so the flag and counts
 * change only when onDataReceived runs again.
 */
package com.adobe.revel.models;

import java.util.Map;

/**
 * This model represents the info needed to display the CardView.
 */
public class RevOzCardViewModel extends AbstractDataModel<Map<Object,Object>, Void> implements IRevCardDetail
{
    private static final String TAG = "RevOzCardViewModel";

    @Override
    public boolean isMyFavorite()
    {
        // onDataReceived stores whatever getValue returns for the key, so the field can become
        // null after construction; null reads as false.
        return mIsMyFav == null ? false : mIsMyFav;
    }

    @Override
    public boolean hasMyComment()
    {
        return mHasMyComment == null ? false : mHasMyComment;
    }

    @Override
    public int favoriteCount()
    {
        // Stays 0 until an update carries displayFavoriteCount, then keeps the last parsed value.
        return mFavCount;
    }

    @Override
    public int commentCount()
    {
        return mCommentCount;
    }

    @Override
    public boolean hideSocialElements()
    {

        return mHideSocialElement == null ? false : mHideSocialElement;
    }

    @Override
    public void toggleFavorite()
    {
        // No local field is touched; the visible favorite state follows the next data update.
        mWFModel.postEvent( "toggleFavorite" );
    }

    // constructor
    public RevOzCardViewModel(WFModelContainer albumDetailOrFavModel, String assetId)
    {
        super(albumDetailOrFavModel);
        mAssetId = assetId;

        // initialize member vars
        mIsMyFav = false;
        mHasMyComment = false;
        mHideSocialElement = false;
        mFavCount = 0;
        mCommentCount = 0;
    }

    @Override
    protected WFModel createWFModel(WFModel parentModel)
    {
        // The asset id is passed as the sub-model argument, so each card model binds to one asset.
        WFModel model = parentModel.createSubModel( "oneUpCellViewModel", mAssetId );
        return model;
    }

    @Override
    protected void onDataReceived( Map<Object,Object> data )
    {
        mIsMyFav = getValue( data, "isMyFavorite" );
        mHasMyComment = getValue( data, "hasMyComment" );

        // The key check lets an update without the count keep the previous value. The count
        // arrives as a string, e.g. "12" becomes 12. A non-integer string such as "12.0" makes
        // Integer.parseInt throw NumberFormatException.
        if ( data.containsKey( "displayFavoriteCount" ) ) {
            String favCount = getValue( data, "displayFavoriteCount" );
            mFavCount = Integer.parseInt( favCount );
        }

        if ( data.containsKey( "commentCount" ) ) {
            // The comment count arrives as a Double and intValue truncates it, e.g. 3.0 becomes 3
            // and 3.9 also becomes 3.
            Double commentCnt= getValue( data, "commentCount" );
            mCommentCount = commentCnt.intValue();
        }

        // Unlike the two counts, the three flags are overwritten on every update without a
        // containsKey check.
        mHideSocialElement = getValue( data, "hideSocialElements" );
    }

    private Boolean mIsMyFav;
    private Boolean mHasMyComment;
    private int mFavCount;
    private int mCommentCount;
    private Boolean mHideSocialElement;
    private String mAssetId;
}
