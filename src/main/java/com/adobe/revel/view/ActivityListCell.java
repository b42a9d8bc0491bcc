/*
 * Renders one entry of an activity feed as a clickable row with a styled title and a timestamp.
 * setActivityInfo binds a model: it builds a title processor for the activity type, sets the
 * timestamp, lets the subclass fill its own views, and subscribes to the model's asset list. Each
 * processor listens to its own asset list. On every notification it recounts photos and videos,
 * picks a localized title string and passes it through createStyledTitle, which strips the strong
 * and em tag pairs and gives the enclosed text a color and typeface. Views are looked up in
 * onFinishInflate, so binding must come after inflation; close releases the subclass model and the
 * cell's asset list.
 */
package com.adobe.revel.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adobe.coreutils.CoreUtils;
import com.adobe.coreutils.VoidObserver;
import com.adobe.revel.R;
import com.adobe.revel.fontsupport.CustomTypefaceSpan;
import com.adobe.revel.fontsupport.FontUtils;
import com.adobe.revel.models.IAssetInfo;
import com.adobe.revel.models.RevOzActivityModel;
import com.adobe.revel.models.RevOzAssetList;

import java.util.ArrayList;
import java.util.List;

/**
 * An abstract class for an activity cell.
 */
public abstract class ActivityListCell extends LinearLayout implements View.OnClickListener {

    /**
     * The model currently bound. It is assigned before any other binding step, so the title
     * processor's user-name lookups read this same info.
     */
    protected RevOzActivityModel.ActivityInfo mActivityInfo;

    /**
     * Asset list the cell itself is subscribed to; its notifications go to onAssetListChanged.
     * When a bind brings a different list object, the old one is closed and this field replaced.
     */
    protected RevOzAssetList mAssetList;

    /**
     * Kind of styling a markup block receives; createStyledTitle assigns only MARKER_BOLD and
     * MARKER_ITALICS, never MARKER_NONE.
     */
    private enum eMarkerKind {MARKER_BOLD, MARKER_ITALICS, MARKER_NONE}

    /**
     * One styled block in the tag-free title. mStartIndex is its first character and mEndIndex its
     * last, both inclusive, so spans use mEndIndex + 1 as the exclusive end.
     */
    class MarkerInfo {
        public int mStartIndex;
        public int mEndIndex;
        public eMarkerKind mMarkerKind;
    }

    /**
     * Title processor for the bound activity; replaced on each bind, with its asset list closed
     * before replacement.
     */
    private ActivityProcessor favActivity;

    /**
     * Binds the cell to the data model object.
     */
    public void setActivityInfo(RevOzActivityModel.ActivityInfo info) {
        // Stored first because getUserNameAtIndex, called while the processor is built on the next
        // line, reads the user list from this field rather than from the processor's own
        // reference.
        mActivityInfo = info;

        generateTitleString(info);

        // mTimestampView is found in onFinishInflate; binding before inflation finishes leaves it
        // null.
        mTimestampView.setText(mActivityInfo.getTimestamp());

        // The subclass hook runs after the title processor exists but before the subscription
        // changes, so it sees the new info while mAssetList still holds the previous list.
        onDataChanged(info);

        RevOzAssetList assetList = info.getAssetList();
        // Identity comparison: rebinding with the very same list object keeps the existing
        // subscription instead of connecting a second observer.
        if (mAssetList != assetList) {
            // Close old asset list.
            if (mAssetList != null) {
                // close also calls the subclass closeModel, so the subclass releases its state
                // here, after onDataChanged has already received the new info.
                close();
            }

            mAssetList = assetList;
            // Subscribe to new asset list.
            mAssetList.connect(new VoidObserver() {
                @Override
                public void update() {
                    // Reads the field when the notification arrives, so the callback reports
                    // whatever list the cell holds at that moment.
                    onAssetListChanged(ActivityListCell.this.mAssetList);
                }

            });
        }
    }

    /**
     * Used in LayoutInflater to create this view from layout XML.
     */
    public ActivityListCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Used in LayoutInflater to create this view from layout XML.
     */
    public ActivityListCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ActivityListCell(Context context) {
        super(context);
    }

    /**
     * Cleans up resources and subscriptions.
     */
    public final void close() {
        // The subclass model is closed first, then the asset list. The list field is not cleared,
        // so a later bind still compares against it and a second close calls close on it again.
        closeModel();

        if (mAssetList != null) {
            mAssetList.close();
        }
    }

    @Override
    protected void onFinishInflate() {
        // Both views must exist in the inflated layout under these ids. applyTitle skips titling
        // when mTitleView is null, but setActivityInfo uses mTimestampView without a check.
        mTitleView = (TextView) findViewById(R.id.activity_title);
        mTimestampView = (TextView) findViewById(R.id.activity_timestamp);

        // The whole row is the click target; onClick comes from the concrete subclass, as this
        // abstract class declares none.
        setOnClickListener(this);
        super.onFinishInflate();
    }

    /**
     * Turns a title carrying strong and em tag pairs into a SpannableString with the tags removed
     * and each enclosed run colored and given a bold or italic typeface. Returns null when the
     * text holds no opening tag, and applyTitle treats that as a cue to fall back. Example: for "a
     * <em>bc</em> d" the opening tag at 2 is removed, the closing tag is then found at 4 and
     * removed, giving "a bc d" with an italic span over indexes 2 to 3.
     */
    protected SpannableString createStyledTitle(String strTitle) {
        StringBuilder title = new StringBuilder(strTitle);
        SpannableString spannedTitle = null;
        ArrayList<MarkerInfo> markers = new ArrayList<MarkerInfo>();
        if (title != null) {
            // Indexes refer to the StringBuilder as tags are deleted from it, so every later
            // search works on the already shortened text.
            int nextBoldStart = 0;
            int nextItalicsStart = 0;
            int nextStartIndex = 0;

            // Search and cache all markup blocks (not tested for nested scenarios)
            for (;;) {
                // Get the next position for each type of markup.
                nextBoldStart = title.indexOf(mBoldMarkerStart, nextStartIndex);
                nextItalicsStart = title.indexOf(mItalicsMarkerStart, nextStartIndex);
                // Picks the earlier of the two opening tags. When both are -1 the italics value,
                // -1, is taken and ends the loop. Example: bold at 5 and italics at 2 selects 2.
                if (nextBoldStart == -1) {
                    nextStartIndex = nextItalicsStart;
                } else if (nextItalicsStart == -1) {
                    nextStartIndex = nextBoldStart;
                } else if (nextBoldStart < nextItalicsStart) {
                    nextStartIndex = nextBoldStart;
                } else {
                    nextStartIndex = nextItalicsStart;
                }

                // Check if we found no more markup blocks.
                if (nextStartIndex != -1) {
                    MarkerInfo markerInfo = new MarkerInfo();
                    markerInfo.mStartIndex = nextStartIndex;

                    // Initialize marker markup constants for current block
                    String markerStart, markerEnd;
                    // Both searches started from the same index, so equality with the bold
                    // position means the bold tag won the comparison above.
                    if (nextStartIndex == nextBoldStart) {
                        markerStart = mBoldMarkerStart;
                        markerEnd = mBoldMarkerEnd;
                        markerInfo.mMarkerKind = eMarkerKind.MARKER_BOLD;
                    } else {
                        markerStart = mItalicsMarkerStart;
                        markerEnd = mItalicsMarkerEnd;
                        markerInfo.mMarkerKind = eMarkerKind.MARKER_ITALICS;
                    }

                    // Remove the starting tag.
                    title.delete(nextStartIndex, nextStartIndex + markerStart.length());

                    // Search for closing tag
                    int endIndex = title.indexOf(markerEnd, nextStartIndex);
                    // Expects a closing tag of the same kind after the removed opening tag;
                    // indexOf returns -1 when there is none.
                    CoreUtils.Assert(endIndex > 0);

                    // Remove the ending tag.
                    title.delete(endIndex, endIndex + markerEnd.length());
                    // Set the end pointer -1
                    markerInfo.mEndIndex = endIndex - 1;
                    // endIndex pointed at the closing tag, which began right after the styled
                    // text, so the character before it is the block's last one.
                    CoreUtils.Assert(markerInfo.mEndIndex > 0);

                    // Markers are only collected here. Spans are applied after every tag is gone,
                    // because each deletion shifts the indexes of everything after it and the
                    // SpannableString is built from the final text.
                    markers.add(markerInfo);

                    // Continue searching from the end of this block.
                    nextStartIndex = markerInfo.mEndIndex;
                } else {
                    break;
                }
            }

            // Apply the styling of each markup block
            if (!markers.isEmpty()) {
                // Built once from the fully stripped text, so each stored start and end index
                // lines up with the visible characters.
                spannedTitle = new SpannableString(title);

                for (MarkerInfo markerInfo : markers) {
                    // Add bold to string
                    if (markerInfo.mMarkerKind == eMarkerKind.MARKER_BOLD) {
                        // Each block gets two spans over the same range: a foreground color from
                        // resources and a typeface span. SPAN_EXCLUSIVE_EXCLUSIVE keeps text
                        // inserted at either edge from taking the style.
                        spannedTitle.setSpan(
                                new ForegroundColorSpan(getResources().getColor(R.color.title_bold_color)),
                                markerInfo.mStartIndex,
                                markerInfo.mEndIndex + 1,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        );
                        spannedTitle.setSpan(
                                new CustomTypefaceSpan("", FontUtils.getFontTypeface("AdobeClean-Bold")),
                                markerInfo.mStartIndex,
                                markerInfo.mEndIndex + 1,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (markerInfo.mMarkerKind == eMarkerKind.MARKER_ITALICS) {
                        // Italics use their own color resource and typeface over the same
                        // inclusive range, converted to an exclusive end.
                        spannedTitle.setSpan(
                                new ForegroundColorSpan(getResources().getColor(R.color.title_italics_color)),
                                markerInfo.mStartIndex,
                                markerInfo.mEndIndex + 1,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        );
                        spannedTitle.setSpan(
                                new CustomTypefaceSpan("", FontUtils.getFontTypeface("AdobeClean-Italic")),
                                markerInfo.mStartIndex,
                                markerInfo.mEndIndex + 1,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        // Null when no markup was found; the caller then tries its next title source.
        return spannedTitle;
    }

    /**
     * Populates the view with the new data in model info.
     */
    protected abstract void onDataChanged(RevOzActivityModel.ActivityInfo model);

    /**
     * Called to perform additional processing when the asset model changes.
     */
    protected abstract void onAssetListChanged(RevOzAssetList assetList);

    /**
     * Called when the asset model is ready to close.
     */
    protected abstract void closeModel();

    /**
     * Shows the styled title. Within this class it is set only by ActivityProcessor.applyTitle,
     * which runs after asset-list notifications.
     */
    private TextView mTitleView;

    private TextView mTimestampView;

    // Markup constants
    private String mBoldMarkerStart = "<strong>";

    /**
     * Tags pair by kind: after a bold opening tag, only this closing string is searched for.
     */
    private String mBoldMarkerEnd = "</strong>";

    private String mItalicsMarkerStart = "<em>";

    private String mItalicsMarkerEnd = "</em>";

    private String mTitleString;

    // Factory method creating the title processor for the activity type
    private void generateTitleString(RevOzActivityModel.ActivityInfo info) {
        // A null info leaves the previous processor in place, with its asset list still open.
        if (info != null) {
            // The replaced processor's own asset list is closed, so its observer neither stays
            // connected nor writes an old title into this recycled cell.
            if (favActivity != null) {
                favActivity.mAssetList.close();
            }
            // NEW_FAVORITE needs the subclass because favorite titles can name up to three users,
            // while the other three types name at most one.
            switch (info.getActivityType()) {
                case NEW_ASSET:
                case NEW_ASSET_IN_ALBUM:
                case NEW_COMMENT:
                    favActivity = new ActivityProcessor(getContext(), info);
                    break;
                case NEW_FAVORITE:
                    favActivity = new FavoriteActivityProcessor(getContext(), info);
                    break;
                default:
                    // Other activity types get no processor.
                    break;
            }
        }
    }


    /**
     * Builds the localized title text for one activity and writes it to the cell's title view.
     * User, comment and album values are taken from the info once; the asset counts are refreshed
     * in the asset-list callback.
     */
    private class ActivityProcessor {
        /**
         * Photos plus videos; the builders use it to choose between one-asset and many-asset
         * strings.
         */
        int mTotalNumOfAssets = 0;

        /**
         * When true, the builders use the Yours variant of each string.
         */
        boolean mIsYourPhoto = false;

        private int mPhotoCount;

        private RevOzAssetList mAssetList;

        int mVideoCount = 0;

        String mTitleString = null;

        private String mAlbumName;

        /**
         * Defaults to 1 but is overwritten with the real user-list size in the constructor.
         */
        int mUsersCount = 1;

        /**
         * Set only when exactly one user acted. While it is null, the builders use the anonymous
         * strings; for example, two commenters give SomeoneCommented.
         */
        String mUserName = null;

        String mComment = null;

        Context mContext;

        /**
         * The info this processor was built for; generateTitleNow switches on its activity type.
         */
        protected RevOzActivityModel.ActivityInfo mActivtyInfo;


        public ActivityProcessor(Context context, RevOzActivityModel.ActivityInfo activityInfo) {
            mContext = context;
            mActivtyInfo = activityInfo;
            mIsYourPhoto = activityInfo.getIsYourPhotos();

            List<RevOzActivityModel.ActivityInfo.ActivityUserInfo> userList = activityInfo.getUsers();
            // An empty user list gives 0 here, which leaves mUserName null.
            mUsersCount = userList.size();

            mAssetList = activityInfo.getAssetList();
            mAlbumName = activityInfo.getAlbumName();

            if (mUsersCount == 1) {
                mUserName = getUserNameAtIndex(0);
            }
            mComment = activityInfo.getComment();

            // No title is written at construction. Counts and the title are filled only when the
            // asset list notifies this observer. The list is the processor's own (getAssetList
            // makes a new one on each call); the next bind closes it.
            mAssetList.connect(new VoidObserver() {
                @Override
                public void update() {
                    // Recount photos and videos in the asset list
                    {
                        // mTotalNumOfAssets comes from getNumberOfAssets while videos are counted
                        // over getCurrentAssetList, and the photo count is the difference.
                        // Example: 5 assets with 2 videos gives 3 photos.
                        mTotalNumOfAssets = mAssetList.getNumberOfAssets();
                        mVideoCount = 0;
                        List<? extends IAssetInfo> assetList = mAssetList.getCurrentAssetList();
                        for (IAssetInfo assetInfo : assetList) {
                            if (assetInfo.isVideo()) {
                                mVideoCount++;
                            }
                        }

                        mPhotoCount = mTotalNumOfAssets - mVideoCount;
                    }

                    // Runs on every notification, so the title view is rewritten each time the
                    // list reports a change.
                    generateTitleNow();
                }
            });
        }

        /**
         * Substitutes the removedUserName string for users flagged as removed. The index must lie
         * within the user list.
         */
        protected String getUserNameAtIndex(int index) {
            String userName;
            // Reads the outer cell's mActivityInfo, which setActivityInfo assigns before creating
            // this processor.
            List<RevOzActivityModel.ActivityInfo.ActivityUserInfo> userList = mActivityInfo.getUsers();
            RevOzActivityModel.ActivityInfo.ActivityUserInfo userInfo = userList.get(index);
            if (userInfo.isUserRemoved()) {
                userName = mContext.getString(R.string.removedUserName);
            } else {
                userName = userInfo.getUserName();

            }
            return userName;
        }

        /**
         * Dispatches on activity type to fill mTitleString, then styles and shows it. NEW_FAVORITE
         * reaches the assert here, since the favorite subclass overrides this method.
         */
        protected void generateTitleNow() {
            switch (mActivtyInfo.getActivityType()) {
                case NEW_ASSET:
                    generateNewAssetTitle();
                    break;
                case NEW_ASSET_IN_ALBUM:
                    generateNewAssetInAlbumTitle();
                    break;
                case NEW_COMMENT:
                    generateNewCommentTitle();
                    break;
                case NEW_FAVORITE:
                    CoreUtils.Assert(false, "ActivityProcessor created for Favorite handling");
                    break;
                default:
                    break;
            }
            // Runs for every type, including the default case, where mTitleString keeps whatever
            // an earlier call left in it.
            applyTitle();

        }

        /**
         * Tries three sources in order: this processor's title with markup styled, the model's own
         * title with markup styled, then the model's raw title as plain text. createStyledTitle
         * returns null for text without tags, so a generated title with no markup also falls
         * through to the model's title.
         */
        protected void applyTitle() {
            if (mTitleView != null) {
                CharSequence title = createStyledTitle(getTitle());
                if (title == null) {
                    title = createStyledTitle(mActivityInfo.getTitle());
                }

                mTitleView.setText(title != null ? title : mActivityInfo.getTitle());
            }
        }

        private void generateNewCommentTitle() {
            // With no single user name, only ownership decides between the two anonymous strings.
            if (mUserName == null) {
                if (mIsYourPhoto) {
                    mTitleString = mContext.getString(R.string.SomeoneCommentedOnYours);
                } else {
                    mTitleString = mContext.getString(R.string.SomeoneCommented);
                }
            } else if (mComment != null && !mComment.isEmpty()) {
                if (mIsYourPhoto) {
                    if (mVideoCount == 1) {
                        mTitleString = mContext.getString(R.string.CommentOnVideoTextYours, mUserName, mComment);
                    } else {
                        mTitleString = mContext.getString(R.string.CommentOnPhotoTextYours, mUserName, mComment);
                    }
                } else {
                    if (mVideoCount == 1) {
                        mTitleString = mContext.getString(R.string.CommentOnVideoText, mUserName, mComment);
                    } else {
                        mTitleString = mContext.getString(R.string.CommentOnPhotoText, mUserName, mComment);
                    }
                }
            } else {
                // A null or empty comment gives the same choices without the comment argument.
                if (mIsYourPhoto) {
                    if (mVideoCount == 1) {
                        mTitleString = mContext.getString(R.string.CommentOnVideoTextYours1, mUserName);
                    } else {
                        mTitleString = mContext.getString(R.string.CommentOnPhotoTextYours1, mUserName);
                    }
                } else {
                    if (mVideoCount == 1) {
                        mTitleString = mContext.getString(R.string.CommentOnVideoText1, mUserName);
                    } else {
                        mTitleString = mContext.getString(R.string.CommentOnPhotoText1, mUserName);
                    }
                }
            }
        }

        private void generateNewAssetInAlbumTitle() {
            // Named strings need exactly one user and at least one counted asset. Otherwise the
            // generic album string is used, without the album name.
            if (mUserName != null && mTotalNumOfAssets > 0) {
                if (mTotalNumOfAssets == 1) {
                    // comment is not applicable if NEW ASSET
                    if (mVideoCount == 1) {
                        mTitleString = mContext.getString(R.string.AddedOneVideoToAlbum, mUserName, mAlbumName);
                    } else {
                        mTitleString = mContext.getString(R.string.AddedOnePhotoToAlbum, mUserName, mAlbumName);
                    }
                } else if (mTotalNumOfAssets > 1) {
                    // The photo and video split picks one of six strings. Example: 4 assets with 1
                    // video gives 3 photos and AddedManyPhotosOneVideoToAlbum.
                    int numOfPhotos = mTotalNumOfAssets - mVideoCount;
                    if (mVideoCount == 0) {
                        mTitleString = mContext.getString(R.string.AddedManyPhotosToAlbum, mUserName, numOfPhotos, mAlbumName);
                    } else if (numOfPhotos == 0) {
                        mTitleString = mContext.getString(R.string.AddedManyVideosToAlbum, mUserName, mVideoCount, mAlbumName);
                    } else if (numOfPhotos == 1 && mVideoCount == 1) {
                        mTitleString = mContext.getString(R.string.AddedOnePhotoOneVideoToAlbum, mUserName, mAlbumName);
                    } else if (numOfPhotos == 1) {
                        mTitleString = mContext.getString(R.string.AddedOnePhotoManyVideosToAlbum, mUserName, mVideoCount, mAlbumName);
                    } else if (mVideoCount == 1) {
                        mTitleString = mContext.getString(R.string.AddedManyPhotosOneVideoToAlbum, mUserName, numOfPhotos, mAlbumName);
                    } else {
                        mTitleString = mContext.getString(R.string.AddedManyPhotosManyVideosToAlbum,
                                mUserName, numOfPhotos, mVideoCount, mAlbumName);
                    }
                }
            } else {
                mTitleString = mContext.getString(R.string.SomeOneAddedToAnAlbum);
            }
        }

        /**
         * Same selection as the album variant but without the album name. mPhotoCount holds the
         * same value as numOfPhotos, since both are the total minus the videos.
         */
        private void generateNewAssetTitle() {
            if (mUserName != null && mTotalNumOfAssets > 0) {
                if (mTotalNumOfAssets == 1) {
                    // comment is not applicable if NEW ASSET
                    if (mVideoCount == 1) {
                        mTitleString = mContext.getString(R.string.AddedOneVideo, mUserName);
                    } else {
                        mTitleString = mContext.getString(R.string.AddedOnePhoto, mUserName);
                    }
                } else if (mTotalNumOfAssets > 1) {
                    int numOfPhotos = mTotalNumOfAssets - mVideoCount;
                    if (mVideoCount == 0) {
                        mTitleString = mContext.getString(R.string.AddedManyPhotos, mUserName, mPhotoCount);
                    } else if (numOfPhotos == 0) {
                        mTitleString = mContext.getString(R.string.AddedManyVideos, mUserName, mVideoCount);
                    } else if (numOfPhotos == 1 && mVideoCount == 1) {
                        mTitleString = mContext.getString(R.string.AddedOnePhotoOneVideo, mUserName);
                    } else if (numOfPhotos == 1) {
                        mTitleString = mContext.getString(R.string.AddedOnePhotoManyVideos, mUserName, mVideoCount);
                    } else if (mVideoCount == 1) {
                        mTitleString = mContext.getString(R.string.AddedManyPhotosOneVideo, mUserName, mPhotoCount);
                    } else {
                        mTitleString = mContext.getString(R.string.AddedManyPhotosManyVideos,
                                mUserName, mPhotoCount, mVideoCount);
                    }
                }
            } else {
                // Used when no single user is named or no assets have been counted.
                mTitleString = mContext.getString(R.string.SomeOneAddedToThisLib);
            }
        }

        /**
         * Null until one of the builders has assigned it.
         */
        public String getTitle() {
            return mTitleString;
        }

    }

    /**
     * Processor for NEW_FAVORITE activities, whose titles can name up to three users. The names
     * are read after the superclass constructor has connected the asset-list observer, and titles
     * are built only in that observer's callback.
     */
    private class FavoriteActivityProcessor extends ActivityProcessor {

        /**
         * An empty string marks a position with no name; generateNewFavoriteTitle tests these with
         * isEmpty.
         */
        String mUser1Name = "";
        String mUser2Name = "";
        String mUser3Name = "";

        public FavoriteActivityProcessor(Context context, RevOzActivityModel.ActivityInfo activityInfo) {
            super(context, activityInfo);
            List<RevOzActivityModel.ActivityInfo.ActivityUserInfo> userList = activityInfo.getUsers();
            // Names are taken only for positions the list actually has, so short lists leave the
            // rest empty.
            if (userList.size() > 0) {
                mUser1Name = getUserNameAtIndex(0);
            }

            if (userList.size() > 1) {
                mUser2Name = getUserNameAtIndex(1);
            }
            if (userList.size() > 2) {
                mUser3Name = getUserNameAtIndex(2);
            }
        }

        @Override
        protected void generateTitleNow() {
            switch (mActivtyInfo.getActivityType()) {
                case NEW_FAVORITE:
                    generateNewFavoriteTitle();
                    applyTitle();
                    break;
                default:
                    CoreUtils.Assert(false, "FavoriteActivityProcessor created for a different activity type");
                    break;
            }

        }

        /**
         * Chooses among three paths. The anonymous string is used when there are no users or no
         * counted assets, or when one to three users all have empty names. One user with several
         * assets gets a count string. Every other case, including two or more users with any asset
         * count, goes to the per-user-count strings. Example: three users and one asset calls
         * SetMultipleUserOnePhotoString(3).
         */
        public void generateNewFavoriteTitle() {
            if ((mUsersCount == 0 || mTotalNumOfAssets == 0) ||
                    (mUsersCount == 1 && mUser1Name.isEmpty()) ||
                    (mUsersCount == 2 && mUser1Name.isEmpty() && mUser2Name.isEmpty()) ||
                    (mUsersCount == 3 && mUser1Name.isEmpty() && mUser2Name.isEmpty() && mUser3Name.isEmpty())) {

                if (mIsYourPhoto) {
                    mTitleString = mContext.getString(R.string.SomeoneFavoritedOnePhotoYours);
                } else {
                    mTitleString = mContext.getString(R.string.SomeoneFavoritedOnePhoto);
                }

            } else if (mUsersCount == 1 && mTotalNumOfAssets > 1) {
                // One user, several assets
                int numOfPhotos = mTotalNumOfAssets - mVideoCount;
                SetFavoritedPhotosAndVideosCountString(numOfPhotos);

            } else {
                SetMultipleUserOnePhotoString(mUsersCount);

            }
        }

        // private helper to handle the mUsersCount == 1 && mTotalNumOfAssets > 1 case
        private void SetFavoritedPhotosAndVideosCountString(int numOfPhotos) {

            // Ownership picks the Yours family first, then the photo and video split picks the
            // string. Example: 2 photos and 3 videos, not owned, gives
            // FavoritedByOneUserMultiplePhotosAndMultipleVideos.
            if (mIsYourPhoto) {
                //Owner of the photo or the video
                if (mVideoCount == 0) {
                    if (numOfPhotos == 1) {
                        mTitleString = mContext.getString(R.string.FavoritedOnePhotoYours, mUser1Name);
                    } else {
                        mTitleString = mContext.getString(R.string.FavoritedByOneUserMultiplePhotosYours, mUser1Name, numOfPhotos);
                    }
                } else if (numOfPhotos == 0) {
                    if (mVideoCount == 1) {
                        mTitleString = mContext.getString(R.string.FavoritedOneVideoYours, mUser1Name);
                    } else {
                        mTitleString = mContext.getString(R.string.FavoritedByOneUserMultipleVideos, mUser1Name, mVideoCount);
                    }
                } else if (numOfPhotos == 1 && mVideoCount == 1) {
                    mTitleString = mContext.getString(R.string.FavoritedByOneUserOnePhotosAndOneVideoYours, mUser1Name);
                } else if (numOfPhotos == 1) {
                    mTitleString = mContext.getString(R.string.FavoritedByOneUserOnePhotoAndMultipleVideosYours,
                            mUser1Name, mVideoCount);
                } else if (mVideoCount == 1) {
                    mTitleString = mContext.getString(R.string.FavoritedByOneUserMultiplePhotosAndOneVideoYours, mUser1Name, numOfPhotos);
                } else {
                    mTitleString = mContext.getString(R.string.FavoritedByOneUserMultiplePhotosAndMultipleVideosYours,
                            mUser1Name, numOfPhotos, mVideoCount);
                }
            } else {
                //Not Owner of the photo or the video
                if (mVideoCount == 0) {
                    if (numOfPhotos == 1) {
                        mTitleString = mContext.getString(R.string.FavoritedOnePhoto, mUser1Name);
                    } else {
                        mTitleString = mContext.getString(R.string.FavoritedByOneUserMultiplePhotos, mUser1Name, numOfPhotos);
                    }
                } else if (numOfPhotos == 0) {
                    if (mVideoCount == 1) {
                        mTitleString = mContext.getString(R.string.FavoritedOneVideo, mUser1Name);
                    } else {
                        mTitleString = mContext.getString(R.string.FavoritedByOneUserMultipleVideos, mUser1Name, mVideoCount);
                    }
                } else if (numOfPhotos == 1 && mVideoCount == 1) {
                    mTitleString = mContext.getString(R.string.FavoritedByOneUserOnePhotoOneVideo, mUser1Name);
                } else if (numOfPhotos == 1) {
                    mTitleString = mContext.getString(R.string.FavoritedByOneUseOnePhotosAndMultipleVideos, mUser1Name, mVideoCount);
                } else if (mVideoCount == 1) {
                    mTitleString = mContext.getString(R.string.FavoritedByOneUserMultiplePhotosOneVideo, mUser1Name, numOfPhotos);
                } else {
                    mTitleString = mContext.getString(R.string.FavoritedByOneUserMultiplePhotosAndMultipleVideos,
                            mUser1Name, numOfPhotos, mVideoCount);
                }
            }


        }

        /**
         * Picks by user count, then by whether mVideoCount is exactly 1. At most three names are
         * shown: four users pass three names, and five or more also pass numUsers - 3. Example:
         * six users give the first three names plus 3.
         */
        private void SetMultipleUserOnePhotoString(int numUsers) {
            if (!mIsYourPhoto) {     // photo is not yours
                if (numUsers == 1) {
                    if (mVideoCount == 1) {
                        mTitleString = mContext.getString(R.string.FavoritedOneVideo, mUser1Name);
                    } else {
                        mTitleString = mContext.getString(R.string.FavoritedOnePhoto, mUser1Name);
                    }
                } else if (numUsers == 2) {
                    if (mVideoCount == 1) {
                        mTitleString = mContext.getString(R.string.FavoritedByTwoUsersOneVideo, mUser1Name, mUser2Name);
                    } else {
                        mTitleString = mContext.getString(R.string.FavoritedByTwoUsersOnePhoto, mUser1Name, mUser2Name);
                    }
                } else if (numUsers == 3) {
                    if (mVideoCount == 1) {
                        mTitleString = mContext.getString(R.string.FavoritedByThreeUsersOneVideo, mUser1Name, mUser2Name, mUser3Name);
                    } else {
                        mTitleString = mContext.getString(R.string.FavoritedByThreeUsersOnePhoto, mUser1Name, mUser2Name, mUser3Name);
                    }
                } else if (numUsers == 4) {
                    if (mVideoCount == 1) {
                        mTitleString = mContext.getString(R.string.FavoritedByFourUsersOneVideo, mUser1Name, mUser2Name, mUser3Name);
                    } else {
                        mTitleString = mContext.getString(R.string.FavoritedByFourUsersOnePhoto, mUser1Name, mUser2Name, mUser3Name);
                    }
                } else {
                    if (mVideoCount == 1) {
                        mTitleString = mContext.getString(R.string.FavoritedByMoreThanFourUsersOneVideo, mUser1Name, mUser2Name, mUser3Name, numUsers - 3);
                    } else {
                        mTitleString = mContext.getString(R.string.FavoritedByMoreThanFourUsersOnePhoto, mUser1Name, mUser2Name, mUser3Name, numUsers - 3);
                    }
                }
            } else {        // logged in user is the owner of the photo or video
                // For the owner, the same ladder applies with the Yours strings.
                if (numUsers == 1) {
                    if (mVideoCount == 1) {
                        mTitleString = mContext.getString(R.string.FavoritedOneVideoYours, mUser1Name);
                    } else {
                        mTitleString = mContext.getString(R.string.FavoritedOnePhotoYours, mUser1Name);
                    }
                } else if (numUsers == 2) {
                    if (mVideoCount == 1) {
                        mTitleString = mContext.getString(R.string.FavoritedByTwoUsersOneVideoYours, mUser1Name, mUser2Name);
                    } else {
                        mTitleString = mContext.getString(R.string.FavoritedByTwoUsersOnePhotoYours, mUser1Name, mUser2Name);
                    }
                } else if (numUsers == 3) {
                    if (mVideoCount == 1) {
                        mTitleString = mContext.getString(R.string.FavoritedByThreeUsersOneVideoYours, mUser1Name, mUser2Name, mUser3Name);
                    } else {
                        mTitleString = mContext.getString(R.string.FavoritedByThreeUsersOnePhotoYours, mUser1Name, mUser2Name, mUser3Name);
                    }
                } else if (numUsers == 4) {
                    if (mVideoCount == 1) {
                        mTitleString = mContext.getString(R.string.FavoritedByFourUsersOneVideoYours, mUser1Name, mUser2Name, mUser3Name);
                    } else {
                        mTitleString = mContext.getString(R.string.FavoritedByFourUsersOnePhotoYours, mUser1Name, mUser2Name, mUser3Name);
                    }
                } else {
                    if (mVideoCount == 1) {
                        mTitleString = mContext.getString(R.string.FavoritedByMoreThanFourUsersOneVideoYours, mUser1Name, mUser2Name, mUser3Name, numUsers - 3);
                    } else {
                        mTitleString = mContext.getString(R.string.FavoritedByMoreThanFourUsersOnePhotoYours, mUser1Name, mUser2Name, mUser3Name, numUsers - 3);
                    }
                }
            }
        }
    }
}
