/*
 * Adapts IObserver<Void> so subclasses implement a no-argument update instead.
 */
package com.adobe.coreutils;

public abstract class VoidObserver implements IObserver<Void> {

    public abstract void update();

    @Override
    public void update(Void eventData) {
        this.update();
    }
}
