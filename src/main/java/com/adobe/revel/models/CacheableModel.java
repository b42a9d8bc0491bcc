/*
 * Lets a model outlive its observers while it is held in a cache. It closes itself only when it
 * has no change observers and is not cached, checked after each disconnect and on removal from the
 * cache. mWantsToClose marks a close as intended, and onModelClosed asserts that it was set.
 * Parent close chains skip these models, so this check decides when they close.
 */
package com.adobe.revel.models;

import com.adobe.coreutils.CoreUtils;
import com.adobe.coreutils.IObserver;

public abstract class CacheableModel<CacheKeyType, DelegateType, ChangeObserverType> extends
        AbstractDataModel<DelegateType, ChangeObserverType> {

    boolean mIsCached;
    boolean mWantsToClose;

    public CacheableModel(WFModelContainer parentModel) {
        super(parentModel);
        this.mIsCached = false;
        this.mWantsToClose = false;
    }

    @Override
    protected void disconnectedObservers(IObserver<ChangeObserverType> changeObserver,
            IObserver<String> errorObserver) {
        closeIfPossible();
    }

    public void addedInCache() {
        this.mIsCached = true;
        CoreUtils.Assert(!this.mWantsToClose);
    }

    public void removedFromCache() {
        this.mIsCached = false;
        closeIfPossible();
    }

    private void closeIfPossible() {
        if (!hasObservers() && !this.mIsCached) {
            this.mWantsToClose = true;
            close();
        }
    }

    /**
     * Asserts that the close came through closeIfPossible or finalize, not through a direct close
     * call.
     */
    @Override
    protected final void onModelClosed() {
        CoreUtils.Assert(this.mWantsToClose);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void finalize() {
        // Set before the base finalize calls close, so that the assertion in onModelClosed passes.
        this.mWantsToClose = true;
        try {
            super.finalize();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public int getModelSize() {
        return 1;
    }

}
