/*
 * Stand-in for the photo editor SDK's editing screen (com.adobe.psmobile.PSEditActivity): a plain
 * activity, its views built in code. It takes the caller's DefaultPSEditorDataSource from the
 * "extra_data_source_key" extra, shows the data source's preview, and off the main thread waits
 * for the image path and loads the image into the app's image core (PSEditor) with the data
 * source's settings. The user may rotate it clockwise, then press Done or Cancel. Done leaves the
 * edited image loaded in PSEditor (its bitmap set), and returns RESULT_OK with the loaded path as
 * the "imagePath" extra, which the caller hands to PSEditor.saveImage to write the edited file;
 * Cancel (or Back, or a data source that gives no image) returns RESULT_CANCELED.
 */
package com.adobe.psmobile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.adobe.psimagecore.editor.PSEditor;
import com.adobe.psimagecore.editor.PSEditorException;
import com.adobe.psimagecore.jni.ValraTraJNILib;
import com.adobe.psmobile.editor.datasource.DefaultPSEditorDataSource;
import com.adobe.psmobile.exception.PSMobileNullFilePathException;

import java.nio.ByteBuffer;

public class PSEditActivity extends Activity {

    /**
     * The app that hosts the editor. Callers pass the ordinal as the "EditorApplication" extra;
     * this stand-in does not need it.
     */
    public enum EditorApplication {
        REVEL
    }

    private DefaultPSEditorDataSource mDataSource;
    private Thread mLoader;
    private ImageView mImageView;
    private Button mRotateButton;
    private Button mDoneButton;
    private Bitmap mBitmap;
    private String mImagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDataSource = getIntent().getParcelableExtra("extra_data_source_key");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mImageView = new ImageView(this);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(mImageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout buttons = new LinearLayout(this);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Button cancelButton = addButton(buttons, "Cancel");
        mRotateButton = addButton(buttons, "Rotate");
        mDoneButton = addButton(buttons, "Done");
        setContentView(root);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel(null);
            }
        });
        mRotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotate();
            }
        });
        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        // Enabled once the image is loaded.
        mRotateButton.setEnabled(false);
        mDoneButton.setEnabled(false);

        mDataSource.connect();
        mImageView.setImageBitmap(mDataSource.getPreviewBitmap());
        // getImagePathUri waits for the models, which answer on the main thread.
        mLoader = new Thread(new Runnable() {
            @Override
            public void run() {
                loadImage();
            }
        });
        mLoader.start();
    }

    @Override
    protected void onDestroy() {
        // Ends a wait for the image path that is still going on.
        mLoader.interrupt();
        mDataSource.disConnect();
        super.onDestroy();
    }

    private Button addButton(LinearLayout parent, String text) {
        Button button = new Button(this);
        button.setText(text);
        parent.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }

    /**
     * Runs on the loader thread.
     */
    private void loadImage() {
        try {
            Uri uri = mDataSource.getImagePathUri();
            if (uri == null) {
                runCancel(null);
                return;
            }
            final String path = uri.getScheme() == null ? uri.toString() : uri.getPath();
            PSEditor editor = PSEditor.getInstance();
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            editor.loadImage(path, path, metrics.widthPixels, metrics.heightPixels,
                    path.endsWith("DNG") || path.endsWith("dng"), mDataSource.getBaseXmp(),
                    mDataSource.getLooksXmp(), mDataSource.getUserOrientation());
            // The image core gives ARGB pixels, one int each.
            ByteBuffer buffer = editor.getImageBytes(1f, ValraTraJNILib.RenderLevel.PREVIEW, false, false);
            int[] colors = new int[buffer.capacity() / 4];
            buffer.asIntBuffer().get(colors);
            final Bitmap bitmap = Bitmap.createBitmap(colors, editor.getImageWidthForDisplay(),
                    editor.getImageHeightForDisplay(), Bitmap.Config.ARGB_8888);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mImagePath = path;
                    mBitmap = bitmap;
                    mImageView.setImageBitmap(bitmap);
                    mRotateButton.setEnabled(true);
                    mDoneButton.setEnabled(true);
                }
            });
        } catch (PSMobileNullFilePathException e) {
            runCancel(e.getMessage());
        } catch (PSEditorException e) {
            runCancel(e.getMessage());
        }
    }

    private void runCancel(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cancel(message);
            }
        });
    }

    private void rotate() {
        PSEditor.getInstance().updateOrientationForClockWiseRotation();
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
        mImageView.setImageBitmap(mBitmap);
    }

    private void done() {
        PSEditor.getInstance().setBitmap(mBitmap);
        Intent data = new Intent();
        data.putExtra("imagePath", mImagePath);
        setResult(RESULT_OK, data);
        finish();
    }

    private void cancel(String message) {
        if (message != null) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
        setResult(RESULT_CANCELED);
        finish();
    }
}
