/*
 * A generic asset list whose selector and arguments come from subclasses. The sub-model is built
 * with a custom encoder named "RevOzAssetInfo", and the "photos" entry is cast straight to a list
 * of those objects. Each push replaces both the list and its hash, and change notifications are
 * skipped while the hash repeats.
 */
package com.adobe.revel.models;

import java.util.ArrayList;
import java.util.Map;

public class RevOzAssetList extends AbstractDataModel<Map<Object, Object>, Void> implements IRevCachedAssetsList<IRevOzAssetInfo> {

    private ArrayList<RevOzAssetInfo> mAssetList;
    private String mSelector;
    private Object[] mArgs;
    private String mAssetListHash;
    private String mLastAssetListHash;

    /*
     * Only to be initialized by subclasses of RevOzAssetList:
     * 1. selector - the WF selector
     * 2. args - Arguments to provide to the selector
     */
    /* package */ RevOzAssetList(WFModelContainer model, String selector, Object... args) {
        super(model);
        mSelector = selector;
        mArgs = args;
    }

    @Override
    protected WFModel createWFModel(WFModel parentModel) {
        WFModel model = parentModel.createSubModelWithCustomEncoder(mSelector, "RevOzAssetInfo", mArgs);
        return model;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onDataReceived(Map<Object, Object> data) {
        mAssetList = (ArrayList<RevOzAssetInfo>)data.get("photos");
        mAssetListHash = (String) data.get("listHash");
    }

    public void invalidateListHash() {
        // Lets the next notifyChange through even when the hash is unchanged.
        mLastAssetListHash = null;
    }

    @Override
    public boolean isEmpty() {
        return mAssetList == null || mAssetList.size() == 0;
    }

    @Override
    public int getNumberOfAssets() {
        return mAssetList == null ? 0 : mAssetList.size();
    }

    @Override
    public IRevOzAssetInfo getAssetAtIndex(int index) {
        // Callers must check isEmpty or getNumberOfAssets first; these asserts guard only when
        // assertions are enabled.
        assert mAssetList != null;
        assert index >= 0 && index < mAssetList.size();
        return mAssetList.get(index);
    }

    @Override
    protected void notifyChange(Void arg) {
        //Avoid receiving change notification if we have already notified clients for the same hash
        if (mLastAssetListHash == null || mAssetListHash == null || !mLastAssetListHash.equals(mAssetListHash)) {
            mLastAssetListHash = mAssetListHash;
            super.notifyChange(arg);
        }
    }

    @Override
    public ArrayList<? extends IAssetInfo> getCurrentAssetList() {
        return mAssetList;
    }
}
