/*
 * Runs a photo print order through a remote publication service and a checkout web page. It
 * creates a publication from the given photo ids and customer details, polls it once a second
 * until the service reports a landing URL, and loads that URL into a WebView. When the checkout
 * finishes, it marks the publication as successful. The three HTTP calls are inner request classes
 * that run on a single background executor, and a Timer thread does the polling. The checkout page
 * calls back through a JavaScript bridge, and those calls reach the UI thread through
 * messageHandler. mPublicationId, mAcceptedPublicationId, mUrl and mTimer are shared across these
 * threads.
 */
package com.adobe.revel.view;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.adobe.revel.R;
import com.adobe.revel.printing.BaseRequest;
import com.adobe.revel.printing.HttpRequestManager;
import com.adobe.revel.printing.OzException;
import com.adobe.revel.printing.jsonparser.Creation;
import com.adobe.revel.printing.jsonparser.Fragment;
import com.adobe.revel.printing.jsonparser.Section;
import com.adobe.revel.printing.jsonparser.Segment;
import com.adobe.revel.utility.GPSUtils;
import com.adobe.wichitafoundation.Core;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers the setJavaScriptEnabled call in initWebView, which the checkout
 * page's JavaScript bridge depends on.
 */
@SuppressLint("SetJavaScriptEnabled")
public class WalgreensPrinting extends RevelActivity {

    /**
     * These EXTRA_ keys name both the launching intent's extras and the saved-state entries, so
     * onCreate can read either bundle with the same code.
     */
    public static final String EXTRA_EVENT_ID = "com.adobe.revel.printing.CATALOG_ID";
    public static final String EXTRA_PHOTO_IDS = "com.adobe.revel.printing.PHOTO_IDS";
    public static final String EXTRA_USER_FIRST_NAME = "com.adobe.revel.printing.FIRST_NAME";
    public static final String EXTRA_USER_LAST_NAME = "com.adobe.revel.printing.LAST_NAME";
    public static final String EXTRA_USER_EMAIL = "com.adobe.revel.printing.EMAIL";
    public static final String EXTRA_USER_ACCESS_TOKEN = "com.adobe.revel.printing.ACCESS_TOKEN";
    /**
     * The end point value is lowercased in onCreate, and getCrimsonHost matches substrings of that
     * lowercased text.
     */
    public static final String EXTRA_OZ_END_POINT = "com.adobe.revel.printing.OZ_END_POINT";

    public static final String LOG_TAG = "WalgreensPrint";

    private static final String BODY_KEY_PAYLOAD = "payload";
    private static final String PAYLOAD_KEY_CUSTOMER = "customer";
    private static final String CUSTOMER_INFO_KEY_FIRST_NAME = "first_name";
    private static final String CUSTOMER_INFO_KEY_LAST_NAME = "last_name";
    private static final String CUSTOMER_INFO_KEY_EMAIL = "email";
    private static final String PAYLOAD_KEY_DEVICE_INFO = "device_info";
    /**
     * The SDK level is appended after the comma, giving a value such as "Android," followed by the
     * API number.
     */
    private static final String PAYLOAD_VALUE_ANDROID = "Android,";

    private static final String BODY_VALUE_WG_SINGLE_PRINTS = "wg_single_prints";
    private static final String BODY_KEY_PRODUCT_CODE = "product_code";
    private static final String BODY_KEY_CATALOG_ID = "catalog_id";
    private static final String BODY_KEY_CREATION = "creation";
    private static final String PAYLOAD_KEY_LONGITUDE = "longitude";
    private static final String PAYLOAD_KEY_LATITUDE = "latitude";


    /**
     * getAppInfoString uses this prefix to build the X-App-Info header sent with every request.
     */
    public static final String APP_INFO_PREFIX = "revel-android_";
    public static final String CRIMSON_VERSION = "v1.0";

    /**
     * The script injected in onPageFinished calls window.quickprint, so this name and that script
     * must change together.
     */
    private static final String JAVASCRIPT_INTERFACE_NAME = "quickprint";
    /**
     * Key under which onSaveInstanceState stores the accepted publication id; its presence makes
     * onCreate poll instead of creating a new publication.
     */
    private static final String STATE_PUBLICATION_ID = "com.adobe.revel.printing.PUBLICATION_ID";

    private static final String HEADER_KEY_AUTHORIZATION = "Authorization";
    private static final String HEADER_VALUE_BEARER = "Bearer ";
    private static final String HEADER_KEY_X_APP_INFO = "X-App-Info";
    private static final String HEADER_KEY_CONTENT_TYPE = "Content-Type";
    private static final String HEADER_VALUE_APPLICATION_JSON = "application/json";

    private static final String PATH_WG_PUBLICATIONS = "/wg/publications/";

    /**
     * RESPONSE_STAGE is both the key read from poll responses and the key written in the update
     * body; the stage values are compared ignoring case.
     */
    private static final String RESPONSE_KEY_LANDING_URL = "landing_url";
    private static final String RESPONSE_STAGE = "stage";
    private static final String RESPONSE_QUEUED = "queued";
    private static final String RESPONSE_PROCESSING = "processing";
    private static final String RESPONSE_FAILURE = "failure";
    private static final String RESPONSE_COMPLETE = "complete";
    private static final String RESPONSE_SUCCESS = "success";

    /**
     * Each getPublication call assigns a fresh Timer here, and stopTimer cancels whichever one is
     * current.
     */
    private Timer mTimer;

    /**
     * These codes share messageHandler with WebView progress values 0–100, and they lie outside
     * that range so they never collide.
     */
    private static final int CHECKOUT_LOAD_ERROR = 1111;
    private static final int CHECKOUT_SHOW_TITLE = 200;
    private static final int CHECKOUT_CANCEL_BUTTON_CLICKED = 201;
    public static final int MAX_PHOTOS_PER_ORDER = 100;

    /**
     * The WebView's container is kept so onDestroy can detach the WebView before destroying it.
     */
    private LinearLayout webViewParent = null;
    private WebView wv = null;
    /**
     * This field is replaced on every page start, and dismissed on page finish and on exit.
     */
    private ProgressDialog myProgressBar;
    /**
     * onPageStarted checks this dialog so that it does not stack a progress dialog over an exit
     * prompt.
     */
    private AlertDialog myAlertDialog;
    /**
     * This id is generated by each CreatePublicationRequest, and later read by onCheckoutComplete
     * to target the update.
     */
    private String mPublicationId;
    // The id that the print server has accepted; only this one is kept across a re-creation.
    private volatile String mAcceptedPublicationId;
    /**
     * Holds the landing URL from a completed poll; it is reset to null on each createPublication,
     * and shouldOverrideUrlLoading compares hosts against it.
     */
    private String mUrl;
    private ArrayList<String> mPhotoIds;
    private String mEventId;
    private String mOzEndPoint;

    private String mUserFirstName;
    private String mUserLastName;
    private String mUserEmail;
    private String mUserAccessToken;

    /**
     * The executor has a single thread, so create, poll setup and update tasks run one at a time
     * in the order they are submitted.
     */
    private ExecutorService mExecutor;

    @Override
    protected void openModel() {
        // Nothing to do
    }

    @Override
    protected void closeActiveModels() {
        // Nothing to do
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initWebView runs before any request is queued, so its progress dialog is already showing
        // while the publication is created.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.walgreens_printing);
        final ActionBar actionBar = getActionBar();
        actionBar.hide();
        initWebView();
        // The thread factory only names the worker and sets its priority; every network request in
        // this class runs on that one thread.
        mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r);
                t.setName("Walgreens Printing");
                t.setPriority(Thread.NORM_PRIORITY);
                return t;
            }
        });
        // A saved state takes precedence over the intent because onSaveInstanceState writes the
        // same keys; with neither present, nothing is requested.
        final Bundle myBundle = (savedInstanceState != null) ? savedInstanceState : getIntent()
                .getExtras();
        if (myBundle != null) {
            mEventId = myBundle.getString(WalgreensPrinting.EXTRA_EVENT_ID);
            mPhotoIds = myBundle.getStringArrayList(WalgreensPrinting.EXTRA_PHOTO_IDS);
            mUserFirstName = myBundle.getString(WalgreensPrinting.EXTRA_USER_FIRST_NAME);
            mUserLastName = myBundle.getString(WalgreensPrinting.EXTRA_USER_LAST_NAME);
            mUserEmail = myBundle.getString(WalgreensPrinting.EXTRA_USER_EMAIL);
            mUserAccessToken = myBundle.getString(WalgreensPrinting.EXTRA_USER_ACCESS_TOKEN);
            // Lowercasing with Locale.ENGLISH keeps the substring tests in getCrimsonHost
            // independent of the device language.
            mOzEndPoint = myBundle.getString(WalgreensPrinting.EXTRA_OZ_END_POINT).toLowerCase(
                    Locale.ENGLISH);
            // A restored accepted id means the server already holds this order, so polling resumes
            // instead of creating a duplicate publication.
            if (savedInstanceState != null
                    && savedInstanceState.getString(STATE_PUBLICATION_ID) != null) {
                mPublicationId = mAcceptedPublicationId = savedInstanceState.getString(STATE_PUBLICATION_ID);
                getPublication(mPublicationId);
            } else {
                createPublication();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only mAcceptedPublicationId is saved, so a publication whose creation was never accepted
        // is created again after re-creation.
        super.onSaveInstanceState(outState);
        outState.putString(WalgreensPrinting.EXTRA_EVENT_ID, mEventId);
        outState.putStringArrayList(WalgreensPrinting.EXTRA_PHOTO_IDS, mPhotoIds);
        outState.putString(WalgreensPrinting.EXTRA_USER_FIRST_NAME, mUserFirstName);
        outState.putString(WalgreensPrinting.EXTRA_USER_LAST_NAME, mUserLastName);
        outState.putString(WalgreensPrinting.EXTRA_USER_EMAIL, mUserEmail);
        outState.putString(WalgreensPrinting.EXTRA_USER_ACCESS_TOKEN, mUserAccessToken);
        outState.putString(WalgreensPrinting.EXTRA_OZ_END_POINT, mOzEndPoint);
        outState.putString(STATE_PUBLICATION_ID, mAcceptedPublicationId);
    }

    /**
     * The page calls these methods on a WebView background thread, not the UI thread. showHTML and
     * onCheckoutCancel therefore go through messageHandler, while the other methods act directly.
     */
    class CheckoutJavaScriptInterface {

        /**
         * Receives the page header markup injected in onPageFinished and posts it as a
         * CHECKOUT_SHOW_TITLE message; the handler acts on no branch for that code beyond storing
         * it.
         */
        @JavascriptInterface
        public void showHTML(String html) {
            final Message lmsg = messageHandler.obtainMessage();
            lmsg.what = CHECKOUT_SHOW_TITLE;
            lmsg.obj = html;
            messageHandler.sendMessage(lmsg);
        }

        /**
         * The cancel, back, error and session-expired callbacks all end the activity with
         * RESULT_CANCELED, and error details are not used.
         */
        @JavascriptInterface
        public void onCancel() {
            finish(false);
        }

        @JavascriptInterface
        public void onCheckoutBack() {
            finish(false);
        }

        @JavascriptInterface
        public void onCheckoutError(int errorCode, String message) {
            finish(false);
        }

        @JavascriptInterface
        public void onSessionExpired() {
            finish(false);
        }

        /**
         * Checkout completion is the only path to updatePublication, which queues the PATCH that
         * ends with RESULT_OK.
         */
        @JavascriptInterface
        public void onCheckoutComplete() {
            updatePublication(mPublicationId);
        }

        /**
         * Unlike onCancel, this callback goes through the handler, which also detaches the WebView
         * client before finishing.
         */
        @JavascriptInterface
        public void onCheckoutCancel() {
            final Message lmsg = messageHandler.obtainMessage();
            lmsg.what = CHECKOUT_CANCEL_BUTTON_CLICKED;
            messageHandler.sendMessage(lmsg);
        }
    }

    /**
     * Sets up the WebView without cache or saved form data and with the bridge registered, then
     * shows the first loading dialog.
     */
    private void initWebView() {
        webViewParent = (LinearLayout) findViewById(R.id.walgreens_wvwebcontainer_parent);
        wv = (WebView) findViewById(R.id.walgreens_wvwebcontainer);
        wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv.getSettings().setSaveFormData(false);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setVerticalScrollBarEnabled(false);
        wv.setHorizontalScrollBarEnabled(false);
        // The bridge object is registered before any page loads, so the landing page can reach
        // window.quickprint from its first script.
        wv.addJavascriptInterface(new CheckoutJavaScriptInterface(),
                JAVASCRIPT_INTERFACE_NAME);
        // This dialog stays up while the publication is created and polled, until the first page
        // start replaces it.
        myProgressBar = ProgressDialog.show(this,
                getString(R.string.walgreens_printing_loading_title),
                getString(R.string.walgreens_printing_loading_msg));
        // disables the search button when progress bar is in progress
        myProgressBar.setOnKeyListener(new DialogInterface.OnKeyListener() {
            // On a search key press with no repeat, the event is consumed and nothing happens.
            // Releasing back opens the exit prompt. All other keys pass through.
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean result = false;
                if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
                    result = true;
                } else if ((keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)) {
                    exitPrintingWithDialog();
                    result = true;
                }
                return result;
            }
        });

        // Use a custom web view client that bypasses the cache
        wv.setWebViewClient(new WebContainerWebViewClient());
        // Every progress callback sets the loading title, scales 0–100 to the activity's 0–10000
        // progress range, and posts the raw value to messageHandler.
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                WalgreensPrinting.this
                        .setTitle(getString(R.string.walgreens_printing_loading));
                WalgreensPrinting.this.setProgress(progress * 100);
                final Message lmsg = messageHandler.obtainMessage();
                lmsg.what = progress;
                messageHandler.sendMessage(lmsg);
            }
        });
    }

    /**
     * Sets RESULT_OK or RESULT_CANCELED before finishing, so the caller can tell a completed order
     * from any other exit.
     */
    private void finish(boolean printSucceeded) {
        setResult(printSucceeded ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        super.finish();
    }

    /**
     * Clearing mUrl first ensures a stale landing URL is never reused. The request is built inside
     * the task because its constructor may wait for a location fix and do JSON work off the UI
     * thread.
     */
    public void createPublication() {
        mUrl = null;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    final CreatePublicationRequest request = new CreatePublicationRequest(
                            mPhotoIds, mUserFirstName, mUserLastName, mUserEmail,
                            mUserAccessToken);
                    request.doRequest();

                } catch (OzException e) {
                    displayNetworkCallError(e.toString());
                } catch (RuntimeException e) {
                    displayNetworkCallError(e.toString());
                }
            }
        };
        mExecutor.execute(r);
    }

    /**
     * The executor task only starts a Timer; the polling itself runs on the Timer's own thread, so
     * the executor is free for later requests.
     */
    public void getPublication(final String publicationId) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                final GetPublicationRequest request = new GetPublicationRequest(publicationId,
                        mUserAccessToken);
                // The schedule has delay 0 and period 1000 ms, so the first poll is immediate and
                // the next ones follow about once a second.
                mTimer = new Timer();
                mTimer.scheduleAtFixedRate(new TimerTask() {
                    // Counts polls that return without OzException: after 30 such polls, the next
                    // tick stops the timer and reports a timeout. An OzException stops the timer
                    // at once.
                    private int timeout = 30;

                    @Override
                    public void run() {
                        if(timeout>0) {
                            try {
                                request.doRequest();
                                timeout--;
                            } catch (OzException e) {
                                stopTimer();
                                displayNetworkCallError(e.toString());
                            }
                        } else {
                            stopTimer();

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    displayNetworkCallError("getPublication timedout");
                                }
                            });
                        }

                    }
                }, 0, 1000);
            }
        };
        mExecutor.execute(r);
    }

    /**
     * Cancel stops future ticks, and purge drops cancelled tasks from the queue. This is safe to
     * call when no timer was ever started.
     */
    private void stopTimer() {
        if(mTimer!=null) {
            mTimer.cancel();
            mTimer.purge();
        }
    }

    /**
     * Runs the PATCH on the executor, so it follows any earlier request still in progress on that
     * thread.
     */
    public void updatePublication(final String publicationId) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    UpdatePublicationRequest request = new UpdatePublicationRequest(publicationId,
                            mUserAccessToken);
                    request.doRequest();
                } catch (OzException e) {
                    displayNetworkCallError(e.toString());
                }
            }
        };
        mExecutor.execute(r);
    }

    /**
     * The header value is the prefix, the OS release string, "-v" and the app version from
     * Core.getAppVersion().
     */
    public String getAppInfoString() {
        return APP_INFO_PREFIX + Build.VERSION.RELEASE + "-v" + Core.getAppVersion();
    }

    /**
     * Chooses the production or stage publication host when the end point contains the matching
     * service host, and the default host otherwise.
     */
    public String getCrimsonHost() {
        String host = "api.publish-next.example";
        if (mOzEndPoint.contains("api.service-prod.example")) {
            host = "api.publish-prod.example";
        } else if (mOzEndPoint.contains("api.service-stage.example")) {
            host = "api.publish-stage.example";
        }
        return host;
    }

    /**
     * Builds a PUT whose URL ends in a new publication id and whose JSON body carries product
     * code, catalog id, creation and payload. A 202 response starts polling.
     */
    public class CreatePublicationRequest implements BaseRequest<Integer>,
            ResponseHandler<Integer> {

        private int mResponseCode;
        private final HttpPut mRequest = new HttpPut();

        CreatePublicationRequest(ArrayList<String> photos, String firstName, String lastName,
                                 String email, String imsToken) {
            // The id is a random UUID with its four dashes removed, which gives 32 hex digits. It
            // is written to the shared mPublicationId so that completion and polling use the same
            // id.
            mPublicationId = UUID.randomUUID().toString().replaceAll("-", "");
            String str = "https://" + getCrimsonHost() + "/" + CRIMSON_VERSION
                    + PATH_WG_PUBLICATIONS + mPublicationId;
            mRequest.setURI(URI.create(str));

            mRequest.addHeader(HEADER_KEY_AUTHORIZATION, HEADER_VALUE_BEARER + imsToken);
            mRequest.addHeader(HEADER_KEY_CONTENT_TYPE, HEADER_VALUE_APPLICATION_JSON);
            mRequest.addHeader(HEADER_KEY_X_APP_INFO, getAppInfoString());
            try {
                // When location is available, the thread waits up to ten one-second sleeps, about
                // 10 seconds at most, for a valid fix before building the payload.
                if (GPSUtils.getInstance().canGetLocation()) {
                    for (int i = 0; i < 10; i++) {
                        if (GPSUtils.getInstance().isValidLocation()) {
                            break;
                        }
                        Thread.sleep(1000);
                    }
                }

                // creationFromPhotos returns JSON text, which is parsed back into an object so it
                // nests as a JSON value rather than as a quoted string.
                JSONObject creationJson = new JSONObject(creationFromPhotos(photos));
                JSONObject customerInfo = null;
                JSONObject payload = new JSONObject();
                payload.put(PAYLOAD_KEY_DEVICE_INFO, PAYLOAD_VALUE_ANDROID + Build.VERSION.SDK_INT);
                // Longitude and latitude are added as strings only when the fix is valid;
                // otherwise the payload has no location keys.
                if (GPSUtils.getInstance().isValidLocation()) {
                    payload.put(PAYLOAD_KEY_LONGITUDE,
                            String.valueOf(GPSUtils.getInstance().getLongitude()));
                    payload.put(PAYLOAD_KEY_LATITUDE,
                            String.valueOf(GPSUtils.getInstance().getLatitude()));
                }
                customerInfo = new JSONObject();
                customerInfo.put(CUSTOMER_INFO_KEY_FIRST_NAME, firstName);
                customerInfo.put(CUSTOMER_INFO_KEY_LAST_NAME, lastName);
                customerInfo.put(CUSTOMER_INFO_KEY_EMAIL, email);
                payload.put(PAYLOAD_KEY_CUSTOMER, customerInfo);
                JSONObject body = new JSONObject();
                body.put(BODY_KEY_PRODUCT_CODE, BODY_VALUE_WG_SINGLE_PRINTS);
                body.put(BODY_KEY_CATALOG_ID, mEventId);
                body.put(BODY_KEY_CREATION, creationJson);
                body.put(BODY_KEY_PAYLOAD, payload);
                // The body is encoded explicitly as UTF-8 so that non-ASCII names and emails keep
                // their bytes.
                mRequest.setEntity(new StringEntity(body.toString(), "UTF-8"));
            } catch (JSONException e) {
                displayNetworkCallError(e.toString());
            } catch (UnsupportedEncodingException e) {
                displayNetworkCallError(e.toString());
            } catch (Exception e) {
                displayNetworkCallError(e.toString());
            }
        }

        /**
         * This object is passed as the ResponseHandler, so the outcome of the call is decided in
         * handleResponse.
         */
        @Override
        public Integer doRequest() throws OzException {
            final Integer response = HttpRequestManager.getInstance().makeRequest(mRequest, this);
            return response;
        }

        @Override
        public Integer handleResponse(HttpResponse response) throws IOException {
            mResponseCode = response.getStatusLine().getStatusCode();
            // Only 202 Accepted counts as success. It records the id as accepted so it survives
            // re-creation, then schedules polling for it. Any other status shows the reason
            // phrase.
            if (mResponseCode == HttpURLConnection.HTTP_ACCEPTED) {
                mAcceptedPublicationId = mPublicationId;
                getPublication(mPublicationId);

            } else {
                displayNetworkCallError(response.getStatusLine().getReasonPhrase());
            }
            return mResponseCode;
        }

        /**
         * Builds one creation holding one section, with one segment inside, and gives that segment
         * one fragment per photo id, in list order. An empty list gives a segment with no
         * fragments.
         */
        private String creationFromPhotos(ArrayList<String> photos) throws JSONException {
            final Creation creation = new Creation();
            creation.guid = UUID.randomUUID().toString().replaceAll("-", "");
            creation.title = "Walgreens Print Photos";
            final Section section = new Section();
            section.guid = UUID.randomUUID().toString().replaceAll("-", "");
            creation.sections.add(section);
            final Segment segment = new Segment();
            segment.guid = UUID.randomUUID().toString().replaceAll("-", "");
            segment.template = "not used";
            // The section lists the segment both by guid and as an object; the guid entry is what
            // the final string replacement swaps out.
            section.segments.add(segment.guid);
            section.mSegments.add(segment);
            for (String photoID : photos) {
                Fragment fragment = new Fragment();
                fragment.guid = photoID;
                segment.fragments.add(fragment);
            }
            final String creationStr = creation.toString();
            final String segmentStr = segment.toString();
            // Every quoted copy of the segment guid in the creation text is replaced by the
            // segment's own text, so the segment is inlined where it was named by guid.
            final String finalStr = creationStr.replace("\"" + segment.guid + "\"", segmentStr);
            return finalStr;
        }

        /**
         * Aborting the underlying HttpPut is the only cancellation step.
         */
        @Override
        public void cancelRequest() {
            mRequest.abort();
        }
    }

    /**
     * A GET of the publication that the Timer repeats; each response decides whether polling goes
     * on, loads the checkout page, or stops with an error.
     */
    public class GetPublicationRequest implements BaseRequest<Integer>, ResponseHandler<Integer> {

        private int mResponseCode;
        private final HttpGet mRequest = new HttpGet();

        /**
         * The URL is built the same way as for creation, but no content type is set because the
         * GET has no body.
         */
        GetPublicationRequest(String publicationId, String imsToken) {
            String str = "https://" + getCrimsonHost() + "/" + CRIMSON_VERSION
                    + PATH_WG_PUBLICATIONS + publicationId;
            mRequest.setURI(URI.create(str));
            mRequest.addHeader(HEADER_KEY_AUTHORIZATION, HEADER_VALUE_BEARER + imsToken);
            mRequest.addHeader(HEADER_KEY_X_APP_INFO, getAppInfoString());
        }

        @Override
        public Integer doRequest() throws OzException {
            final Integer response = HttpRequestManager.getInstance().makeRequest(mRequest, this);
            return response;
        }

        @Override
        public Integer handleResponse(HttpResponse response) throws IOException {
            JSONObject result = new JSONObject();
            mResponseCode = response.getStatusLine().getStatusCode();
            // Only 200 is read. A 200 without an entity changes nothing and the polling continues.
            if (mResponseCode == HttpURLConnection.HTTP_OK) {
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    String jsonUserStr;
                    jsonUserStr = EntityUtils.toString(entity);
                    try {
                        result = new JSONObject(jsonUserStr);
                        // When the stage is complete, polling stops and the landing URL is stored.
                        // The URL is loaded on the UI thread because WebView calls must run there.
                        if (result.getString(RESPONSE_STAGE).equalsIgnoreCase(RESPONSE_COMPLETE)) {
                            stopTimer();
                            mUrl = result.getString(RESPONSE_KEY_LANDING_URL);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    wv.loadUrl(mUrl);
                                }
                            });
                        } else if (result.getString(RESPONSE_STAGE)
                                .equalsIgnoreCase(RESPONSE_FAILURE)) {
                            stopTimer();
                            displayNetworkCallError(response.getStatusLine().getReasonPhrase());
                        } else if (result.getString(RESPONSE_STAGE)
                                .equalsIgnoreCase(RESPONSE_QUEUED)
                                || result.getString(RESPONSE_STAGE).equalsIgnoreCase(
                                        RESPONSE_PROCESSING)) {
                            // do nothing
                        } else {
                            // The failure stage and any stage other than queued or processing stop
                            // polling and show the error dialog. Queued and processing fall
                            // through and wait for the next tick.
                            stopTimer();
                            displayNetworkCallError(response.getStatusLine().getReasonPhrase());
                        }
                    } catch (JSONException e) {
                        // A body that cannot be parsed or lacks a key is only logged, and the
                        // timer keeps polling.
                        e.printStackTrace();
                    }
                }
            } else {
                // Any status other than 200 ends polling and reports the reason phrase.
                stopTimer();
                displayNetworkCallError(response.getStatusLine().getReasonPhrase());
            }
            return mResponseCode;
        }

        @Override
        public void cancelRequest() {
            mRequest.abort();
        }
    }

    /**
     * Sends PATCH with body {"stage":"success"} to mark the publication finished once checkout
     * completes.
     */
    public class UpdatePublicationRequest implements BaseRequest<Integer>, ResponseHandler<Integer> {

        private int mResponseCode;
        /**
         * The nested HttpPatch is used because it is an entity-enclosing request that reports
         * PATCH as its method.
         */
        private final HttpPatch mRequest = new HttpPatch();

        UpdatePublicationRequest(final String publicationId, String imsToken) {

            String str = "https://" + getCrimsonHost() + "/" + CRIMSON_VERSION
                    + PATH_WG_PUBLICATIONS + publicationId;
            mRequest.setURI(URI.create(str));

            mRequest.addHeader(HEADER_KEY_AUTHORIZATION, HEADER_VALUE_BEARER + imsToken);
            mRequest.addHeader(HEADER_KEY_CONTENT_TYPE, HEADER_VALUE_APPLICATION_JSON);
            mRequest.addHeader(HEADER_KEY_X_APP_INFO, getAppInfoString());
            try {
                JSONObject body = new JSONObject();
                // RESPONSE_STAGE and RESPONSE_SUCCESS serve here as the request's key and value.
                body.put(RESPONSE_STAGE, RESPONSE_SUCCESS);
                mRequest.setEntity(new StringEntity(body.toString(), "UTF-8"));
            } catch (JSONException e) {
                displayNetworkCallError(e.toString());
            } catch (UnsupportedEncodingException e) {
                displayNetworkCallError(e.toString());
            }
        }

        @Override
        public Integer doRequest() throws OzException {
            final Integer response = HttpRequestManager.getInstance().makeRequest(mRequest, this);
            return response;
        }

        /**
         * On 202, the response body is read and parsed, and a parse failure is only logged.
         */
        @Override
        public Integer handleResponse(HttpResponse response) throws IOException {
            JSONObject result = new JSONObject();
            mResponseCode = response.getStatusLine().getStatusCode();
            if (mResponseCode == HttpURLConnection.HTTP_ACCEPTED) {
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    String jsonUserStr;
                    jsonUserStr = EntityUtils.toString(entity);
                    try {
                        result = new JSONObject(jsonUserStr);
                        result.getString(RESPONSE_STAGE).equalsIgnoreCase(RESPONSE_COMPLETE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // This line closes the activity with RESULT_OK for any response that reaches the
            // handler, whatever its status code.
            finish(true);
            return mResponseCode;
        }

        @Override
        public void cancelRequest() {
            mRequest.abort();
        }

        /**
         * Extends HttpPost to keep its entity support; only the method name sent on the wire
         * changes.
         */
        public class HttpPatch extends HttpPost {
            public static final String METHOD_PATCH = "PATCH";

            @Override
            public String getMethod() {
                return METHOD_PATCH;
            }
        }
    }

    /**
     * Keeps navigation on the checkout host inside the WebView, manages the loading dialog around
     * page loads, and routes load errors to the exit prompt.
     */
    private class WebContainerWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A link to another site opens in the browser, away from the checkout's JavaScript bridge
            if (!Uri.parse(mUrl).getHost().equalsIgnoreCase(Uri.parse(url).getHost())) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
            // Load the checkout's own links inside this view, bypassing the cache
            view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            view.loadUrl(url);

            return true;
        }

        /**
         * Form data is resent without asking the user, so a reloaded checkout page keeps its
         * posted state.
         */
        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            resend.sendToTarget();
        }

        /**
         * Each page start replaces the loading dialog unless the exit prompt is showing. The old
         * dialog is dismissed first so that only one is visible.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if ((myAlertDialog == null) || !myAlertDialog.isShowing()) {
                if (myProgressBar != null) {
                    myProgressBar.dismiss();
                }
                // The new dialog gets the same key handling as the first one, so back still opens
                // the exit prompt during later loads.
                myProgressBar = ProgressDialog.show(WalgreensPrinting.this,
                        "Loading", "Please wait...");
                myProgressBar.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                            KeyEvent event) {
                        boolean result = false;
                        if (keyCode == KeyEvent.KEYCODE_SEARCH
                                && event.getRepeatCount() == 0) {
                            result = true;
                        } else if ((keyCode == KeyEvent.KEYCODE_BACK && event
                                .getAction() == KeyEvent.ACTION_UP)) {
                            exitPrintingWithDialog();
                            result = true;
                        }
                        return result;
                    }
                });

            }
        }

        /**
         * The page-finished handler hides the loading dialog, then runs a script that sends the
         * innerHTML of the pageHeader element to showHTML through the quickprint bridge.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (myProgressBar.isShowing()) {
                myProgressBar.dismiss();
            }
            wv.loadUrl("javascript:window.quickprint.showHTML(document.getElementById('pageHeader').innerHTML);");

        }

        /**
         * The handler is neither allowed to proceed nor cancelled, so no credentials are ever
         * supplied to an auth challenge.
         */
        @Override
        public void onReceivedHttpAuthRequest(WebView view,
                HttpAuthHandler handler, String host, String realm) {

        }

        /**
         * A load error is posted as CHECKOUT_LOAD_ERROR, which makes the handler open the exit
         * prompt on the UI thread.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            final Message lmsg = messageHandler.obtainMessage();
            lmsg.what = CHECKOUT_LOAD_ERROR;
            messageHandler.sendMessage(lmsg);
        }
    }

    /**
     * The handler is created on the UI thread with the activity, so its messages run there. It
     * acts only on the load-error and cancel codes; any other value is just stored.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message's what value is stored, so myProgress holds either the last progress
            // value or the last code.
            myProgress = msg.what;
            if (myProgress == CHECKOUT_LOAD_ERROR) {
                exitPrintingWithDialog();
            } else if (myProgress == CHECKOUT_CANCEL_BUTTON_CLICKED) {
                // The WebView client is detached first, so that page events fired while finishing
                // do not open new dialogs.
                wv.setWebViewClient(null);
                finish(false);
            }
        }
    };

    private int myProgress = 0;

    /**
     * Asks before leaving. OK detaches the WebView client, dismisses the loading dialog, stops any
     * polling and finishes with RESULT_CANCELED, while Cancel just closes the prompt.
     */
    private void exitPrintingWithDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name);
        builder.setMessage(R.string.walgreens_printing_go_back_warning_msg);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (wv != null) {
                    wv.setWebViewClient(null);
                }
                if (myProgressBar != null) {
                    myProgressBar.dismiss();
                }
                stopTimer();
                dialog.dismiss();
                finish(false);
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        // The prompt is kept in myAlertDialog so that onPageStarted can see it is showing.
        myAlertDialog = builder.create();
        myAlertDialog.setCancelable(true);
        myAlertDialog.show();
    }

    /**
     * Can be called from any thread. The builder is set up on the caller's thread, and the dialog
     * is created and shown on the UI thread.
     */
    public void displayNetworkCallError(final String errorString) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name);
        String msgBody = getString(R.string.walgreens_printing_error_alert_msg);
        // The detailed error text goes only to the log; the user sees the fixed message resource.
        Log.e("wgprint", "\nResponse Code [" + errorString + "]");

        builder.setMessage(msgBody);
        builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (wv != null) {
                    wv.setWebViewClient(null);
                }
                if (myProgressBar != null) {
                    myProgressBar.dismiss();
                }

                dialog.dismiss();
                finish(false);
            }

        });
        final AlertDialog.Builder fBuilder = builder;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog alertDialog = fBuilder.create();
                // The dialog cannot be cancelled, so the only way out is OK, which finishes with
                // RESULT_CANCELED.
                alertDialog.setCancelable(false);
                alertDialog.show();
            }
        });
    }

    /**
     * Back steps through the WebView history first and prompts to exit only when there is no
     * history left. Back is always consumed, and other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (wv.canGoBack()) {
                wv.goBack();
            } else {
                exitPrintingWithDialog();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * The teardown order matters: the WebView is detached from its parent before it is cleared and
     * destroyed, then polling stops, then the executor shuts down.
     */
    @Override
    protected void onDestroy() {

        if (wv != null) {
            if (webViewParent != null) {
                webViewParent.removeView(wv);
            }
            wv.clearCache(true);
            wv.clearFormData();
            wv.clearHistory();
            wv.destroy();
        }

        stopTimer();

        if(mExecutor!=null) {
            // shutdown accepts no new tasks but does not interrupt a request already running on
            // the worker thread.
            mExecutor.shutdown();
        }

        super.onDestroy();
    }
}
