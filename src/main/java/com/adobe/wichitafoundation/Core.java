/*
 * Wraps Android services behind flat static and instance methods, with name prefixes grouping them
 * by area. The constructor fills the static context, server URL and user-agent fields and hands
 * itself to the native side through initCoreHelper. It then starts the native SQLite helper and
 * passes the app's files directory to setRootDir, so it must run before any helper that calls
 * getAppContext. The other methods cover asset and folder paths, an HTTP GET, digest and HMAC
 * sessions driven as Init, Update and Final on a returned object, device and app info, date and
 * string utilities, dispatch queue forwarding and shared preferences. Most failures come back as
 * null, empty strings, false or placeholder paths instead of exceptions.
 */
package com.adobe.wichitafoundation;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class Core {	
    /**
     * Static state is shared by every caller and overwritten by each construction, so the last
     * Core built decides the context, URL and user-agent name seen everywhere.
     */
    private static String        sOzServerUrl = null;
	private static Context       sAppInstance = null;	
	/**
	 * Default user-agent name, used only until the constructor replaces it.
	 */
	private static String        sAppUserAgentName = "Revel";
	private static String        sPictureDirectory = "AdobeRevel";

    public Core (Context app, String ozServerUrl, String appUsrAgentName) {        	 
    	// Must be assigned before initCoreHelper below, because that call and the root-dir thread
    	// both read the context through getAppContext.
    	Core.sAppInstance = app;
    	Core.sOzServerUrl = ozServerUrl;
    	Core.sAppUserAgentName = appUsrAgentName;

    	initCoreHelper(Core.getAppContext(), this, CommandManager.getInstance());    		
    	
        // Initialize Sqlite helper with context pointer before first use.
        initSqliteHelper(Core.getAppContext());
        
        // get the root directory for the application sandbox
        Thread newThread = new Thread(new Runnable() {
            public void run() {
	            String rootPath = Core.getAppContext().getFilesDir().getAbsolutePath();    		
	            Core.this.setRootDir(rootPath);
            }
	    });
	    newThread.start();
	    try {
            newThread.join();
	    } 
	    catch (InterruptedException e) {
		    // An interrupt only prints the trace; the constructor then returns without waiting for
		    // setRootDir to finish.
		    e.printStackTrace();
	    }
    }

    public static Context getAppContext() {
        return Core.sAppInstance;
    }
    

    public static void showMemoryInfo(String TAG)  {
    	// Requests a collection first so the runtime heap figures below reflect live objects
    	// rather than garbage waiting to be reclaimed.
    	java.lang.System.gc();
    
        ActivityManager.MemoryInfo amMi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) Core.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(amMi);
        Debug.MemoryInfo debugMemInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(debugMemInfo); 
               
 		// Byte counts are divided by 1048576 to get whole megabytes, truncated, so 3670016 bytes
 		// logs as 3.
 		Integer rtMaxHeapMBs = (int) (Runtime.getRuntime().maxMemory() / 1048576L);
 		Integer rtTotalSizeMBs =  (int) (Runtime.getRuntime().totalMemory() / 1048576L);
 		Integer rtAllocSizeMBs =  (int) ((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1048576L);
 		Integer amLargeHeapMBs =  activityManager.getLargeMemoryClass();
 		Integer amNormHeapMBs = activityManager.getMemoryClass();
 		Integer amAvailMBs = (int) (amMi.availMem / 1048576L);
 		Integer amThresholdMBs = (int) (amMi.threshold / 1048576L);
 		// getTotalPss reports kilobytes, so dividing by 1024 rather than 1048576 gives megabytes.
 		Integer totalPssMBs = debugMemInfo.getTotalPss() / 1024;

		Log.i(TAG, "MAX APP HEAP SIZE (MB) = " + rtMaxHeapMBs.toString()); // set by Android OS
		Log.i(TAG, "LARGE HEAP SIZE (MB) = " + amLargeHeapMBs.toString()); // set by Android OS
		Log.i(TAG, "NORMAL HEAP SIZE (MB) = " + amNormHeapMBs.toString());
		Log.i(TAG, "AVAIL SYSTEM RAM (MB) = " + amAvailMBs.toString()); // total available system RAM

		Log.i(TAG, "LOW MEM THRESHOLD (MB) = " + amThresholdMBs.toString()); // below this amount of available RAM the system is low on memory
		Log.i(TAG, "APP TOTAL HEAP (MB) = " + rtTotalSizeMBs.toString());
		Log.i(TAG, "APP ALLOCED HEAP (MB) = " + rtAllocSizeMBs.toString()); // total heap minus free heap
		Log.i(TAG, "APP TOTAL PSS (MB) = " + totalPssMBs.toString());
		Log.i(TAG, "===================");
    } 

    
    // Capitalize first letter of string
    private static String capitalize(String s) {
    	// Null and empty input both give an empty string, never null.
    	if (s == null || s.length() == 0) {
    		return "";
    	}
    	
    	char first = s.charAt(0);
    	// Only the first character changes: "samsung" becomes "Samsung", while "LGE" is returned
    	// as is.
    	if (Character.isUpperCase(first)) {
    		return s;
    	}
    	else {
    		return Character.toUpperCase(first) + s.substring(1);
    	}
    }  
    
    // Copy files from APK assets directory to any physical folder on the device
    public static boolean copyAssetFileToPath(String assetFilePath, String targetFilePath, boolean overwriteIfExists) {
    	// Copies through a 512-byte buffer; a missing asset or any read or write error ends in the
    	// IOException handler and a false result.
    	AssetManager am = Core.getAppContext().getAssets();
    	byte[] buf = new byte[512];
    	int num;
    	
    	try {        	
    		// check for collision based on overwrite parameter
    		if (!overwriteIfExists && new File(targetFilePath).exists()) {
    			return true;
    		}    		
    		
    		InputStream source = am.open(assetFilePath);
    		FileOutputStream target = null;
    		try {
    		target = new FileOutputStream(targetFilePath);
    		
    		while ((num = source.read(buf)) != -1) {
    			target.write(buf, 0, num);
    		}
    		
    		target.flush();
    		} finally {
    			try {
    				if (target != null) target.close();
    			} finally {
    				source.close();
    			}
    		}
			
			return true;
    	}
    	catch (IOException e) {
    		return false;
    	}
    }
    
    // Recursively copy files from asset folder to app data path (works with folders, too)
    public static boolean copyAssetFolderToPath(String assetPath, String destPath, boolean overwriteIfExists) {
    	AssetManager assets = Core.getAppContext().getAssets();
    	
    	try {
    		// AssetManager.list returns an empty array for a plain file, which is how this method
    		// tells files from folders.
    		String[] assetList = assets.list(assetPath);        	
    		
    		// An asset path that lists no children is treated as a single file. The file copy's
    		// return value becomes the result.
    		if (assetList.length == 0) {
    			// Wasn't a folder after all, so call regular copy
    			if (!copyAssetFileToPath(assetPath, destPath, overwriteIfExists)) {
    				return false;
    			}
    		}
    		else {
    		    // Check for folder existence and create if needed.
    		    File dir = new File(destPath);
    			if (!dir.exists()) {
    				// The mkdirs result is not checked; if it fails, the child copies fail when
    				// opening their targets and return false.
    				dir.mkdirs();
    			}
    			
    			for (String asset : assetList) {
    				// Recursion stops at the first failing child and returns false, leaving any
    				// children already copied in place.
    				if (!copyAssetFolderToPath(assetPath + "/" + asset, destPath + "/" + asset, overwriteIfExists)) {
    					return false;
    				}
    			}
    		}
    	}
    	catch (IOException e) {
    		return false;
    	}
    	
    	return true;
    }

    // Return content byte array for given file in asset directory
    public byte[] bytesForAsset(String path) {  
    	try {
    		AssetManager assets = Core.getAppContext().getAssets();
    		// Reads in 64 KiB chunks into a growing in-memory buffer, so the whole asset must fit
    		// in the heap; an IOException from open or read gives null.
    		InputStream asset = assets.open(path, AssetManager.ACCESS_STREAMING);    		    		
    		try {
    		ByteArrayOutputStream baos = new ByteArrayOutputStream();
    		final int READ_SIZE = 65536;
    		byte[] data = new byte[READ_SIZE]; 
    		int readSize; 
    		
    		while ((readSize = asset.read(data, 0, data.length)) != -1) { 
    			baos.write(data, 0, readSize); 
    		}
    		
    		// return the output stream
    		return baos.toByteArray();
    		} finally {
    			asset.close();
    		}
    	}
    	catch (IOException e) {
    		return null;
    	}
    }
    
    // Perform an HTTP GET and return the contents of the returned URL.
    // Return null on failure.
    public String fetchViaHttp(String url) {
		// A new client is built on each call and its connection manager is shut down in the
		// finally block, so nothing is pooled between requests.
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet request = new HttpGet(url);
		
		// Create a response handler.
		ResponseHandler<String> responseHandler = new BasicResponseHandler();
	    String responseBody = null;
	    
		try {
			// BasicResponseHandler returns the body only for success statuses and throws for
			// status 300 and above, so such responses reach the catch blocks and the method
			// returns null.
			responseBody = httpclient.execute(request, responseHandler);
		} 
		catch (ClientProtocolException e) {
			Log.w("Core.fetchViaHttp", e.toString());
		} 
		catch (IOException e) {
			Log.w("Core.fetchViaHttp", e.toString());
		} 
		finally {
			// When HttpClient instance is no longer needed, 
			// shut down the connection manager to ensure
			// immediate deallocation of all system resources
			httpclient.getConnectionManager().shutdown();
		}

	    return responseBody;
    }    
    
    
    // Return the server address for the current application.  
    public static String getOzServerUrl() {
    	return Core.sOzServerUrl;
    }
    
    ///////////////////////////////
    //
    // Cryptographic hash 
    //
    ///////////////////////////////    
    
    public Object WFDigest_HashAlgorithm_Init(String algorithm) {
 
        try {
            // MessageDigest.getInstance throws for an unknown algorithm instead of returning null,
            // so the catch gives the null result; the returned object is the session that Update
            // and Final expect.
            MessageDigest instance = MessageDigest.getInstance(algorithm);
            if (instance != null) return instance;
        }
        catch (Exception e) {
            //handle if no such algorithm
            Log.e("Core", "WFDigest_HashAlgorithm_Init: no algorithm available for" + algorithm);
        }
        return null;
    }

    public boolean WFDigest_HashAlgorithm_Update(MessageDigest digester, ByteBuffer data) {
        boolean retVal = false;
        // The instanceof checks also reject null arguments, in which case nothing is hashed and
        // false is returned.
        if (digester instanceof MessageDigest && data instanceof ByteBuffer)
        {
            // call update method by API level
            final int api = android.os.Build.VERSION.SDK_INT;
            // On API levels 14 and 15 the remaining bytes are copied into an array before hashing;
            // other levels pass the buffer itself. Both paths consume the buffer, leaving its
            // position at its limit.
            if (api == android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH || api == android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
            {
                byte[] byteArray = new byte[data.remaining()];
                data.get(byteArray);
                digester.update(byteArray);
            }        
            else {
                digester.update(data);            
            }
            retVal = true;
        }
        return retVal;
    }

    public byte[] WFDigest_HashAlgorithm_Final(MessageDigest digester) {
        byte[] retVal = null;
        if (digester instanceof MessageDigest)
        {
            // digest() also resets the digester, so the same object can start a new hash with
            // further Update calls.
            retVal = digester.digest();
        }
        return retVal;
    }

    public Object WFDigest_HMAC_Algorithm_Init_ex(String algorithm, String key) {
        Mac retVal = null;
        try {
            Log.i("Core", "WFDigest_HashAlgorithm_Init");
            Mac mac = Mac.getInstance(algorithm);
            // The key string is turned into bytes with the platform default charset, and the key
            // spec takes the algorithm name the Mac reports.
            SecretKeySpec secret = new SecretKeySpec(key.getBytes(), mac.getAlgorithm());
            mac.init(secret);
 
            // Any exception, such as an unknown algorithm or a key the spec or Mac rejects, falls
            // to the catch and gives null.
            return mac;
        }
        catch (Exception e) {
            //handle if no such algorithm
            Log.e("JNI", "WFDigest_HMAC_Algorithm_Init_ex: no algorithm available for" + algorithm);
        }
        
        return retVal;
    }

    public int WFDigest_HMAC_Algorithm_size(Mac ctx) {
        // -1 marks a missing Mac; otherwise the result is the tag length in bytes, for example 32
        // for HmacSHA256.
        int retVal = -1;
        if (ctx instanceof Mac)
        {
            retVal = ctx.getMacLength();
        }
        return retVal;
    }

    public boolean WFDigest_HMAC_Algorithm_Update(Mac ctx, ByteBuffer data) {
        boolean retVal = false;

        if (ctx instanceof Mac)
        {
            try {
                if (data instanceof ByteBuffer) {
                    // call update method by API level
                    final int api = android.os.Build.VERSION.SDK_INT;
                    // Same API level 14 and 15 split as the digest update: an array copy there,
                    // the ByteBuffer overload elsewhere, both consuming the buffer.
                    if (api == android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH || api == android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
                    {    
                        byte[] byteArray = new byte[data.remaining()];
                        data.get(byteArray);
                        ctx.update(byteArray);
                    }
                    else {
                        ctx.update(data);            
                    }
                    retVal = true;
                } 
            }
            catch (IllegalStateException e) {
            }
        }
        return retVal;
    }

    public byte[] WFDigest_HMAC_Algorithm_Final(Mac ctx) { 
        byte[] retVal = null;
        if (ctx instanceof Mac)
        {
            // doFinal returns the tag and resets the Mac to its initialized key, so it can sign
            // another message without calling Init again.
            retVal = ctx.doFinal();
        }
        return retVal;
        
    }

    public void WFDigest_HMAC_Algorithm_Reset(Mac ctx) {
        if (ctx instanceof Mac)
        {
            // Discards data fed since the last Final while keeping the key, so the Mac can start
            // over.
            ctx.reset();
        }
    }
    
    private static String getOrMakeFolder(String parent, String child) {
    	// The empty string means failure: the parent is missing or not a directory, or the child
    	// could not be created.
    	String retVal = "";
		File parentFolder = new File(parent);
		if (parentFolder.exists() && parentFolder.isDirectory()) {
			File theRealFolder = new File(parent, child);
			// mkdir creates only one level, so the parent must already exist; an existing child is
			// accepted without checking that it is a directory.
			if (theRealFolder.exists() || theRealFolder.mkdir()) {
				retVal = theRealFolder.getAbsolutePath();
			}
		}
		return retVal;    	
    }
    
    // App subfolder of the public pictures directory, created if missing
    public static File getPicturesFolder() {
    	File picturesFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
    			sPictureDirectory);
    	// The mkdirs result is ignored, so the returned File may name a folder that does not
    	// exist.
    	picturesFolder.mkdirs();
    	return picturesFolder;
    }

    public static String KSPathUtils_getStandardFilePath(String KSFileDir) { 
    	String retPath = "";
    	PackageInfo packageInfo;
    	
    	// Names are matched case-insensitively, but folders are created with the caller's
    	// spelling, so "Temp" creates a folder named Temp under the files directory.
    	String lowerKSFileDir = KSFileDir.toLowerCase();
        String rootDir = Core.getAppContext().getFilesDir().getAbsolutePath();    		
    	
		try {
			if (lowerKSFileDir.equals("app")) {
				packageInfo = Core.getAppContext().getPackageManager().getPackageInfo(Core.getAppContext().getPackageName(), 0);
				// "app" maps to the package's data directory, the parent of the files directory
				// used by the other cases.
				retPath = packageInfo.applicationInfo.dataDir;
			}
			else if (lowerKSFileDir.equals("adobeappdata")) {				
				retPath = getOrMakeFolder(rootDir, KSFileDir);
			}
			else if (lowerKSFileDir.equals("appbuiltinplugins")) {
				retPath = getOrMakeFolder(rootDir, KSFileDir);
			}		
			else if (lowerKSFileDir.equals("carouseldocuments")) {
				retPath = getOrMakeFolder(rootDir, KSFileDir);
			}
			else if (lowerKSFileDir.equals("pictures")) {
				retPath = getPicturesFolder().getAbsolutePath();
			}
			else if (lowerKSFileDir.equals("carouselcaches")) {
				retPath = getOrMakeFolder(rootDir, KSFileDir);
			}
			else if (lowerKSFileDir.equals("temp")) {
				retPath = getOrMakeFolder(rootDir, KSFileDir);
			}
			else if (lowerKSFileDir.equals("caches")) {
				retPath = getOrMakeFolder(rootDir, KSFileDir);
			}
			else if (lowerKSFileDir.equals("testdata")) {
				retPath = getOrMakeFolder(rootDir, KSFileDir);
			}		
			else if (lowerKSFileDir.equals("resources")) {
				// A fixed placeholder string is returned here, while unrecognized names fall
				// through to the empty string.
				retPath = "???";
			}							
			else if (lowerKSFileDir.equals("translatedstrings")) {
				retPath = "???";
			}
			else if (lowerKSFileDir.equals("home")) {			
				String storageState = Environment.getExternalStorageState();
				if (storageState.equals(Environment.MEDIA_MOUNTED)) {
					// The home folder lives under the app-specific external files directory and is
					// used only while external storage is mounted.
					retPath = getOrMakeFolder(Core.getAppContext().getExternalFilesDir(null).getAbsolutePath(),
							KSFileDir);
				} else {
					retPath = "???";
				}
			}
			
		} catch (PackageManager.NameNotFoundException e) {
			// The lookup only throws for the "app" case; after logging, the method returns the
			// empty string.
			Log.e("JNI","getStandardPath NameNotFoundException");
		}
    	
		return retPath;
    }
    
    public String KSPathUtils_getTextResourceContent(String path) {
    	String retContent = "";
    	AssetManager assetMgr = Core.getAppContext().getAssets();
    	
    	try {
			// The first character is dropped before the asset lookup, so "/strings/en.txt" opens
			// "strings/en.txt"; an empty path throws StringIndexOutOfBoundsException, which the
			// IOException handler does not catch.
			InputStream input = assetMgr.open(path.substring(1));
			byte[] buffer;
			try {
				// The buffer is sized from available() and filled with a single read call.
				int size = input.available();
				buffer = new byte[size];
				input.read(buffer);
			} finally {
				input.close();
			}
			// Bytes are decoded with the platform default charset; on an IOException the method
			// returns the empty string.
			String text = new String(buffer);
			retContent = text;        	
		} catch (IOException e) {
			e.printStackTrace();
		}    	    	    	
    	
		return retContent;
    }
    
    public static String KSDateImp_politeDate(String dateFormat, String timeFormat, 
			   								  int year, int month, int day, 
			   								  int hour, int minute, int second)
    {
    	// These defaults apply to any format name not matched below, so "bogus" acts like "long"
    	// for dates and "medium" for times.
    	int dateStyle = DateFormat.LONG;
    	int timeStyle = DateFormat.MEDIUM;
    	boolean shouldParseDate = true;
    	boolean shouldParseTime = true;
    	
    	// figure out dates
    	if (dateFormat.equals("long")) dateStyle = DateFormat.LONG;
    	else if (dateFormat.equals("full")) dateStyle = DateFormat.FULL;
    	else if (dateFormat.equals("medium")) dateStyle = DateFormat.MEDIUM;
    	else if (dateFormat.equals("short")) dateStyle = DateFormat.SHORT;
    	else if (dateFormat.equals("none")) shouldParseDate = false;
    	
    	// figure out times
    	if (timeFormat.equals("long")) timeStyle = DateFormat.LONG;
    	else if (timeFormat.equals("full")) timeStyle = DateFormat.FULL;
    	else if (timeFormat.equals("medium")) timeStyle = DateFormat.MEDIUM;
    	else if (timeFormat.equals("short")) timeStyle = DateFormat.SHORT;
    	else if (timeFormat.equals("none")) shouldParseTime = false;
    	
    	// convert date details to given month/year/etc.
    	GregorianCalendar gregsDate = new GregorianCalendar(year, month-1, day, hour, minute, second);
    	// The caller's month is 1-based while GregorianCalendar counts from 0, so month 3 becomes
    	// March; the time is read in the device's default time zone.
    	Date date = gregsDate.getTime();
    	
    	// handle all the possible modes
    	String result = null;
    	// The device's default locale decides the wording. If both formats are "none", no branch
    	// runs and the result is null.
    	if (shouldParseDate && shouldParseTime) {
    		DateFormat formatter = DateFormat.getDateTimeInstance(dateStyle, timeStyle);
    		result = formatter.format(date);
    	}
    	else if (shouldParseDate) {
    		DateFormat formatter = DateFormat.getDateInstance(dateStyle);
    		result = formatter.format(date);
    	}
    	else if (shouldParseTime) {
    		DateFormat formatter = DateFormat.getTimeInstance(timeStyle);
    		result = formatter.format(date);
    	}
    	return result;
    }    
    
    public static String KSIdGenerator_generateUuidString() {
    	UUID uuid = UUID.randomUUID();
    	return uuid.toString();
    }    
    
    public static String getDeviceName() {
    	String manufacturer = Build.MANUFACTURER;
    	String model = Build.MODEL;
    	// The check is case-sensitive, so it avoids repeating the maker only when the model begins
    	// with the exact manufacturer string, as in manufacturer "samsung" and model "samsung X",
    	// which gives "Samsung X".
    	if (model.startsWith(manufacturer)) {
    		return capitalize(model);
    	} 
    	else {
    		return capitalize(manufacturer) + " " + model;
    	}
    }

    // Hardware address of the first interface that has one
    public static String getMacAddress() {
    	try {
    		List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
    		for (NetworkInterface intf : interfaces) {
    			// Interfaces without a hardware address are skipped, and the first interface that
    			// has one decides the result.
    			byte[] mac = intf.getHardwareAddress();
    			if (mac == null) {
    				continue;
    			}
    			StringBuilder buf = new StringBuilder();
    			for (int idx=0; idx<mac.length; idx++)
    				buf.append(String.format("%02X:", mac[idx]));
    			// Each byte is printed as two uppercase hex digits plus a colon, then the trailing
    			// colon is cut, so bytes 0x0A and 0x1B give "0A:1B"; a zero-length address returns
    			// the empty string.
    			if (buf.length()>0)
    				buf.deleteCharAt(buf.length()-1);
    			return buf.toString();
    		}
    	} 
    	catch (Exception ex) { } // for now eat exceptions
    	// Reached when no interface has an address or enumeration throws.
    	return "";
    }
    
    public static String getDeviceModel() {
    	return Build.MODEL;
    }
    
    public static String getCpuType() {
    	return Build.CPU_ABI;
    }

    public static String getUserName() {
    	return Build.USER;
    }
    
    public static String getOsVersion() {
    	return android.os.Build.VERSION.RELEASE;
    }
    
    public static String getAppName() {
        String result = null;
        Context context = Core.getAppContext();
    	String packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        PackageInfo pInfo = null;
 
        try {
            pInfo = pm.getPackageInfo(packageName, 0);
        }
        catch (PackageManager.NameNotFoundException e) { }
 
        if (pInfo != null) {
            ApplicationInfo ai =  pInfo.applicationInfo;
            if (ai != null) {
                // Returns null when the package info or application info cannot be found.
                result = (String)pm.getApplicationLabel(ai);
            }
        }
        return result; 
    }
    
    public static String getUserAgentAppName() {
    	return Core.sAppUserAgentName;
    }    
    
    public static String getAppIdentifier() {
        return getAppContext().getPackageName();
    }

    public static String getAppBuild() {
        try {
            String version = getFullAppVersion();
            // Null or empty version names, and any exception, give the fixed build string "0".
            if (version != null && !version.isEmpty()) {
                return version;
            }
        }
        catch (Exception ex) { } // for now eat exceptions
        return "0";
    }
    
    public static String getAppVersion() {
    	String version = "0";
    	try {
			String fullVersion = getFullAppVersion();
			// Keeps only the major and minor fields: "2.5.1" gives "2.5", "3" gives "3.0", and a
			// null version throws inside the try, leaving "0".
			String[] fields = fullVersion.split("\\.");
			
			version = fields[0] + "." + (fields.length > 1 ? fields[1] : "0");
    	}
    	catch (Exception ex) { }
    	return version;
    }

    public static String getFullAppVersion() {
    	String result = "";
        Context context = Core.getAppContext();
        // Without a context, before the constructor runs, the result is the empty string rather
        // than an exception.
        if (context == null) {
        	return result;
        }
    	String packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        PackageInfo pInfo = null;
 
        try {
            pInfo = pm.getPackageInfo(packageName, 0);
        }catch (Exception e) { }
 
        if (pInfo != null) {
            // The version name as declared by the package, which may be null.
            result = pInfo.versionName;         
        }
        return result; 
    }

    public static String getDeviceManufacturer() {
    	return Build.MANUFACTURER;
    }    
    
    public static String KSDeviceUtils_getInfoString(int key) {

    	String result = null;

        // A key outside the INFO_ constants below matches no case and gives null.
        switch (key) {
	        case INFO_APP_IDENTIFIER:      result = getAppIdentifier();       break;
	        case INFO_APP_NAME:            result = getAppName();             break;
	        case INFO_APP_VERSION:         result = getAppVersion();          break;
	        case INFO_BUILD:               result = getAppBuild();            break;    
	        case INFO_CPU_TYPE:            result = getCpuType();    		  break;
	        case INFO_DEVICE_MANUFACTURER: result = getDeviceManufacturer();  break;
	        case INFO_DEVICE_MODEL:        result = getDeviceModel();         break;
	        case INFO_DEVICE_NAME:         result = getDeviceName();          break;
	        case INFO_MAC_ADDRESS:         result = getMacAddress();          break;
	        case INFO_OS_VERSION:          result = getOsVersion();           break;
	        case INFO_USER_AGENT_APP_NAME: result = getUserAgentAppName();    break;
	        case INFO_USER_NAME:           result = getUserName();            break;
        }

        return result;
    }
    
    // Info types for KSDeviceUtils_getInfoString
    public static final int INFO_APP_IDENTIFIER = 0;
    /**
     * Codes 0 to 11 are the keys accepted by KSDeviceUtils_getInfoString; each selects one of the
     * getters above.
     */
    public static final int INFO_APP_NAME = 1;
    public static final int INFO_APP_VERSION = 2;
    public static final int INFO_BUILD = 3;    
    public static final int INFO_CPU_TYPE = 4;    
    public static final int INFO_DEVICE_MANUFACTURER = 5;
    public static final int INFO_DEVICE_MODEL = 6;
    public static final int INFO_DEVICE_NAME = 7;
    public static final int INFO_MAC_ADDRESS = 8;
    public static final int INFO_OS_VERSION = 9;
    public static final int INFO_USER_AGENT_APP_NAME = 10;
    public static final int INFO_USER_NAME = 11;
    
	public static final String MEMORY_ERROR = "MEMORY_ERROR";

    public static boolean WFPlatformInfo_isHighDPIDevice()
    {
        boolean flag = false;
        
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        
        // 240 and 320 dpi give true, as does anything above 320; other values, such as 160 or 280,
        // fall to the default and give false.
        switch (dm.densityDpi)
        {
            case DisplayMetrics.DENSITY_HIGH: //240
            case DisplayMetrics.DENSITY_XHIGH: //320
                flag = true;
                break;
            default:
                flag = dm.densityDpi > DisplayMetrics.DENSITY_XHIGH;
                break;
        }
        
        return flag;
    }
    
    public static int KSStringUtils_i18n_collate(String str1, String str2) {
    	// Ties that differ only in case are broken by a case-sensitive compare: "A" against "a"
    	// gives a negative result, so uppercase sorts first.
    	int result = str1.compareToIgnoreCase(str2);
		if (result == 0) {
			// they're close but not exactly the same case, so try again to see if something's less than the other
			result = str1.compareTo(str2);
		}
		return result;
    }    
    
    public static int KSStringUtils_i18n_localized_standard_compare(String str1, String str2) {
    	int result = str1.compareToIgnoreCase(str2);
    	if (result == 0) {
    		// The arguments are swapped for the tie-break, reversing the case order of the collate
    		// method: for "a" and "A" this returns "A".compareTo("a"), which is negative, so
    		// lowercase sorts first.
    		result = str2.compareTo(str1);
    	}
    	return result;
    }      
    
    public static String KSStringUtils_lower(String str) {
		// Both case helpers use the device's default locale rules.
		return str.toLowerCase();
    }    
    
    public static String KSStringUtils_upper(String str) {
    	String result = str.toUpperCase();
    	return result;
    }    
    
    public static String WFLocalizationUtils_getLocaleId() {
    	Locale currentLocale = Locale.getDefault();
    	String result = currentLocale.getLanguage();
    	// Joins language and country with a hyphen, for example "en-US"; a locale without a
    	// country gives "en-".
    	result += "-";
    	result += currentLocale.getCountry();
    	return result;
    }    
    
    public static DispatchQueue WFMessaging_dispatch_queue_create(String description, int corePoolSize) {
        // Creates a queue object that the other dispatch methods take as their first argument.
        return new DispatchQueue(description, corePoolSize);
    }
    
    public static void WFMessaging_dispatch_queue_dispatch(DispatchQueue queue, boolean isAsync, double delay, long block, long context) {
        // A null queue is ignored; the delay, block and context values are passed to the queue
        // unchanged.
        if (queue != null) {
            queue.dispatch(isAsync, delay, block, context);
        }
    }
    
    public static void WFMessaging_dispatch_queue_set_priority(DispatchQueue queue, int priority) {
        if (queue != null) {
            queue.setPriority(priority);
        }
    }
    
    public static void WFMessaging_dispatch_queue_shutdown(DispatchQueue queue) {
        if (queue != null) {
            queue.shutdown();
        }
    }
    
    ////////////////////////////////////////////////////////////////////////////////
    //
    // Device preferences methods.
    //
    ////////////////////////////////////////////////////////////////////////////////
    
    // Listener for user prefs being changed by someone outside preferences.
    private SharedPreferences.OnSharedPreferenceChangeListener mListener;
       
    // Start watching prefs from the OS, sending change notices to the JNI when these change. 
	public void KSPrefsImp_startWatchingPrefs() {
		// Only the first call registers; later calls do nothing, so changes are never reported
		// twice from duplicate listeners.
		if (mListener == null) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getAppContext());
			// Keeping the listener in a field holds a strong reference to it, which it needs
			// because the preferences object does not keep one. Every change, whatever its key,
			// reports to the native side.
			mListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
				public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
					prefsChanged();
				}
			};		
			prefs.registerOnSharedPreferenceChangeListener(mListener);
		}
	}
		
	// Return the value of the given name.  Return null if not found. Tries string, boolean and float prefs in turn.        
    public Object KSPrefsImp_getValue(String name) {
    	Object retObj = null;
    	
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getAppContext());
    	// A missing name returns null without any type probing.
    	if (prefs.contains(name)) {
    		try {
        		// Each typed getter throws ClassCastException when the stored type differs, so the
        		// nested tries probe string, then boolean, then float. Values stored as int or
        		// long fail all three and leave the result null.
        		retObj = prefs.getString(name, "");
    		}
    		catch(ClassCastException err) {
    			try {
    				boolean boolPref = prefs.getBoolean(name, false);
    				retObj = boolPref;
    			}
    			catch (ClassCastException err2) {
    				try {
    					float floatPref = prefs.getFloat(name, (float) 6.6);
    					retObj = floatPref;
    				}
    				catch (ClassCastException err3) {    					
    					}
    			}
    		}
    	}

    	
    	return retObj;
    }
    
    // Set the value for the given prefs name.    
	public void KSPrefsImp_setValue(String key, Object value) {    	
    	// put preference into the shared prefs
    	SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getAppContext()).edit();
    	
    	if (value == null) {
       		editor.remove(key);
    	}
    	else {
    		// The exact runtime class name picks the editor call; a Double is narrowed to float.
    		// Types not listed, such as Short, store nothing, yet the commit and change notice
    		// below still run.
    		String valueType = value.getClass().getName();

    		if (valueType.equals("java.lang.Boolean")) {
    			editor.putBoolean(key, (Boolean)value);
    		}
    		else if (valueType.equals("java.lang.String")) {
    			editor.putString(key, (String)value);
    		}    	
    		else if (valueType.equals("java.lang.Float")) {
    			editor.putFloat(key, (Float)value);
    		}   			
    		else if (valueType.equals("java.lang.Double")) {
    			editor.putFloat(key, ((Double)value).floatValue());
    		}   			
    		else if (valueType.equals("java.lang.Integer")) {
    			editor.putInt(key, (Integer)value);
    		} 
    		else if (valueType.equals("java.lang.Long")) {
    			editor.putLong(key, (Long)value);
    		}
    		else if (valueType.equals("java.lang.Number")) {
    			editor.putFloat(key, ((Number)value).floatValue());
    		}
    	}
		
		// commit writes synchronously, so the value is on disk before the native side is told.
		editor.commit();	
		
		// Tell JNI about the changed prefs.
		prefsChanged();
	}    

    // Define all the native helpers.
    public native void initCoreHelper (Context uiContext, Core core, CommandManager cmdMan);
    public native void prefsChanged();
    /**
     * The native side is handed Method objects for bytesForAsset and fetchViaHttp, so renaming or
     * changing the signature of either method changes what it receives.
     */
    public native void setBytesForAssetMethod (Class<Core> clazz, Method bytesForAssetMethod);
    public native void setFetchViaHttpMethod (Class<Core> clazz, Method fetchViaHttpMethod);
    // Store away the root dir for the app.
    public native void setRootDir (String rootDir);
    public native void initSqliteHelper(Context uiContext);
  
}
