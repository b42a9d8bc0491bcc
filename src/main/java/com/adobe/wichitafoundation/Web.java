/*
 * Connects a native HTTP client and reachability layer to Android's HttpURLConnection and
 * connectivity service. Native code first builds a configured but unconnected connection with
 * WFHttpClientImp_createRequest. It then passes that connection to WFHttpClientImp_writeToStream
 * to upload a body and WFHttpClientImp_readFromStream to connect and read the response. Each of
 * those queues a Runnable on a static DispatchQueue, created on first use, and reports back
 * through a native callback that carries the native request object and ID. The constructor
 * registers a connectivity receiver and installs a CookieManager as the process-wide default.
 * Connectivity changes are pushed to every native object registered in the static reachables map.
 */
package com.adobe.wichitafoundation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;

public class Web  {
    private static final String TAG = "Web";
    private static final boolean LOG_TRAFFIC = false;
    private static final int LOG_TRAFFIC_DATA_LENGTH = 256;
    /**
     * Size in bytes of the first response buffer; each later buffer doubles it, giving 16384,
     * 32768, 65536 and so on, unless Content-Length caps it.
     */
    private static final int sBufferDefaultSize = 16384;
    private static final int kReadDispatchPoolSize = 4;
    private static final int kWriteDispatchPoolSize = 2;
    /**
     * When true, WFHttpClientImp_createRequest appends force_upgrade_error=1 to every request URL.
     */
    private static boolean sSimulateForceUpgrade = false;

    /**
     * Read when a request is created; when non-null, new connections are opened through this HTTP
     * proxy.
     */
    private static Proxy sDebugProxy = null;
    /**
     * Created on the first read or write and then shared by every Web instance, since both queues
     * are static.
     */
    private static DispatchQueue sReadDispatchQueue = null;
    private static DispatchQueue sWriteDispatchQueue = null;
    private static final String kWwan = "wwan";
    private static final String kWifi = "wifi";
    private static final String kOther = "other";
    private static final String kInterventionRequired = "interventionRequired";
    private static final String kUnreachable = "unreachable";
    private static final int REACHABILITY_TIME_OUT = 5 * 1000;  // 5 seconds
    /**
     * Maps a native reachability object handle to its URL; every access synchronizes on the map
     * itself.
     */
    private static Map<Long, String> reachables = new HashMap<>();
    /**
     * Per-instance store for cookies, which the constructor also installs as the JVM-wide default
     * CookieHandler, so the most recently constructed Web handles default cookie traffic.
     */
    private CookieManager mCookieManager = null;

    /**
     * An empty ip clears the proxy; otherwise InetSocketAddress(String, int) tries to resolve the
     * host, so the Proxy is built on a new thread and only takes effect once that thread finishes.
     */
    public static void setProxy(final String ip, final int port) {
        if (!ip.isEmpty()) {
            new Thread(new Runnable() {
                public void run() {
                    sDebugProxy = new Proxy(Proxy.Type.HTTP, new
                            InetSocketAddress(ip, port));
                }
            }).start();
        } else {
            clearProxy();
        }
    }

    public static void clearProxy() {
        sDebugProxy = null;
    }

    public static void setSimulateForcedUpgrade(boolean value) {
        sSimulateForceUpgrade = value;
    }

    /**
     * Adds a cookie scoped to the request's host and path to mCookieManager's store, keyed by the
     * request URI; returns false only when the URL cannot be turned into a URI.
     */
    private boolean setCookie(HttpURLConnection request, String name, String value) {
        Boolean result = Boolean.FALSE;

        HttpCookie cookie = new HttpCookie(name, value);
        // Version 0 selects the original Netscape cookie format rather than RFC 2965.
        cookie.setVersion(0);
        cookie.setDomain(request.getURL().getHost());
        cookie.setPath(request.getURL().getPath());

        if (request != null) {
            try {
                URL url = request.getURL();
                if (url != null) {
                    URI requestURI = url.toURI();
                    if (requestURI != null) {
                        CookieStore cookiestore = mCookieManager.getCookieStore();
                        cookiestore.add(requestURI, cookie);
                        result = Boolean.TRUE;
                    }
                }
            }  catch (URISyntaxException e) {
            }
        }

        return result;
    }

    /**
     * Headers and cookies arrive as newline-separated name=value lists. Returns an unconnected
     * connection, or null on an IOException such as a malformed URL; the read and write tasks
     * perform connect().
     */
    public HttpURLConnection WFHttpClientImp_createRequest(
        String url,
        String method,
        boolean followRedirects,
        int timeout,
        String headers,
        String cookies,
        int outputStreamSize)
    {
        HttpURLConnection request = null;
        try {
            if (sSimulateForceUpgrade) {
                if (url.contains("?")) {
                    url = url + "&force_upgrade_error=1";
                } else {
                    url = url + "?force_upgrade_error=1";
                }
            }
            URL u = new URL(url);
            if (sDebugProxy != null) {
                request = (HttpURLConnection) u.openConnection(sDebugProxy);
            } else {
                request = (HttpURLConnection) u.openConnection();
            }
            request.setUseCaches(false);
            request.setInstanceFollowRedirects(followRedirects);
            // The same value in milliseconds bounds both connecting and each read; 0 means no
            // timeout for HttpURLConnection.
            request.setConnectTimeout(timeout);
            request.setReadTimeout(timeout);
            request.setDoInput(true);
            // Only POST and PUT carry a body; fixed-length mode requires exactly outputStreamSize
            // bytes to be written, and a non-positive size is sent as an empty body.
            if (method.equalsIgnoreCase("POST") || method.equalsIgnoreCase("PUT")) {

                request.setDoOutput(true);
                if (outputStreamSize > 0) {
                    request.setFixedLengthStreamingMode(outputStreamSize);
                } else {
                    request.setFixedLengthStreamingMode(0);
                }
            }
            request.setRequestMethod(method);

            String[] headersList = headers.split("\n");
            for (int i = 0; i < headersList.length; ++i) {
                // Limit 2 keeps later '=' characters in the value: "Authorization=Bearer a=b"
                // yields name "Authorization" and value "Bearer a=b". Lines without '=', including
                // the single empty line produced by an empty argument, are skipped.
                String[] values = headersList[i].split("=", 2);
                if (values.length >= 2 && values[0] != null && values[1] != null) {
                    request.setRequestProperty(values[0], values[1]);
                }
            }
            // A caller-supplied Connection header wins; keep-alive is only the fallback.
            if (request.getRequestProperty("Connection") == null) {
                request.setRequestProperty("Connection", "keep-alive");
            }

            String[] cookiesList = cookies.split("\n");
            for (int i = 0; i < cookiesList.length; ++i) {
                String[] values = cookiesList[i].split("=", 2);
                if (values.length >= 2 && values[0] != null && values[1] != null) {
                    setCookie(request, values[0], values[1]);
                }
            }
        } catch (IOException e) {
            Log.w(TAG, String.format("Error during WFHttpClientImp_createRequest: %s",
                    e.getMessage()));
            request = null;
        }

        return request;
    }

    /**
     * Each call writes one chunk on the write queue. The first chunk passes a null stream so the
     * task opens one; the stream handed back through writeStreamCallback is passed in for later
     * chunks. The returned future can be given to WFHttpClientImp_cancelOperation.
     */
    public ScheduledFuture<?> WFHttpClientImp_writeToStream(
        final HttpURLConnection request,
        final OutputStream stream,
        final byte[] data,
        final boolean endStream,
        final long cppRequestObject,
        final long cppRequestID)
    {
        Runnable runnable = new HttpWriteThread(request, cppRequestObject, cppRequestID, stream, endStream, data);
        // Built on the first write and reused for all later writes.
        if (sWriteDispatchQueue == null)
        {
            sWriteDispatchQueue = new DispatchQueue("WFHttpWriteStream", kWriteDispatchPoolSize);
        }

        return sWriteDispatchQueue.dispatch(true, 0.0, runnable);
    }

    /**
     * Writes a single chunk and reports its outcome to native code through writeStreamCallback.
     */
    private class HttpWriteThread implements Runnable
    {
        private final HttpURLConnection mRequest;
        private final long mCppRequestObject;
        private final long mCppRequestID;

        private OutputStream mStream;
        private final boolean mEndStream;
        private final byte[] mData;

        public HttpWriteThread(
            final HttpURLConnection request,
            final long cppRequestObject,
            final long cppRequestID,
            final OutputStream stream,
            final boolean endStream,
            final byte[] data)
        {
            mRequest = request;
            mCppRequestObject = cppRequestObject;
            mCppRequestID = cppRequestID;
            mStream = stream;
            mEndStream = endStream;
            mData = data;
        }

        public void run()
        {
            boolean connected = false;
            // connect() has no effect on an already connected HttpURLConnection, so it is called
            // for every chunk.
            if (mRequest != null) {
                try {
                    mRequest.connect();
                    connected = true;
                } catch (IOException e) {
                    Log.w(TAG, "Error during HttpWriteThread connect: " + e.getMessage());
                }

                if (connected) {
                    // Only the first chunk opens the output stream; later chunks arrive with the
                    // stream returned from an earlier callback.
                    if (mStream == null) {
                        try {
                            mStream = new BufferedOutputStream(mRequest.getOutputStream());
                        } catch (IOException e) {
                            Log.w(TAG, String.format("Error during HttpWriteThread getOutputStream: %s",
                                    e.getMessage()));
                        }
                    }
                }
            }

            if (mStream != null && mData != null) {
                try {
                    int count = mData.length;
                    mStream.write(mData, 0, count);

                    // Closing the fixed-length stream completes the request body; nulling mStream
                    // makes the callback hand back null, so no further writes reuse it.
                    if (mEndStream) {
                        mStream.close();
                        mStream = null;
                    }
                    // On success the statusCode argument carries the number of bytes written.
                    writeStreamCallback(mStream, count, mEndStream, mCppRequestObject, mCppRequestID);
                } catch (IOException e) {
                    Log.w(TAG, String.format("Error during HttpWriteThread writing: %s",
                            e.getMessage()));
                    // A status of -1 with endStream set to true reports a failed write.
                    writeStreamCallback(mStream, -1, true, mCppRequestObject, mCppRequestID);
                }
            } else {
                // Reached when the request is null, connect or getOutputStream failed, or there is
                // no data to write.
                writeStreamCallback(null, -1, true, mCppRequestObject, mCppRequestID);
            }
        }
    }



    public native void writeStreamCallback(OutputStream stream, int statusCode, boolean endStream, long cppRequestObject, long cppRequestID);

    /**
     * Queues an HttpReadThread that connects, gathers the headers and body, and calls
     * readStreamCallback once.
     */
    public ScheduledFuture<?> WFHttpClientImp_readFromStream(
        final HttpURLConnection request,
        final long cppRequestObject,
        final long cppRequestID)
    {
        Runnable runnable = new HttpReadThread(request, cppRequestObject, cppRequestID);
        if (sReadDispatchQueue == null)
        {
            sReadDispatchQueue = new DispatchQueue("WFHttpReadStream", kReadDispatchPoolSize);
        }

        return sReadDispatchQueue.dispatch(true, 0.0, runnable);
    }

    /**
     * cancel(true) may interrupt a running task; returns false for a null future or a task that
     * has already finished or been cancelled.
     */
    public boolean WFHttpClientImp_cancelOperation(ScheduledFuture<?> thread) {
        boolean wasCanceled = false;
        if (thread != null) {
            wasCanceled = thread.cancel(true);
        }
        return wasCanceled;
    }

    private class HttpReadThread implements Runnable
    {
        private final HttpURLConnection mRequest;
        private final long mCppRequestObject;
        private final long mCppRequestID;

        public HttpReadThread(
            final HttpURLConnection request,
            final long cppRequestObject,
            final long cppRequestID)
        {
            mRequest = request;
            mCppRequestObject = cppRequestObject;
            mCppRequestID = cppRequestID;
        }

        /**
         * Runs connect, header collection, choice of stream, body read into a growing list of
         * buffers, cleanup and callback, in that order.
         */
        public void run() {
            InputStream inputStream = null;

            String headers = "";
            int responseCode = 0;
            int readStreamSize = 0;
            boolean connected = false;
            if (mRequest != null) {
                try {
                    mRequest.connect();
                    connected = true;
                } catch (IOException e) {
                    // -1 marks an unresolved host and survives unless the getResponseCode call
                    // just below succeeds.
                    if (e instanceof UnknownHostException) {
                        responseCode = -1;
                    }
                    Log.w(TAG, "Error during HttpReadThread connect: " + e.getMessage());
                }

                // Failures here are ignored; a leftover 0 is retried after the headers are read.
                try {
                    responseCode = mRequest.getResponseCode();
                } catch (IOException e) {}

                // Walks header fields by index until a key or value is null, appending each as
                // "key=value\n", the same format createRequest accepts.
                for (int i = 0; true; ++i) {
                    String key = mRequest.getHeaderFieldKey(i);
                    String value = mRequest.getHeaderField(i);
                    if (key != null && value != null) {
                        // The match is case-sensitive, so only this exact spelling sets
                        // readStreamSize.
                        if (key.equals("Content-Length")) {
                            try {
                                readStreamSize = Integer.parseInt(value);
                            } catch (NumberFormatException e) {
                                // A length outside the int range is treated as unknown.
                                readStreamSize = 0;
                            }
                        }
                        headers += key + "=" + value + "\n";
                    } else {
                        break;
                    }
                }

                if (responseCode == 0) {
                    try {
                        responseCode = mRequest.getResponseCode();
                    } catch (IOException e) {
                        Log.e(TAG, "HTTP Response Code could not be retrieved: " + e.getMessage());
                        // Using 400 when no code can be read sends the read to the error-stream
                        // branch.
                        responseCode = 400;
                    }
                }

                if (connected) {
                    try {
                        // Status codes of 400 and above are read from the error stream; lower
                        // codes are read from the normal response stream.
                        if (responseCode >= 400) {
                            inputStream = new BufferedInputStream(mRequest.getErrorStream());
                        } else {
                            inputStream = new BufferedInputStream(mRequest.getInputStream());
                        }
                    } catch (IOException e) {
                        Log.w(TAG, String.format("Error during HttpReadThread getInputStream: %s",
                                e.getMessage()));
                    }
                }
            }

            // From here on, a null inputStream counts as an error, so the read loop below never
            // runs without a stream.
            boolean error = inputStream == null;
            int totalBytesRead = 0;
            ArrayList<ByteBuffer> buffers = new ArrayList<>();

            // With no usable Content-Length the read is unbounded; otherwise one spare byte is
            // reserved. For Content-Length 100 the buffer holds 101 bytes, so after 100 bytes it
            // is not full and the next read returns -1 in place. Without the spare byte, a full
            // 100-byte buffer would trigger a 32768-byte allocation just to observe the end of the
            // stream.
            if (readStreamSize == 0) {
                readStreamSize = Integer.MAX_VALUE;
            } else {
                ++readStreamSize;
            }

            int nextDefaultSize = sBufferDefaultSize;
            ByteBuffer buf = ByteBuffer.allocate(Math.min(nextDefaultSize, readStreamSize));
            if (buf == null) {
                Log.w(TAG, "ReadStream allocate failed");
                error = true;
            } else {
                buffers.add(buf);
            }

            // Each pass reads into the free space of the newest buffer only.
            while (!error) {
                ByteBuffer curBuffer = buffers.get(buffers.size() - 1);
                int curPosition = curBuffer.position();
                int bytesRead = -1;
                try {
                    bytesRead = inputStream.read(curBuffer.array(),
                            curPosition, curBuffer.remaining());
                } catch (IOException e) {
                    error = true;
                    Log.w(TAG, String.format("Error during HttpReadThread reading: %s", e.getMessage()));
                }

                // response body has been read completely
                if (bytesRead == -1) {
                    break;
                }

                curBuffer.position(curPosition + bytesRead);
                totalBytesRead += bytesRead;
                // Example: with Content-Length 20000, readStreamSize is 20001 and the first buffer
                // holds 16384 bytes; once it is full the next size is min(32768, 20001 - 16384) =
                // 3617, which leaves one spare byte.
                if (curBuffer.remaining() == 0) {
                    // current buffer is full, the next one is twice as large
                    nextDefaultSize *= 2;
                    int nextBufferSize = Math.min(nextDefaultSize, readStreamSize - totalBytesRead);
                    // When the body runs past the declared length, the remaining room is zero or
                    // negative, so sizing falls back to plain doubling.
                    if (nextBufferSize <= 0) {
                        nextBufferSize = nextDefaultSize;
                    }

                    // create new buffer
                    buf = ByteBuffer.allocate(nextBufferSize);
                    if (buf == null) {
                        Log.w(TAG, "ReadStream allocate failed");
                        error = true;
                    } else {
                        buffers.add(buf);
                    }
                }
            }

            // Each buffer's position is the number of bytes filled; the whole backing arrays are
            // passed along with these lengths, so unused tail bytes must be ignored.
            int[] bufLengths = new int[buffers.size()];
            Object[] byteBuffers = new Object[buffers.size()];
            for (int i = 0; i < buffers.size(); i++) {
                bufLengths[i] = buffers.get(i).position();
                byteBuffers[i] = buffers.get(i).array();
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {}
            }
            // The stream is closed and the connection released before native code is notified.
            if (connected) {
                mRequest.disconnect();
            }

            // On any error, including a failure part-way through the body, the partial data is
            // dropped but the headers and status code are still delivered.
            if (error) {
                readStreamCallback(headers, responseCode, null, null, mCppRequestObject, mCppRequestID);
            } else {
                readStreamCallback(headers, responseCode, byteBuffers, bufLengths, mCppRequestObject, mCppRequestID);
            }
        }
    }

    public native void readStreamCallback(String headers, int statusCode, Object[] dataBytes, int[] dataLengths, long cppRequestObject, long cppRequestID);

    /**
     * Maps a numeric info code to the matching Core value; any unknown code yields an empty
     * string.
     */
    public String WFHttpClientImp_getInfo(int type) {
        String retVal = "";
        switch (type) {
            case DEVICE_MANUFACTURER:
                retVal = Core.getDeviceManufacturer();
                break;
            case DEVICE_MODEL:
                retVal = Core.getDeviceModel();
                break;
            case OS_VERSION:
                retVal = Core.getOsVersion();
                break;
            case BUNDLE_VERSION:
                retVal = Core.getAppVersion();
                break;
            case BUILD_VERSION:
                retVal = Core.getAppBuild();
            default:
                break;
        }
        return retVal;
    }

    public native void initWebHelper(Context c, Web w);

    /**
     * Native setup runs first with this instance, then the receiver and cookie manager are
     * installed. The closing update is not forced, so it only notifies when the network differs
     * from the initial disconnected/unreachable state.
     */
    public Web() {
        initWebHelper(Core.getAppContext(), this);
        Core.getAppContext().registerReceiver(mNetworkBroadcastReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        mCookieManager = new CookieManager();
        CookieHandler.setDefault(mCookieManager);
        updateNetworkConnectivity(false);
    }

    /**
     * Re-evaluates the network on each connectivity broadcast; updates that are not forced notify
     * only on a real change.
     */
    private final BroadcastReceiver mNetworkBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                updateNetworkConnectivity(false);
            }
        }
    };

    private static final int DEVICE_MANUFACTURER = 0;
    private static final int DEVICE_MODEL = 1;
    private static final int OS_VERSION = 2;
    private static final int BUNDLE_VERSION = 3;
    private static final int BUILD_VERSION = 4;

    /**
     * The last observed network; its initial values equal the result for no active network, so
     * starting offline triggers no callbacks.
     */
    private NetworkInfo.State mNetworkState = NetworkInfo.State.DISCONNECTED;
    private int mNetworkType = -1;
    private String mNetworkStatus = kUnreachable;

    /**
     * Status is wwan, wifi or other only when the active network is CONNECTED, and unreachable
     * otherwise. Callbacks run only if the state, type or status changed, or forceUpdate is set.
     */
    public void updateNetworkConnectivity(boolean forceUpdate) {
        ConnectivityManager cm = (ConnectivityManager) Core.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        NetworkInfo.State newState = NetworkInfo.State.DISCONNECTED;
        int newNetworkType = -1;
        String newStatus = kUnreachable;
        if (networkInfo != null) {
            newState = networkInfo.getState();
            newNetworkType = networkInfo.getType();
            if (newState == NetworkInfo.State.CONNECTED) {
                switch (networkInfo.getType()) {
                    case ConnectivityManager.TYPE_MOBILE:
                        newStatus = kWwan;
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        newStatus = kWifi;
                        break;
                    default:
                        newStatus = kOther;
                        break;
                }
            }
        }
        if (forceUpdate || newState != mNetworkState || newNetworkType != mNetworkType ||
                !newStatus.equals(mNetworkStatus)) {
            mNetworkState = newState;
            mNetworkType = newNetworkType;
            mNetworkStatus = newStatus;

            // Sends the current status to every registered native object while holding the
            // reachables lock.
            Thread checkReachables = new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (reachables) {
                        for (Map.Entry<Long, String> entry : reachables.entrySet()) {
                            networkStatusCallback(mNetworkStatus, entry.getKey());
                        }
                    }
                }
            });

            // An unreachable status is delivered synchronously on the calling thread, otherwise on
            // a new thread. When called from WFReachabilityImp_setReachable, which already holds
            // the lock, the synchronous path re-enters it, while a new thread waits until
            // setReachable returns.
            if (mNetworkStatus == kUnreachable) {
                checkReachables.run();
            } else {
                checkReachables.start();
            }
        }
    }

    /**
     * Fetches the URL with a 5 second connect timeout and counts it reachable only if the final
     * host after any redirects matches the requested host. Returns the current network status, or
     * unreachable on any failure.
     */
    private String checkOzReachability(String ozUrlString) {
        boolean isReachanble = false;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(ozUrlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(REACHABILITY_TIME_OUT);
            new BufferedInputStream(urlConnection.getInputStream());
            // After getInputStream, getURL reflects the final URL of a followed redirect.
            if (url.getHost().equals(urlConnection.getURL().getHost())) {
                isReachanble = true;
            } else {
                Log.e(TAG, "checkOzReachability: " + url.getHost() +
                        " does not match " + urlConnection.getURL().getHost());
            }
        } catch (SocketTimeoutException e) {
            Log.e(TAG, "checkOzReachability SocketTimeoutException");
        } catch(IOException e) {
            Log.i(TAG, "Oz not reachable");
        } finally {
            if(urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return isReachanble ? mNetworkStatus : kUnreachable;
    }

    /**
     * Registers each native object once; a repeat call with the same handle leaves the stored URL
     * unchanged. A forced update then pushes the current status to all registered objects,
     * including the new one.
     */
    public void WFReachabilityImp_setReachable(String url, long cppObject) {
        synchronized (reachables) {
            if (!reachables.containsKey(cppObject)) {
                reachables.put(cppObject, url);
                updateNetworkConnectivity(true);
            }
        }
    }

    /**
     * Removes the registration by handle only; the url argument is not used.
     */
    public void WFReachabilityImp_cancelReachable(String url, long cppObject) {
        synchronized (reachables) {
            reachables.remove(cppObject);
        }
    }

    public native void networkStatusCallback(String status, long cppObject);

}
