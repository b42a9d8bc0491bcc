/*
 * Wraps one asset row decoded from a six-element array: id, thumbnail hash, aspect ratio, capture
 * date string, content type and video duration. It derives video and PNG flags from the content
 * type. The capture date is kept as text and parsed only on first request, trying a zoned pattern,
 * then an unzoned one, then the first 19 characters, and giving up by clearing the string. Month
 * and year section titles are built from that date and cached. Each instance holds its own date
 * formatters.
 */
package com.adobe.revel.models;

import android.annotation.SuppressLint;

import com.adobe.revel.log.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class RevOzAssetInfo implements IRevOzAssetInfo {

    private String mAssetId;
    private double mAspectRatio;
    private String mThumbnailMD5;
    private Date mCaptureDate;
    private String mDateString;
    private Boolean mbIsVideo = false;
    private boolean mbIsPNG = false;
    private String mContentType;
    private double mVideoDisplayDuration;
    private String mSectionTitle;
    private String mSubSectionTitle;

    private SimpleDateFormat mCurrentDateFormatter;
    private SimpleDateFormat mDateFormatterWithTimeZone;
    private SimpleDateFormat mDateFormatterWithoutTimeZone;

    public RevOzAssetInfo(Object[] objArray) {
        // The asserts run only when assertions are enabled. With them off, a null slot leaves its
        // field at its default of null, 0.0 or false.
        assert objArray.length == 6;

        // assetId
        assert objArray[0] instanceof String;
        mAssetId = (String)objArray[0];

        // thumbnailMD5
        assert objArray[1] instanceof String;
        if (objArray[1] != null) {
            mThumbnailMD5 = (String)objArray[1];
        }

        // aspectRatio
        assert objArray[2] instanceof Double;
        if (objArray[2] != null) {
            mAspectRatio = ((Double)objArray[2]).doubleValue();
        }

        // captureDate
        assert objArray[3] instanceof String;
        if (objArray[3] != null) {
            mDateString = (String)objArray[3];
        }

        // content type
        assert objArray[4] instanceof String;
        if (objArray[4] != null) {
            mContentType = (String)objArray[4];
            // Any "video/" type counts as video. PNG is checked only for non-video types and needs
            // an exact "image/png" match.
            mbIsVideo = mContentType.startsWith("video/");
            if (!mbIsVideo) {
                mbIsPNG = mContentType.equals("image/png");
            }
        }

        // video duration
        assert objArray[5] instanceof Double;
        if (objArray[5] != null) {
            mVideoDisplayDuration = ((Double)objArray[5]).doubleValue();
        }
    }

    @Override
    public String getAssetId() {
        return mAssetId;
    }

    @Override
    public String getThumbnailMD5() {
        return mThumbnailMD5;
    }

    @Override
    public double getAspectRatio() {
        return mAspectRatio;
    }

    // Lazily evaluated date to avoid crashes for incorrect date
    @Override
    @SuppressLint("SimpleDateFormat")
    public Date getCaptureDate() {
        // Parsing runs only until a date is found or the string is cleared. Once mDateString is
        // null, later calls return null without trying again.
        if (mCaptureDate == null && mDateString != null) {
            try {
                // The zoned formatter is tried first. mCurrentDateFormatter records which
                // formatter is active across the recursive retries below.
                if (mCurrentDateFormatter == null) {
                    mCurrentDateFormatter = getDateFormatterWithTimeZone();
                }
                mCaptureDate = mCurrentDateFormatter.parse(mDateString);

                // test the parsed date
                Calendar calender = new GregorianCalendar();
                calender.setTime(mCaptureDate);
                try {
                    Date testDate = calender.getTime();
                } catch (Exception e) {
                    // Date could not be set; discard it for this asset.
                    mCaptureDate = null;
                    mDateString = null;
                }

                Logger.getInstance().logW("getCaptureDate", "Parsed date: " + mDateString);
            } catch (Exception e) {
                mCaptureDate = null;

                // First retry: a failure with the zoned pattern switches to the unzoned pattern
                // and parses again. Because the unzoned formatter is then current, this branch
                // cannot run twice.
                if (mCurrentDateFormatter == getDateFormatterWithTimeZone()) {
                    // Maybe the date could not be parsed with timezone; try w/o timezone
                    Logger.getInstance().logW("getCaptureDate", "Retrying  without timezone: " + mDateString);
                    mCurrentDateFormatter = getDateFormatterWithoutTimeZone();
                    return getCaptureDate();
                }

                // Maybe we can parse the date if we ignore everything after the seconds
                if (mDateString.length() > 19) {
                    Logger.getInstance().logW("getCaptureDate", "Retrying date: " + mDateString);
                    mDateString = mDateString.substring(0, 19);
                    return getCaptureDate();
                }

                Logger.getInstance().logW("getCaptureDate", "Invalid date: " + mDateString);
                // Clearing the string marks the date as unparseable, so later calls skip parsing.
                mDateString = null;
            }
        }
        return mCaptureDate;
    }

    @Override
    public Boolean isVideo() {
        return mbIsVideo;
    }

    @Override
    public boolean isPNG() {
        return mbIsPNG;
    }

    @Override
    public double getVideoDisplayDuration() {
        return mVideoDisplayDuration;
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    public String getScrubbySectionTitle() {
        // Stays null while no capture date can be parsed. Both title getters format in the default
        // locale and time zone and cache the result per asset.
        if (mSectionTitle == null && getCaptureDate() != null) {
            SimpleDateFormat dateFormatter = new SimpleDateFormat("MMMM");
            mSectionTitle = dateFormatter.format(getCaptureDate());
        }
        return mSectionTitle;
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    public String getScrubbySubSectionTitle() {
        if (mSubSectionTitle == null && getCaptureDate() != null) {
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy");
            mSubSectionTitle = dateFormatter.format(getCaptureDate());
        }
        return mSubSectionTitle;
    }

    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat getDateFormatterWithTimeZone() {
        if(mDateFormatterWithTimeZone == null) {
            // Non-lenient, so out-of-range fields such as month 13 throw instead of rolling over,
            // which sends parsing down the retry path.
            mDateFormatterWithTimeZone =  new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            mDateFormatterWithTimeZone.setLenient(false);
        }
        return mDateFormatterWithTimeZone;
    }

    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat getDateFormatterWithoutTimeZone() {
        if(mDateFormatterWithoutTimeZone == null) {
            mDateFormatterWithoutTimeZone =  new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            mDateFormatterWithoutTimeZone.setLenient(false);
        }
        return mDateFormatterWithoutTimeZone;
    }
}
