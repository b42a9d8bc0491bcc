/*
 * Wraps a native image core behind one editor object: the class loads the native library when it
 * is first used, copies option and look files from the app assets into an imagecore folder under
 * the app data directory, and hands those paths to the native init. It then seeds the thumbnail
 * handler with look and adjustment previews. After setup, almost every public method forwards
 * straight to a static native call, so edit state (image, orientation, crop, undo stack, current
 * look) lives on the native side. On the Java side the class keeps an initialized flag, a
 * trim-memory flag that loadImage and saveImage consume before their native call, and a bitmap
 * slot.
 */
package com.adobe.psimagecore.editor;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.RectF;

import com.adobe.psimagecore.jni.ImageViewParameters;
import com.adobe.psimagecore.jni.ValraTraJNILib;
import com.adobe.psimagecore.jni.PSThumbnailHandler;
import com.adobe.psimagecore.utils.PSAdjustUtils;
import com.adobe.psimagecore.utils.PSLooksUtils;
import com.adobe.valratra.util.DeviceUtils;
import com.adobe.valratra.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class PSEditor {
	static {
		// Runs once when the class is first loaded, so every native method below can resolve
		// against this library; if the library cannot be found, an UnsatisfiedLinkError is thrown
		// and the class cannot be used.
		System.loadLibrary("ImageCoreLib");
	}
	
	/**
	 * Becomes true only after the native init has run, and from then on it makes
	 * initializeImageCoreIfNotInitialized skip all setup work.
	 */
	private boolean 								mInitialized;
	/**
	 * Set by enableTrimMemory and cleared by the next loadImage or saveImage, which first release
	 * the native tiles.
	 */
	private boolean									mShouldTrimMemory;

	/**
	 * Eagerly created shared instance returned by getInstance; the public constructor still allows
	 * separate instances, each with its own flags.
	 */
	private static PSEditor 						instance = new PSEditor();

	public PSEditor() {
		mInitialized = false;
		mShouldTrimMemory = false;
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public static PSEditor getInstance() {
		if (instance == null) {
			instance = new PSEditor();
		}
		return instance;
	}
	
	/**
	 * Holds a bitmap handed in by callers; in this class only getBitmap reads it.
	 */
	private Bitmap bitmap = null;
	
	// Internal Initialization Methods //
	
	public final Boolean initializeImageCoreIfNotInitialized(Context context) {
		// On the first call that can create dataDir/imagecore, this copies ICOptions.txt into its
		// options folder and starts the native core with the data dir, the imagecore dir (passed
		// twice) and the cache dir. If the folder cannot be created, mInitialized stays false and
		// the next call retries. The thumbnail handler and look previews are set up on every call
		// that finds the flag false, even when the folder step failed.
		if (!mInitialized) {
			String applicationDataDirectoryAbsolutePath = context.getApplicationInfo().dataDir;
			String applicationCacheDirectoryAbsolutePath = context.getCacheDir().getAbsolutePath();
			
			// Temporary files share the cache directory, so the same path is passed to the native
			// core as both the cache and the temp dir.
			String temporaryDirectoryAbsolutePath = applicationCacheDirectoryAbsolutePath;
			
			// Create ImageCore Directory
			File imagecoreResourceDirectory = new File(applicationDataDirectoryAbsolutePath, "imagecore");
			// Starts as true so that an existing folder counts as success; mkdirs decides the
			// outcome only when the folder is missing.
			boolean didCreateImageCoreRootDirectory = true;
			if (!imagecoreResourceDirectory.exists()) {
				didCreateImageCoreRootDirectory = imagecoreResourceDirectory.mkdirs();
			}
			
			if (didCreateImageCoreRootDirectory) {
				// Create ImageCore Options Directory
				File imagecoreResourceOptionsDirectory = new File(imagecoreResourceDirectory, "options");
				// The options file is copied before initImageCore receives the folder that holds
				// it.
				copyICOptionsToOptionsDirectory(context, imagecoreResourceOptionsDirectory);
				ValraTraJNILib.initImageCore(
						applicationDataDirectoryAbsolutePath,
						imagecoreResourceDirectory.getAbsolutePath(),
						applicationCacheDirectoryAbsolutePath,
						temporaryDirectoryAbsolutePath,
						imagecoreResourceDirectory.getAbsolutePath());
			
				mInitialized = true;
			}
			
			// Passes the application context, which outlives the caller's context.
			PSThumbnailHandler.initializeObject(context.getApplicationContext());
			
			// Runs on the shared instance; initializeLooksThumbnails reads no fields, so the
			// result matches a call on this.
			PSEditor.getInstance().initializeLooksThumbnails(context.getApplicationContext());
		}
		
		return mInitialized;
	}
		
    /**
     * Copies assets/options/ICOptions.txt into the folder only when the target file is absent, so
     * an existing copy is never overwritten. On an IOException the partly written file is deleted,
     * so the next start copies it again. The finally block closes whichever streams were opened,
     * whichever step failed.
     */
    private void copyICOptionsToOptionsDirectory(Context context, File imagecoreResourceOptionsDirectory) {
    	InputStream in = null;
        OutputStream out = null;
        Boolean didCreateDirectoryStructure = false;
        if (!imagecoreResourceOptionsDirectory.exists()) {
        	didCreateDirectoryStructure = imagecoreResourceOptionsDirectory.mkdirs();
        } else {
        	didCreateDirectoryStructure = true;
        }
        
        if (didCreateDirectoryStructure) {
        	File optionsFile = new File(imagecoreResourceOptionsDirectory.getAbsolutePath()+ "/ICOptions.txt");
        	
        	if (!optionsFile.exists()) {
	        	try {
	        		in = context.getAssets().open("options/ICOptions.txt");
	        		out = new FileOutputStream(optionsFile);
		            FileUtils.copyFileViaStreams(in, out);
		        } catch(IOException e) {
		        	e.printStackTrace();
		        	optionsFile.delete();
		        } finally {
		            try {
		            	if (in != null) {
		            		in.close();
		            	}
		            	if (out != null) {
		            		out.close();
		            	}
		            } catch (IOException e) {
		                e.printStackTrace();
		            }
		        }
        	}
        }
    }
	
    /**
     * Copies every entry listed under the assets looks folder into the target folder and
     * overwrites existing copies each time it runs. Each stream pair is closed inside the loop.
     * The finally block closes the last pair again, or the pair that was left open when a copy
     * threw.
     */
    private void copyLookFilesToLooksDirectory(Context context, File imagecoreResourceLooksDirectory)
    {
    	InputStream in = null;
        OutputStream out = null;
        Boolean didCreateDirectoryStructure = false;
        if (!imagecoreResourceLooksDirectory.exists()) {
        	didCreateDirectoryStructure = imagecoreResourceLooksDirectory.mkdirs();
        } else {
        	didCreateDirectoryStructure = true;
        }
        
        if (didCreateDirectoryStructure) {
        	
        	try {
        	
            	AssetManager assetManager = context.getAssets();
            	// list returns the entry names directly under looks, and those names are reused as
            	// the target file names.
            	String[] lookFiles = assetManager.list("looks");
            	// The first failing file stops the copy of the remaining ones
            	for (String filename : lookFiles)	    {        
    				in = assetManager.open("looks/"+filename);
    				File outFile = new File(imagecoreResourceLooksDirectory.getAbsolutePath(), filename);
    				out = new FileOutputStream(outFile);
    				FileUtils.copyFileViaStreams(in, out);
    				in.close();
    				out.close();
            	}
	        } catch(IOException e) {
	        	e.printStackTrace();
	        } finally {
	            try {
	            	if (in != null) {
	            		in.close();
	            	}
	            	if (out != null) {
	            		out.close();
	            	}
	            	
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
        }
	}
    
    /**
     * Copies the look files again, then builds a flat preview list of name and path pairs for the
     * free looks and registers it with the thumbnail handler as LOOK previews. For example, looks
     * a and b give [a, dir/a, b, dir/b], where dir is the absolute path of imagecore/looks.
     */
    public final void initializeLooksThumbnails(Context context)
    {
    	String applicationDataDirectoryAbsolutePath = context.getApplicationInfo().dataDir;
		// Create ImageCore Directory
		File imagecoreResourceDirectory = new File(applicationDataDirectoryAbsolutePath, "imagecore");
		boolean didCreateImageCoreRootDirectory = true;
		if (!imagecoreResourceDirectory.exists()) {
			didCreateImageCoreRootDirectory = imagecoreResourceDirectory.mkdirs();
		}
		
		if (didCreateImageCoreRootDirectory) {
			File imagecoreResourceLooksDirectory = new File(imagecoreResourceDirectory, "looks");
			copyLookFilesToLooksDirectory(context, imagecoreResourceLooksDirectory);
        
			ArrayList<String> previewList = new ArrayList<String>();
			HashMap<String, PSLooksUtils.LookInfo> freeLooks = PSLooksUtils.sharedInstance().getFreeLooks();
			ArrayList<PSLooksUtils.LookInfo> lookInfoList = new ArrayList<PSLooksUtils.LookInfo>(freeLooks.values());
			// Sorting by LookInfo's natural order fixes the preview order, since HashMap values
			// come back in no defined order.
			Collections.sort(lookInfoList);
			for(PSLooksUtils.LookInfo info : lookInfoList){
				// Even slots hold the file name and odd slots hold the path of the copied file;
				// the handler receives both as one Object array.
				previewList.add(info.getFileName());    
				previewList.add(imagecoreResourceLooksDirectory.getAbsolutePath() + "/"+ info.getFileName());
				
			}

			PSThumbnailHandler thumbHandler = PSThumbnailHandler.getInstance();
			// When no handler instance is available, no previews are registered and the copy above
			// still stands.
			if (thumbHandler != null) {
				thumbHandler.initializePreviews(previewList.toArray(),
						PSThumbnailHandler.ThumbnailType.LOOK);
			}
		}
    }
    
    /**
     * Collects the enum name of every adjustment type in PSAdjustUtils' map, in the map's key
     * order, and registers them as ADJUST previews. generateThumbnailImages calls it on each
     * ADJUST request, so the list is rebuilt every time.
     */
    public final void initializeAdjustThumbnails()
    {
    	ArrayList<String> previewList = new ArrayList<String>();

	    Iterator<ValraTraJNILib.AdjustmentType> adjustTypeValue = PSAdjustUtils.sharedInstance().getAdjustInfo().keySet().iterator();
	    while (adjustTypeValue.hasNext()) {
	    	ValraTraJNILib.AdjustmentType adjustType = adjustTypeValue.next();
	    	previewList.add(adjustType.name());
	    }
	    
	    PSThumbnailHandler thumbHandler = PSThumbnailHandler.getInstance();
	    if(thumbHandler != null){
	    	thumbHandler.initializePreviews(previewList.toArray(), PSThumbnailHandler.ThumbnailType.ADJUST);
	    }
    }
    
    
	// Exposed non-native APIs //
    
    public final int loadImage(String originalImageUri, String imageUri, int displayWidth, int displayHeight, Boolean isDNGImagePath, String basexmp, String looksxmp, int usertOrientation) throws PSEditorException {
		// A pending trim request releases the native tiles before the new image loads, and the
		// flag is cleared so the release happens only once per request.
		if(mShouldTrimMemory) {
			ValraTraJNILib.releaseTiles();
			mShouldTrimMemory = false;
		}
		int resultCode = ValraTraJNILib.loadImage(originalImageUri, imageUri, displayWidth, displayHeight, isDNGImagePath, basexmp, looksxmp, usertOrientation);
		// These negative codes are the only results that throw. CODE_FILE_OPEN_FAIL_MEMORY and
		// CODE_FILE_OPEN_FAIL share a message and differ only in the code carried by the
		// exception. Any other value goes back to the caller.
		if (resultCode == ValraTraJNILib.CODE_FILE_OPEN_FAIL_UNSUPPORTED) {
			throw new PSEditorException("Image format not supported.", resultCode);
		} else if (resultCode == ValraTraJNILib.CODE_FILE_OPEN_FAIL) {
			throw new PSEditorException("Error in opening file.", resultCode);
		} else if (resultCode == ValraTraJNILib.CODE_FILE_OPEN_FAIL_MEMORY) {
			throw new PSEditorException("Error in opening file.", resultCode);
		}
		return resultCode;
	}
    
    /**
     * Only records the request; the tiles are freed at the next loadImage or saveImage.
     */
    public final void enableTrimMemory() {
    	mShouldTrimMemory = true;
    }
    
	public final void closeImage() {
		ValraTraJNILib.closeImage();
	}
	
	public final void resetUndoStack() {
		ValraTraJNILib.resetUndoStack();
	}
	
	/**
	 * Chooses the thumbnail size by type: ADJUST re-registers the adjustment previews first, while
	 * LOOK relies on the previews set up during init. Any other type leaves the size at 0, and a
	 * size of 0 from either utility also skips generation.
	 */
	public final void generateThumbnailImages(Context context, int startIndex, PSThumbnailHandler.ThumbnailType thumbnailType) {
		
		int thumbnailViewSize = 0;
		
		if (thumbnailType == PSThumbnailHandler.ThumbnailType.ADJUST) {
			this.initializeAdjustThumbnails();
			thumbnailViewSize = PSAdjustUtils.sharedInstance().getThumbSize(context);
		} else if (thumbnailType == PSThumbnailHandler.ThumbnailType.LOOK) {
			thumbnailViewSize =  PSLooksUtils.sharedInstance().getThumbSize(context);
		}
		if(thumbnailViewSize!=0)
		{		
			PSThumbnailHandler thumbHandler = PSThumbnailHandler.getInstance();
			if(thumbHandler != null){
				thumbHandler.initThumbnailImages(thumbnailViewSize, startIndex, thumbnailType);
			}
		}
	}
	
	public final ByteBuffer getImageBytes(float imageRatioBasedOnViewArea, ValraTraJNILib.RenderLevel level, boolean useCrop, boolean useBlank) {
		// The native call returns a plain object that is cast here, so a result that is not a
		// ByteBuffer throws ClassCastException.
		return (ByteBuffer)ValraTraJNILib.getImageBytes(imageRatioBasedOnViewArea, level, useCrop, useBlank);
	}
	
	public final ByteBuffer getImageThumbnailBytes(float imageRatioBasedOnViewArea, ValraTraJNILib.RenderLevel level, boolean useCrop, boolean useBlank) {
		return (ByteBuffer)ValraTraJNILib.getImageThumbnailBytes(imageRatioBasedOnViewArea, level, useCrop, useBlank);
	}
	
	public final int getImageHeightForDisplay() {
		return ValraTraJNILib.getImageHeightForDisplay();
	}
	
	public final int getImageWidthForDisplay() {
		return ValraTraJNILib.getImageWidthForDisplay();
	}
	
	public final int getActualImageHeight() {
		return ValraTraJNILib.getActualImageHeight();
	}
	
	public final int getActualImageWidth() {
		return ValraTraJNILib.getActualImageWidth();
	}
	
	public final int getOriginalOrientedCroppedHeight() {
		return ValraTraJNILib.getOriginalOrientedCroppedHeight();
	}
	
	public final int getOriginalOrientedCroppedWidth() {
		return ValraTraJNILib.getOriginalOrientedCroppedWidth();
	}
	
	public final int applyLook(int looksIndex) {
		return ValraTraJNILib.applyLook(looksIndex);
	}
	
	public final String saveImage(String originalImagePath) throws PSEditorException {
		if (mShouldTrimMemory) {
			ValraTraJNILib.releaseTiles();
			mShouldTrimMemory = false;
		}
		
		// The output file comes from DeviceUtils, not from the source path; when it is null,
		// nothing is saved and the method returns null without throwing.
		File outputImageFile = DeviceUtils.getOutputMediaFile(DeviceUtils.MEDIA_TYPE_IMAGE);
		String imagePath = originalImagePath;
		// The suffix check is case-sensitive on the raw string: photo.dng and photo.DNG match,
		// photo.Dng does not, and a name ending in DNG without a dot also matches. For matches,
		// null is passed to the native save in place of the source path.
		Boolean isDNGImagePath = originalImagePath.endsWith("DNG") || originalImagePath.endsWith("dng");
		if (isDNGImagePath) {
			imagePath = null;
		}
		String outputImagePath = null;
		if(outputImageFile!=null)
		{
			int notSavedStatus = ValraTraJNILib.saveImage(imagePath, outputImageFile.getAbsolutePath());
			if (notSavedStatus==ValraTraJNILib.CODE_FILE_SAVE_FAIL_MEMORY)
			{
				throw new PSEditorException("Error in saving file.", notSavedStatus);
			}
			if (notSavedStatus==ValraTraJNILib.CODE_FILE_SAVE_FAIL_UNKNOWN)
			{
				throw new PSEditorException("Error in saving file.", notSavedStatus);
			}
			// Reached only when neither failure code came back, so any other status counts as a
			// successful save.
			outputImagePath = outputImageFile.getAbsolutePath();		
		}

		return outputImagePath;
	}
	
	public final int getMinValueForAdjustment(ValraTraJNILib.AdjustmentType type) {
		return ValraTraJNILib.getMinValueForAdjustment(type);
	}
	
	public final int getMaxValueForAdjustment(ValraTraJNILib.AdjustmentType type) {
		return ValraTraJNILib.getMaxValueForAdjustment(type);
	}
	
	public final int setValueForAdjustment(ValraTraJNILib.AdjustmentType type, int value) {
		return ValraTraJNILib.setValueForAdjustment(type, value);
	}
	
	public final int getValueForAdjustment(ValraTraJNILib.AdjustmentType type) {
		return ValraTraJNILib.getValueForAdjustment(type);
	}
	
	public final boolean applyAutoRedEye(ArrayList<RectF> rectfsArray) {
		return ValraTraJNILib.applyAutoRedEye(rectfsArray);
	}
	
	public final boolean applyRedEyeFixAtPoint(float x, float y) {
		return ValraTraJNILib.applyRedEyeFixAtPoint(x, y);
	}
	
	public final void applyAutoCorrect(boolean enable) {
		ValraTraJNILib.applyAutoCorrect(enable);
	}
	
	public final boolean isAutoCorrectEnabled() {
		return ValraTraJNILib.isAutoCorrectEnabled();
	}
	
	public final void resetToOriginal() {
		ValraTraJNILib.resetToOriginal();
	}
	
	public final boolean applyAutoExposure(boolean enable) {
		return ValraTraJNILib.applyAutoExposure(enable);
	}
	
	public final boolean isAutoExposureEnabled() {
		return ValraTraJNILib.isAutoExposureEnabled();
	}
	
	public final boolean applyAutoWhiteBalance(boolean enable) {
		return ValraTraJNILib.applyAutoWhiteBalance(enable);
	}
	
	public final boolean isAutoWhiteBalanceEnabled() {
		return ValraTraJNILib.isAutoWhiteBalanceEnabled();
	}
	
	public final ValraTraJNILib.AdobeOrientation getOrientation() {
		// The native int is used directly as an index into the enum's declaration order, so it
		// must lie between 0 and values().length - 1, or an ArrayIndexOutOfBoundsException is
		// thrown.
		return ValraTraJNILib.AdobeOrientation.values()[ValraTraJNILib.getOrientation()];
	}
	
	public final ValraTraJNILib.AdobeOrientation getUserOrientation() {
		// Same index rule as getOrientation: the native value must be a valid ordinal.
		return ValraTraJNILib.AdobeOrientation.values()[ValraTraJNILib.getUserOrientation()];
	}
	
	public final int getTIFFOrientation() {
		return ValraTraJNILib.getTIFFOrientation();
	}
	
	public final ValraTraJNILib.AdobeOrientation getTotalOrientation() {
		// Same index rule: the native total orientation must be a valid ordinal of the enum.
		return ValraTraJNILib.AdobeOrientation.values()[ValraTraJNILib.getTotalOrientation()];
	}
	
	public final boolean setUserOrientation(int userOrientation) {
		return ValraTraJNILib.setUserOrientation(userOrientation);
	}
	
	public final boolean setCropRect(double left, double top, double right, double bottom, double angle, int constraintIndex) {
		return ValraTraJNILib.setCropRect(left, top, right, bottom, angle, constraintIndex);
	}
	
	public final ImageViewParameters getCropRect() {
		return ValraTraJNILib.getCropRect();
	}
	
	public final boolean updateOrientationForFlipHorizontal() {
		return ValraTraJNILib.updateOrientationForFlipHorizontal();
	}
	
	public final boolean updateOrientationForClockWiseRotation() {
		return ValraTraJNILib.updateOrientationForClockWiseRotation();
	}
	
	public final boolean updateOrientationForFlipVertical() {
		return ValraTraJNILib.updateOrientationForFlipVertical();
	}
	
	public final boolean setSelectedConstraintIndex(int selectedConstraintIndex) {
		return ValraTraJNILib.setSelectedConstraintIndex(selectedConstraintIndex);
	}
	
	public final void createUndoEntry() {
		ValraTraJNILib.createUndoEntry();
	}
	
	public final void removeUndoEntry() {
		ValraTraJNILib.removeUndoEntry();
	}
	
	public final void doUndo() {
		ValraTraJNILib.doUndo();
	}
	
	public final void doRedo() {
		ValraTraJNILib.doRedo();
	}
	
	public final boolean canUndo() {
		return ValraTraJNILib.canUndo();
	}
	
	public final boolean canRedo() {
		return ValraTraJNILib.canRedo();
	}
	
	public final String getBaseXMP() {
		byte[] baseXmpBytes = ValraTraJNILib.getBaseXMP();
		// The native side returns raw bytes, decoded here as UTF-8; byte sequences that are not
		// valid UTF-8 become replacement characters instead of throwing.
		String baseXMPString = new String(baseXmpBytes, Charset.forName("UTF-8"));
		return baseXMPString;
	}
	
	public final String getLooksXMP() {
		byte[] looksXmpBytes = ValraTraJNILib.getLooksXMP();
		// Decoded the same way as the base XMP, with invalid sequences replaced.
		String looksXMPString = new String(looksXmpBytes, Charset.forName("UTF-8"));
		return looksXMPString;
	}
	
	public final int getCurrentLooksIndex() {
		return ValraTraJNILib.getCurrentLooksIndex();
	}

}
