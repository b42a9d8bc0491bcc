package com.adobe.wichitafoundation;

import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/** 
 * A ScheduledThreadPoolExecutor with named threads and a priority, with support for shared named queues
 * and for blocking threads by name.
 */
public class DispatchQueue extends ScheduledThreadPoolExecutor 
{	
	/** Determines if background threads will be killed after staying idle for THREAD_TIMEOUT_IN_SECS secs */
	private static final boolean ALLOW_THREAD_TIMEOUT = true;
	
	/** Number of secs idle before a thread is killed, if allowed */
	private static final int THREAD_TIMEOUT_IN_SECS = 5;
	
	/** Lock guarding sBlockedThreadNames, also used to wake blocked threads */
	private static final Object sThreadsBlockedSync = new Object();
	
	/** Names of currently blocked threads */
	private static String[] sBlockedThreadNames = null;
	
	/** A static Map of named DispatchQueues, used to dispatch to a named DispatchQueue */
	private static final Map<String, DispatchQueue> sDispatchQueues = new HashMap<String, DispatchQueue>();
	
	/** The priority of this DispatchQueue */
	private int mPriority = 0;
	
	/**
	 * Creates a DispatchQueue with the given description to be used when naming threads
	 * @param description The description be used when naming threads in this queue
	 * @param corePoolSize The number of threads of this DispatchQueue; values of 0 or less use one thread
	 */
	public DispatchQueue(final String description, final int corePoolSize)
	{
		// A pool size below 1 becomes 1.
		super(corePoolSize <= 0 ? 1 : corePoolSize);
		
		// Threads get an index only when there is more than one. A single-thread queue's threads
		// are named exactly by the description, which is the name blockThreads matches against.
		setThreadFactory(new DispatchThreadFactory(getThreadFactory(), description, corePoolSize > 1));
	}

	/**
	 * Executes before a runnable is run on a thread.  Currently used to set the priority on a function being run on the DispatchQueue.
	 * @param t The thread running a runnable
	 * @param r The runnable being run on the passed in thread 
	 */
	@Override
	protected void beforeExecute(final Thread t, final Runnable r)
	{
		super.beforeExecute(t, r);
		
		// mPriority is an offset from Thread.NORM_PRIORITY (5). Thread.setPriority rejects values
		// outside 1..10, so mPriority must stay within -4..5. It is re-applied per task because a
		// pool thread may have been created before the last setPriority call.
		final int priority = mPriority + Thread.NORM_PRIORITY;
		if (t.getPriority() != priority)
		{
			t.setPriority(priority);
		}
	}
	
	/**
	 * Creates a ThreadRunnable and submits it to the dispatch queue
	 * @param async If true, the function is dispatched asyncronously (this method returns before the function is executed). If false, the function is executed syncronously (method does not return until the function has executed)
	 * @param afterDelay The minimum delay in seconds that must occur before execution of the given function
	 * @param pb A native pointer passed back to threadCallback
	 * @param func A native pointer to the function to run, passed back to threadCallback
	 */
	public ScheduledFuture<?> dispatch(final boolean async, final double afterDelay, final long pb, final long func) 
	{
		// Seconds become microseconds, e.g. 0.25 s gives 250000 µs. Anything below one microsecond
		// is truncated.
		final ScheduledFuture<?> dispatchFuture = schedule(new ThreadRunnable(pb, func), (long) (afterDelay * 1000000), TimeUnit.MICROSECONDS);
		
		if (!async)
		{
			try
			{
				// Exceptions from the task are swallowed; an interrupt of the waiting caller is
				// kept on its thread.
				dispatchFuture.get();
			}
			catch (final InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
			catch (final Exception e)
			{ }
		}
		
		return dispatchFuture;
	}
	
	/**
	 * Submits the given Runnable to the dispatch queue
	 * @param async If true, the function is dispatched asyncronously (this method returns before the function is executed). If false, the function is executed syncronously (method does not return until the function has executed)
	 * @param afterDelay The minimum delay in seconds that must occur before execution of the given function
	 * @param R The function to run on this queue
	 */
	public ScheduledFuture<?> dispatch(final boolean async, final double afterDelay, final Runnable R)
	{
		// A repeat delay of 0 means the Runnable runs once.
		return dispatch(async, afterDelay, 0, R);
	}
	
	/**
	 * Submits the given Runnable to the dispatch queue
	 * @param async If true, the function is dispatched asyncronously (this method returns before the function is executed). If false, the function is executed syncronously (method does not return until the function has executed)
	 * @param afterDelay The minimum delay in seconds that must occur before execution of the given function
	 * @param repeatDelay The period in seconds between repeated executions of the given Runnable. If this value is 0 or less, the Runnable is run once
	 * @param R The function to run on this queue. If R is null, then nothing is executed and null is returned
	 */
	public ScheduledFuture<?> dispatch(final boolean async, final double afterDelay, final double repeatDelay, final Runnable R) 
	{
		ScheduledFuture<?> dispatchFuture = null;
		
		final long afterDelayInMicroSeconds = (long) (afterDelay * 1000000);
		final long repeatDelayInMicroSeconds = (long) (repeatDelay * 1000000);
		
		if (R != null)
		{
			// The repeat period is compared after truncation, so a period under 1 µs runs the
			// Runnable once.
			if (repeatDelayInMicroSeconds > 0)
			{
				dispatchFuture = scheduleAtFixedRate(R, afterDelayInMicroSeconds, repeatDelayInMicroSeconds, TimeUnit.MICROSECONDS);
			}
			else
			{
				dispatchFuture = schedule(R, afterDelayInMicroSeconds, TimeUnit.MICROSECONDS);
			}
			
			if (!async)
			{
				try
				{
					// For a repeating task, get() returns only once the task is cancelled or
					// throws. A synchronous repeating dispatch therefore holds the caller until
					// then.
					dispatchFuture.get();
				}
				catch (final InterruptedException e)
				{
					Thread.currentThread().interrupt();
				}
				catch (final Exception e)
				{ }
			}
		}
		
		return dispatchFuture;
	}
	
	/**
	 * Submits the given Runnable asynchronously to the named DispatchQueue with the given queueName
	 * @param queueName The name of the queue to dispatch the function to. If the queueName DispatchQueue does not exist, a new one is created
	 * @param R The function to run on the queueName DispatchQueue
	 */
	public static ScheduledFuture<?> dispatchToNamedQueue(final String queueName, final Runnable R)
	{
		return dispatchToNamedQueue(queueName, 1, 0.0, 0.0, R);
	}

	/**
	 * Submits the given Runnable asynchronously to the named DispatchQueue with the given queueName
	 * @param queueName The name of the queue to dispatch the function to. If the queueName DispatchQueue does not exist, a new one is created
	 * @param corePoolSize If creating a new DispatchQueue, the new DispatchQueue can make use of up to this many threads
	 * @param afterDelay The minimum delay in seconds that must occur before execution of the given function
	 * @param R The function to run on the queueName DispatchQueue
	 */
	public static ScheduledFuture<?> dispatchToNamedQueue(final String queueName, final int corePoolSize, final double afterDelay, final Runnable R)
	{
		return dispatchToNamedQueue(queueName, corePoolSize, afterDelay, 0.0, R);
	}
	
	/**
	 * Submits the given Runnable asynchronously to the named DispatchQueue with the given queueName
	 * @param queueName The name of the queue to dispatch the function to. If the queueName DispatchQueue does not exist, a new one is created. If null, nothing is dispatched and null is returned
	 * @param corePoolSize If creating a new DispatchQueue, the new DispatchQueue can make use of up to this many threads
	 * @param afterDelay The minimum delay in seconds that must occur before execution of the given function
	 * @param repeatDelay The period in seconds between repeated executions of the given Runnable. If this value is 0 or less, the Runnable is run once
	 * @param R The function to run on the queueName DispatchQueue
	 */
	public static ScheduledFuture<?> dispatchToNamedQueue(final String queueName, final int corePoolSize, final double afterDelay, final double repeatDelay, final Runnable R)
	{
		ScheduledFuture<?> dispatchFuture = null;
		
		if (queueName == null)
		{
			dispatchFuture = null;
		}
		else
		{
			// A queue is created on the first use of its name and kept in the map afterwards.
			// corePoolSize only matters at creation. Later calls reuse the existing queue whatever
			// size they pass.
			DispatchQueue queue;
			synchronized (sDispatchQueues)
			{
				queue = sDispatchQueues.get(queueName);
				if (queue == null)
				{
					queue = new DispatchQueue(queueName, corePoolSize);
					sDispatchQueues.put(queueName, queue);
				}
			}
			
			// Named-queue dispatch is always asynchronous.
			dispatchFuture = queue.dispatch(true, afterDelay, repeatDelay, R);
		}
		
		return dispatchFuture;
	}
	
	/**
	 * Sets the priority of this DispatchQueue
	 * @param priority The new priority of this DispatchQueue, added to the normal thread priority
	 */
	public void setPriority(final int priority)
	{
		mPriority = priority;
	}
	
	/**
	 * Method to block the threads with the given names
	 */
	public static void blockThreads(final String[] threadNames)
	{
		synchronized (sThreadsBlockedSync)
		{
			// The array is kept as given and replaces any earlier list. No waiting thread is woken
			// here; only unblockThreads notifies.
			sBlockedThreadNames = threadNames;
		}
	}
	
	/**
	 * Method to unblock any blocked threads
	 * @return The number of requested blocking threads that do not exist
	 */
	public static int unblockThreads()
	{
		// get the threads here, outside the sync block to minimize block time
		final Set<Thread> currentThreads = Thread.getAllStackTraces().keySet();
		
		int missingThreadCount = 0;
		synchronized (sThreadsBlockedSync)
		{
			if (sBlockedThreadNames != null)
			{
				// Each listed name that matches no live thread counts as missing. For example,
				// {"A","B","C"} with live threads named A and B returns 1. A name listed twice is
				// counted twice.
				missingThreadCount = sBlockedThreadNames.length;
				
				for (String threadName : sBlockedThreadNames)
				{
					for (Thread currentThread : currentThreads)
					{			
						String threadCurrentName = currentThread.getName();
						if (threadCurrentName.equals(threadName))
						{
							missingThreadCount--;
							break;
						}
					}
				}
				
				// Clearing the list before notifyAll makes every woken thread find its name absent
				// and leave its wait loop. With no list set, nothing is notified and 0 is
				// returned.
				sBlockedThreadNames = null;
				
				sThreadsBlockedSync.notifyAll();
			}
		}
		
		return missingThreadCount;
	}
	
	/**
	 * Native callback that runs the dispatched function
	 */
	public native void threadCallback(long pb, long func, String threadName);
	
	/**
	 * Private class implementing Runnable that runs a native dispatched function
	 */
	private class ThreadRunnable implements Runnable 
	{
		/** A native pointer passed back to threadCallback */
		private long mPb = 0;
		
		/** A native pointer to the function to run */
		private long mFunc = 0;
		
		/** 
		 * Creates a new ThreadRunnable object
		 * @param pb A native pointer passed back to threadCallback
		 * @param func A native pointer to the function to run
		 */
		public ThreadRunnable(final long pb, final long func)
		{
			mPb = pb;
			mFunc = func;
		}
		
		/** 
		 * Calls the native callback, then waits while the name of this thread is in the blocked thread names
		 */
		public void run() 
		{
			final String threadName = Thread.currentThread().getName();
			
			// The block check happens only after the native callback returns. A blocked thread
			// therefore holds its pool thread between tasks and delays later tasks on that queue.
			threadCallback(mPb, mFunc, threadName);
			
			boolean blockThread = true;
			while (blockThread)
			{
				synchronized(sThreadsBlockedSync)
				{
					// check if this is a blocking thread
					if (sBlockedThreadNames != null && Arrays.asList(sBlockedThreadNames).contains(threadName))
					{
						// stay blocked
						blockThread = true;
					}
					else
					{
						blockThread = false;
					}
					
					if (blockThread)	
					{
						try
						{
							Log.i("DQ", "Blocking Thread: " + threadName);
							// wait() releases the lock. The loop rechecks the list after each
							// wakeup. Interruption is swallowed, so the thread stays parked while
							// its name is still listed.
							sThreadsBlockedSync.wait();
							Log.i("DQ", "Unblocking Thread: " + threadName);
						}
						catch (InterruptedException e)
						{ }
					}
				}
			}
		}
	}
	
	/**
	 * A private inner class implementing ThreadFactory that is responsible for naming all threads used by this Dispatch Queue
	 * Also sets the thread timeout settings of this Dispatch Queue.
	 */
	private class DispatchThreadFactory implements ThreadFactory 
	{
		/** The instance of ThreadFactory backing the threads */
		private ThreadFactory mDefaultFactory = null;
		
		/** The description inserted into the names of threads managed by DispatchQueue */
		private String mDescription = null;
		
		/** If true, the index of the default thread name is appended to the description */
		private boolean mAddIndexToDescription = false;
		
		/**
		 * Creates a new DispatchThreadFactory with the given default factory and description. Sets the thread pools of this DispatchQueue to timeout if ALLOW_THREAD_TIMEOUT is true
		 */
		public DispatchThreadFactory(final ThreadFactory defaultFactory, final String description, final boolean addIndexToDescription)
		{
			mDefaultFactory = defaultFactory;
			mDescription = description;
			mAddIndexToDescription = addIndexToDescription;
			
			if (ALLOW_THREAD_TIMEOUT)
			{
				// These calls act on the enclosing DispatchQueue. Idle threads, core ones
				// included, end after 5 s, and the factory creates new ones for later tasks.
				setKeepAliveTime(THREAD_TIMEOUT_IN_SECS, TimeUnit.SECONDS);
				allowCoreThreadTimeOut(true);
			}
		}
		
		/**
		 * Creates a new Thread with the given Runnable and names it with the description
		 * @param r The Runnable that this Thread will run
		 * @return A new Thread with the given Runnable
		 */
		@Override
		public Thread newThread(final Runnable r) 
		{
			final Thread thread = mDefaultFactory.newThread(r);
			
			if (mAddIndexToDescription)
			{
				// [DispatchQueue]-#
				final String defaultName = thread.getName();
				// Default factory names end in "-<index>", e.g. "pool-1-thread-3". Keeping the
				// text from the last dash gives "<description>-3".
				final int lastDashIndex = defaultName.lastIndexOf('-');
				
				thread.setName(mDescription + defaultName.substring(lastDashIndex));
			}
			else
			{
				thread.setName(mDescription);
			}
			
			return thread;
		}
	}
}
