/*
 * Turns Android's device-storage low and OK broadcasts into Boolean notifications, true for low
 * and false for OK, for any observer added through addChangeObserver. connect() first waits for
 * the current library from AppStateController and then registers the receiver once on the
 * application context. The sticky intent returned by that registration is replayed through the
 * receiver, so observers learn the present state at once; without one, they are told false.
 * disconnect() unregisters the receiver and clears the shared mReceiverRegistered flag, so a later
 * connect() can register it again.
 */
package com.adobe.revel.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.adobe.coreutils.IObserver;
import com.adobe.coreutils.Notifier;
import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.log.Logger;
import com.adobe.revel.models.IRevLibrary;

public class DiskSpaceStatusProvider
{
    /**
     * Delivers each value passed to sendUpdate to every observer registered at that moment.
     */
    private Notifier<Boolean> mDiskSpaceNotifier;
    private LowDiskSpaceNotificationReceiver mBroadcastReciver;
    /**
     * True from registration inside connect's callback until disconnect(). It keeps the receiver
     * from being registered twice, and from being unregistered when it is not registered, which
     * Android rejects.
     */
    private boolean mReceiverRegistered;

    public class LowDiskSpaceNotificationReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            // Only the two actions added to the filter in connect() are handled; any other action
            // sends nothing.
            if (action.equals(Intent.ACTION_DEVICE_STORAGE_LOW))
            {
                sendUpdate(true);

            }
            else if(action.equals(Intent.ACTION_DEVICE_STORAGE_OK))
            {
                Logger.getInstance().logD("CloudyStatus","Disk space OK");
                sendUpdate(false);
            }

        }
    }

    public DiskSpaceStatusProvider(){
        super();
        mDiskSpaceNotifier = new Notifier<Boolean>();
        mBroadcastReciver = new LowDiskSpaceNotificationReceiver();
        mReceiverRegistered = false;
    }

    public void addChangeObserver(IObserver<Boolean> observer)
    {
        mDiskSpaceNotifier.registerObserver(observer);
    }

    public void removeChangeObserver(IObserver<Boolean> observer)
    {
        mDiskSpaceNotifier.unRegisterObserver(observer);
    }

    public void sendUpdate(boolean bDiskSpaceLow)
    {
        mDiskSpaceNotifier.notifyObservers(bDiskSpaceLow);
    }

    public void connect()
    {
        Logger.getInstance().logD("CloudyStatus", "Adding disk space model");
        AppStateController.getInstance().getCurrentLibrary(new IObserver<IRevLibrary>()
        {
            @Override
            public void update(IRevLibrary library)
            {
                // A second connect(), or a repeated library callback, before disconnect()
                // registers nothing more and sends no fresh state.
                if(!mReceiverRegistered)
                {
                    mReceiverRegistered = true;

                    IntentFilter filter = new IntentFilter();
                    filter.addAction(Intent.ACTION_DEVICE_STORAGE_LOW);
                    filter.addAction(Intent.ACTION_DEVICE_STORAGE_OK);
                    Intent currentIntent = AppStateController.getInstance().getApplicationContext()
                            .registerReceiver(mBroadcastReciver, filter);

                    // A returned sticky intent carries the current storage state;
                    // without one, report that disk space is not low
                    if(currentIntent != null)
                    {
                        // The sticky intent is passed through the same onReceive path as a live
                        // broadcast, so the first value follows the same rules: low gives true, OK
                        // gives false.
                        mBroadcastReciver.onReceive(AppStateController.getInstance().getApplicationContext(),
                                currentIntent);
                    }
                    else
                    {
                        sendUpdate(false);
                    }

                }
            }
        });
    }

    public void disconnect()
    {
        // Guarded so that disconnect() without an earlier registration, or a second disconnect(),
        // never calls unregisterReceiver.
        if(mReceiverRegistered)
        {
            AppStateController.getInstance().getApplicationContext()
                    .unregisterReceiver(mBroadcastReciver);
            mReceiverRegistered = false;
        }
        Logger.getInstance().logD("CloudyStatus", "Removing disk space model");
    }
}
