/*
 * Reads a local media file's metadata once and serves it through getters, plus thumbnails made on
 * demand. The private constructor does all the reading. MediaMetadataRetriever supplies duration,
 * track flags, MIME type, track count, frame size, bit rate and rotation. The file system supplies
 * size and modification time, and from Jelly Bean a MediaExtractor supplies audio sample rate and
 * channel count. assetWithFilePath caches each instance by path in a static map, so repeat calls
 * for a path skip the file read; the thumbnail methods open a fresh retriever each call.
 */
package com.adobe.videocore;

import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Date;
import java.util.HashMap;

import lombok.SneakyThrows;

public class VCAsset
{
    /**
     * Captured per instance. It decides whether rotation is read from metadata or inferred from a
     * frame, and whether the extractor pass runs.
     */
    private final int                               sdkVersion          = android.os.Build.VERSION.SDK_INT;
    
    /**
     * Keyed by the exact path string, so two spellings of one file give two entries. Nothing in
     * this class removes entries.
     */
    private static final HashMap<String, VCAsset>   assetDict           = new HashMap<String, VCAsset>();
    
    /**
     * Each field keeps its initial value when the file does not report it, so 0 or false can mean
     * unknown as well as absent.
     */
    private String                                  mPath               = "";   //  Asset Location
    private Long                                    mDuration           = 0L;   //  Duration of the Asset
    private Boolean                                 mHasAudio           = false; // YES if the asset has any audio
    private Boolean                                 mHasVideo           = false; // YES if asset has any video
    
    private String                                  mMimeType           = "";   //  Mime type of asset file
    private Integer                                 mVideoFrameWidth    = 0;   //  Video Frame Width
    private Integer                                 mVideoFrameHeight   = 0;   //  Video Frame Height
    
    private Integer                                 mNumAudioChannels   = 0;   //  No of audio channels
    private Integer                                 mAudioSampleRate    = 0;   //  Audio Sample Rate
    
    private Integer                                 mNumTracks          = 0;//  Number of tracks

    private Integer                                 mBitRate            = 0;   //  Bit rate of asset file
    private Long                                    mFileSize           = 0L;   //  File Size

    /**
     * Seconds since the epoch, taken from the file's last-modified time and not from any creation
     * date in the media metadata.
     */
    private Long                                    mCreationDate       = 0L;   //  Creation date of asset
    /**
     * Degrees, read or inferred. Only 90 and 270 cause the frame dimensions to be swapped.
     */
    private Integer                                 mVideoRotation      = 0;   //  Rotation by                     
        
    /**
     * Lombok's SneakyThrows lets checked exceptions from the retriever and extractor escape
     * without a throws clause, so callers of assetWithFilePath receive them undeclared.
     */
    @SneakyThrows
    private VCAsset(String filePath)
    {
        
        mPath = filePath;
        
        MediaMetadataRetriever  mediaMetadataRetriever = new  MediaMetadataRetriever();
        // Once this call returns, the finally block below releases the retriever whether or not
        // the reads succeed.
        mediaMetadataRetriever.setDataSource(mPath);
        
        try
        {
        String metadataVal = null;
        
        metadataVal = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // Duration is parsed as milliseconds, so "5000" gives 5000L.
        mDuration = Long.decode(metadataVal);
        
        metadataVal = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
        // Only the exact string yes marks a track type as present. Any other value, or null,
        // leaves the flag false.
        if(metadataVal != null && metadataVal.equals("yes"))
        {
            mHasAudio = true;
        }
        
        metadataVal = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
        if(metadataVal != null && metadataVal.equals("yes"))
        {
            mHasVideo = true;
        }
        
        mMimeType = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
        
        metadataVal = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_NUM_TRACKS);
        if(metadataVal != null)
        {
            mNumTracks = Integer.decode(metadataVal);
        }
        
        metadataVal = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        if(metadataVal != null)
        {
            mVideoFrameHeight = Integer.decode(metadataVal);
        }
        metadataVal = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        if(metadataVal != null)
        {
            mVideoFrameWidth = Integer.decode(metadataVal);
        }
        
        metadataVal = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
        if(metadataVal != null)
        {
            mBitRate        = Integer.decode(metadataVal);
        }
                
        File file   = new File(mPath);
        
        // A missing file leaves size and date at 0.
        if (file.exists())
        {
            mFileSize       = file.length();
            
            Date creationDate = new Date(file.lastModified());
            
            // Integer division drops the milliseconds, so a last-modified value of 1500 ms gives
            // 1.
            mCreationDate   = creationDate.getTime()/1000;
        }
        
        // The rotation key exists from API 17. Older devices instead compare a decoded frame with
        // the reported size.
        if (sdkVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            metadataVal = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION );
            if(metadataVal != null)
            {
                mVideoRotation    = Integer.decode(metadataVal);
            }
        }
        else
        {
            Bitmap thumbnail    = mediaMetadataRetriever.getFrameAtTime(0,MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            
            if (thumbnail != null)
            {
                // A frame whose width and height equal the reported height and width is taken as
                // rotated 90. For example, reported 1920x1080 with a 1080-wide, 1920-tall frame
                // gives 90; 270 is never inferred here.
                if (mVideoFrameWidth == thumbnail.getHeight() && mVideoFrameHeight == thumbnail.getWidth())
                {
                    mVideoRotation      = 90;
                }
                else
                {
                    mVideoRotation      = 0;
                }
            }
            else    //  No thumnail associated with the video
            {
                mVideoRotation      = 0;
            }
        }
        
        // Swapping stores the size in displayed orientation: 1920x1080 at 90 becomes width 1080
        // and height 1920. MainActivity scales its thumbnails to this size.
        if (mVideoRotation == 90 || mVideoRotation == 270)
        {
            Integer temp        =   mVideoFrameWidth;
            mVideoFrameWidth    =   mVideoFrameHeight;
            mVideoFrameHeight   =   temp;
        }
            
        // MediaExtractor needs API 16, so below that the sample rate and channel count stay 0.
        if(sdkVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN)
        {
            android.media.MediaExtractor extractor = new android.media.MediaExtractor();
            
            extractor.setDataSource(mPath);
            
            
            int numTracks   = extractor.getTrackCount();
         
            for(int i = 0; i < numTracks; ++i) 
            {
                MediaFormat     audioFormat       = extractor.getTrackFormat(i);
                String          mime = audioFormat.getString(MediaFormat.KEY_MIME);
                // Every track whose MIME type contains audio overwrites both values, so with
                // several audio tracks the last one wins.
                if(mime.contains("audio") == true)
                {
                    mAudioSampleRate    = audioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    mNumAudioChannels   = audioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                }   
            }
            extractor.release();
            
        }
        }
        finally
        {
            mediaMetadataRetriever.release();
        }
    }
      
    /**
     * Returns the cached asset for the path, or builds and caches a new one. An exception from the
     * constructor propagates before the put, so a failing path is not cached and is read again on
     * the next call.
     */
    public static VCAsset assetWithFilePath(String filePath)
    {
        VCAsset   asset = assetDict.get(filePath);
        
        if(asset == null)
        {
            asset = new VCAsset(filePath);
            
            assetDict.put(filePath, asset);
        }
        
        return asset;
    }
    
    public static int getAssetsCount() 
    {
        return assetDict.size();    
    }
    
    /**
     * The keys are the file paths that were passed to assetWithFilePath.
     */
    public static Object[] getAssetIDs() 
    {
        return assetDict.keySet().toArray();    
    }
    
    public Long            getDuration()
    {
        return mDuration;    
    }
    
    public String          getMimeType()
    {
        return mMimeType;    
    }
    
    public Integer            getBitRate()
    {
        return mBitRate;    
    }
    
    public Integer            getVideoFrameWidth()
    {
        return mVideoFrameWidth;    
    }
    
    public Integer            getVideoFrameHeight()
    {
        return mVideoFrameHeight;    
    }
    
    public Integer            getVideoRotation()
    {
        return mVideoRotation;    
    }
    
    public Integer            getNumAudioChannels()
    {
        return mNumAudioChannels;    
    }
    
    public Integer            getAudioSampleRate()
    {
        return mAudioSampleRate;    
    }
    
    public Boolean         hasAudio()
    {
        return mHasAudio;    
    }
    
    public Boolean         hasVideo()
    {
        return mHasVideo;    
    }
    
    public Integer         numTracks()
    {
        return mNumTracks;    
    }
    
    public Long         getFileSize()
    {
        return mFileSize;    
    }
    
    public Long            getCreationDate()
    {
        return mCreationDate;    
    }
    
    /**
     * The time is in microseconds, and OPTION_CLOSEST_SYNC returns the sync frame nearest that
     * time, which may lie before or after it. If none comes back, ThumbnailUtils builds a
     * full-screen-kind thumbnail from the file. The result is stretched to exactly the requested
     * size without filtering, so aspect ratio is not kept; null is returned if both sources fail.
     */
    @SneakyThrows
    public Bitmap          getThumbnailAtTime(long inTimeInMicroSec,
                                              int  inThumbWidth,
                                              int  inThumbHeight)
    {
        Bitmap  thumbnail = null;
        
        MediaMetadataRetriever  mediaMetadataRetriever = new  MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(mPath);
        
        thumbnail = mediaMetadataRetriever.getFrameAtTime(inTimeInMicroSec, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        
        mediaMetadataRetriever.release();
        
        if (thumbnail == null)
        {
            thumbnail = ThumbnailUtils.createVideoThumbnail(mPath,MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
        }
        
        if (thumbnail != null)
        {
            thumbnail = Bitmap.createScaledBitmap(thumbnail, inThumbWidth, inThumbHeight, false);
        }
        
        return  thumbnail;
    }

    /**
     * Takes the same frame as getThumbnailAtTime and encodes it as JPEG at quality 100 into a new
     * byte array, or returns null when no thumbnail could be made.
     */
    public  byte[]         getThumbnailDataAtTime(long inTimeInMicroSec,
                                                 int  inThumbWidth,
                                                 int  inThumbHeight)
    {
        Bitmap thumb = getThumbnailAtTime(inTimeInMicroSec, inThumbWidth, inThumbHeight);
        if (thumb == null)
        {
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] jpegdata = byteArrayOutputStream.toByteArray();
        return jpegdata;
    }
    
    
}
