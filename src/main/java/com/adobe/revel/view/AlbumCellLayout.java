/*
 * Displays one album as a cell in either a LIST layout or the other album layout. resetAlbumData
 * sets the name and formatted date on every call. Only when the album id differs from the current
 * model does it disconnect the old model, clear the views and connect the new one with the cell's
 * single observer. That observer refreshes the cover, photo count and shared icon from the
 * connected model on each notification. Placeholder covers are cached in static fields shared by
 * all cells and dropped by releaseMemory.
 */
package com.adobe.revel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adobe.coreutils.IObserver;
import com.adobe.revel.R;
import com.adobe.revel.fragment.AlbumFragment;
import com.adobe.revel.log.Logger;
import com.adobe.revel.models.IRevAlbumListCellInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AlbumCellLayout extends RelativeLayout {

    private TextView mAlbumCountView;
    private TextView mAlbumSharedIconView;
    private TextView mAlbumDateView;
    private TextView mAlbumNameView;
    private ImageView mAlbumCoverImageFrameView;
    private ImageView mAlbumCoverImageView;

    /**
     * Set by resetAlbumData; until then it is null, so every non-LIST branch applies.
     */
    private AlbumFragment.albumViewLayout _mLayoutType;
    /**
     * The connected model; its album id is also the key that decides whether a reused cell needs
     * reconnecting.
     */
    private IRevAlbumListCellInfo _mAlbumModel = null;
    private final static String LOG_TAG = "AlbumCellLayout";
    /**
     * One instance per cell, so the same object is passed to connect and disConnect.
     */
    private IObserver<Void> mModelObserver;

    /**
     * Static and lazily loaded, so all cells share one placeholder of each size.
     */
    private static Drawable sNoCoverSmall = null;
    private static Drawable sNoCoverBig = null;

    public AlbumCellLayout(Context context) {
        super(context);
    }

    public AlbumCellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlbumCellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        mAlbumCountView =   (TextView) findViewById(R.id.album_ic);
        mAlbumSharedIconView = (TextView)findViewById(R.id.album_shared_icon);
        mAlbumDateView = (TextView) findViewById(R.id.album_date);
        mAlbumNameView =   (TextView) findViewById(R.id.album_name);
        mAlbumCoverImageFrameView = (ImageView) findViewById(R.id.album_imagef);
        mAlbumCoverImageView = (ImageView) findViewById(R.id.album_image);

        // Reads _mAlbumModel at call time, so it always reflects whichever model is currently
        // connected.
        mModelObserver = new IObserver<Void>() {
            @Override
            public void update(Void data) {
                Bitmap albumCover = _mAlbumModel.getCoverImage();
                setAlbumCover(albumCover);
                int photoCount = _mAlbumModel.getPhotoCount();
                setAlbumPhotoCount(photoCount);
                boolean bIsAlbumShared = _mAlbumModel.isAlbumShared();
                setAlbumShareIconDisplay(bIsAlbumShared);
            }
        };
    }

    /**
     * Loads each placeholder at most once. A failure is logged and leaves the field null, in which
     * case the cover is set to no drawable.
     */
    private void ensureDrawablesLoaded() {
        try {
            if(sNoCoverBig == null)
                sNoCoverBig = getResources().getDrawable(R.drawable.no_cover_big);
            if(sNoCoverSmall == null)
                sNoCoverSmall = getResources().getDrawable(R.drawable.no_cover_small);

        }
        catch(Exception e) {
            Logger.getInstance().logE(LOG_TAG,Log.getStackTraceString(e));
        }
    }

    /**
     * Cleared placeholders are reloaded by ensureDrawablesLoaded the next time a cover is missing.
     */
    public static void releaseMemory() {
        sNoCoverBig = null;
        sNoCoverSmall = null;
    }

    public void resetAlbumData(IRevAlbumListCellInfo albumModel, AlbumFragment.albumViewLayout layoutType) {

        _mLayoutType = layoutType;
        String dateString = albumModel.getAlbumCaptureDate();
        // Name and date are refreshed even for the same album, because they come from the passed
        // cell info rather than from the connected model.
        setAlbumDate(dateString);
        mAlbumNameView.setText(albumModel.getAlbumName());

        // Only want to update if model has changed
        if((_mAlbumModel == null) || (!_mAlbumModel.getAlbumId().equals(albumModel.getAlbumId()))) {
            // Clear out previous data
            if(_mAlbumModel != null) {
                // Disconnects the old observer and blanks the cover, count and shared icon so the
                // previous album's values do not show while the new model loads.
                clearViews();
            }

            // Update data
            _mAlbumModel = albumModel;
            // From here on, the observer refreshes this cell whenever this model notifies.
            _mAlbumModel.connect(mModelObserver);
        }
    }

    public void setImageClickListener(OnClickListener clickListener) {
        if(mAlbumCoverImageView != null) {
            mAlbumCoverImageView.setOnClickListener(clickListener);
        }
    }

    /**
     * Leaves _mAlbumModel null, so the next resetAlbumData always connects whatever model it
     * receives.
     */
    public void clearViews() {
        if(_mAlbumModel != null) {
            _mAlbumModel.disConnect(mModelObserver, null);
            _mAlbumModel = null;
        }
        setAlbumCover(null);
        setAlbumPhotoCount(0);
        setAlbumShareIconDisplay(false);
    }

    private void setAlbumCover(Bitmap albumCover) {
        if (albumCover != null) {
            mAlbumCoverImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mAlbumCoverImageView.setImageBitmap(albumCover);
            if (_mLayoutType == AlbumFragment.albumViewLayout.LIST) {
                // The frame is only made visible, and only in LIST layout; other layouts never
                // change its visibility.
                mAlbumCoverImageFrameView.setVisibility(VISIBLE);
            }
        }
        else {
            mAlbumCoverImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            ensureDrawablesLoaded();
            // LIST cells use the small placeholder and all other layouts use the big one.
            if (_mLayoutType == AlbumFragment.albumViewLayout.LIST) {
                mAlbumCoverImageView.setImageDrawable(sNoCoverSmall);
            } else {
                mAlbumCoverImageView.setImageDrawable(sNoCoverBig);
            }
        }

    }

    /**
     * Parses yyyy-MM-dd and reformats it. For example, "2013-05-07" becomes "May 07, 2013" in grid
     * cells and "May 07" in LIST cells, with month names in the default locale. Null, empty or
     * unparsable text fails parsing and shows "unknown date".
     */
    private void setAlbumDate(String dateString) {
        if( dateString == null || dateString.isEmpty()) {
            dateString = "unknown date";
        }
        String inputFormat = "yyyy-MM-dd";

        SimpleDateFormat sdf = new SimpleDateFormat(inputFormat);
        try {
            Date date = sdf.parse(dateString);

            // Date before epoch?
            if( date.getTime() < 0 )
                throw new ParseException( "time below 1 Jan 1970", 0 );

            String dateFormat = "MMMM dd',' yyyy";
            if (_mLayoutType == AlbumFragment.albumViewLayout.LIST) {
                dateFormat = "MMM dd";
            }
            SimpleDateFormat saveFormat = new SimpleDateFormat(dateFormat);
            dateString = saveFormat.format(date);
        } catch (ParseException e) {
            dateString = "unknown date";
        }
        mAlbumDateView.setText(dateString);
    }

    private void setAlbumPhotoCount(int photoCount) {

        // Shown as a plain decimal number; clearViews sets it to 0.
        mAlbumCountView.setText(Integer.toString(photoCount));

    }


    private void setAlbumShareIconDisplay(boolean bShowSharedIcon) {

        if (_mLayoutType == AlbumFragment.albumViewLayout.LIST) {
            if(mAlbumSharedIconView != null ) {
                // INVISIBLE keeps the icon's space so the row layout does not shift. In non-LIST
                // layouts the icon's visibility is never changed.
                mAlbumSharedIconView.setVisibility(bShowSharedIcon ? VISIBLE:INVISIBLE);
            }
        }
    }


}
