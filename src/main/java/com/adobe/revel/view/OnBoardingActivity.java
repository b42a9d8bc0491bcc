/*
 * Runs the sign-in screen: a four-page intro carousel that changes page on a 4-second timer, on
 * taps and on horizontal flings, above buttons that start LoginActivity for Adobe ID, Google or
 * Facebook sign-in. The runOnText task owns the carousel: it shows the page at
 * mCurrentLayoutIndex, moves the dot indicator, advances the index and reposts itself. onStart
 * starts the timer and onStop cancels it, while gestures cancel the pending task and post it at
 * once. Login results return through onActivityResult, and a long press on the Adobe button can
 * switch servers when the app config allows it.
 */
package com.adobe.revel.view;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.adobe.revel.R;
import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.controller.UserLoginController;
import com.adobe.revel.omniture.RevAnalyticsHelper;
import com.adobe.revel.utility.RevelConstants.ResultCodes;
import com.adobe.revel.utility.ToastUtils;
import com.adobe.wichitafoundation.WFInitializer;
import com.facebook.Session;

import java.util.ArrayList;

public class OnBoardingActivity extends RevelActivity implements GestureDetector.OnGestureListener {
    private static final String TAG = "OnBoardingActivity";
    /**
     * Shows the page at mCurrentLayoutIndex, then advances the index and reschedules itself, so
     * between runs mCurrentLayoutIndex names the page the next run will show. It runs on the main
     * thread through mAutoTransitionHandler, and callers that want an immediate change remove the
     * pending copy first so only one timer chain exists.
     */
    Runnable runOnText = new Runnable() {

        @Override
        public void run() {
            // Analytics labels are offset from the index: index 0 reports Menu 4, and indices 1 to
            // 3 report Menus 1 to 3.
            if (mCurrentLayoutIndex == 0) {
                RevAnalyticsHelper.trackAppState("Intro", "Sign In: Menu 4", true);
            } else if (mCurrentLayoutIndex == 1) {
                RevAnalyticsHelper.trackAppState("Intro", "Sign In: Menu 1", true);
            } else if (mCurrentLayoutIndex == 2) {
                RevAnalyticsHelper.trackAppState("Intro", "Sign In: Menu 2", true);
            } else if (mCurrentLayoutIndex == 3) {
                RevAnalyticsHelper.trackAppState("Intro", "Sign In: Menu 3", true);
            }

            mLayoutToInflate = mListOfLayoutsToInflate.get(mCurrentLayoutIndex);
            // Adding at mReplacebleChildIndex pushes the old page one slot later before it is
            // removed, so the new page ends up in the same position among the container's
            // children; the removal plays the fade set up in onCreate.
            mContainerLayout.addView(mLayoutToInflate, mReplacebleChildIndex);
            mContainerLayout.removeView(mLayoutToRemove);
            // Remembers the page just shown so that the next run removes it.
            mLayoutToRemove = mLayoutToInflate;
            // Only one dot is lit at a time: the previous one is reset before the current one is
            // marked active.
            if (null != mPreviousDotPointer) {
                mPreviousDotPointer.setImageResource(R.drawable.introdot_inactive);
            }
            mPreviousDotPointer = mDotArray[mCurrentLayoutIndex];
            mDotArray[mCurrentLayoutIndex].setImageResource(R.drawable.introdot_active);
            increaseLayoutIndex();
            // This reschedule keeps the carousel looping until onStop or a gesture removes the
            // callback.
            mAutoTransitionHandler.postDelayed(runOnText, TIMER_DURATION);
        }
    };
    private ViewGroup mContainerLayout;
    /**
     * Position of the carousel page within its parent, taken in onCreate from the original
     * container's index.
     */
    private int mReplacebleChildIndex = 0;
    private ImageView mDotArray[];
    /**
     * The dot lit for the page currently on screen; it is reset on the next swap.
     */
    private ImageView mPreviousDotPointer = null;
    private ArrayList<RelativeLayout> mListOfLayoutsToInflate;
    /**
     * mLayoutToRemove is the page now in the container; it starts as mLayout, the page placed by
     * the activity layout.
     */
    private RelativeLayout mLayoutToInflate, mLayoutToRemove, mLayout;
    private LayoutTransition mLayoutTransitioner = null;

    private Handler mAutoTransitionHandler = new Handler();
    private GestureDetector mDetector;
    /**
     * Index into mListOfLayoutsToInflate of the next page to show, kept within 0..3. It starts at
     * 1 because the first screen at startup is mLayout with dot 0 lit, so the first timed swap
     * shows list entry 1.
     */
    private int mCurrentLayoutIndex = 1;
    /**
     * Fade-out length in milliseconds for a removed page; TIMER_DURATION is the delay in
     * milliseconds between automatic swaps.
     */
    private final int TRANSITION_DURATION = 800;
    private final int TIMER_DURATION = 4000;
    /**
     * With a minimum of 0, any fling with a nonzero horizontal displacement changes the page.
     */
    private static final int SWIPE_MIN_DISTANCE = 0;
    private static final int LOGIN_ACTIVITY_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The login controller is switched to Adobe only when online; onNetworkStatusChanged
        // repeats this whenever connectivity changes.
        if (isNetworkConnected()) {
            UserLoginController.getInstance().switchToAdobe();
        }
        setContentView(R.layout.login_screen_layout);
        ImageView image_dot1 = (ImageView) findViewById(R.id.dot_image);
        ImageView image_dot2 = (ImageView) findViewById(R.id.dot_image2);
        ImageView image_dot3 = (ImageView) findViewById(R.id.dot_image3);
        ImageView image_dot4 = (ImageView) findViewById(R.id.dot_image4);
        mDotArray = new ImageView[] {
                image_dot1, image_dot2, image_dot3, image_dot4
        };
        // The index minus one is dot 0, which matches the page shown before the first swap.
        mPreviousDotPointer = mDotArray[mCurrentLayoutIndex - 1];
        mLayout = (RelativeLayout) findViewById(R.id.onboarding_layout_container);
        // The four pages are inflated once without a parent and reused, each being added to and
        // removed from the container as the carousel cycles.
        mListOfLayoutsToInflate = new ArrayList<RelativeLayout>(4);
        mListOfLayoutsToInflate
        .add((RelativeLayout) getLayoutInflater().inflate(R.layout.first_screen_layout, null));
        mListOfLayoutsToInflate
        .add((RelativeLayout) getLayoutInflater().inflate(R.layout.second_screen_layout, null));
        mListOfLayoutsToInflate
        .add((RelativeLayout) getLayoutInflater().inflate(R.layout.third_screen_layout, null));
        mListOfLayoutsToInflate
        .add((RelativeLayout) getLayoutInflater().inflate(R.layout.fourth_screen_layout, null));
        mDotArray[mCurrentLayoutIndex - 1].setImageResource(R.drawable.introdot_active);

        mLayoutTransitioner = new LayoutTransition();
        mLayoutTransitioner.addTransitionListener(new LayoutTransition.TransitionListener() {

            @Override
            public void startTransition(LayoutTransition transition, ViewGroup container, View view,
                    int transitionType) {

            }

            @Override
            public void endTransition(LayoutTransition transition, ViewGroup container, View view,
                    int transitionType) {

            }
        });
        // Only the disappearing animation is customised, as a fade of alpha from 1 to 0;
        // LayoutTransition sets each removed view as the target, so the target here is null.
        Animator disappearAnim = ObjectAnimator.ofFloat(null, "alpha", 1f, 0f);
        mLayoutTransitioner.setAnimator(LayoutTransition.DISAPPEARING, disappearAnim);
        mLayoutTransitioner.setDuration(LayoutTransition.DISAPPEARING, TRANSITION_DURATION);
        // Pages are swapped inside the parent of the original container, so the container's index
        // there is recorded as the slot for new pages.
        mContainerLayout = (ViewGroup) mLayout.getParent();
        mReplacebleChildIndex = mContainerLayout.indexOfChild(mLayout);
        mContainerLayout.setLayoutTransition(mLayoutTransitioner);
        mDetector = new GestureDetector(OnBoardingActivity.this);
        // Every touch on the container is fed to the gesture detector and consumed; returning true
        // keeps the later events of the same gesture arriving.
        mContainerLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                mDetector.onTouchEvent(event);
                return true;
            }
        });

        // The server-picker context menu is attached to the Adobe sign-in button only when the app
        // config allows stack switching.
        if (AppStateController.getInstance().getAppConfig().isStackSwitchingAllowed()) {
            registerForContextMenu(findViewById(R.id.adobe_signin));
        }

        // Shared by all sign-in buttons. With no network it closes the login controller and shows
        // a toast; otherwise the view id picks the loginType extra for LoginActivity, and an id
        // with no case leaves intent null, so nothing is started.
        final View.OnClickListener handler = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (!isNetworkConnected()) {
                    UserLoginController.close();
                    ToastUtils.showToast(OnBoardingActivity.this, R.string.no_network_connection);
                } else {
                    Intent intent = null;
                    switch (v.getId()) {
                    case R.id.adobe_signin:
                        intent = new Intent(OnBoardingActivity.this, LoginActivity.class);
                        RevAnalyticsHelper.trackAppState("Sign In", "Sign In: Adobe Id Button",false);
                        intent.putExtra("loginType", "adobeId");
                        break;
                    case R.id.google_signin:
                        intent = new Intent(OnBoardingActivity.this, LoginActivity.class);
                        RevAnalyticsHelper.trackAppState("Sign In", "Sign In: Google Button",false);
                        intent.putExtra("loginType", "google");
                        break;
                    case R.id.facebook_signin:
                        intent = new Intent(OnBoardingActivity.this, LoginActivity.class);
                        RevAnalyticsHelper.trackAppState("Sign In", "Sign In: Facebook Button",false);
                        intent.putExtra("loginType", "facebook");
                        break;
                    }

                    if (intent != null) {
                        startActivityForResult(intent, LOGIN_ACTIVITY_CODE);
                    }
                }
            }
        };
        // Any active Facebook session is closed and its token information cleared before the
        // sign-in choices are offered.
        Session session = Session.getActiveSession();
        if (session != null) {
            session.closeAndClearTokenInformation();
        }
        findViewById(R.id.adobe_signin).setOnClickListener(handler);
        findViewById(R.id.facebook_signin).setOnClickListener(handler);
        findViewById(R.id.google_signin).setOnClickListener(handler);
        findViewById(R.id.myImageViewText).setOnClickListener(handler);
        // The original container is the first page that runOnText removes.
        mLayoutToRemove = mLayout;
    }

    @Override
    protected void onNetworkStatusChanged(final NetworkInfo networkInfo) {
        if (this.isNetworkConnected()) {
            UserLoginController.getInstance().switchToAdobe();
        } else {
            UserLoginController.close();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the auto-advance chain; onStop removes it, so each visible period has a single
        // pending task.
        mAutoTransitionHandler.postDelayed(runOnText, TIMER_DURATION);
    }

    @Override
    protected boolean shouldWaitForLibrary() {
        return false;
    }

    @Override
    protected void onStop() {
        mAutoTransitionHandler.removeCallbacks(runOnText);
        super.onStop();
    }

    /**
     * Steps the next-page index forward with wraparound, so 3 goes to 0.
     */
    public void increaseLayoutIndex() {
        if (mCurrentLayoutIndex < 3) {
            mCurrentLayoutIndex++;
        } else {
            mCurrentLayoutIndex = 0;
        }
    }

    /**
     * Moves back one page. The index already points past the page on screen, so going back means
     * subtracting 2 and wrapping within 0..3. Showing page 2 leaves the index at 3, which becomes
     * 1. Index 1 becomes 3, so going back from the first page shows the last one, and index 0
     * becomes 2.
     */
    public void decreaseLayoutIndex() {
        if (mCurrentLayoutIndex >= 2) {
            mCurrentLayoutIndex -= 2;
        } else {
            mCurrentLayoutIndex += 2;
        }
    }

    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v,
            final ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.oz_server_list, menu);
        // The menu lists the servers and hides the one cached as current; when neither production
        // nor stage is cached, the next server is treated as current.
        if (WFInitializer.isCachedOzProductionServer()) {
            menu.findItem(R.id.oz_prod).setVisible(false);
        } else if (WFInitializer.isCachedOzStageServer()) {
            menu.findItem(R.id.oz_stage).setVisible(false);
        } else {
            menu.findItem(R.id.oz_next).setVisible(false);
        }
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // The intent is used only by the default branch, which opens Adobe ID login for any item
        // other than the three servers.
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("loginType", "adobeId");

        // Choosing a server stores it through WFInitializer and then asks the user to relaunch.
        switch (item.getItemId()) {
            case R.id.oz_prod:
            WFInitializer.setOzProductionServer();
            suggestForRelaunch();
            break;
            case R.id.oz_next:
            WFInitializer.setOzNextServer();
            suggestForRelaunch();
            break;
            case R.id.oz_stage:
            WFInitializer.setOzStageServer();
            suggestForRelaunch();
            break;
            default:
            startActivityForResult(intent, LOGIN_ACTIVITY_CODE);
            break;
        }

        return true;
    }

    public void setAccountCredentials() {
        launchMainGridView();
        Log.i(TAG, "setAccountCredentials");
    }

    @Override
    public boolean onDown(final MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(final MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(final MotionEvent e) {
        // A tap advances at once; the pending run is removed first so the post does not start a
        // second timer chain.
        mAutoTransitionHandler.removeCallbacks(runOnText);
        mAutoTransitionHandler.post(runOnText);
        return true;
    }

    @Override
    public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX,
            final float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(final MotionEvent e) {
    }

    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX,
            final float velocityY) {
        // A rightward fling (end X greater than start X) calls decreaseLayoutIndex before the run
        // and so steps back, while a leftward fling just shows the next page. Equal X changes
        // nothing. Both branches remove the pending run first, so the timer restarts from this
        // swap.
        if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE) {
            mAutoTransitionHandler.removeCallbacks(runOnText);
            decreaseLayoutIndex();
            mAutoTransitionHandler.post(runOnText);
        } else if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE) {
            mAutoTransitionHandler.removeCallbacks(runOnText);
            mAutoTransitionHandler.post(runOnText);
        }
        return true;
    }

    @Override
    public void closeActiveModels() {
    }

    @Override
    public void openModel() {
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only the LoginActivity request is handled; other request codes are ignored.
        switch (requestCode) {
        case LOGIN_ACTIVITY_CODE:
            // The login controller is closed for every result except a cancel.
            if (resultCode != RESULT_CANCELED) {
                UserLoginController.close();
            }

            if (resultCode == RESULT_OK) {
                // On success, data must carry the extras. A missing isNewUser counts as a new
                // user, and AppStateController takes over from here.
                showWaitingMessage(null, getString(R.string.waiting_signin));
                String catalogID = data.getStringExtra("catalogID");
                boolean bIsNewUser = data.getBooleanExtra("isNewUser", true);
                AppStateController.getInstance().userLoggedIntoRevel(true, bIsNewUser, catalogID);
            } else if (resultCode == ResultCodes.RESULT_LOGIN_FAILED) {
                ToastUtils.showToast(this, R.string.login_failed);
            } else if (resultCode == ResultCodes.RESULT_CONNECTION_ERROR) {
                ToastUtils.showToast(this, R.string.connection_error);
            } else if (resultCode == ResultCodes.RESULT_NETWORK_DISCONNECTED) {
                ToastUtils.showToast(this, R.string.no_network_connection);
            } else if (resultCode == ResultCodes.RESULT_WEBVIEW_ERROR) {
                // A web view error carries its message in the "errorDesc" extra, so data must be
                // non-null here too. Result codes not listed are ignored.
                String error_description = data.getStringExtra("errorDesc");
                ToastUtils.showToast(this, error_description);
            }
            break;
        }
    }

    private void launchMainGridView() {
    }

    /**
     * Shows a dialog whose OK button ends the process with System.exit(0); dismissing it any other
     * way leaves the app running with the server already changed.
     */
    private void suggestForRelaunch() {
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
        dlgAlert.setMessage("Any change in applications core needs app relaunch. Please relaunch the Revel Application");
        dlgAlert.setTitle("Relaunch...");
        dlgAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                System.exit(0);
            }
        });

        dlgAlert.create().show();
    }
}
