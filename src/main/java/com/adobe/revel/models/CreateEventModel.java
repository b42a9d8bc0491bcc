/*
 * Drives an event edit on a collection view. It opens an edit sub model keyed by the collection
 * id, the grouping and the filter. From the received map it reads the event name, the titles and
 * which edits are allowed. On commit it posts the new date and name back. Date parsing and the
 * date fields come from the date-change base class.
 */
package com.adobe.revel.models;

import java.util.Map;

public class CreateEventModel extends DateChangeModel {

    private String mViewGrouping;
    private String mViewFilter;
    private String mCollectionID;
    private String mEventName;
    private String mRealtiveDateTitle;
    private Boolean mIncludeNameEdit;
    private Boolean mIncludeDateEdit;
    private String mTitle;

    public CreateEventModel(WFModelContainer parentModel, String viewGrouping, String viewFilter,
            String collectionID) {
        super(parentModel);
        mViewGrouping = viewGrouping;
        mViewFilter = viewFilter;
        mCollectionID = collectionID;
    }

    @Override
    protected WFModel createWFModel(WFModel inputModel) {
        WFModel subModelTree = null;
        if (inputModel != null) {
            subModelTree = inputModel.createSubModel("trackEditModel", this.mCollectionID,
                    this.mViewGrouping, this.mViewFilter);
        }
        return subModelTree;
    }

    @Override
    protected void onDataReceived(Map<Object, Object> data) {
        // getValue casts each entry unchecked, so a key holding another type fails at this
        // assignment; an absent key leaves the field null.
        mEventName = getValue(data, "eventName");
        mRealtiveDateTitle = getValue(data, "relativeDateTitle");
        mIncludeNameEdit = getValue(data, "includeNameEdit");
        mIncludeDateEdit = getValue(data, "includeDateEdit");
        mTitle = getValue(data, "title");
        super.onDataReceived(data);
    }

    public void commitEditAction(String curEventName) {
        // The date is posted only when a current date exists and either no date was captured or it
        // differs from the captured one; equal dates post nothing.
        if (mCurrentDate != null
                && (mOriginalDate == null || mCurrentDate.compareTo(mOriginalDate) != 0)) {
            String currentDateAsString = mDateFormatterWithoutTimeZone.format(mCurrentDate);
            mWFModel.postEvent("setDate", currentDateAsString);
        }
        if (includeNameEdit()) {
            if (curEventName != null) {
                mWFModel.postEvent("setEventName", curEventName);
            }
        }

    }

    public String getEventName() {
        return mEventName;
    }

    public String getRealtiveDateTitle() {
        return mRealtiveDateTitle;
    }

    public boolean includeNameEdit() {
        // A missing flag, before data arrives or when the key is absent, counts as allowed.
        return (mIncludeNameEdit != null) ? mIncludeNameEdit.booleanValue() : true;
    }

    public boolean includeDateEdit() {
        return (mIncludeDateEdit != null) ? mIncludeDateEdit.booleanValue() : true;
    }

    public String getTitle() {
        return mTitle;
    }

}
