package com.adobe.revel.models;

import com.adobe.coreutils.CoreUtils;
import com.adobe.coreutils.IObserver;
import com.adobe.coreutils.Notifier;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Map;

/**
 * The abstraction of a DataModel, any model that extends this is expected to be observable.
 * 
 * It provides mechanisms to attach observers, detach them and notify all changes to all the observers.
 * 
 * Model close chains:
 * Every constructor takes in a parent model. When the model is set up, it registers itself with its parent, and when
 * the parent is closed, all its registered sub models are closed too, except cacheable ones. A model that has been put
 * in a strict close chain cannot be closed directly.
 */

public abstract class AbstractDataModel<DelegateType, ChangeObserverType> extends WFModelContainer {
    /**
     * The parent is held weakly, so a sub model never keeps its parent alive. If the parent has
     * been collected, get() returns null and the parent-related steps are skipped.
     */
    protected WeakReference<WFModelContainer> mParentModel;
    private Notifier<ChangeObserverType> mModelChangeNotifier;
    private Notifier<String> mModelErrorNotifier;
    private HashSet<AbstractDataModel<?, ?>> mSubModelsSet;
    /**
     * Set only by a parent through addSubModelStrictlyInCloseChain(). While it is true, close()
     * just asserts and closes nothing.
     */
    private boolean mbIsInAnyStrictCloseChain;
    /**
     * Becomes true on the first non-null data from the WFModel. After that, a later connect()
     * replays the current state to the new observer through updateCachedData().
     */
    private boolean mbHaveReceivedData;

    AbstractDataModel(WFModelContainer parentModel) {
        if (parentModel != null) {
            this.mParentModel = new WeakReference<WFModelContainer>(parentModel);
        } else
            mParentModel = null;
        this.mModelChangeNotifier = new Notifier<ChangeObserverType>();
        this.mModelErrorNotifier = new Notifier<String>();
        mSubModelsSet = new HashSet<AbstractDataModel<?, ?>>();
        mbIsInAnyStrictCloseChain = false;
        this.mbHaveReceivedData = false;
    }

    /**
     * Clearing the strict flag first lets close() run during collection instead of hitting the
     * assertion. Any Throwable is printed rather than propagated.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void finalize() {
        mbIsInAnyStrictCloseChain = false;
        try {
            close();
            super.finalize();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    protected boolean hasObservers() {
        return this.mModelChangeNotifier.countObservers() > 0;
    }

    public final synchronized void close() {
        if (this.mbIsInAnyStrictCloseChain) {
            CoreUtils.Assert(
                    false,
                    "Trying to close Model called when model is in close chain.  Current Model: "
                            + this.toString());
        } else {

            onModelClosing();

            // Stop listening to all notifications and errors
            mModelChangeNotifier.clear();
            mModelErrorNotifier.clear();

            // The set is copied because each subModel.close() calls removeSubModelFromCloseChain()
            // on this model. That removal would otherwise modify mSubModelsSet while it is being
            // iterated.
            @SuppressWarnings("unchecked")
            HashSet<AbstractDataModel<?, ?>> tmpSubModelsSet = (HashSet<AbstractDataModel<?, ?>>) this.mSubModelsSet
                    .clone();

            for (AbstractDataModel<?, ?> subModel : tmpSubModelsSet) {
                // The strict flag is cleared before closing the child. Otherwise the child's own
                // close() would only assert.
                subModel.mbIsInAnyStrictCloseChain = false;
                if (!(subModel instanceof CacheableModel<?, ?, ?>)) {
                    // Cacheable sub models are not closed along with their parent
                    subModel.close();
                }
            }

            // Ensure subModelTree is closed
            if (this.mWFModel != null) {
                // The WFModel is closed, then its delegate is detached and the field is nulled. A
                // callback that arrives later sees mWFModel == null, and receiveData() ignores it.
                this.mWFModel.close();
                this.mWFModel.setDelegate(null);
                this.mWFModel = null;
            }

            // The model unregisters from its parent's set, so the parent's later close() does not
            // close it a second time.
            if (this.mParentModel != null && mParentModel.get() instanceof AbstractDataModel<?, ?>) {
                AbstractDataModel<?, ?> parentModelInHierarchy = (AbstractDataModel<?, ?>) this.mParentModel.get();
                parentModelInHierarchy.removeSubModelFromCloseChain(this);
            }

            // The set is emptied after the loop. Removals made by the children have already shrunk
            // it.
            this.mSubModelsSet.clear();

            onModelClosed();
        }
    }

    /**
     * This method must be called on UI Thread.
     * 
     * @param changeObserver
     * @param errorObserver
     */
    public final void connect(IObserver<ChangeObserverType> changeObserver,
            IObserver<String> errorObserver) {
        CoreUtils.Assert(CoreUtils.isMainThread());
        // Only the first connect() builds the WFModel and registers with the parent. Later calls
        // just add observers.
        if (this.mWFModel == null) {
            startingConnection(changeObserver, errorObserver);
            WFModel parentModelForSubTree = null;
            if (mParentModel != null && mParentModel.get() != null) {
                // This is null when the parent has not connected yet, and createWFModel() then
                // receives null.
                parentModelForSubTree = mParentModel.get().mWFModel;
            }
            this.setup(createWFModel(parentModelForSubTree), changeObserver, errorObserver);
            finishedConnection();
        } else {
            if (changeObserver != null) {
                this.addModelChangeObserver(changeObserver);
                // A late observer gets the current state immediately instead of waiting for the
                // next data push.
                if (this.mbHaveReceivedData) {
                    updateCachedData(changeObserver);
                }
            }
            if (errorObserver != null) {
                this.addModelErrorObserver(errorObserver);
            }
        }
    }

    /**
     * This method must be called on UI Thread.
     * 
     * @param changeObserver
     */
    public final void connect(IObserver<ChangeObserverType> changeObserver) {
        this.connect(changeObserver, null);
    }

    /**
     * Removes the given observers from the model.
     * 
     * @param changeObserver
     * @param errorObserver
     */
    public final void disConnect(IObserver<ChangeObserverType> changeObserver,
            IObserver<String> errorObserver) {
        this.removeModelChangeObserver(changeObserver);
        this.removeModelErrorObserver(errorObserver);
        disconnectedObservers(changeObserver, errorObserver);
    }

    /**
     * Called after the given observers have been disconnected.
     * 
     * @param changeObserver
     * @param errorObserver
     */
    protected void disconnectedObservers(IObserver<ChangeObserverType> changeObserver,
            IObserver<String> errorObserver) {
        // DO NOTHING
    };

    /**
     * Method to handle the model data received from the WFModel. Subclasses should write a specific implementation of
     * this method to handle the data.
     * 
     * @param data - The data received from the WFModel.
     */
    protected abstract void onDataReceived(DelegateType data);

    protected abstract WFModel createWFModel(WFModel inputModel);

    protected void startingConnection(IObserver<ChangeObserverType> changeObserver,
            IObserver<String> errorObserver) {
        // Do Nothing
    }

    protected void finishedConnection() {
        // Do Nothing
    }

    protected void onModelClosing() {

    }

    protected void onModelClosed() {

    }

    /**
     * The default replay sends null. Subclasses whose observers need a payload override this.
     */
    protected void updateCachedData(IObserver<ChangeObserverType> changeObserver) {
        changeObserver.update(null);
    }

    protected void setup(WFModel wFModel, IObserver<ChangeObserverType> changeObserver,
            IObserver<String> errorObserver) {

        this.addModelChangeObserver(changeObserver);
        this.addModelErrorObserver(errorObserver);

        this.mWFModel = wFModel;
        this.mWFModel.setDelegate(new WFModelDelegate<DelegateType>() {

            @Override
            public void receiveData(DelegateType data) {
                CoreUtils.Assert(CoreUtils.isMainThread());
                // Null data, and data arriving after close() has nulled mWFModel, are dropped. In
                // either case observers are not notified.
                if (data != null && mWFModel != null) {
                    mbHaveReceivedData = true;
                    onDataReceived(data);
                    notifyChange(null);

                }
            }

            @Override
            public void receiveDone() {
                // Do Nothing
            }

            @Override
            public void receiveError(String issue) {
                mModelErrorNotifier.notifyObservers(issue);
            }

        });
        // Registration with the parent happens only after the WFModel exists. A model that never
        // connects is therefore not in its parent's close chain.
        if (mParentModel != null && mParentModel.get() instanceof AbstractDataModel<?, ?>) {
            AbstractDataModel<?, ?> parentModelInHierarchy = (AbstractDataModel<?, ?>) this.mParentModel.get();
            parentModelInHierarchy.addSubModelWeaklyInCloseChain(this);
        }
    }

    // //////////////////////////////////
    // OBSERVABILITY
    // //////////////////////////////////

    /**
     * add ChangeObserver to be notified of model changes.
     * 
     * @param observer
     */
    protected void addModelChangeObserver(IObserver<ChangeObserverType> observer) {
        if (observer != null) {
            this.mModelChangeNotifier.registerObserver(observer);
        }
    }

    /**
     * add ErrorObserver to pass-through the errors received from the WFModel.
     * 
     * @param observer
     */
    protected void addModelErrorObserver(IObserver<String> observer) {
        if (observer != null) {
            this.mModelErrorNotifier.registerObserver(observer);
        }
    }

    /**
     * remove ChangeObserver
     * 
     * @param observer
     */
    protected void removeModelChangeObserver(IObserver<ChangeObserverType> observer) {
        if (observer != null) {
            this.mModelChangeNotifier.unRegisterObserver(observer);
        }
    }

    /**
     * remove ErrorObserver
     * 
     * @param observer
     */
    protected void removeModelErrorObserver(IObserver<String> observer) {
        if (observer != null) {
            this.mModelErrorNotifier.unRegisterObserver(observer);
        }
    }

    // //////////////////////////////////
    // NOTIFY UPDATE TO ALL REGISTERED OBSERVERS
    // //////////////////////////////////

    /**
     * notify registered observers
     * 
     * @param data
     */

    protected void notifyChange(ChangeObserverType data) {
        this.mModelChangeNotifier.notifyObservers(data);
    }

    // //////////////////////////////////
    // Parent CHILD RELATIONSHIP and CLOSE HIERARCHY
    // //////////////////////////////////

    protected final void addSubModelStrictlyInCloseChain(AbstractDataModel<?, ?> subModel) {
        // This only marks the sub model. It is added to this model's set by its own setup(), and
        // only then does this model's close() close it.
        subModel.mbIsInAnyStrictCloseChain = true;
    }

    private void addSubModelWeaklyInCloseChain(AbstractDataModel<?, ?> subModel) {
        mSubModelsSet.add(subModel);
    }

    private void removeSubModelFromCloseChain(AbstractDataModel<?, ?> subModel) {
        this.mSubModelsSet.remove(subModel);
        subModel.mbIsInAnyStrictCloseChain = false;
    }

    /**
     * The cast is unchecked, so a type mismatch surfaces as a ClassCastException at the caller's
     * assignment. A null map or a missing key yields null.
     */
    public <Value_t, Key_T> Value_t getValue(Map<Key_T, Object> modelData, Key_T key) {
        Value_t value = null;
        if (modelData != null) {
            Object val = modelData.get(key);
            value = (Value_t) val;
        }
        return value;
    }
}
