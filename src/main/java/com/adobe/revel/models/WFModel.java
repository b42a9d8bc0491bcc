/*
 * Java side of a native model. Each instance holds a native ID, creates submodels and posts events
 * through native calls, and passes the data, errors and completion it receives through its public
 * callbacks to a single delegate. resolvePromiseModel creates a submodel, keeps it in
 * mPersistentPromise and wraps the caller's delegate, so the submodel is removed and closed when
 * done arrives. close releases the native model once and then closes any pending promise
 * submodels. Use of a model whose ID is zero goes through validateModel, which logs and asserts.
 */
package com.adobe.revel.models;

import com.adobe.coreutils.CoreUtils;
import com.adobe.revel.log.Logger;

import java.util.HashSet;

public class WFModel {
    private WFModelDelegate<?> mDelegate;
    /**
     * Zero means the model is not yet created or is already closed; validateModel uses mIsClosed
     * to tell the two apart.
     */
    private long mModelID;
    private boolean mIsClosed = false;

    // This is used only for debugging purpose.
    protected String mSelector = "<unknown>";

    // Holds promise submodels until their promise is done, keeping them alive
    private HashSet<WFModel> mPersistentPromise;

     /**
     * native methods
     */
    static native long CreateClientModelWithFactory(WFModel pJavaModel, long factoryID,
                                                            String selector,String customEncoderId, Object... moreData);
    native void CloseModel(long modelID);

    native long CreateSubModel(WFModel pJavaModel, long parentModel,
                                       String selector, String customEncoderId, Object... moreData);
    native void PostEvent(long modelID, String name, int flags, Object... moreData);

    /**
     * static methods
     */
    public static WFModel createWithFactory(long factoryID, String selector, String customEncoderId, Object... moreData) {
        WFModel model = new WFModel();
        model.mSelector = selector;
        // The Java object is passed to the native call first, and its ID is set from the value
        // that call returns.
        long modelID = CreateClientModelWithFactory(model, factoryID, selector, customEncoderId, moreData);
        model.mModelID = modelID;
        return model;
    }

    /**
     *  Callback to generated model
     */
    public void receiveData(Object data) {
        if(mDelegate != null) {
            receiveDataHelper(mDelegate,data);
        }
    }
    /**
     * Unchecked cast; because T is erased, no type check happens at this point.
     */
    private <T> void receiveDataHelper(WFModelDelegate<T> delegate,Object data) {
        delegate.receiveData((T)data);
    }
    public void receiveError(String error) {
        Logger.getInstance().logE("WFModels","Got error in model ("+mSelector+"): "+error);
        if(mDelegate != null)
            mDelegate.receiveError(error);
    }
    public void receiveDone() {
        if(mDelegate != null)
            mDelegate.receiveDone();
    }
    public WFModel createSubModelWithCustomEncoder(String selector, String customEncoderId, Object... moreData) {
        // Checks that this model is open and initialized before creating a child from its native
        // ID.
        validateModel(selector + ", submodel ");
        WFModel model = new WFModel();
        model.mSelector = selector;
        long modelID = CreateSubModel(model, mModelID, selector, customEncoderId, moreData);
        model.mModelID = modelID;
        return model;
    }
    public WFModel createSubModel(String selector, Object... moreData) {
        return createSubModelWithCustomEncoder(selector, null, moreData);
    }

    private WFModel() {
        this(0);
    }

    private WFModel(long modelID) {
        mModelID = modelID;
        mPersistentPromise = new HashSet<>();
    }
    public <T> void setDelegate(WFModelDelegate<T> delegate) {
        mDelegate = delegate;
    }

    public void postEvent(String selector, Object... moreData) {
        validateModel(selector + ", event ");
        PostEvent(mModelID, selector, 0, moreData);
    }

    public <T> void resolvePromiseModel(String promiseSelector, WFModelDelegate<T> delegate, Object... moreData) {
        WFModel submodle = createSubModel(promiseSelector, moreData);
        mPersistentPromise.add(submodle);
        // The delegate is set only after the native submodel exists, so any data that reached
        // receiveData before this line would find no delegate and be dropped.
        submodle.setDelegate(new PromiseCallback<>(delegate, submodle));
    }

    public void close() {
        // The guard keeps a second close from calling CloseModel again, and clearing the delegate
        // makes later callbacks do nothing.
        if (mModelID != 0) {
            CloseModel(mModelID);
            mDelegate = null;
            mModelID = 0;
            mIsClosed = true;
        }

        if(mPersistentPromise.size() > 0) {
            // Loops over a copy because each submodel is removed from the set during the loop.
            HashSet<WFModel> tmpPersistentPromise = (HashSet<WFModel>) mPersistentPromise.clone();
            for (WFModel submodel : tmpPersistentPromise) {
                mPersistentPromise.remove(submodel);
                submodel.close();
            }
            tmpPersistentPromise.clear();
        }
    }

    private void validateModel (String logDesc) {
        if (mModelID == 0) {
            if (mIsClosed) {
                String failure = this.getClass().toString()+"("+ mSelector + "): trying to access closed model for "+logDesc;
                Logger.getInstance().logE("WFModel", failure);
                // CoreUtils.Assert gets false and the message; if Assert returns, the calling
                // method still goes on with ID zero.
                CoreUtils.Assert(false,failure);
            } else {
                String failure = this.getClass().toString()+"("+ mSelector + "): trying to access unintialized model for "+logDesc;
                Logger.getInstance().logE("WFModel", failure);
                CoreUtils.Assert(false, failure);
            }
        }
    }
    /*
        Promise Callback:
        handles promise callback.
    */
    private class PromiseCallback<T> implements WFModelDelegate<T> {
        WFModelDelegate<T> mPromiseDelegate;
        WFModel mSubModel;

        PromiseCallback(WFModelDelegate<T> delegate, WFModel submodel) {
            mPromiseDelegate = delegate;
            mSubModel = submodel;
        }

        @Override
        public void receiveData(T data) {
            mPromiseDelegate.receiveData(data);
        }

        @Override
        public void receiveError(String error) {
            mPromiseDelegate.receiveError(error);
        }

        @Override
        public void receiveDone() {
            // Forwards done first and only then removes and closes the submodel, so the caller's
            // receiveDone runs while the submodel is still open.
            mPromiseDelegate.receiveDone();
            //clean up: remove reference to sub model and close it
            mPersistentPromise.remove(mSubModel);
            mSubModel.close();
        }

    }
}
