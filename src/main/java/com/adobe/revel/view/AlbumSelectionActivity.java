/*
 * Lets the user choose an album for a set of selected assets. It hosts AlbumSelectionFragment,
 * shows a count from the "assetCount" extra, and shows a thumbnail of the "assetId" asset loaded
 * through the current library. When a result arrives with NEW_ALBUM_REQUEST_CODE and
 * NEW_ALBUM_CREATED_RESULT_CODE, it returns RESULT_OK with the new "albumId" plus the
 * "selected_assets" array from its own intent, then finishes.
 */
package com.adobe.revel.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.TextView;

import com.adobe.coreutils.IObserver;
import com.adobe.revel.R;
import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.fontsupport.FontUtils;
import com.adobe.revel.fragment.AlbumFragment;
import com.adobe.revel.fragment.AlbumSelectionFragment;
import com.adobe.revel.models.IRevAssetsList;
import com.adobe.revel.models.IRevImage;
import com.adobe.revel.models.IRevLibrary;
import com.adobe.revel.omniture.RevAnalyticsHelper;
import com.adobe.revel.utility.RevelConstants.ResultCodes;

/**
 * Representing an activity for album selection
 * This activity is part of the Multi-Share workflow
 **/
public class AlbumSelectionActivity extends RevelActivity {

    private ImageView mSelectedImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RevAnalyticsHelper.trackAppState("Share", "Library View: Multi Share Main: Add to Album Main Add to Existing", true);

        setContentView(R.layout.activity_album_selection);
        setTitle(R.string.title_activity_album_selection);

        // The fragment is added only when the container exists and only on a fresh start. After a
        // restore, FragmentManager recreates it.
        if (findViewById(R.id.fragment_container) != null && savedInstanceState == null) {

            AlbumSelectionFragment albumFragment = new AlbumSelectionFragment();

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, albumFragment).commit();
        }

        // Defaults to 1 when the extra is absent; the value becomes the format argument of the "n
        // media" string.
        Integer assetCount = getIntent().getIntExtra("assetCount", 1);

        String message = getString(R.string.n_media, assetCount);
        TextView text = (TextView)findViewById(R.id.seleted_text);
        text.setText(message);

        mSelectedImageView = (ImageView)findViewById(R.id.selected_image);
        final String assetId = getIntent().getStringExtra("assetId");

        AppStateController.getInstance().getCurrentLibrary(new IObserver<IRevLibrary>() {
            @Override
            public void update(IRevLibrary data) {
                // Requests the thumbnail-size image, so the preview never loads the full asset.
                final IRevImage assetImage = data.getAssetImage(assetId, null, IRevAssetsList.RevImageSizeLimit.RevImageSizeLimitThumbnail);
                assetImage.connect(new IObserver<Bitmap>() {
                    @Override
                    public void update(Bitmap image) {
                        // A null bitmap is ignored, leaving whatever image the layout already
                        // shows.
                        if (image != null) {
                            mSelectedImageView.setImageBitmap(image);
                        }
                    }
                });
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.album_chooser_menu, menu);
        FontUtils.setCustomMenuFont(this, menu, R.string.menu_font);
        return true;
    }

    @Override
    protected void closeActiveModels() {
        //do nothing for now
    }

    @Override
    protected void openModel(){
        //do nothing for now
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The new-album request and result codes match a successful AlbumCreateActivity. Any
        // other result leaves this activity open.
        if( (requestCode == AlbumFragment.NEW_ALBUM_REQUEST_CODE) && (resultCode == ResultCodes.NEW_ALBUM_CREATED_RESULT_CODE) ) {
            // With these codes the result comes from AlbumCreateActivity, which always attaches an
            // intent carrying "albumId"; the null check still guards a missing id.
            String albumId = data.getStringExtra("albumId");
            if(albumId != null) {
                Intent intent = new Intent();
                intent.putExtra("albumId", albumId);
                // The selection is passed through unchanged from the intent that launched this
                // activity, so the caller gets back the same asset list it sent.
                String[] assetList = getIntent().getStringArrayExtra("selected_assets");
                intent.putExtra("selected_assets", assetList);
                // The only place this activity sets a result; it finishes only when a new album id
                // was returned.
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
}
