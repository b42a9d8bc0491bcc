/*
 * Prints each event's string form to standard output when notified.
 */
package com.adobe.coreutils;

public class TestObserver<Type> implements IObserver<Type> {

    @Override
    public void update(Type eventData) {
        System.out.println(eventData);
    }

}
