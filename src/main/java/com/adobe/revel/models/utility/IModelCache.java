/*
 * Contract shared by the LRU and soft-reference caches: keyed add, remove, lookup and clear,
 * sizing hooks, and observers told about removed values.
 */
package com.adobe.revel.models.utility;

import com.adobe.coreutils.IObserver;

/**
 * interface for cache-models
 * 
 */
public interface IModelCache<Key_t, Value_t>
{
	public void setSizeHint( int approxNumItems );

	public void addItem( Key_t key, Value_t value );

	public void removeItem( Key_t key );

	public Value_t getItem( Key_t key );

	public void clear();

	public void trimCache( double trimTo );

	public void addItemRemovalObserver( IObserver<Value_t> removalObserver );
}
