/*
 * Runs dispatch tasks either inline on the calling thread or by posting them to a Handler. Both
 * factory methods return a new queue bound to the shared UI-thread handler.
 */
package com.adobe.revel.dispatch;

import android.os.Handler;

public class ClientDispatchQueue {
    Handler mHandler;
    
    public ClientDispatchQueue(Handler handler){
        if(handler != null){
            mHandler = handler;
        }
    }
    
    /**
     * Runs the task on the caller's thread. get then only confirms completion, and any exception
     * from it is discarded.
     */
    synchronized public void dispatchSync(ClientDispatchTask task){
        task.run();
        try {
            task.get();
        } catch (Exception e){            
        }
    }
    
    public void dispatchAsync(ClientDispatchTask task){
        mHandler.post(task);
    }

    public static ClientDispatchQueue createNewQueue(){
        return getUIThreadQueue();
    }
    
    public static ClientDispatchQueue getUIThreadQueue(){
        return new ClientDispatchQueue(MainThreadHandler.getUIThreadHandler());
    }
}
