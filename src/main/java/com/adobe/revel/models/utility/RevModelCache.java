/*
 * LRU cache of models that tells each model when it enters and leaves the cache, and that budgets
 * capacity by each model's reported size.
 */
package com.adobe.revel.models.utility;

import com.adobe.coreutils.IObserver;
import com.adobe.revel.models.CacheableModel;

/**
 * The caching class for creating in-memory caches of models.
 * 
 */
public class RevModelCache<Key_t, value_t extends CacheableModel<Key_t, ?, ?>> extends LRUModelCache<Key_t, value_t>
{
	public RevModelCache( int maxsize )
	{
		addItemRemovalObserver(new IObserver<value_t>() {
			public void update( value_t object )
			{
				object.removedFromCache();
			}
		});
		setSizeHint(maxsize);
	}

	@Override
	public void addItem( Key_t key, value_t object )
	{
		super.addItem(key, object);
		object.addedInCache();
	}

	@Override
	protected int getItemSize( Key_t key, value_t value )
	{
		// Capacity is measured in these units, so maxsize is a total of getModelSize values, not
		// an item count.
		return value.getModelSize();
	}
}
