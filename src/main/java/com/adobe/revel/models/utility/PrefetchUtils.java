/*
 * Drives an IPrefetchable over the positions just after or just before a current position.
 */
package com.adobe.revel.models.utility;

public class PrefetchUtils
{



	/**
	 * 
	 * @param position
	 * @param count
	 * @param prefetchHandler
	 */
	public static void prefetchNext( int position, int count, IPrefetchable prefetchHandler )
	{
		// Covers the count positions after position; position 5 with count 3 prefetches 6, 7 and
		// 8.
		for ( int i = position + 1; i < position + count + 1; i++ )
		{
			prefetchHandler.prefetch(i);
		}
		
	}
	
	/**
	 * 
	 * @param position
	 * @param count
	 * @param prefetchHandler
	 */
	public static void prefetchLast( int position, int count, IPrefetchable prefetchHandler )
	{
		if ( position != 0 )
		{
			int endPos = position - count;
			// Clamped at 0 so the backward walk stops at the first position; position 2 with count
			// 5 prefetches 1, then 0.
			endPos = (endPos < 0 ) ? 0 : endPos;
			for ( int i = position - 1; i >= endPos; --i )
			{
				prefetchHandler.prefetch(i);
			}
		}
		
	}
	
}
