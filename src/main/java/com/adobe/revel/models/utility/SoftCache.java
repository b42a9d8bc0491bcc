/*
 * Map-backed cache holding each value through a SoftReference, so the garbage collector may
 * reclaim values under memory pressure; lookups prune entries whose referent is gone. Size hints
 * and trimming have no effect, and removal observers are not supported.
 */
package com.adobe.revel.models.utility;

import com.adobe.coreutils.CoreUtils;
import com.adobe.coreutils.IObserver;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Cache that holds its values through soft references.
 * 
 */
public class SoftCache<Key_t, Value_t> implements IModelCache<Key_t, Value_t>
{
	private HashMap<Key_t, SoftReference<Value_t>> mSoftValueHashmap;

	public SoftCache()
	{
		mSoftValueHashmap = new HashMap<Key_t, SoftReference<Value_t>>();
	}
	/**
	 * @see com.adobe.revel.models.utility.IModelCache#setSizeHint(int)
	 */
	@Override
	public void setSizeHint( int approxNumItems )
	{

	}

	/**
	 * @see com.adobe.revel.models.utility.IModelCache#addItem(java.lang.Object,
	 *      java.lang.Object)
	 */
	@Override
	public void addItem( Key_t key, Value_t object )
	{
		// Re-adding a key replaces its old reference.
		mSoftValueHashmap.put(key, new SoftReference<Value_t>(object));
	}

	/**
	 * @see com.adobe.revel.models.utility.IModelCache#removeItem(java.lang.Object)
	 */
	@Override
	public void removeItem( Key_t key )
	{
		mSoftValueHashmap.remove(key);
	}

	/**
	 * @see com.adobe.revel.models.utility.IModelCache#getItem(java.lang.Object)
	 */
	@Override
	public Value_t getItem( Key_t key )
	{
		SoftReference<Value_t> softRef = mSoftValueHashmap.get(key);
		Value_t val = null;
		if ( softRef != null )
		{
			val = softRef.get();
			// A cleared reference means the value was collected; the stale entry is dropped so the
			// map does not keep dead keys, and the caller sees null just as for a missing key.
			if ( val == null )
			{
				removeItem(key);
			}
		}
		return val;
	}

	/**
	 * @see com.adobe.revel.models.utility.IModelCache#clear()
	 */
	@Override
	public void clear()
	{
		mSoftValueHashmap.clear();
	}

	/**
	 * @see com.adobe.revel.models.utility.IModelCache#trimCache(double)
	 */
	@Override
	public void trimCache( double trimTo )
	{

	}

	@Override
	public void addItemRemovalObserver( IObserver<Value_t> removalObserver )
	{
		// removal observers are not supported by this cache
		CoreUtils.Assert(false);
		
	}

}
