/*
 * Wraps a HashSet of selected items with add, remove and contains, and can copy them into a list,
 * a map of each item to itself, or a typed array. getDataAsSet returns the internal set itself, so
 * changes made through it change this object. Iteration order of every copy follows the hash set
 * and is not insertion order.
 */
package com.adobe.revel.utility;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class ObjectSet<K> {
	private HashSet<K> mSelectedObjectSet = new HashSet<K>();

	public void addItem(K item) {
		mSelectedObjectSet.add(item);
	}

	public void removeItem(K item) {

		if (mSelectedObjectSet.contains(item)) {
			mSelectedObjectSet.remove(item);

		}
	}

	public boolean containsItem(K item) {
		return mSelectedObjectSet.contains(item);
	}

	public void clearAllItems() {

		mSelectedObjectSet.clear();

	}

	public ArrayList<K> getDataAsList() {

		ArrayList<K> list = new ArrayList<K>();
		for (K data : mSelectedObjectSet) {
			list.add(data);
		}

		return list;
	}

	public HashMap<K, K> getDataAsMap() {

		HashMap<K, K> list = new HashMap<K, K>();
		for (K data : mSelectedObjectSet) {
			list.put(data, data);
		}

		return list;
	}

	public HashSet<K> getDataAsSet() {
		return mSelectedObjectSet;
	}

	// Returns null when the set is empty; the array type is taken from the first element
	@SuppressWarnings("unchecked")
	public K[] getDataAsObjectArray() {
	    K[] selectedAssetIds = null;
		Iterator<K> iter = mSelectedObjectSet.iterator();
		if (iter.hasNext()) {
			K type = iter.next();
            // The component type is the runtime class of whichever element iterates first, so
            // every element must be an instance of that class for toArray to store it.
            K[] data = (K[]) Array.newInstance(type.getClass(), mSelectedObjectSet.size());
            selectedAssetIds = mSelectedObjectSet.toArray(data);
		}

		return selectedAssetIds;
	}

	public int getSize() {

		return mSelectedObjectSet.size();
	}

}
