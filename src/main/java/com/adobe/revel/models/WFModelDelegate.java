/*
 * Callback contract for a model: typed data, an error string, and completion.
 */
package com.adobe.revel.models;

public interface WFModelDelegate<T> {
    public void receiveData(T data);
    public void receiveError(String error);
    public void receiveDone();
}
