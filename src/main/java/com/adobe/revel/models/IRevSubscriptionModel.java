package com.adobe.revel.models;

/**
 * Subscription state for a library, delivered through the model callback.
 */
public interface IRevSubscriptionModel extends IModelCallback<Void> {
    
    /*
     *  Should the loupe mode subscriber icon be displayed?
     */
    public boolean getShowSubscriberTip();
}
