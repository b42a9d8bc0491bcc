/*
 * Drives the choice for one asset whose local and server copies conflict. The "resolve" sub-model
 * for the asset pushes the preview, the option labels and the confirmation texts, and resolve
 * posts the user's choice back as an event. Completion is detected from the "resolving" flag:
 * after a push shows it true, a later push showing it false fires the result observer once. Each
 * field is reset to null when its key is absent, so every push fully replaces the previous state.
 */
package com.adobe.revel.models;

import android.graphics.Bitmap;

import com.adobe.coreutils.VoidObserver;

import java.util.Map;

public class RevOzAssetConflictResolutionModel extends AbstractDataModel<Map<String, Object>, Void> implements
        IRevAssetConflictResolutionModel {

    private static final String FIRST_CHANGE_MESSAGE = "firstChangeMessage";
    private static final String RESOLVING = "resolving";
    private static final String PREVIEW_IMAGE = "previewImage";
    private static final String KEEP_FIRST_OPTION = "keepFirstOption";
    private static final String KEEP_SECOND_OPTION = "keepSecondOption";
    private static final String KEEP_BOTH_OPTION = "keepBothOption";
    private static final String ARE_YOU_SURE_FIRST = "areYouSureFirst";
    private static final String ARE_YOU_SURE_SECOND = "areYouSureSecond";
    private static final String SECOND_CHANGE_MESSAGE = "secondChangeMessage";

    private Bitmap mPreview;
    private String mFirstChangeMsg;
    private String mSecondChangeMsg;
    private String mKeepFirstOption;
    private String mKeepSecondOption;
    private String mKeepBothOption;
    private String mFirstOptionMessage;
    private String mSecondOptionMessage;
    private Boolean mResolving;
    private String mAssetId;

    @Override
    public Bitmap getPreview() {
        return mPreview;
    }

    @Override
    public String getKeepFirstOption() {
        return mKeepFirstOption;
    }

    @Override
    public String getFirstChangeMsg() {
        return mFirstChangeMsg;
    }

    @Override
    public String getFirstOptionMsg() {
        return mFirstOptionMessage;
    }

    @Override
    public String getKeepSecondOption() {
        return mKeepSecondOption;
    }

    @Override
    public String getSecondChangeMsg() {
        return mSecondChangeMsg;
    }

    @Override
    public String getSecondOptionMsg() {
        return mSecondOptionMessage;
    }

    /**
     * Observer from the latest resolve call. It fires when the resolving flag drops to false after
     * having been seen true.
     */
    private VoidObserver mResultObserver;
    /**
     * Set when a push shows resolving true and cleared when the observer fires, so a false flag
     * that arrives before resolving has begun does not end the request early.
     */
    private boolean mResolutionStarted = false;

    public RevOzAssetConflictResolutionModel(WFModelContainer modelContainer, String assetId) {
        super(modelContainer);
        mAssetId = assetId;
    }

    @Override
    protected WFModel createWFModel(WFModel parentModel) {
        return parentModel.createSubModel("resolve", mAssetId);
    }

    @Override
    protected void onDataReceived(Map<String, Object> data) {
        if (data.containsKey(PREVIEW_IMAGE)) {
            mPreview = (Bitmap) getValue(data, PREVIEW_IMAGE);
        } else {
            mPreview = null;
        }
        if (data.containsKey(KEEP_FIRST_OPTION)) {
            mKeepFirstOption = (String) getValue(data, KEEP_FIRST_OPTION);
        } else {
            mKeepFirstOption = null;
        }
        if (data.containsKey(FIRST_CHANGE_MESSAGE)) {
            mFirstChangeMsg = (String) getValue(data, FIRST_CHANGE_MESSAGE);
        } else {
            mFirstChangeMsg = null;
        }
        if (data.containsKey(KEEP_SECOND_OPTION)) {
            mKeepSecondOption = (String) getValue(data, KEEP_SECOND_OPTION);
        } else {
            mKeepSecondOption = null;
        }
        if (data.containsKey(SECOND_CHANGE_MESSAGE)) {
            mSecondChangeMsg = (String) getValue(data, SECOND_CHANGE_MESSAGE);
        } else {
            mSecondChangeMsg = null;
        }
        if (data.containsKey(KEEP_BOTH_OPTION)) {
            mKeepBothOption = (String) getValue(data, KEEP_BOTH_OPTION);
        } else {
            mKeepBothOption = null;
        }
        if (data.containsKey(ARE_YOU_SURE_FIRST)) {
            mFirstOptionMessage = (String) getValue(data, ARE_YOU_SURE_FIRST);
        } else {
            mFirstOptionMessage = null;
        }
        if (data.containsKey(ARE_YOU_SURE_SECOND)) {
            mSecondOptionMessage = (String) getValue(data, ARE_YOU_SURE_SECOND);
        } else {
            mSecondOptionMessage = null;
        }
        if (data.containsKey(RESOLVING)) {
            mResolving = (Boolean) getValue(data, RESOLVING);
            // For example: after resolve, a push with resolving=true arms the flag. The next push
            // with resolving=false fires the observer and disarms it, so a further false push does
            // nothing.
            if (mResolutionStarted && !mResolving) {
                mResultObserver.update(null);
                mResolutionStarted = false;
            } else if (mResolving) {
                mResolutionStarted = true;
            }
        } else {
            // A missing flag counts as not resolving but leaves mResolutionStarted untouched, so a
            // pending request still waits for an explicit false.
            mResolving = false;
        }
    }

    @Override
    public void resolve(String assetId, final ResolutionOption option, final VoidObserver resultObserver) {
        mResultObserver = resultObserver;
        String userOption = null;
        // Each option maps to the string sent with the event.
        switch (option) {
            case KEEP_BOTH:
                userOption = "fork";
                break;
            case KEEP_LOCAL:
                userOption = "local";
                break;
            case KEEP_REMOTE:
                userOption = "server";
                break;
        }
        // Cleared before posting, so only a resolving=true push that arrives after this call can
        // arm the completion check.
        mResolutionStarted = false;
        mWFModel.postEvent("resolveConflict", mAssetId, userOption);
    }
}
