/*
 * Declares a callback that receives one event of a generic type.
 */
package com.adobe.coreutils;

public interface IObserver<Type> {
    public void update(Type eventData);
}
