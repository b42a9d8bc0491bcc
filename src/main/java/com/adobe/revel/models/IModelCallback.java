package com.adobe.revel.models;

import com.adobe.coreutils.IObserver;

/**
 * Basic functionality that all the library models implement.
 *
 * @param <ChangeObserverType>
 */
public interface IModelCallback<ChangeObserverType> {

    /**
     * Connects to the model and registers the change observer with it.
     *
     * @param changeObserver
     */
    public void connect(IObserver<ChangeObserverType> changeObserver);

    /**
     * Connects to the model and registers the change observer and the error observer with it.
     *
     * @param changeObserver
     * @param errorObserver
     */
    public void connect(IObserver<ChangeObserverType> changeObserver,
            IObserver<String> errorObserver);

    /**
     * Removes the given observers from the model. A disconnect must be matched with a connect.
     *
     * @param changeObserver
     * @param errorObserver
     */

    public void disConnect(IObserver<ChangeObserverType> changeObserver,
            IObserver<String> errorObserver);

    /**
     * Clears up all states related to being connected to a model. Should always be called by a caller to avoid memory
     * leaks.
     */
    public void close();
}
