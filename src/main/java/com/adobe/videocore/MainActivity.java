/*
 * Lets the user pick a video from external media storage, then shows its metadata, a thumbnail and
 * the video itself. onCreate binds the three views and starts the picker with request code 1.
 * onActivityResult matches that code and turns the returned content URI into a file path through a
 * MediaStore query. It then reads the file through VCAsset, fills the image and text views, and
 * hands the path to the video view.
 */
package com.adobe.videocore;

import android.app.Activity;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.videocore.R;

public class MainActivity extends Activity {

    ImageView mThumbView                =   null;
    TextView mMetadataTextView          =   null;

    VCVideoView mVideoView              =   null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

    	mThumbView = (ImageView) findViewById(R.id.imageView1);
    	mMetadataTextView = (TextView) findViewById(R.id.textView1);
    	
    	mVideoView = (VCVideoView) findViewById(R.id.videoView);
    	
    	// Request code 1 must match the check in onActivityResult, or the picked video is ignored.
    	Intent pickMedia = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(pickMedia, 1);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	private String getRealPathFromURI(Uri contentUri) 
    {
        // Only the DATA column, which holds the file-system path, is requested. The Images
        // constant names the same column as the video table's, since both come from
        // MediaStore.MediaColumns.
        String [] proj={MediaStore.Images.Media.DATA};
        
        CursorLoader loader = new CursorLoader( this, contentUri, proj, null, null, null);
        
        // loadInBackground runs the query directly on the calling thread, here the UI thread, with
        // no loader manager involved.
        Cursor cursor   = loader.loadInBackground();
        
        try
        {
            int column_index= cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            
            // A cursor with no row gives no path.
            return cursor.moveToFirst() ? cursor.getString(column_index) : null;
        }
        finally
        {
            cursor.close();
        }
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled picker or any other request code falls through with nothing shown.
		if(requestCode==1 && resultCode==Activity.RESULT_OK)
		{
			Uri selectedVideoLocation = data.getData();
			
			String filePath = getRealPathFromURI(selectedVideoLocation);
			
			if (filePath != null && filePath.length() > 0)
			{
				// Each value is appended through string conversion, so a null MIME type shows as
				// the text null. The result reads like " Duration : 5000 Audio Sample Rate : 44100
				// ...".
				String metadataText = "";
				
				VCAsset vcAsset = VCAsset.assetWithFilePath(filePath);
				
				Long assetDurationMs = vcAsset.getDuration();
				metadataText+=" Duration : ";
				metadataText+= String.valueOf(assetDurationMs);
				metadataText+=" Audio Sample Rate : ";
				metadataText+= vcAsset.getAudioSampleRate();
				metadataText+=" Bit Rate : ";
				metadataText+= vcAsset.getBitRate();
				metadataText+=" MimeType : ";
				metadataText+= vcAsset.getMimeType();
				metadataText+=" Num Audio Channels : ";
				metadataText+= vcAsset.getNumAudioChannels();
				metadataText+=" Frame Width : ";
				metadataText+= vcAsset.getVideoFrameWidth();
				metadataText+=" Frame Height : ";
				metadataText+= vcAsset.getVideoFrameHeight();
				metadataText+=" Video Rotation : ";
				metadataText+= vcAsset.getVideoRotation();
				
				// These sizes come from VCAsset after its rotation swap, so a clip stored as
				// 1920x1080 with rotation 90 gives a 1080x1920 thumbnail.
				int outThumbWidth = vcAsset.getVideoFrameWidth();
				int outThumbHeight = vcAsset.getVideoFrameHeight();
				
				// The time is in microseconds, so 2000000 asks for the sync frame near the 2
				// second mark.
				Bitmap thumbBmp = vcAsset.getThumbnailAtTime(2000000, outThumbWidth, outThumbHeight);
				
				mThumbView.setImageBitmap(thumbBmp);
				
				mMetadataTextView.setText(metadataText);
				
				try 
				{
					// The video is loaded with autoPlay false and brought to the front so it draws
					// above the other views. Any exception is only printed, and the metadata and
					// thumbnail already set stay on screen.
					mVideoView.LoadVideoFromURI(Uri.parse(filePath), getApplicationContext(), false);
					
					mVideoView.bringToFront();
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		}
	}
}
