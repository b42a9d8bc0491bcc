package com.adobe.wichitafoundation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A class exposing various image helper functions to the native library
 */
public class Imaging
{
	public static final String TAG = "Imaging";
	
	/** A runnable that handles low memory conditions when attempting to decode or resize images */
	private Runnable mLowMemoryHandler = null;
	
	/** The decoding options to be used when decoding images */
	private static final BitmapFactory.Options sDecodingOptions = new BitmapFactory.Options();
	
	/** Initialize the decoderOptions */
	static
	{
		// These options are shared by every WFImagingImp_decodeImage call. A sample size of 1
		// decodes at full size.
		sDecodingOptions.inPreferQualityOverSpeed = false;
		sDecodingOptions.inSampleSize = 1;
	}
	
	/** 
	 * Initialize the imaging helper
	 */
	public Imaging(final Runnable lowMemoryHandler)
	{
		mLowMemoryHandler = lowMemoryHandler;
		initImagingHelper(Core.getAppContext(), this);
	}
	
	/**
	 * Recycles the memory used by a Bitmap object
	 * @param image The Bitmap to recycle
	 */
	public void WFImagingImp_recycleBitmap(final Bitmap image)
	{
		if (image != null && image.isRecycled() == false)
		{
			image.recycle();
		}
	}
	
	/**
	 * Decodes the given ByteArray into a Bitmap image
	 * @param imageData A ByteArray of an encoded image
	 * @return The decoded Bitmap, or null if there was an error
	 */
	public Bitmap WFImagingImp_decodeImage(final byte[] imageData)
	{
		Bitmap returnBitmap = null;
		
		// retry once after running out of memory
		int numTries = 0;
		// At most two attempts. The second one follows the low-memory handler and a GC.
		do
		{
			numTries++;
			
			try
			{
				// imageData must be non-null. A null result from undecodable data also causes a
				// second attempt with the same options.
				final Bitmap originalBitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, sDecodingOptions);
				returnBitmap = originalBitmap;
			}
			catch (OutOfMemoryError oome)
			{
				if (mLowMemoryHandler != null)
				{
					mLowMemoryHandler.run();
				}
				
				System.gc();
				
				Log.e(TAG, "OutOfMemoryError in WFImagingImp_decodeImage at decodeByteArray: " + oome.getLocalizedMessage() + " Retrying with smaller scale.");
			}
		}
		while (returnBitmap == null && numTries < 2);
		
		return returnBitmap;
	}
	
	/**
	 * Resizes the given Bitmap image
	 * @param origBitmap The original Bitmap image
	 * @param newWidth The new width of the Bitmap
	 * @param newHeight The new height of the Bitmap
	 * @return A resized copy of origBitmap, or null if there was an error
	 */
	public Bitmap WFImagingImp_resizeBitmap(final Bitmap origBitmap, final int newWidth, final int newHeight)
	{
		Bitmap returnBitmap = null;
		
		// retry once after running out of memory
		int numTries = 0;
		do
		{
			numTries++;
			
			try
			{
				// Filtering is on for smoother scaling. The second attempt runs only after an
				// OutOfMemoryError.
				returnBitmap = Bitmap.createScaledBitmap(origBitmap, newWidth, newHeight, true);
			}
			catch (OutOfMemoryError oome)
			{				
				if (mLowMemoryHandler != null)
				{
					mLowMemoryHandler.run();
				}
				
				System.gc();
				
				Log.e(TAG, "OutOfMemoryError in WFImagingImp_resizeBitmap: " + oome.getLocalizedMessage());
			}
		}
		while (returnBitmap == null && numTries < 2);
		
		if (returnBitmap == null)
		{
			Log.e(TAG, "Failed WFImagingImp_resizeBitmap");
		}
		
		return returnBitmap;
	}
	
	/**
	 * Creates a compressed JPEG ByteArray of the given picturePath
	 * @param picturePath The path of the picture object to create the JPEG from
	 * @param origMaxDim The maximum dimension to find the sample size
	 * @param newMaxDim The maximum dimension to allow once scaled
	 * @param orientation The orientation of the jpeg (1 is normal)
	 * @param quality The quality of image to output [0-100]
	 * @return A compressed ByteArray of a JPEG
	 */
	public byte[] WFImagingImp_makeJpeg(final String picturePath, final int origMaxDim, final int newMaxDim, final int orientation, final int quality)
	{
		// The returned bitmap already has sampling, EXIF rotation or flip, and downscaling
		// applied.
		Bitmap scaledBitmap = decodeImageFile(picturePath, origMaxDim, newMaxDim, orientation);
    	
    	if (scaledBitmap != null)
    	{
			byte[] returnArray = null;
			
			// retry once after running out of memory
			int numTries = 0;
			do
			{
		    	numTries++;
		    	
				try
				{
					// compress to a byte array
					final ByteArrayOutputStream arrayStream = new ByteArrayOutputStream();
					// A false return leaves returnArray null, so compression is attempted a second
					// time.
					if (scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, arrayStream))
					{
						returnArray = arrayStream.toByteArray();
					}
					else
					{
						Log.e(TAG, "Failed compression in WFImagingImp_makeJpeg");
					}
				}
				catch (OutOfMemoryError oome)
				{
					if (mLowMemoryHandler != null)
					{
						mLowMemoryHandler.run();
					}
					
					System.gc();
					
					Log.e(TAG, "OutOfMemoryError in WFImagingImp_makeJpeg: " + oome.getLocalizedMessage());
				}
			}
			while (returnArray == null && numTries < 2);
			
			if (scaledBitmap != null)
			{
				// The bitmap is recycled whether or not compression succeeded. The returned bytes
				// do not depend on it.
				scaledBitmap.recycle();
			}
			
			return returnArray;
		}
		else
		{
			Log.e(TAG, "Failed decoding in WFImagingImp_makeJpeg");
			return null;
		}
	}
	
	/**
	 * A helper method to query and add to the results the given string field from the given ExifInterface
	 * @param exif The ExifInterface query
	 * @param field The Exif string field name
	 * @return A String for the field if it is present otherwise the empty string 
	 */
	private String addStringField(final ExifInterface exif, final String field)
	{
		// Each helper yields one "Name=value\n" line or nothing, so the metadata is a list of
		// newline-separated key=value lines.
		String ret = "";
		
		final String v = exif.getAttribute(field);
		if (v != null)
		{
			ret = field + "=" + v + "\n";
		}
		
		return ret;
	}
	
	/**
	 * A helper method to query and add to the results the given int field from the given ExifInterface
	 * @param exif The ExifInterface query
	 * @param field The Exif integer field name
	 * @return A String for the field if it is present otherwise the empty string 
	 */
	private String addIntField(final ExifInterface exif, final String field)
	{
		String ret = "";
		
		// Integer.MIN_VALUE marks a missing tag. A stored value equal to it is treated as absent.
		int v = exif.getAttributeInt(field, Integer.MIN_VALUE);
		if (v != Integer.MIN_VALUE)
        {
       	 	ret =  field + "=" + Integer.toString(v) + "\n";
        }
		
		return ret;
	}
	
	/**
	 * A helper method to query and add the given int field from the given ExifInterface with the given default value
	 * @param exif The ExifInterface query
	 * @param field The Exif integer field name
	 * @param df The default value to use if the field isn't present
	 * @return A String with the value of the field if it is present, otherwise with the default value
	 */
	private String addIntField(final ExifInterface exif, final String field, int df)
	{
		int v = exif.getAttributeInt(field, Integer.MIN_VALUE);
		if (v == Integer.MIN_VALUE)
        {
			v = df;
        }
		
		return field + "=" + Integer.toString(v) + "\n";
	}
	
	/**
	 * A helper method to query and add to the results the given double field from the given ExifInterface
	 * @param exif The ExifInterface query
	 * @param field The Exif double field name
	 * @return A String for the field if it is present otherwise the empty string 
	 */
	private String addDoubleField(final ExifInterface exif, final String field)
	{
		String ret = "";
		
		// NaN marks a missing tag.
		Double v = exif.getAttributeDouble(field, Double.NaN);
		if (!Double.isNaN(v))
        {
       	 	ret =  field + "=" + Double.toString(v) + "\n";
        }
		
		return ret;
	}
	
	/**
	 * Creates and returns a query string of the 'interesting' metadata for the JPEG image stored at the given path on disk
	 * @param JPEGPath The path to a JPEG image
	 * @return A string with the following sets of information whenever available: Camera EXIF metadata, GPS metadata, and image sizes
	 */
	public String WFImagingImp_getJpegMetadata(final String JPEGPath)
	{
		String retList = "";
		ExifInterface exif;
		try
		{
			exif = new ExifInterface(JPEGPath);
			
			// Camera EXIF metadata
			 retList += addStringField(exif, ExifInterface.TAG_F_NUMBER);
	         retList += addStringField(exif, ExifInterface.TAG_DATETIME);
	         retList += addStringField(exif, ExifInterface.TAG_EXPOSURE_TIME);
	         retList += addIntField(exif, ExifInterface.TAG_FLASH);
	         retList += addDoubleField(exif, ExifInterface.TAG_FOCAL_LENGTH);
	         retList += addStringField(exif, ExifInterface.TAG_ISO);
	         retList += addStringField(exif, ExifInterface.TAG_MAKE);
	         retList += addStringField(exif, ExifInterface.TAG_MODEL);
	         retList += addIntField(exif, ExifInterface.TAG_WHITE_BALANCE);
	         // Orientation is always emitted, with ORIENTATION_UNDEFINED used when the tag is
	         // absent.
	         retList += addIntField(exif, ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
	         
	         // GPS EXIF metadata
	         float[] latlng = new float[] {0.0f, 0.0f};
	         // GPS lines appear only when both latitude and longitude are found. The values are
	         // decimal degrees.
	         if (exif.getLatLong(latlng))
	         {
	        	 retList += "GPSLatitude=" + Float.toString(latlng[0]) + "\n";
	        	 retList += addStringField(exif, ExifInterface.TAG_GPS_LATITUDE_REF);
	        	 
	        	 retList += "GPSLongitude=" + Float.toString(latlng[1]) + "\n";
	        	 retList += addStringField(exif, ExifInterface.TAG_GPS_LONGITUDE_REF);
	        	 
	        	 retList += addDoubleField(exif, ExifInterface.TAG_GPS_ALTITUDE);
	        	 retList += addIntField(exif, ExifInterface.TAG_GPS_ALTITUDE_REF);
	        	 
	        	 retList += addStringField(exif, ExifInterface.TAG_GPS_DATESTAMP);
	        	 retList += addStringField(exif, ExifInterface.TAG_GPS_TIMESTAMP);
        	 
	        	 retList += addStringField(exif, ExifInterface.TAG_GPS_PROCESSING_METHOD);
	         }
	         
	         // image dimensions
	         if (exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, Integer.MIN_VALUE) > 0 &&
	        	 exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, Integer.MIN_VALUE) > 0) 
	         {
	        	 retList += addIntField(exif, ExifInterface.TAG_IMAGE_WIDTH);
	        	 retList += addIntField(exif, ExifInterface.TAG_IMAGE_LENGTH);
	         }
	         else
	         {
	        	 // for some reason, EXIF image dimensions weren't available
	        	 BitmapFactory.Options options = new BitmapFactory.Options();
	        	 options.inJustDecodeBounds = true;
	        	 BitmapFactory.decodeFile(JPEGPath, options);
	        	 
	        	 retList += "ImageWidth=" + Integer.toString(options.outWidth) + "\n";;
	        	 retList += "ImageLength=" + Integer.toString(options.outHeight) + "\n";;
	         }
		}
		catch (IOException e)
		{
			// silent fail
		}
		
		// On IOException, whatever was collected before the failure is returned, possibly an empty
		// string.
		return retList;
	}
	
	//  Helper methods
	
	/**
	 * Decodes a Bitmap from the given filePath
	 * @param filePath The Path to the image file
	 * @param origMaxDim The maximum dimension to find the sample size
	 * @param newMaxDim The maximum dimension to allow once scaled
	 * @param orientation The orientation of the jpeg (1 is normal)
	 * @return The decoded Bitmap object, or null if there was an error
	 */
	private Bitmap decodeImageFile(final String filePath, final int origMaxDim, final int newMaxDim, final int orientation)
	{
		Bitmap returnedBitmap = null;
		
		// Example: origMaxDim 3000 and newMaxDim 1000 give scale 3.0 and inSampleSize 3. The
		// decoder rounds sample sizes down to a power of two.
		double scale = (double)origMaxDim/(double)newMaxDim;
		
		final BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
		decodingOptions.inPreferQualityOverSpeed = true;
		decodingOptions.inSampleSize = (int) Math.floor(scale);
		
		// get the full image
		Bitmap decodedBitmap = null;
		int numTries = 0;
		// Unlike the public methods, this retry only runs a GC and does not call
		// mLowMemoryHandler.
		do
		{
			numTries++;
			
			try
			{
				decodedBitmap = BitmapFactory.decodeFile(filePath, decodingOptions);
				
				// adjust scale for image size
				if (decodedBitmap != null)
				{
					// Scale is recomputed from the decoded size, so the matrix does the remaining
					// reduction. Continuing the example, sample size 2 gives 1500 px and scale
					// 1.5, which the matrix reduces by 1/1.5.
					scale = Math.max(decodedBitmap.getWidth(), decodedBitmap.getHeight())/(double)newMaxDim;
				}
			}
			catch (final OutOfMemoryError oome)
			{
				System.gc();
				
				Log.e(TAG, "OutOfMemoryError in WFImagingImp_decodeImage at decodeByteArray: " + oome.getLocalizedMessage() + " Retrying with smaller scale.");
			}
		}
		while (decodedBitmap == null && numTries < 2);
		
		if (decodedBitmap != null)
		{
			// Orientation values 2..8 follow the EXIF orientation codes. 1 and any other value
			// leave the matrix unrotated.
			if (scale > 1 || orientation > 1)
	    	{
				// resize image if size is too large or needs to be rotated
				final Matrix m = new Matrix();
				switch (orientation)
				{
					case 2: // normal + horizontal flip
						m.postScale(-1, 1);
						break;
					case 3: // upside down
						m.postRotate(180);
						break;
					case 4: // upside down + horizontal flip
						m.postScale(1, -1);
						break;
					case 5: // right side up + 90 deg counter clockwise + horizontal flip
						m.postScale(1, -1);
						m.postRotate(90);
						break;
					case 6: // right to top + 90 deg clockwise
						m.postRotate(90);
						break;
					case 7: // right to top + 90 deg clockwise + horizontal flip
						m.postRotate(90);
						m.postScale(1, -1);
						break;
					case 8: // right to bottom + 90 deg counter clockwise
						m.postRotate(270);
						break;
					default: // normal
						break;
				}
				
				// scale later so that the filter is used
				if (scale > 1)
				{
					m.postScale((float) (1/scale), (float) (1/scale));
				}
				
				// retry once after running out of memory
				numTries = 0;
				do
				{
					numTries++;
					
					try
					{
						returnedBitmap = Bitmap.createBitmap(decodedBitmap, 0, 0, decodedBitmap.getWidth(), decodedBitmap.getHeight(), m, true);
						
						// The source is recycled only after the transformed copy exists.
						decodedBitmap.recycle();
						decodedBitmap = null;
					}
					catch (final OutOfMemoryError oome2)
					{
						System.gc();
						
						Log.e(TAG, "OutOfMemoryError in WFImagingImp_decodeImage at creating rotated bitmap: " + oome2.getLocalizedMessage());
					}
				}
				while (returnedBitmap == null && numTries < 2);
			}
			else 
			{
				// image does not need to be scaled or have a matrix
				returnedBitmap = decodedBitmap;
			}
		}
		
		return returnedBitmap;
	}
	
	/** 
	 * Registers this Imaging Helper with the native library
	 */
	public native void initImagingHelper(final Context appContext, final Imaging imagingHelper);
}
