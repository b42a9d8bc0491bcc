/*
 * Wraps a native function handle and its argument handle in a FutureTask, so the dispatch queues
 * can run it and wait for its result.
 */
package com.adobe.revel.dispatch;

import java.util.concurrent.FutureTask;

public class ClientDispatchTask extends FutureTask<Void> {

    private static class ClientFunctor implements Runnable {
        long mFunction;
        long mArgsData;

        public ClientFunctor(long func, long data) {
            mFunction = func;
            mArgsData = data;
        }

        @Override
        public void run() {
            executeFunction(mFunction, mArgsData);
        }

        /**
         * Implemented in native code, and receives the stored pair unchanged.
         */
        native void executeFunction(long func, long data);
    }

    ClientFunctor mClientFunctor;

    public ClientDispatchTask(long func, long data) {
        super(new ClientFunctor(func, data), null);
    }
}
