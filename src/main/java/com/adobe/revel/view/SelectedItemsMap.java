/*
 * A selection set that maps each selected key to a value. Every add, every effective remove and
 * every clear of a non-empty map reports the new size to a single optional observer.
 */
package com.adobe.revel.view;

import com.adobe.coreutils.IObserver;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SelectedItemsMap<K, V> {
    private HashMap<K,V>mSelectedItemsMap = new HashMap<K,V>();	
    private IObserver<Integer> mSelectionChangeObserver;

    public void addItem (K sourceElementPath, V cacheFilePath){
        // An existing key has its value replaced and still notifies; for example, re-adding one of
        // 3 keys reports 3 again.
        mSelectedItemsMap.put(sourceElementPath, cacheFilePath);
        notifyChange();
    }
    
    public void removeItem (K sourcePathToRemove){
        // Removing a key that is not selected changes nothing and sends no notification.
        if (mSelectedItemsMap.containsKey(sourcePathToRemove)){
            mSelectedItemsMap.remove(sourcePathToRemove);
            notifyChange();
        }
    }
    
    public boolean isSelected (K sourcePathToCheck){
        return mSelectedItemsMap.containsKey(sourcePathToCheck);
    }

    public void clearAllItems(){
        // Clearing an empty map sends no notification.
        if (mSelectedItemsMap.size() > 0){
            mSelectedItemsMap.clear();
            notifyChange();
        }
    }
    
    public int getSize(){
        return mSelectedItemsMap.size();    
    }
    
    /**
     * The values, entry set and key set are live HashMap views, so changes made through them
     * bypass notifyChange.
     */
    public Collection<V> getSelectedItemValues(){
        return mSelectedItemsMap.values();    
    }

    public Set<Map.Entry<K, V>> getEntrySet() {
        return mSelectedItemsMap.entrySet();
    }
    
    public Set<K> getKeySet() {
        return mSelectedItemsMap.keySet();
    }

    /**
     * Only one observer is kept: each call replaces the previous one, and null stops
     * notifications.
     */
    public void setChangeObserver(IObserver<Integer> selectionChangeObserver) {
        mSelectionChangeObserver = selectionChangeObserver;
    }

    private void notifyChange() {
        if (mSelectionChangeObserver != null) {
            mSelectionChangeObserver.update(mSelectedItemsMap.size());
        }
    }
}
