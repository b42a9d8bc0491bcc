/*
 * Turns data pushed from a submodel into a list of table sections and rows, and sends row taps and
 * commits back to the model layer as posted events or promise requests. The constructor only
 * stores a selector and arguments, and createWFModel later uses them to create the submodel from a
 * parent. onDataReceived rebuilds mSections from either a bare list or a map that also carries a
 * title, events and flags. Section and RowsProperty are inner classes, so they can call the
 * enclosing getValue on each nested map. getTableModelForRow, commitAction and handleEventForRow
 * act through the inherited mWFModel, so it must be set before they run.
 */
package com.adobe.revel.models;

import android.util.Log;

import com.adobe.coreutils.IObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RevSectionsModel extends AbstractDataModel<Object, Void> {
    /**
     * Selector and arguments are kept from the constructor until createWFModel passes them to
     * createSubModel; getSelector also exposes the selector.
     */
    private String mSelector;
    private Object[] mArgs;

    /**
     * Starts empty and is replaced by a new list on each onDataReceived call, so a list returned
     * earlier by getSections is not updated afterwards.
     */
    private java.util.ArrayList<Section> mSections;
    private String mSectionsTitle;
    private String mViewAppearEvent;
    private String mCommitEvent;
    private String mCommitModel;
    /**
     * These boxed flags are null until a map-shaped update sets them, and a list-shaped update
     * leaves them as they were, so callers of isDisallowCancel and isEditingEnabled must allow for
     * null.
     */
    private Boolean mDisallowCancel;
    private Boolean mEditingEnabled;
    /**
     * Set in createWFModel and stays null if that call gets a null parent.
     */
    private WFModel mSubModel;

    /**
     * One table section read from a map with an optional title, an optional footer and a list of
     * row maps.
     */
    public class Section {
        public java.util.ArrayList<RowsProperty> mSectionRows;
        public String mTitle;
        public String mFooter;

        Section(Map<Object, Object> sec) {
            if(sec != null) {

                // Get the title
                if((String)getValue(sec, "title") != null) {
                    // The key is looked up twice, once for the null check and once for the value,
                    // which is copied into a new String.
                    mTitle =  new String((String)getValue(sec, "title"));
                }

                // Get the footer
                if((String)getValue(sec, "footer") != null) {
                    mFooter = new String((String)getValue(sec, "footer"));
                }

                // Created before the try, so a section whose rows fail to parse still has a
                // non-null row list, holding any rows added before the failure.
                mSectionRows = new ArrayList<RowsProperty>();
                try {

                    // Get rows
                    ArrayList<RowsProperty> arrayOfrows = (ArrayList<RowsProperty>)getValue(sec, "rows") ;
                    if(arrayOfrows != null) {
                        for (Iterator<RowsProperty> iter = arrayOfrows.iterator(); iter.hasNext(); ) {
                            Map<Object, Object> row = (Map<Object, Object>) iter.next();
                            RowsProperty rv = new RowsProperty(row);
                            mSectionRows.add(rv);
                        }
                    }
                } catch ( Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }
    /**
     * Flat record of one row's settings, with each field read from its own key in the row map. A
     * value of a different type than the cast throws ClassCastException out of this constructor
     * into Section's catch, which ends that section's rows.
     */
    public class RowsProperty {
    public String mPrefKey;
    public String mCellType;
    public String mValueType;
    public String mSubTitle;
    public String mRowTitle;
    public String mAccessibilityLabel;
    public Boolean  mNegate;
    public String mStoryboardName;
    public Boolean mViaPromise;
    public String mDeleteModel;
    public String mTableModel;
    public Boolean mbEnabled;
    public String mValueTitle;
    public String mEventId;
    public String mDeleteEvent;
    public String mPrefValue;
    public Boolean mDismissAfterEvent;
    public Boolean mIsInsertItem;
    public String mAction;
    public String mAccessibilityHint;
    public String mTextFieldPlaceHolder;
    public String mTextFieldInitialValue;
    public String mViewTitle;
    public String mProgressTitle;
    public String mUrl;
    public Integer mTextFieldMaxChars;
    public String mSuccessTitle;
    public Boolean  mSwitchOn;
    public String mEvent;
    public String mFailedTitle;
    public String mStoryboardId;
    public String mFont;
    public String mAccessory;
    public Boolean mActivateFieldOnAppear;
    /**
     * Private, unlike the other fields; callers reach it only through toMap.
     */
    private String mEmail;
    public ConfirmEvent mConfirmEvent;
    public AnalyticsInfo mAnalyticsInfo;


        RowsProperty(Map<Object, Object> row) {

            if (row != null) {

                // Get table Model
                mTableModel = (String) getValue(row, "tableModel");

                // Get valueTitle
                mValueTitle = (String) getValue(row, "valueTitle");

                // Get acessibilityLabel
                mAccessibilityLabel = (String) getValue(row, "accessibilityLabel");

                // ViewTitle
                mViewTitle = (String) getValue(row, "viewTitle");

                // mSubTitle
                mSubTitle = (String) getValue(row, "subtitle");

                // mRowTitle
                mRowTitle = (String) getValue(row, "title");

                // mCellType
                mCellType = (String) getValue(row, "cellType");
                // Falls back to the cellId key when cellType yields null, so either key can name
                // the cell type.
                if(mCellType == null)
                    mCellType = (String) getValue(row, "cellId");

                // mValueType
                mValueType = (String) getValue(row, "valueType");

                // mEnabled
                mbEnabled = (Boolean) getValue(row, "enabled");

                // mFont
                mFont = (String) getValue(row, "font_type");

                // accessibilityHint
                mAccessibilityHint = (String) getValue(row, "accessibilityHint");

                // negate
                mNegate = (Boolean) getValue(row, "negate");

                // prefKey
                mPrefKey = (String) getValue(row, "prefKey");

                // switch state
                mSwitchOn = (Boolean) getValue(row, "state");

                //Textfield placeholder
                mTextFieldPlaceHolder = (String) getValue(row, "placeholder");

                //Textfield initial value
                mTextFieldInitialValue = (String) getValue(row, "initialValue");

                //Activate textfield
                mActivateFieldOnAppear = (Boolean) getValue(row, "activateFieldOnAppear");

                //Textfield maximum characters
                Double textFieldChars = (Double) getValue(row, "maximumCharacters");
                // Numbers arrive as Double and intValue truncates them toward zero, so 40.9
                // becomes 40; when the key yields null, mTextFieldMaxChars stays null.
                if (textFieldChars != null) {
                    mTextFieldMaxChars = textFieldChars.intValue();
                }

                // Get cell accessory
                mAccessory = (String) getValue(row, "accessory");

                // Get Action
                mAction = (String) getValue(row, "action");

                // Get Url
                mUrl = (String) getValue(row, "url");

                // storyboardName
                mStoryboardName = (String) getValue(row, "storyboardName");

                // get dismissAfterEvent
                mDismissAfterEvent = (Boolean) getValue(row, "dismissAfterEvent");

                // get event
                mEvent = (String) getValue(row, "event");

                // get eventId
                mEventId = (String) getValue(row, "eventId");

                // Progress Title
                mProgressTitle = (String) getValue(row, "progressTitle");

                // successTitle
                mSuccessTitle= (String) getValue(row, "successTitle");

                // failedTitle
                mFailedTitle = (String) getValue(row, "failedTitle");

                // viaPromise
                mViaPromise = (Boolean) getValue(row, "viaPromise");

                // Storyboard ID
                mStoryboardId = (String) getValue(row, "storyboardId");
                mIsInsertItem = (Boolean) getValue(row, "isInsertItem");

                // Preference value
                mPrefValue = (String) getValue(row, "prefValue");
                mDeleteEvent = (String) getValue(row, "deleteEvent");

                // Delete model
                mDeleteModel = (String) getValue(row, "deleteModel");
                mEmail = (String)getValue(row, "email");

                // Confirmation event value
                if ( getValue(row, "confirm") != null) {
                    // Built only when the confirm value is non-null, so mConfirmEvent otherwise
                    // stays null.
                    mConfirmEvent = new ConfirmEvent((Map<Object, Object>) getValue(row, "confirm"));
                }

                if ( getValue(row, "analytics") != null) {
                    mAnalyticsInfo = new AnalyticsInfo((Map<Object, Object>) getValue(row, "analytics"));
                }

            }
        }

        /**
         * Returns a new map that holds only the email entry, or an empty map when no email was
         * read.
         */
        public Map<Object, Object> toMap() {
            Map<Object, Object> map = new HashMap<>();
            if (mEmail != null) {
                map.put("email", mEmail);
            }
            return map;
        }
        /**
         * Holds three strings read from the confirm map under the keys cancel, destroy and title.
         */
        public class ConfirmEvent {
            public String mCancel ;
            public String mDestroyTitle ;
            public String mConfirmTitle ;

            ConfirmEvent(Map<Object, Object> confirmInfo) {
                if ( confirmInfo != null ) {
                    // cancel string
                    mCancel =  (String)getValue(confirmInfo, "cancel");
                    // destroy string
                    mDestroyTitle = (String)getValue(confirmInfo, "destroy");
                    // content string
                    mConfirmTitle = (String)getValue((confirmInfo), "title");

                }
            }

        }

        /**
         * Analytics settings whose on and off entries are parsed with this same class.
         */
        public class AnalyticsInfo {
            public AnalyticsInfo   mOn;
            public AnalyticsInfo   mOff;
            public String mAppState ;
            public String mChanel;

            AnalyticsInfo(Map<Object, Object> analyticsInfo) {
                if ( analyticsInfo != null ) {
                    mAppState =  (String)getValue(analyticsInfo, "appState");
                    mChanel = (String)getValue(analyticsInfo, "channel");
                    // When on or off yields null, the child is still created but with every field
                    // null, and recursion stops there because the null branch reads nothing.
                    mOn = new AnalyticsInfo((Map<Object, Object>) getValue(analyticsInfo, "on"));
                    mOff = new AnalyticsInfo((Map<Object, Object>) getValue(analyticsInfo, "off"));
                }
            }
        }
    }

    /**
     * Only stores the selector and arguments and starts with an empty section list; no submodel
     * exists until createWFModel runs.
     */
    public RevSectionsModel(WFModelContainer container, String selector, Object... args) {
        super(container);
        mSelector = selector;
        mArgs = args;
        mSections = new ArrayList<>();
    }

    @Override
    protected WFModel createWFModel(WFModel parentModel) {
        // With a null parent, mSubModel keeps its previous value, which is null unless an earlier
        // call set it.
        if(parentModel != null)
            mSubModel = parentModel.createSubModel(mSelector, mArgs);
        return mSubModel;
    }

    @Override
    protected void onDataReceived(Object data){
        try {
            if(data != null)
                Log.i("onDataReceived called",data.toString());

            // Reset first, so a failure below leaves an empty or partial list rather than the
            // previous sections.
            mSections = new ArrayList<>();
            ArrayList<Section> arrayOfSections;
            // A bare list is taken as the sections themselves; anything else, null included, goes
            // to the map branch and also refreshes the title, events and flags.
            if(data instanceof java.util.ArrayList) {
                arrayOfSections = (ArrayList<Section>)data;
            } else {
                Map<Object, Object> dataMap = (Map<Object, Object>)data;
                arrayOfSections = (ArrayList<Section>)getValue(dataMap, "sections");
                mSectionsTitle = (String)getValue(dataMap, "title");

                // Get the view appear event
                mViewAppearEvent = (String)getValue(dataMap, "onViewAppearEvent");

                // Get the commit Event
                mCommitEvent= (String)getValue(dataMap, "commitEvent");

                // Get commit Model
                mCommitModel = (String)getValue(dataMap, "commitModel");

                // Get disallowCancel
                mDisallowCancel = (Boolean)getValue(dataMap, "disallowCancel");

                // Get Edit enabled
                mEditingEnabled = (Boolean)getValue(dataMap, "editingEnabled");
            }

            // Get array of sections
            Iterator<Section> iter = arrayOfSections.iterator();
            try {
                while (iter.hasNext()) {
                    // Each element is read as a section map; an exception stops the loop but keeps
                    // the sections built so far.
                    Map<Object, Object> sec = (Map<Object, Object>)iter.next();
                    Section sectionValues = new Section(sec);
                    mSections.add(sectionValues);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Catches failures such as a wrong data shape or a null sections value, which makes
            // iterator() throw, leaving mSections as reset above.
            e.printStackTrace();
        }
    }

    public String getSelector() {
        return mSelector;
    }

    public WFModel getModel() {
        return mSubModel;
    }

    public ArrayList<Section> getSections() {
        return mSections;
    }

    public String getSectionsTitle() {
        return mSectionsTitle;
    }

    public String getViewAppearEvent() {
        return mViewAppearEvent;
    }

    public String getCommitEvent() {
        return mCommitEvent;
    }

    public String getCommitModel() {
        return mCommitModel;
    }

    public Boolean isDisallowCancel() {
        return mDisallowCancel;
    }

    public Boolean isEditingEnabled() {
        return mEditingEnabled;
    }

    /**
     * Each call creates a new submodel from the row's tableModel selector, and nothing in this
     * class keeps or closes it; a null row or selector gives null.
     */
    public WFModel getTableModelForRow(RowsProperty row) {
        WFModel model = null;

        if(row != null && row.mTableModel != null) {
            // return sub model for table
            model = mWFModel.createSubModel(row.mTableModel);
        }

        return model;
    }

    public <T> void commitAction(final IObserver<T> observer) {
       // mCommitEvent wins when both are set. The event path calls the observer at once with null,
       // while the promise path passes the resolved data. When neither is set, nothing is sent and
       // the observer is never called.
       if(mCommitEvent != null) {
           mWFModel.postEvent(mCommitEvent);
           if(observer != null)
            observer.update(null);
       } else if(mCommitModel != null) {

           // Errors and completion are ignored here; on done, WFModel's PromiseCallback removes
           // and closes the promise submodel.
           mWFModel.resolvePromiseModel(mCommitModel, new WFModelDelegate<T>() {
               @Override
               public void receiveData(T data) {
                   if(observer != null)
                       observer.update(data);
               }

               @Override
               public void receiveError(String error) {

               }

               @Override
               public void receiveDone() {

               }
           });

       }
    }

    public <T> void handleEventForRow(RowsProperty row, final IObserver<T> observer) {
        if(row != null) {

            // A row with viaPromise true resolves its event as a promise and passes the data to
            // the observer; any other row with an event only posts it, and the observer is not
            // called.
            if(row.mViaPromise != null && row.mViaPromise == true && row.mEvent != null) {

                mWFModel.resolvePromiseModel(row.mEvent, new WFModelDelegate<T>() {
                    @Override
                    public void receiveData(T data) {
                        if(observer != null)
                            observer.update(data);
                    }

                    @Override
                    public void receiveError(String error) {

                    }

                    @Override
                    public void receiveDone() {

                    }
                });

            } else if(row.mEvent != null) {
                 mWFModel.postEvent(row.mEvent);
            }
        }
    }

}
