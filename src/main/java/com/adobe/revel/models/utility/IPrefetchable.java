package com.adobe.revel.models.utility;

/**
 * PrefetchUtils calls this once for each neighbouring position, going forward or backward.
 */
public interface IPrefetchable
{

	/**
	 * A call to prefetch some content
	 * @param position
	 */
	public void prefetch( int position );
}
