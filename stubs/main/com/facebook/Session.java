/*
 * Stand-in for the Facebook SDK's login session (com.facebook.Session). There is no Facebook
 * service to reach: a new session has no token, and opening it for reading moves it to OPENING
 * and then, on the main looper, to CLOSED_LOGIN_FAILED, which the status callback is told of.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class Session {

    private static Session sActiveSession;

    private SessionState mState;

    /**
     * @param tokenCache where a token would be cached; callers pass null and nothing is cached
     */
    public Session(Context context, String applicationId, Object tokenCache) {
        mState = SessionState.CREATED;
    }

    public static Session getActiveSession() {
        return sActiveSession;
    }

    public static void setActiveSession(Session session) {
        sActiveSession = session;
    }

    public SessionState getState() {
        return mState;
    }

    public boolean isOpened() {
        return mState == SessionState.OPENED;
    }

    /**
     * No token is ever loaded or granted here.
     */
    public String getAccessToken() {
        return null;
    }

    public void openForRead(final OpenRequest openRequest) {
        mState = SessionState.OPENING;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mState = SessionState.CLOSED_LOGIN_FAILED;
                if (openRequest.mCallback != null) {
                    openRequest.mCallback.call(Session.this, mState,
                            new Exception("Facebook login is not available"));
                }
            }
        });
    }

    public void closeAndClearTokenInformation() {
        mState = SessionState.CLOSED;
    }

    /**
     * Opening starts no activity here, so there is no result to take.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class OpenRequest {
        private StatusCallback mCallback;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setCallback(StatusCallback callback) {
            mCallback = callback;
            return this;
        }

        public OpenRequest setPermissions(String... permissions) {
            return this;
        }
    }
}
