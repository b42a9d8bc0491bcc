package com.adobe.revel.models.utility;

import android.support.v4.util.LruCache;

import com.adobe.coreutils.IObserver;
import com.adobe.coreutils.Notifier;

/**
 * The utility class for in-memory cutom LRU caches
 * 
 */
public class LRUModelCache<Key_t, Value_t> implements IModelCache<Key_t, Value_t>
{
	private class RevLRUCache extends LruCache<Key_t, Value_t>
	{
		public RevLRUCache( int maxSize )
		{
			super(maxSize);
		}

		@Override
		protected int sizeOf( Key_t key, Value_t value )
		{
			return getItemSize(key, value);
		}

		@Override
		protected void entryRemoved( boolean evicted, Key_t key, Value_t oldValue, Value_t newValue )
		{
			// Fires only when a value leaves the cache. Putting the same instance again under its
			// key doesn't notify observers.
			if ( mItemsRemovalNotifier != null && (newValue == null || oldValue != newValue) )
			{
				mItemsRemovalNotifier.notifyObservers(oldValue);
			}
		}

	}

	/**
	 * Null until setSizeHint runs. After the no-argument constructor, call setSizeHint before any
	 * other method.
	 */
	protected RevLRUCache mLRUCache;

	Notifier<Value_t> mItemsRemovalNotifier = new Notifier<Value_t>();

	int mMaxItems = 0;

	public LRUModelCache( int maxSize )
	{
		setSizeHint(maxSize);
	}

	public LRUModelCache()
	{

	}

	@Override
	public void setSizeHint( int approxNumItems )
	{
		mMaxItems = approxNumItems;
		// Builds a new, empty cache. Entries already held are dropped without notifying removal
		// observers.
		mLRUCache = new RevLRUCache(approxNumItems);
	}

	@Override
	public void trimCache( double trimTo )
	{
		// The truncated target is in getItemSize units, not items. A hint of 50 with 0.4 gives 20.
		int trimToSize = (int) (mMaxItems * trimTo);
		trimCacheToSize(trimToSize);
	}

	public void trimCacheToSize( int trimToSize )
	{
		mLRUCache.trimToSize(trimToSize);
	}

	@Override
	public void addItem( Key_t key, Value_t object )
	{
		mLRUCache.put(key, object);
	}

	@Override
	public void removeItem( Key_t key )
	{
		mLRUCache.remove(key);
	}

	@Override
	public Value_t getItem( Key_t key )
	{
		return mLRUCache.get(key);
	}

	@Override
	public void clear()
	{
		mLRUCache.evictAll();
	}

	@Override
	public void addItemRemovalObserver( IObserver<Value_t> removalObserver )
	{
		mItemsRemovalNotifier.registerObserver(removalObserver);
	}

	/**
	 * Derived classes should override this method if they want the LRU to track
	 * by some other measure than just the count of items
	 * 
	 * @param key
	 * @param value
	 * @return the size of the item
	 */
	protected int getItemSize( Key_t key, Value_t value )
	{
		return 1;
	}
}
