/*
 * Static helpers for memory sizing, plus a shared 50-entry LRU cache of loosely typed objects; the
 * cache is static, so every CommonUtils instance reads and writes the same entries.
 */
package com.adobe.revel.models.utility;

import android.graphics.Bitmap;

public class CommonUtils
{
	private static Integer mMaximumAvailableMemory = null;

	private static IModelCache<String, Object> mLightObjectCache = new LRUModelCache<String, Object>(50);

	public static Integer getBitmapSizeInKB( Bitmap image )
	{
		return (image == null) ? 0 : (image.getByteCount() / 1024);
	}

	public static Integer getMaximumMemoryInKB()
	{
		if ( mMaximumAvailableMemory == null )
		{
			// Computed once on the first call and reused afterwards; a 64 MB heap limit gives
			// 65536.
			mMaximumAvailableMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		}
		return mMaximumAvailableMemory;
	}

	public void putInLightObjectCache( String key, Object object )
	{
		mLightObjectCache.addItem(key, object);
	}

	public <T> T getFromLightObjectCache( String key )
	{
		return (T) mLightObjectCache.getItem(key);
	}

	public void clearLightObjectCache()
	{
		mLightObjectCache.clear();
	}
	
}
