package com.adobe.revel.controller;

import com.adobe.coreutils.CoreUtils;
import com.adobe.coreutils.IObserver;
import com.adobe.coreutils.Notifier;
import com.adobe.revel.dispatch.MainThreadHandler;
import com.adobe.revel.models.IModelCallback;
import com.adobe.revel.models.IRevLibrary;

/**
 * Base class that all providers depend on.
 * This class manages the current loaded library, and respond to library changes.
 * Subclasses provide callbacks to instantiate and release the model of type Model_T
 * for the current library.
 *
 * @param <ObserverData_T> data type of the observer data
 * @param <Model_T> data type of model
 */
public abstract class LibraryBasedModelProvider<ObserverData_T, Model_T extends IModelCallback<ObserverData_T>> {

    // Reference to the current active model.
    protected Model_T mModel;

    // Notifier used to notify all that have requested an observer.
    private Notifier<ObserverData_T> mChangeNotifier;

    // Reference to the current open library.
    private IRevLibrary mRevLibrary;

    // Indicates if the data set of the current library has changed.
    private boolean mbDataSetChanged = false;

    // Observer used to observe library switches.
    private LibraryChangeObserver mLibChangeObserver = new LibraryChangeObserver();

    // Indicate if this provider has received any data update from the model.
    private boolean mbDidRecievedData;

    // Notifies observers waiting for the first available library.
    private Notifier<IRevLibrary> mFirstLibraryAvailableNotifier;
    /**
     * Creates an instance of this object and registers it to the AppStateController
     * as a library switch observer.
     *
     * After creation, it retrieves the current library on the main thread
     * and opens the model.
     */
    public LibraryBasedModelProvider() {
        // Registered at once while initialize is deferred, so a library switch during startup
        // opens the model through switchLibrary.
        AppStateController.getInstance().addLibrarySwitchObserver(mLibChangeObserver);
        // mModel stays null until the posted initialize runs; subclasses must tolerate a null
        // model right after construction.
        mbDidRecievedData = false;
        mChangeNotifier = new Notifier<ObserverData_T>();
        // Run initialize on the main thread
        MainThreadHandler.getUIThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                initialize();
            }
        });
    }

    /**
     * Called to register an observer.
     * {@link IObserver}.
     *
     * @param changeObserver
     *            an instance of the observer that supports callback on update
     *            of the model state.
     */
    public final void addChangeObserver(IObserver<ObserverData_T> changeObserver) {
        mChangeNotifier.registerObserver(changeObserver);

        // A late observer gets an immediate null update if data already arrived, so it does not
        // miss the current state.
        if (mbDidRecievedData) {
            changeObserver.update(null);
        }
    }

    /**
     * Called to unregister an observer previously registered.
     * {@link IObserver}.
     *
     * @param changeObserver
     *            an instance of the observer that supports callback on update
     *            of the model state.
     */
    public final void removeChangeObserver(IObserver<ObserverData_T> changeObserver) {
        mChangeNotifier.unRegisterObserver(changeObserver);
    }

    /**
     * Performs clean up of this object.
     */
    public final void close() {
        mbDidRecievedData = false;
        // Library switches are stopped before the model is released, so a switch cannot reopen the
        // model after closeModel.
        AppStateController.getInstance().removeLibrarySwitchObserver(mLibChangeObserver);
        mChangeNotifier.clear();
        closeModel();
    }

    /**
     * Delivers the current open library to the observer, immediately if it is
     * available or else once the first library becomes available.
     */
    public final void getLibrary(IObserver<IRevLibrary> observer) {
        if (mRevLibrary != null) {
            observer.update(mRevLibrary);
        } else {
            // Observers waiting here are called once, when initialize gets the first library, and
            // then dropped.
            if (mFirstLibraryAvailableNotifier == null)
                mFirstLibraryAvailableNotifier = new Notifier<IRevLibrary>();
            mFirstLibraryAvailableNotifier.registerObserver(observer);
        }
    }

    /**
     * @return if the data set has been marked as changed and no change
     * notification has been sent since.
     */
    public final boolean isDataSetChanged() {
        return mbDataSetChanged;
    }

    /**
     * Indicate that the data set has changed.
     */
    public final void setDataSetChanged() {
        mbDataSetChanged = true;
    }

    /**
     * Get the model managed by this instance of the provider.
     * @return the instance of the model.
     */
    public Model_T getModel() {
        return mModel;
    }

    /**
     * Called upon the data of the model has changed and existing observers
     * need to be informed of the change. It will notify all registered observers on the transition of the state of the
     * {@link LibraryBasedModelProvider}.
     *
     * The data provided can be null if the client of this method wishes to provide notification without having any
     * data to pass to. The clients of can expect to handle this data.
     *
     * @param data - This will contain the data operate upon by observers.
     */
    protected final void notifyChange(ObserverData_T data) {
        if (mChangeNotifier != null) {
            mChangeNotifier.notifyObservers(data);
        }

        // Set even with no observers, so addChangeObserver can update later observers at once; a
        // pending data-set change counts as delivered.
        mbDidRecievedData = true;
        mbDataSetChanged  = false;
    }

    /**
     * Empty implementation of a handler called when a library switch has happened.
     *
     * @param revLibrary new library being opened
     */
    protected void onLibrarySwitch(IRevLibrary revLibrary) {

    }

    /**
     * Opens the model, requested by this instance of the provider.
     * <p>
     * This will be invoked when:
     * -The current library is first retrieved after creation
     * -The library is switched
     */
    protected void openModel() {
        // Requires a library; createModel must not return null because connect is called on its
        // result at once.
        CoreUtils.Assert(mRevLibrary != null, "Found library null");
        mModel = createModel(mRevLibrary);
        // Every model change reaches this provider's observers as a null notification.
        mModel.connect(new DefaultModelChangeObserver());
    }

    /**
     * Open the provider by actually opening the model and sending a notification to existing
     * receivers if the provider has not recieved any data.
     */
    protected final void openProvider() {
        openModel();
        // After a switch the flag is false from closeProvider, so observers get one null
        // notification for the new library.
        if (!mbDidRecievedData) {
            notifyChange(null);
        }
    }

    /**
     * Close the provider by closing the model
     */
    protected final void closeProvider() {
        closeModel();
        // Clearing this makes the next openProvider send a fresh notification.
        mbDidRecievedData = false;
    }

    /**
     * Switches the library to the provided library <code>library</code>.
     * Closes all existing member resources specific to the previous
     * library.
     */
    private final void switchLibrary(IRevLibrary library) {
        // The library is set first, so closeModel and onLibrarySwitch already see the new one; the
        // old model is closed before the new one is created.
        mRevLibrary = library;
        closeProvider();
        onLibrarySwitch(library);
        openProvider();
    }

    private void initialize() {
        AppStateController.getInstance().getCurrentLibrary(new IObserver<IRevLibrary>() {
            @Override
            public void update(IRevLibrary library) {
                mRevLibrary = library;
                // Unlike openProvider, no notification is sent here; observers first hear from the
                // model itself.
                if (mModel != null) {
                    closeModel();
                }
                openModel();
                if (mFirstLibraryAvailableNotifier != null) {
                    // Waiting callers are released once and the notifier dropped, so later
                    // getLibrary calls are answered directly.
                    mFirstLibraryAvailableNotifier.notifyObservers(library);
                    mFirstLibraryAvailableNotifier.clear();
                    mFirstLibraryAvailableNotifier = null;
                }

            }
        });
    }

    // Abstract Methods
    /**
     * Creates an instance of the model to be managed by this instance.
     *
     * @param revLibrary
     *            current library instance used to create the model instance.
     * @return instance of the model created.
     */
    protected abstract Model_T createModel(IRevLibrary revLibrary);
    
    /**
     * Callback to close the resources associated to the model.
     */
    protected abstract void closeModel();

   /**
    * Gets a notification when the library state changes, handled to update the state
    * of other observers and the state of the provider itself.
    */
   private class LibraryChangeObserver implements IObserver<Void> {

       @Override
       public void update(Void data) {

           AppStateController.getInstance().getCurrentLibrary(new IObserver<IRevLibrary>() {
               @Override
               public void update(IRevLibrary library) {
                   mRevLibrary = library;
                   // Every switch event reopens the model, even if the same library is returned.
                   switchLibrary(mRevLibrary);
               }
           });
       }
   }

   /**
    * By default all models existing in this framework extends from the IModelCallback. This class
    * bridge both and provide a generic implementation of the model notification upon change.
    */
   protected class DefaultModelChangeObserver implements IObserver<ObserverData_T> {

       @Override
       public void update(ObserverData_T data) {
           // Model data is not passed on; observers receive null and must query the model
           // themselves.
           notifyChange(null);
       }
   }
}
