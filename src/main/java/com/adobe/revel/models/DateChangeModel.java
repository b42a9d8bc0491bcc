/*
 * Holds an item's captured date and a pending new date. Received data sets the original date and
 * the display texts. changeDate posts each edit as it happens, and commitDateChange posts the
 * final date only when it differs. Subclasses supply the sub model, and dates are sent as local
 * time with no zone.
 */
package com.adobe.revel.models;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public abstract class DateChangeModel extends AbstractDataModel<Map<Object, Object>, Void> {

    /**
     * Formats and parses in the default time zone, so the posted text carries no zone.
     */
    protected SimpleDateFormat mDateFormatterWithoutTimeZone = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss");
    protected SimpleDateFormat mDateFormatterWithTimeZone = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ssZ");

    protected Date mOriginalDate;
    protected Date mCurrentDate;

    private String mDateText;
    private String mTimeText;

    DateChangeModel(WFModelContainer parentModel) {
        super(parentModel);
    }

    @Override
    protected void onDataReceived(Map<Object, Object> data) {
        String curDateStr = getValue(data, "captureDate");
        if (curDateStr != null) {
            try {
                // The pattern with a zone is tried first, as the other one would parse the text
                // before the zone and ignore it. If both patterns fail, mOriginalDate keeps its
                // previous value.
                this.mOriginalDate = this.mDateFormatterWithTimeZone.parse(curDateStr);
            } catch (ParseException e) {
                try {
                    this.mOriginalDate = this.mDateFormatterWithoutTimeZone.parse(curDateStr);
                } catch (ParseException e1) {
                }
            }
            if (this.mCurrentDate == null) {
                // The current date is seeded from the capture date only while it is still null, so
                // later data never replaces a date the user has chosen.
                this.mCurrentDate = this.mOriginalDate;
            }
        }

        mDateText = getValue(data, "dateText");
        mTimeText = getValue(data, "timeText");
    }

    public void changeDate(Date curDate) {
        mCurrentDate = curDate;
        // curDate must be non-null, since format throws on null.
        String currentDateAsString = mDateFormatterWithoutTimeZone.format(mCurrentDate);
        mWFModel.postEvent("dateChanged", currentDateAsString);
    }

    // //////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public Date getCapturedDate() {

        return mOriginalDate;
    }

    public Date getCurrentDate() {

        return mCurrentDate;
    }

    public void commitDateChange(Date curDate) {
        // Posts mCurrentDate, as last set by changeDate or seeded from the capture date, and only
        // when no date was captured or it differs from the captured one.
        if (mCurrentDate != null
                && (mOriginalDate == null || mCurrentDate.compareTo(mOriginalDate) != 0)) {
            String currentDateAsString = mDateFormatterWithoutTimeZone.format(mCurrentDate);
            mWFModel.postEvent("setDate", currentDateAsString);
        }
    }

    public String getDateText() {

        return mDateText;
    }

    public String getTimeText() {

        return mTimeText;
    }
}
