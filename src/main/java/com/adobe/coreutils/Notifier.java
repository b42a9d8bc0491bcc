/*
 * Keeps an ordered list of observers and hands each event to them in registration order.
 * Registration skips null and duplicates. Notification loops over a shallow clone of the list, so
 * an update callback may register or unregister observers without disturbing the loop. Register,
 * unregister, notify and clear synchronize on the notifier; the setter, getter and count do not.
 */
package com.adobe.coreutils;

import com.adobe.revel.log.Logger;

import java.util.ArrayList;

public class Notifier<Type> {
    private static String TAG = "Notifier";
    private ArrayList<IObserver<Type>> observerList = new ArrayList<IObserver<Type>>();

    public void setObservers(ArrayList<IObserver<Type>> newObserverList) {
        // Adopts the given list itself, so later registrations change the caller's list too.
        this.observerList = newObserverList;
    }

    public ArrayList<IObserver<Type>> getObservers() {
        return this.observerList;
    }

    public synchronized void registerObserver(IObserver<Type> observer) {
        if(null == observer) {
            Logger.getInstance().logW(TAG, "%s", "Observer is null");
        } else if (this.observerList.contains(observer) == false) {
            this.observerList.add(observer);
        }
    }

    public synchronized void unRegisterObserver(IObserver<Type> observer) {
        int index = this.observerList.indexOf(observer);

        if (index >= 0) {
            this.observerList.remove(index);
        }
    }

    public synchronized void notifyObservers(Type eventData) {
        @SuppressWarnings("unchecked")
        ArrayList<IObserver<Type>> cpyNotifierList = (ArrayList<IObserver<Type>>) observerList
                .clone();

        for (IObserver<Type> observer : cpyNotifierList) {
            observer.update(eventData);
        }

        cpyNotifierList.clear();
    }

    public int countObservers() {
        return this.observerList.size();
    }

    public synchronized void clear() {
        this.observerList.clear();
    }

}
