/*
 * Lazily builds one shared Apache HTTP client with HTTP/1.1, UTF-8, 60-second timeouts,
 * transparent gzip and optional wire tracing to a file on external storage. Callers fetch it with
 * getInstance and send through makeRequest, which maps transport failures to OzException. Two
 * tracing interceptors registered at construction stay idle until setWireTracing(true) opens the
 * trace file. They then write dates, message heads, bodies and separators into one buffered
 * stream, which setWireTracing(false) closes after switching them off.
 */
package com.adobe.revel.printing;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.impl.entity.EntitySerializer;
import org.apache.http.impl.entity.StrictContentLengthStrategy;
import org.apache.http.impl.io.HttpRequestWriter;
import org.apache.http.impl.io.HttpResponseWriter;
import org.apache.http.io.HttpTransportMetrics;
import org.apache.http.io.SessionOutputBuffer;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.CharArrayBuffer;
import org.apache.http.util.EntityUtils;

/**
 * Manages the user agent, connection params, scheme registry for https, and the
 * http client for OZ connections.
 * 
 *
 */
public class HttpRequestManager
{

	private static final String ACCEPT_ENCODING = "Accept-Encoding";

	private static final String GZIP = "gzip";

	/**
	 * Extra URI scheme name that the registry maps to TLS on port 443, exactly like https.
	 */
	private static final String HTTPS_IMS = "air-auth";

	private static final String HTTPS_SCHEME = "https";

	private static final String HTTP_SCHEME = "http";

	private static final String TAG = "HttpRequestManager";

	/**
	 * Milliseconds, so both the connect and the read timeouts are 60 seconds.
	 */
	private static final int TIME_OUT = 60000;

	private static final String USER_AGENT = "Revel-Importer";

	private static final String WIRE_TRACE_FILE_NAME = "wire_trace.txt";
	/**
	 * Ends every line the trace writes, matching the HTTP line terminator.
	 */
	private static final byte[] CRLF = { 0xd, 0xa }; // CR-LF, as bytes

	// used to separate entries in the trace file
	private static final byte[] SEPARATOR = "***********************".getBytes();

	/**
	 * Read by getUserAgent when the singleton is first built, so it must be set before the first
	 * getInstance call for the agent string to carry it.
	 */
	public static String mAppVersion;

	/**
	 * Non-null only while tracing is on; the loggers write dates, bodies and separators straight
	 * to it.
	 */
	private OutputStream mLogFile; // will be set to wire trace file if in use
	private SessionOutputBuffer mSessionBuffer;
	// Object that will be responsible for all http connections
	private final DefaultHttpClient mClient;

	// objects responsible for tracing
	private final RequestLogger mRequestLogger;

	private final ResponseLogger mResponseLogger;

	private final HttpParams mParams = new BasicHttpParams();

	/**
	 * The holder class is initialized only on the first getInstance call, and JVM class
	 * initialization makes that creation happen once even with concurrent callers.
	 */
	private static class SingletonHolder
	{
		private static final HttpRequestManager sInstance = new HttpRequestManager();
	}

	private HttpRequestManager()
	{
		// Set up HTTP params
		HttpProtocolParams.setVersion(mParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(mParams, "UTF-8");
		HttpProtocolParams.setUserAgent(mParams, getUserAgent());

		// Set the timeout in milliseconds until a connection is established.
		HttpConnectionParams.setConnectionTimeout(mParams, TIME_OUT);
		// Set the default socket timeout (SO_TIMEOUT) in milliseconds
		// which is the timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(mParams, TIME_OUT);

		// Maps each URI scheme to a socket factory and a default port: plain sockets for http, and
		// TLS for https and air-auth.
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme(HTTP_SCHEME, PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme(HTTPS_SCHEME, SSLSocketFactory.getSocketFactory(), 443));
		registry.register(new Scheme(HTTPS_IMS, SSLSocketFactory.getSocketFactory(), 443));

		// A thread-safe pooled connection manager lets the single shared client serve requests
		// from several threads at once.
		final ThreadSafeClientConnManager tm = new ThreadSafeClientConnManager(mParams, registry);
		mClient = new DefaultHttpClient(tm, mParams);

		// prepare to support .gz compressed responses.
		mClient.addRequestInterceptor(new HttpRequestInterceptor()
		{

			public void process( final HttpRequest request, final HttpContext context )
			{
				// A header the caller set is left alone, so a request can opt out of gzip by
				// sending its own Accept-Encoding.
				if ( !request.containsHeader(ACCEPT_ENCODING) )
				{
					request.addHeader(ACCEPT_ENCODING, GZIP);
				}
			}
		});

		mClient.addResponseInterceptor(new HttpResponseInterceptor()
		{

			public void process( final HttpResponse response, final HttpContext context )
			{
				final HttpEntity entity = response.getEntity();
				if ( entity == null )
				{
					return;
				}
				final Header ceheader = entity.getContentEncoding();
				if ( ceheader != null )
				{
					final HeaderElement[] codecs = ceheader.getElements();
					for ( int i = 0; i < codecs.length; i++ )
					{
						// The first gzip element in Content-Encoding wraps the entity so callers
						// read decompressed bytes; later elements are not checked.
						if ( codecs[i].getName().equalsIgnoreCase(GZIP) )
						{
							response.setEntity(new GzipDecompressingEntity(response.getEntity()));
							return;
						}
					}
				}
			}
		});
		// the wire tracing loggers are registered, but stay idle until tracing is enabled
		mRequestLogger = new RequestLogger();
		mResponseLogger = new ResponseLogger();
		// Added after the gzip interceptors, so with in-order interceptor processing the trace
		// shows the Accept-Encoding header and decompressed response bodies.
		mClient.addRequestInterceptor(mRequestLogger);
		mClient.addResponseInterceptor(mResponseLogger);
	}

	public String getUserAgent()
	{
		// Example result: Revel-Importer(<app version>;<device model>;Android OS;<OS release>); a
		// null mAppVersion appears as the text null.
		StringBuffer sb = new StringBuffer();
		sb.append(USER_AGENT);
		sb.append("(");
		sb.append(mAppVersion).append(";");
		sb.append(android.os.Build.MODEL).append(";");
		sb.append("Android OS;");
		sb.append(android.os.Build.VERSION.RELEASE);
		sb.append(")");
		return sb.toString();
	}

	public static HttpRequestManager getInstance()
	{
		return SingletonHolder.sInstance;
	}

	public AbstractHttpClient getHttpClient()
	{
		return mClient;
	}

	public String makeRequest( final HttpUriRequest request ) throws OzException
	{

		// BasicResponseHandler returns the body as a string and throws for status codes of 300 and
		// above; that exception is a ClientProtocolException, so it surfaces as HttpError.
		BasicResponseHandler brh = new BasicResponseHandler();
		return makeRequest(request, brh);
	}

	public <T> T makeRequest( final HttpUriRequest request, final ResponseHandler<? extends T> responseHandler )
			throws OzException
	{

		try
		{
			// execute passes the response to the handler and releases the connection afterwards,
			// so the handler must finish reading the body inside its call.
			return mClient.execute(request, responseHandler);
		}
		catch ( ClientProtocolException e )
		{
			// ClientProtocolException is a subclass of IOException, so this clause must come
			// before the IOException one or protocol errors would be reported as IOError.
			throw new OzException(OzException.Error.HttpError, e.getMessage(), e);
		}
		catch ( IOException e )
		{
			throw new OzException(OzException.Error.IOError, e.getMessage(), e);
		}

	}

	public static boolean isNetworkAvailable( Context ctx )
	{
		boolean result = false;
		ConnectivityManager connMgr;

		// is there even a connection?
		connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns false when the service is missing, when no network is active, or when the active
		// one is not available.
		if ( connMgr != null )
		{
			NetworkInfo info = connMgr.getActiveNetworkInfo();
			if ( info != null )
			{
				// check if network is available.
				result = info.isAvailable();
			}

		}

		return result;
	}

	public boolean setWireTracing( boolean traceWire )
	{
		boolean trace = false;
		RequestLogger rl = mRequestLogger;
		ResponseLogger rsl = mResponseLogger;
		try
		{
			if ( traceWire )
			{
				File traceFile = getTraceFile();
				if ( traceFile != null )
				{

					mLogFile = new BufferedOutputStream(new FileOutputStream(traceFile), 8192);
					mSessionBuffer = new WireTraceSessionOutputBuffer(mLogFile);
					// The loggers capture mSessionBuffer when they are enabled, so the buffer must
					// exist before these calls.
					rl.setWireTracing(true);
					rsl.setWireTracing(true);
					trace = true;
				}
			}
			else
			{
				// The loggers are switched off before the file is closed so no interceptor writes
				// to a closed stream.
				rl.setWireTracing(false);
				rsl.setWireTracing(false);
				closeLogFile();
			}
		}
		catch ( FileNotFoundException e )
		{
			Log.e(TAG, "Couldn't find trace file: " + e.getMessage());
			e.printStackTrace();
		}
		return trace;
	}

	private static File getTraceFile()
	{
		File traceFile = null;
		// Returns null when external storage is not mounted or the file cannot be created; an
		// existing file is reused, and the FileOutputStream then truncates it.
		if ( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) )
		{
			File sdcard = Environment.getExternalStorageDirectory();
			traceFile = new File(sdcard, WIRE_TRACE_FILE_NAME);
			boolean fileExists = traceFile.exists();
			if ( !fileExists )
			{
				// create the file
				try
				{
					// If createNewFile throws, fileExists stays false, and the check below turns
					// that into a null result.
					fileExists = traceFile.createNewFile();
				}
				catch ( IOException e )
				{

				}
			}
			if ( !fileExists )
			{
				traceFile = null;
			}
		}
		return traceFile;
	}

	@Override
	protected void finalize()
	{
		closeLogFile();
	}

	private void closeLogFile()
	{
		if ( mLogFile != null )
		{
			try
			{
				if ( mSessionBuffer != null )
				{
					mSessionBuffer.flush();
					mSessionBuffer = null;
				}
				mLogFile.close();
				mLogFile = null;
			}
			catch ( IOException e )
			{
				Log.e(TAG, "Error closing log file: " + e.getMessage());
			}
		}
	}

	/**
	 * Writes each response's status line and headers, plus non-image bodies, to the trace file
	 * while tracing is on.
	 */
	class ResponseLogger implements HttpResponseInterceptor
	{

		private HttpResponseWriter mResponseWriter;

		private boolean mTracing = false;

		public void setWireTracing( boolean logWire )
		{
			if ( logWire )
			{
				HttpParams params = mParams;
				mResponseWriter = new HttpResponseWriter(mSessionBuffer, null, params);
				mTracing = true;
			}
			else
			{
				mResponseWriter = null;
				mTracing = false;
			}
		}

		public void process( final HttpResponse response, final HttpContext context ) throws HttpException, IOException
		{
			if ( mTracing )
			{
				// print date to file.
				long t = System.currentTimeMillis();
				Date d = new Date(t);
				mLogFile.write(d.toString().getBytes());
				mLogFile.write(CRLF);
				mResponseWriter.write(response);
				final HttpEntity entity = response.getEntity();
				if ( entity != null )
				{
					Header header = entity.getContentType();
					// Image bodies and bodies without a Content-Type are not logged, which keeps
					// binary data out of the text trace.
					if ( header != null && !header.getValue().startsWith("image") )
					{
						// get the charset
						String charSet = EntityUtils.getContentCharSet(entity);
						// Reading the body consumes the stream, so the text is put back as a
						// StringEntity for the real response handler to read.
						String data = EntityUtils.toString(entity, charSet);
						mLogFile.write(data.getBytes());
						// restore the body.
						StringEntity se = new StringEntity(data, charSet);
						response.setEntity(se);

					}
				}
				mLogFile.write(CRLF);
				mLogFile.write(SEPARATOR);
				mLogFile.write(CRLF);
				mLogFile.flush();
			}
		}
	}

	/**
	 * 
	 * The intercepter for debugging requests
	 * 
	 */
	class RequestLogger implements HttpRequestInterceptor
	{

		private EntitySerializer mEntitySerializer;

		private HttpRequestWriter mRequestWriter;

		private boolean mTracing = false;

		public void setWireTracing( boolean logWire )
		{
			if ( logWire )
			{
				HttpParams params = mParams;
				mRequestWriter = new HttpRequestWriter(mSessionBuffer, null, params);
				mEntitySerializer = new EntitySerializer(new StrictContentLengthStrategy());
				mTracing = true;
			}
			else
			{
				mRequestWriter = null;
				mEntitySerializer = null;
				mTracing = false;
			}
		}

		public void process( final HttpRequest request, final HttpContext context ) throws HttpException, IOException
		{
			if ( mTracing )
			{
				// print date to file.
				long t = System.currentTimeMillis();
				Date d = new Date(t);
				mLogFile.write(d.toString().getBytes());
				mLogFile.write(CRLF);
				mRequestWriter.write(request);
				// Only requests that can carry a body, such as POST and PUT, get their entity
				// logged.
				if ( request instanceof HttpEntityEnclosingRequest )
				{
					final HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();
					if ( entity != null )
					{
						if ( entity instanceof FileEntity )
						{
							// don't attempt to write file data.
							mLogFile.write("< file data here>".getBytes());
						}
						else
						{

							// Other entities are written through the session buffer, so the body
							// follows the request headers in the file.
							mEntitySerializer.serialize(mSessionBuffer, request, entity);
						}
					}
				}
				mLogFile.write(CRLF);
				mLogFile.write(SEPARATOR);
				mLogFile.write(CRLF);
				mLogFile.flush();
			}
		}
	}

	/**
	 * interface into the output stream used for the trace file.
	 */
	class WireTraceSessionOutputBuffer implements SessionOutputBuffer
	{
		/**
		 * Adapts the trace stream to the interface that HttpRequestWriter, HttpResponseWriter and
		 * EntitySerializer write to, passing every byte straight through.
		 */
		private final OutputStream mOut;
		WireTraceSessionOutputBuffer(OutputStream out)
		{
			if ( out == null )
			{
				throw new IllegalArgumentException("OutputStream may not be null");
			}
			mOut = out;
		}

		public void flush() throws IOException
		{
			mOut.flush();
		}

		public HttpTransportMetrics getMetrics()
		{
			return null;
		}

		public void write( byte[] b ) throws IOException
		{
			mOut.write(b);
		}

		public void write( int b ) throws IOException
		{
			mOut.write(b);
		}

		public void write( byte[] b, int off, int len ) throws IOException
		{
			mOut.write(b, off, len);
		}

		public void writeLine( String s ) throws IOException
		{
			mOut.write(s.getBytes());
			mOut.write(CRLF);

		}

		public void writeLine( CharArrayBuffer buffer ) throws IOException
		{
			if ( buffer != null )
			{
				writeLine(buffer.toString());
			}
		}

	}

	static class GzipDecompressingEntity extends HttpEntityWrapper
	{

		public GzipDecompressingEntity(final HttpEntity entity)
		{
			super(entity);
		}

		@Override
		public InputStream getContent() throws IOException, IllegalStateException
		{

			// the wrapped entity's getContent() decides about repeatability
			InputStream wrappedin = wrappedEntity.getContent();

			// Each call wraps a fresh stream from the wrapped entity; GZIPInputStream reads the
			// gzip header here, so a corrupt body fails with an IOException at this point.
			return new GZIPInputStream(wrappedin);
		}

		@Override
		public long getContentLength()
		{
			// length of ungzipped content is not known
			return -1;
		}
	}

}
