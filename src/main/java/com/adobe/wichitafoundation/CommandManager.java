/*
 * Keeps a process-wide registry mapping selector names to Java callbacks. executeCommand queues
 * work on a named dispatch queue that passes the selector and parameter array to native code,
 * while WFCommandManager_performSelector looks up a registered callback and invokes it with
 * parameters paired into keys and values. Registry reads and writes are guarded by the singleton's
 * monitor.
 */
package com.adobe.wichitafoundation;

import android.util.Log;

import java.util.HashMap;

public class CommandManager
{
    private static final String TAG = "CommandManager";

    /**
     * A plain HashMap; every access holds the CommandManager instance lock.
     */
    private HashMap<String, SelectorCallback> mCommandSelectorRegistry;

    /**
     * The holder class is loaded on first use, so the single instance is created lazily and
     * without explicit locking.
     */
    public static CommandManager getInstance()
    {
        return SingletonHolder.sInstance;
    }

    private static class SingletonHolder
    {
        private static final CommandManager sInstance = new CommandManager();
    }

    public synchronized void registerSelector(String selector, SelectorCallback callback)
    {
        mCommandSelectorRegistry.put(selector, callback);
    }

    public void executeCommand(final String selector, final CommandParameters params)
    {
        // Null parameters are logged and dropped rather than queued.
        if (params == null)
        {
            Log.e(TAG, "executeCommand, null params");
            return;
        }

        DispatchQueue.dispatchToNamedQueue("Command Queue", new Runnable()
        {
            @Override
            public void run()
            {
                // Runs on the "Command Queue" thread, converting the list to an array for the
                // native call.
                CommandManager.this.executeCommand(selector, params.toArray());
            }
        });
    }

    public void executeCommand(final String selector)
    {
        executeCommand(selector, new CommandParameters());
    }

    public void WFCommandManager_performSelector(String selector, Object[] params)
    {
        SelectorCallback selectorFunc;
        // Locks the singleton, which is the same monitor used by the synchronized methods, since
        // the private constructor allows only one instance.
        synchronized (getInstance())
        {
            selectorFunc = getInstance().mCommandSelectorRegistry.get(selector);
        }

        if (null != selectorFunc)
        {
            /*
             * Wrap parameters up into key-value structure to preserve
             * key-name information.
             */
            SelectorParameters cp = new SelectorParameters();
            // params must alternate keys and values, each key turned into a string; with an odd
            // length the last key has no value to read.
            for (int i = 0 ; i < params.length ; i+=2)
            {
                cp.put(params[i].toString(), params[i+1]);
            }
            
            // The callback runs outside the lock, so it can register or unbind selectors without
            // blocking on itself.
            selectorFunc.handleCallback(selector, cp);
        }
        else
        {
            Log.i(TAG, "WFCommandManager_performSelector on unknown selector " + selector);
        }
    }

    public native boolean executeCommand(String selector, Object[] params);

    public synchronized void unbindSelector(String selector)
    {
        mCommandSelectorRegistry.remove(selector);
    }

    public synchronized boolean hasSelector(String selector)
    {
        return mCommandSelectorRegistry.containsKey(selector);
    }

    private CommandManager()
    {
        mCommandSelectorRegistry = new HashMap<String, SelectorCallback>();
    }
}
