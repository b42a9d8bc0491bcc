package com.adobe.revel;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.adobe.revel.view.ImportActivity;
import com.adobe.revel.view.LoginActivity;
import com.adobe.revel.view.MainActivity;
import com.adobe.revel.view.MediaCellView;
import com.adobe.revel.view.NewUserActivity;
import com.adobe.revel.view.OnBoardingActivity;

import nativecore.LibraryService;
import nativecore.LibraryState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Sign-in from the onboarding screen through the sign-in service's page, the new-user screen and
 * the routes back to onboarding.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private Application mApp;
    private OnBoardingActivity mOnBoarding;

    @Before
    public void resetSingletons() {
        TestApp.reset();
        mApp = RuntimeEnvironment.getApplication();
    }

    @Test
    public void newUserSignsInWithAdobeIdIsWelcomedByNameAndAutoImportBringsTheDevicesMediaNowAndOnTheNextStart()
            throws Exception {
        // The device holds two photos and a video.
        TestMediaStore store = TestMediaStore.install();
        File dir = mApp.getCacheDir();
        store.add(TestMedia.photo(dir, "a.jpg", 300, 200, "2015:06:01 10:00:00"), 0);
        store.add(TestMedia.photo(dir, "b.jpg", 200, 300, "2015:06:01 11:00:00"), 0);
        store.add(TestMedia.video(dir, "c.mp4", 640, 360, 9), 9000);
        startToOnBoarding();
        LoginActivity login = openLogin(R.id.adobe_signin);
        submitEmail(login, "ann@example.com");
        returnResult(login);

        NewUserActivity newUser = TestApp.startNext(NewUserActivity.class);
        assertEquals("Welcome, Ann!", newUser.getActionBar().getTitle().toString());

        // Choosing photos opens the import screen on top; turning on auto import moves on.
        newUser.findViewById(R.id.choose_photos).performClick();
        assertEquals(ImportActivity.class.getName(), shadowOf(newUser).getNextStartedActivity().getComponent().getClassName());
        newUser.findViewById(R.id.enable_auto_import).performClick();
        assertGridShows(3, startAll());

        LibraryState state = LibraryService.state();
        assertEquals(LibraryState.idFor("ann@example.com"), state.userId);
        assertEquals(state.defaultCatalogId, state.autoImportCatalogId);
        assertEquals("adobeId", state.authenticationService);

        // One more photo on the device: the next start imports it.
        store.add(TestMedia.photo(dir, "d.jpg", 300, 200, "2015:06:02 10:00:00"), 0);
        TestApp.reset();
        TestApp.start(mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName()));
        assertGridShows(4, startAll());
    }

    /** Starts each activity the app asks for, as Android does, and returns the main screen among them. */
    private static MainActivity startAll() {
        MainActivity main = null;
        for (Intent next; (next = TestApp.nextStarted()) != null; ) {
            Activity started = TestApp.start(next);
            main = started instanceof MainActivity ? (MainActivity) started : main;
        }
        assertNotNull(main);
        return main;
    }

    /** Waits until the main screen's library grid shows the number of cells, then checks it. */
    private static void assertGridShows(int cells, MainActivity main) throws InterruptedException {
        ListView grid = (ListView) main.findViewById(R.id.grid_layout);
        TestApp.idleUntil(() -> TestApp.viewsOf(grid, MediaCellView.class).size() == cells);
        assertEquals(cells, TestApp.viewsOf(grid, MediaCellView.class).size());
    }

    @Test
    public void expiredLoginAsksAgainAndTheSameEmailGoesStraightToMainScreen() throws Exception {
        startToOnBoarding();
        LoginActivity login = openLogin(R.id.adobe_signin);
        submitEmail(login, "bob@example.com");
        returnResult(login);
        NewUserActivity newUser = TestApp.startNext(NewUserActivity.class);

        // The service no longer accepts the login.
        LibraryService.state().hasValidLogin = false;
        LibraryService.refresh("RevOzAccountService.appStateModel");
        shadowOf(getMainLooper()).idle();
        assertTrue(newUser.isFinishing());
        assertNull(LibraryService.state().userId);
        mOnBoarding = TestApp.startNext(OnBoardingActivity.class);

        login = openLogin(R.id.adobe_signin);
        submitEmail(login, "bob@example.com");
        returnResult(login);
        assertEquals(MainActivity.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }

    @Test
    public void googleChosenInTheFooterSignsInThroughTheGooglePage() throws Exception {
        startToOnBoarding();
        LoginActivity login = openLogin(R.id.adobe_signin);
        WebView web = login.findViewById(R.id.webView);
        String adobePage = shadowOf(web).getLastLoadedUrl();

        login.findViewById(R.id.sign_in_btn2).performClick();
        waitForPage(web, adobePage);
        assertEquals(mApp.getString(R.string.adobe), ((TextView) login.findViewById(R.id.orSignInText2)).getText().toString());
        submitEmail(login, "cy@example.com");
        returnResult(login);

        assertEquals(NewUserActivity.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
        assertEquals("google", LibraryService.state().authenticationService);
    }

    @Test
    public void facebookUnreachableReturnsToOnBoardingWithFailure() throws Exception {
        startToOnBoarding();
        LoginActivity login = openLogin(R.id.facebook_signin);
        assertTrue(login.isFinishing());
        returnResult(login);

        assertEquals(mApp.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mApp).getNextStartedActivity());
        assertNull(LibraryService.state().userId);
    }

    @Test
    public void failedSignInsReturnToOnBoardingWithTheirMessage() throws Exception {
        startToOnBoarding();

        // An empty e-mail: the service fails the sign-in.
        LoginActivity login = openLogin(R.id.adobe_signin);
        submitEmail(login, "");
        returnResult(login);
        assertEquals(mApp.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());

        // The page can't load: its error is the message.
        login = openLogin(R.id.adobe_signin);
        WebView web = login.findViewById(R.id.webView);
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", "https://signin.invalid/");
        returnResult(login);
        assertEquals("net::ERR_NAME_NOT_RESOLVED", ShadowToast.getTextOfLatestToast());

        // The network goes away while the page is on show.
        login = openLogin(R.id.adobe_signin);
        shadowOf(mApp.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        returnResult(login);
        assertEquals(mApp.getString(R.string.no_network_connection), ShadowToast.getTextOfLatestToast());

        assertNull(shadowOf(mApp).getNextStartedActivity());
        assertNull(LibraryService.state().userId);
    }

    // ---- helpers: the steps a user takes ----

    private void startToOnBoarding() {
        mOnBoarding = TestApp.launch(OnBoardingActivity.class);
    }

    private Intent mLoginIntent;

    /** Taps a sign-in button of the onboarding screen and shows the sign-in screen it starts. */
    private LoginActivity openLogin(int buttonId) throws Exception {
        mOnBoarding.findViewById(buttonId).performClick();
        ShadowActivity.IntentForResult started = shadowOf(mOnBoarding).getNextStartedActivityForResult();
        assertNotNull(started);
        mLoginIntent = started.intent;
        shadowOf(mApp).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, mLoginIntent).setup().get();
        shadowOf(getMainLooper()).idle();
        if (!login.isFinishing()) {
            waitForPage(login.findViewById(R.id.webView), null);
        }
        return login;
    }

    /** The sign-in page is fetched off the main thread; waits until the web view loads another page than before. */
    private static void waitForPage(WebView web, String before) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idle();
            String url = shadowOf(web).getLastLoadedUrl();
            if (url != null && !url.isEmpty() && !url.equals(before)) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no sign-in page loaded");
    }

    /**
     * Types the e-mail into the form of the page on show and submits it, as the web view does: the
     * form's GET request goes to the web view client before it loads.
     */
    private static void submitEmail(LoginActivity login, String email) {
        WebView web = login.findViewById(R.id.webView);
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.startsWith("data:text/html,"));
        String html = Uri.decode(page.substring("data:text/html,".length()));
        Matcher action = Pattern.compile("<form action=\"([^\"]+)\"").matcher(html);
        Matcher hidden = Pattern.compile("type=\"hidden\" name=\"(\\w+)\" value=\"(\\w+)\"").matcher(html);
        assertTrue(html, action.find() && hidden.find() && html.contains("name=\"email\""));
        String url = action.group(1) + "?" + hidden.group(1) + "=" + hidden.group(2) + "&email=" + Uri.encode(email);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        shadowOf(getMainLooper()).idle();
    }

    /** The sign-in screen has finished; its result goes back to onboarding. */
    private void returnResult(LoginActivity login) {
        shadowOf(getMainLooper()).idle();
        assertTrue(login.isFinishing());
        ShadowActivity shadow = shadowOf(login);
        shadowOf(mOnBoarding).receiveResult(mLoginIntent, shadow.getResultCode(), shadow.getResultIntent());
        shadowOf(getMainLooper()).idle();
    }
}
