package com.adobe.revel.controller;

import com.adobe.coreutils.IObserver;
import com.adobe.revel.models.IRevLoupeModel;

/**
 * Interface to indicate that a loupe model is being provided by the class.
 */
public interface ILoupeModelProvider {
    /**
     * Delivers the loupe model being managed by the class to the given observer.
     */
    void getLoupeModel(IObserver<IRevLoupeModel> revLoupeModelObserver);

}
