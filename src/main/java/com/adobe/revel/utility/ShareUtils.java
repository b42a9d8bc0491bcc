/*
 * Routes a user's selected assets to one of three sharing flows, chosen by what the selection
 * contains. A single video is shared as a link. A set of photos alone is shared as image files
 * through an app chooser. Any other mix is put into a newly created album whose link is shared.
 * Each flow fetches the current library asynchronously through AppStateController and continues
 * inside observer callbacks, showing a waiting message that the success or error callback hides.
 * Photo sharing writes previews into a temp folder under the app's external files directory,
 * prunes that folder by file age before each photo share, and hands the file URIs to the chosen
 * app.
 */
package com.adobe.revel.utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.adobe.coreutils.IObserver;
import com.adobe.coreutils.VoidObserver;
import com.adobe.revel.R;
import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.fragment.MediaViewFragment;
import com.adobe.revel.fragment.RevelWaitingDialogFragment;
import com.adobe.revel.log.Logger;
import com.adobe.revel.models.IRevLibrary;
import com.adobe.revel.models.IRevOzAssetInfo;
import com.adobe.revel.models.RevAssetsShareModel;
import com.adobe.revel.models.RevOzAddToNewAlbumModel;
import com.adobe.revel.models.RevOzLibrary;
import com.adobe.revel.omniture.RevAnalyticsHelper;
import com.adobe.revel.view.AlbumSettingsActivity;
import com.adobe.revel.view.BaseActivity;
import com.adobe.revel.view.LoupeViewActivity;
import com.adobe.revel.view.MainActivity;
import com.adobe.revel.view.RevelActivity;
import com.adobe.revel.view.SelectedItemsMap;
import com.adobe.revel.view.ShareIntentAppChooser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;

/**
 * Share utility
 * Provides convenience methods to share using different modes depending upon the case
 *
 */
public class ShareUtils {

    private static final int MULTI_SELECT_SHARE_LIMIT = 10;
    private static final int DEFAULT_IMAGE_SIZE = 1024 * 1024 ;
    private static final long PREVIEW_CACHE_SIZE = 50 * 1024 * 1024;
    /**
     * The formatter is shared by every call to getAlbumName; the lint warning is suppressed
     * because the pattern is given without a Locale.
     */
    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat mDateFormatter = new SimpleDateFormat("MMM dd, yyyy, h:mm a");

    /**
     * Main sharing API
     * @param activity
     * @param assetIdInfoMap
     */
    public static void share(final BaseActivity activity, final SelectedItemsMap<String, IRevOzAssetInfo> assetIdInfoMap, int videoCount, final int PNGCount) {
        // An empty selection ends the call at once, with no alert and no library request.
        if (assetIdInfoMap.getSize() == 0) {
            return;
        }

        /*
		 * If we have only one video in the selected set
		 * share url of same and do not create a new album
		 */
        if (videoCount == 1 && assetIdInfoMap.getSize() == 1) {
            // The branch is reached only when the map holds exactly one entry, so the loop runs
            // once and serves to pull out that entry's key; one confirmation alert is shown for
            // it.
            for(final Map.Entry<String, IRevOzAssetInfo> entry: assetIdInfoMap.getEntrySet()){
                final String assetId = entry.getKey();
                AlertUtils.showOkCancelAlert(
                        null,
                        activity.getResources().getString(R.string.video_will_be_posted_as_a_link),
                        R.string.ok,
                        activity,
                        new IObserver<Void>() {
                            // Runs only when the user confirms with OK; the cancel observer is
                            // null, so cancelling shares nothing.
                            @Override
                            public void update(Void data) {
                                shareSingleVideoUrl(assetId, activity);
                            }
                        },
                        null,
                        true
                );
            }
        } else if (videoCount == 0) {
            /*
             * If there are no videos in selected set, start in-app sharing workflow
			 */
            startSharing(activity, assetIdInfoMap, PNGCount);
        } else {
			/* If more than one video or a mixed set of
			 videos and photos is selected
			 create an album and show share link via album path
			*/
            final String defaultAlbumName = getAlbumName(activity);
            // Reached when videoCount is above 1, or is 1 with more than one item selected. The
            // proposed album name is built once here, so the alert text and the album created
            // after OK carry the same timestamp.
            AlertUtils.showOkCancelAlert(
                    null,
                    activity.getResources().getString(R.string.create_album_and_share, defaultAlbumName),
                    R.string.ok,
                    activity,
                    new IObserver<Void>() {
                        @Override
                        public void update(Void data) {
                            ShareUtils.shareViaAlbum(activity, assetIdInfoMap, defaultAlbumName);
                        }
                    },
                    null,
                    true
            );
        }
    }

    /*
    * Only to be called when amalgamated set of photos selected
    * No videos or animations are to be passed to this
    */
    private static void startSharing(final BaseActivity activity, final SelectedItemsMap<String, IRevOzAssetInfo> assetIdInfoMap, final int PNGCount) {

        // Pruning runs before new preview files are written, so the temp folder is trimmed to its
        // target before this share adds to it.
        checkPreviewCacheAndFreeSpace();

        // The message is hidden in the success callback only when the model returns a non-null
        // result, and in the error callback.
        activity.showWaitingMessage(null, activity.getString(R.string.wait_sharing_photos));

        // Everything after this point runs asynchronously once the current library is delivered.
        AppStateController.getInstance().getCurrentLibrary(
                new IObserver<IRevLibrary>() {
                    @Override
                    public void update(IRevLibrary library) {
                        String[] selectedAssetIds = new String[assetIdInfoMap.getSize()];
                        // The pre-sized array is filled by toArray in the key set's iteration
                        // order; the same map is walked again in prepareToShare to match previews
                        // to ids.
                        selectedAssetIds = assetIdInfoMap.getKeySet().toArray(selectedAssetIds);
                        // The cast requires the current library to be a RevOzLibrary; the returned
                        // model prepares shareable data for exactly the selected ids.
                        final RevAssetsShareModel assetsShareModel = ((RevOzLibrary) library).makePhotoShareModel(selectedAssetIds);

                        // The first observer fires when the model finishes preparing; the second
                        // receives an error message that is shown as a toast.
                        assetsShareModel.connect(
                                new VoidObserver() {
                                    @Override
                                    public void update() {
                                        // A null result leaves the chooser unshown, so nothing
                                        // further happens on this path.
                                        if (assetsShareModel.getResultFromModel() != null) {
                                            activity.hideWaitingMessage();
                                            final Intent sharingIntent;
                                            // if only one photo is selected, show single share sheet
                                            if (assetIdInfoMap.getSize() == 1) {
                                                // A single item uses ACTION_SEND, whose EXTRA_STREAM
                                                // takes one Uri; more items need
                                                // ACTION_SEND_MULTIPLE, which takes a list of Uris,
                                                // matching the two branches at the end of
                                                // prepareToShare.
                                                sharingIntent = new Intent(Intent.ACTION_SEND);
                                            } else {
                                                sharingIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                                            }
                                            // grant read permission for both single and multiple share
                                            sharingIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                            // all photos in selection set are jpegs
                                            if (PNGCount == 0) {
                                                sharingIntent.setType("image/jpeg");
                                            }
                                            //all photos in selection set are pngs
                                            else if (PNGCount == assetIdInfoMap.getSize()) {
                                                sharingIntent.setType("image/png");
                                            } else {
                                                sharingIntent.setType("image/*");
                                            }

                                            // This is a second reference to the same Intent, not a
                                            // copy, so the type and extras set in shareViaEmail
                                            // change the very intent that prepareToShare fills and
                                            // starts.
                                            final Intent intentCopy = sharingIntent;
                                            // The chooser calls exactly one of the three callbacks
                                            // below for the app the user picks. Each callback
                                            // records an analytics state for the hosting screen
                                            // and then calls prepareToShare.
                                            ShareIntentAppChooser appChooser = new ShareIntentAppChooser(
                                                    activity,
                                                    sharingIntent,
                                                    new ShareIntentAppChooser.AppSelectedCallback() {
                                                        @Override
                                                        public void shareViaOthers() {
                                                            // Analytics are sent only for these two screens;
                                                            // other activities share without tracking.
                                                            if (activity instanceof LoupeViewActivity) {
                                                                RevAnalyticsHelper.trackAppState("Share", "Loupe: Share Main: Other Sharing Methods", false);
                                                            } else if (activity instanceof MainActivity) {
                                                                RevAnalyticsHelper.trackAppState("Share", "Library View: Multi Share Main: Share Photos Others Button", false);
                                                            }
                                                            prepareToShare(assetIdInfoMap, intentCopy, activity, assetsShareModel);
                                                        }

                                                        @Override
                                                        public void shareViaFacebook() {
                                                            if (activity instanceof LoupeViewActivity) {
                                                                RevAnalyticsHelper.trackAppState("Share", "Loupe: Share Main: Facebook", false);
                                                            } else if (activity instanceof MainActivity) {
                                                                RevAnalyticsHelper.trackAppState("Share", "Library View: Multi Share Main: Share Photos Image Facebook Button", false);
                                                            }
                                                            prepareToShare(assetIdInfoMap, intentCopy, activity, assetsShareModel);
                                                        }

                                                        @Override
                                                        public void shareViaEmail() {
                                                            if (activity instanceof LoupeViewActivity) {
                                                                RevAnalyticsHelper.trackAppState("Share", "Loupe: Share Main: Mail", false);
                                                            } else if (activity instanceof MainActivity) {
                                                                RevAnalyticsHelper.trackAppState("Share", "Loupe: Share Main: Mail", false);
                                                            }
                                                            // The email path replaces the image MIME type with
                                                            // text/html and adds a subject and body built from
                                                            // string resources, with the footer separated by a
                                                            // blank line.
                                                            intentCopy.setType("text/html");
                                                            intentCopy.putExtra(android.content.Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.photos_share_email_subject));
                                                            String emailBody = activity.getResources().getString(R.string.photos_share_email_msg)+
                                                                    "\n\n" +
                                                                    activity.getResources().getString(R.string.learn_about_revel_email_footer);
                                                            intentCopy.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);
                                                            prepareToShare(assetIdInfoMap, intentCopy, activity, assetsShareModel);
                                                        }
                                                    });
                                            // The chooser is shown only after the waiting message
                                            // has been hidden above.
                                            appChooser.showShareAppChooser();
                                        }
                                    }
                                },
                                new IObserver<String>() {
                                    @Override
                                    public void update(String data) {
                                        activity.hideWaitingMessage();
                                        ToastUtils.showToast(activity, data);
                                    }
                                });

                    }
                });

    }

    /**
     * Turns each selected asset into a Uri and starts the sharing activity. A preview held by the
     * model is written to a numbered file in the temp folder. When there is no preview, the
     * model's asset URL is parsed instead. Assets with neither, or whose file write fails, are
     * left out of the list. The model is closed once the intent is started, or when a single
     * selection yields no Uri.
     */
    private static void prepareToShare(final SelectedItemsMap<String, IRevOzAssetInfo> assetIdInfoMap, Intent sharingIntent, Activity activity, RevAssetsShareModel assetsShareModel) {
        int index = 0;
        String[] selectedAssetIds = new String[assetIdInfoMap.getSize()];
        ArrayList<Uri> arrayOfUri = new ArrayList<>();

        Context appContext = AppStateController.getInstance().getApplicationContext();
        File file = appContext.getExternalFilesDir(null);
        // Without external storage there is nowhere to write previews, so only a toast is shown
        // and no activity is started.
        if (file == null) {
            ToastUtils.showToast(activity, R.string.cannotShareAtThisMoment);
        } else {
            String outputDirPath = file.getAbsolutePath();
            outputDirPath += "/temp";
            File outputDir = new File(outputDirPath);
            // Creates the temp folder, and any missing parents, that checkPreviewCacheAndFreeSpace
            // prunes on later shares.
            outputDir.mkdirs();

            for (Map.Entry<String, IRevOzAssetInfo> entry : assetIdInfoMap.getEntrySet()) {
                String assetId = entry.getKey();
                // The id is stored by position so index stays tied to the selection order while
                // looking up the model's data.
                selectedAssetIds[index] = assetId;
                ByteBuffer preview = assetsShareModel.getPreviewForAssetId(selectedAssetIds[index]);
                if (preview != null) {
                    try {
                        // The array is sized to the bytes left in the buffer, and get advances the
                        // buffer's position, so reading the same preview again would return no
                        // data.
                        final byte[] previewByte = new byte[preview.remaining()];
                        preview.get(previewByte);

                        String ext;
                        // The file extension follows the asset's own type, which keeps the
                        // extension consistent with the MIME type chosen in startSharing.
                        if (entry.getValue().isPNG()) {
                            ext = "png";
                        } else {
                            ext = "jpg";
                        }

                        // Names are built from the 1-based position. For example, a PNG at index 0
                        // is written to temp/photo 1.png. The same names are reused on every
                        // share, so an older file is replaced, not kept beside the new one.
                        final File outputFile = new File(outputDirPath + String.format("/photo %d." + ext, (index + 1)));

                        if (outputFile != null) {
                            if (outputFile.exists()) {
                                outputFile.delete();
                            }

                            // The try/finally closes the stream even when write throws, and the
                            // IOException is then caught below.
                            FileOutputStream fos = new FileOutputStream(outputFile.getPath());
                            try {
                                fos.write(previewByte);
                            } finally {
                                fos.close();
                            }

                            Uri photoUri = Uri.fromFile(outputFile);
                            arrayOfUri.add(photoUri);
                        }

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Logger.getInstance().logD("ShareUtils.FileNotFoundException", "%s", e.getMessage());
                    } catch (IOException e) {
                        e.printStackTrace();
                        Logger.getInstance().logD("ShareUtils.IOException", "%s", e.getMessage());
                    }
                } else {
                    // This fallback is used when the model holds no preview bytes for the asset; a
                    // null URL drops the asset from the share.
                    final String assetsUrl = assetsShareModel.getAssetsUrlForAssetsId(selectedAssetIds[index]);
                    if (assetsUrl != null) {
                        Uri photoUri = Uri.parse(assetsUrl);
                        arrayOfUri.add(photoUri);
                    }
                }
                // index advances for every entry, including skipped ones, so file numbers follow
                // selection positions and can have gaps.
                index++;
            }

            // With more than one asset selected, the list is attached even if some or all assets
            // were dropped. Only a single selection that produced no Uri is stopped with a toast.
            if (selectedAssetIds.length > 1) {
                sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayOfUri);
            } else if (arrayOfUri.isEmpty()) {
                ToastUtils.showToast(activity, R.string.cannotShareAtThisMoment);
                assetsShareModel.close();
                return;
            } else {
                // A single selection puts one Uri under EXTRA_STREAM, as ACTION_SEND expects.
                sharingIntent.putExtra(Intent.EXTRA_STREAM, arrayOfUri.get(0));
            }
            activity.startActivity(sharingIntent);
            // The model is closed only after the intent has been handed off, because the previews
            // were read from it in the loop above.
            assetsShareModel.close();
        }
    }

    /**
     * utility API to encapsulate work of create album and
     * share via URL sequence of operations
     * @param activity calling activity
     * @param assetIdInfoMap asset ids to share
     * @param albumName name of shared album
     */
    public static void shareViaAlbum(final BaseActivity activity, final SelectedItemsMap<String, IRevOzAssetInfo> assetIdInfoMap, final String albumName) {
        // Album creation and link sharing need the network, so without a connection only a toast
        // is shown and no library request is made.
        if (!activity.isNetworkConnected()) {
            ToastUtils.showToast(activity, R.string.share_link_no_network_error);
        } else {
            AppStateController.getInstance().getCurrentLibrary(
                    new IObserver<IRevLibrary>() {
                        @Override
                        public void update(IRevLibrary library) {
                            // The model is connected with a null observer, so connection progress
                            // is not watched; createAlbum is called immediately afterwards.
                            final RevOzAddToNewAlbumModel addToNewAlbumModel = library.getAddToNewAlbumModel();
                            addToNewAlbumModel.connect(null);
                            final String[] selectedAssetIds = new String[assetIdInfoMap.getSize()];

                            // The waiting dialog is kept only for a RevelActivity, so its message
                            // can later be changed to the album-sharing text; for other activities
                            // no message is shown.
                            final RevelWaitingDialogFragment fragment;
                            if (activity instanceof RevelActivity) {
                                fragment = ((RevelActivity) activity).showWaitingMessage("", activity.getResources().getString(R.string.creating_album));
                            } else {
                                fragment = null;
                            }

                            // The pre-sized array is filled in place; the return value of toArray
                            // is not needed because the array already fits every key.
                            assetIdInfoMap.getKeySet().toArray(selectedAssetIds);
                            // Two steps run in a chain. createAlbum delivers the new album id, and
                            // only then does shareAlbum run on that id. Each success and failure
                            // callback that ends the chain hides the waiting message and closes
                            // the model.
                            addToNewAlbumModel.createAlbum(albumName, selectedAssetIds, new IObserver<String>() {
                                @Override
                                public void update(final String albumId) {
                                    if (fragment != null) {
                                        fragment.updateMessage(activity.getResources().getString(R.string.sharing_album));
                                    }
                                    addToNewAlbumModel.shareAlbum(albumId, new IObserver<String>() {
                                                @Override
                                                public void update(String data) {
                                                    if (activity instanceof RevelActivity) {
                                                        ((RevelActivity)activity).hideWaitingMessage();
                                                    }
                                                    // After a successful share, the settings screen for
                                                    // the new album opens so the user can adjust it, and
                                                    // any multi-selection mode on the hosting activity
                                                    // is ended.
                                                    startSettingsActivity(albumId);
                                                    if (activity instanceof MediaViewFragment.multiSelectionHelper) {
                                                        ((MediaViewFragment.multiSelectionHelper)activity).closeMultiSelectionMode();
                                                    }
                                                    addToNewAlbumModel.close();
                                                }
                                            },
                                            new IObserver<String>() {
                                                @Override
                                                public void update(String error) {
                                                    if (activity instanceof RevelActivity) {
                                                        ((RevelActivity) activity).hideWaitingMessage();
                                                    }
                                                    ToastUtils.showToast(activity, error);
                                                    addToNewAlbumModel.close();
                                                }
                                            }
                                    );
                                }
                            }, new IObserver<String>() {
                                @Override
                                public void update(String data) {
                                    if (activity instanceof RevelActivity) {
                                        ((RevelActivity) activity).hideWaitingMessage();
                                    }
                                    ToastUtils.showToast(activity, data);
                                    addToNewAlbumModel.close();
                                }
                            });
                        }
                    }
            );
        }
    }

    /**
     * utility method to start Album Settings route to enable user modify new shared album settings
     * @param albumId albumId
     */
    private static void startSettingsActivity(final String albumId) {
        // The intent carries only the album id under the key "albumId"; startChildActivity is
        // given the target class separately.
        Intent albumSettingsIntent = new Intent();
        albumSettingsIntent.putExtra("albumId", albumId);
        AppStateController.getInstance().startChildActivity(AlbumSettingsActivity.class, albumSettingsIntent);
    }

    @SuppressLint("SimpleDateFormat")
    private static String getAlbumName(Activity activity) {
        // The current time is formatted as an abbreviated month name, two-digit day, full year and
        // 12-hour time with an AM/PM marker, then placed into the share_album_name string
        // resource.
        String timeStamp = mDateFormatter.format(new Date());
        String albumName = activity.getString(R.string.share_album_name, timeStamp);
        return albumName;
    }

    public static void shareSingleVideoUrl(final String assetId, final BaseActivity activity) {
        // Fetches a shareable URL for one video and offers it through the app chooser as text. An
        // empty URL hides the waiting message without showing the chooser.
        activity.showWaitingMessage(null, activity.getString(R.string.wait_sharing_video));
        AppStateController.getInstance().getCurrentLibrary(
                new IObserver<IRevLibrary>() {
                    @Override
                    public void update(IRevLibrary library) {
                        ((RevOzLibrary)library).getVideoUrlForSharing(
                            assetId,
                            new IObserver<String>() {
                                @Override
                                public void update(final String url) {
                                        // The waiting message is hidden before checking the URL,
                                        // so it is cleared whether or not a chooser follows.
                                        activity.hideWaitingMessage();

                                        if (!url.isEmpty()) {
                                            final Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                            sharingIntent.setType("text/plain");
                                            ShareIntentAppChooser appChooser = new ShareIntentAppChooser(
                                                    activity,
                                                    sharingIntent,
                                                    new ShareIntentAppChooser.AppSelectedCallback() {
                                                        @Override
                                                        public void shareViaOthers() {
                                                            // Both the others and Facebook choices send the bare
                                                            // URL as plain text.
                                                            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, url);
                                                            activity.startActivity(sharingIntent);
                                                        }

                                                        @Override
                                                        public void shareViaFacebook() {
                                                            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, url);
                                                            activity.startActivity(sharingIntent);
                                                        }

                                                        @Override
                                                        public void shareViaEmail() {
                                                            // The email choice switches the type to text/html
                                                            // and places the URL inside the formatted videos
                                                            // email message, followed by a blank line and the
                                                            // footer.
                                                            sharingIntent.setType("text/html");
                                                            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.videos_share_email_subject));
                                                            String emailBody = activity.getResources().getString(R.string.videos_share_email_msg, url) +
                                                                    "\n\n" +
                                                                    activity.getResources().getString(R.string.learn_about_revel_email_footer);
                                                            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);
                                                            activity.startActivity(sharingIntent);
                                                        }
                                                    });
                                            appChooser.showShareAppChooser();
                                        }
                                    }
                            },
                            new IObserver<String>() {
                                @Override
                                public void update(String error) {
                                    // Errors from the URL request hide the waiting message and
                                    // show the error text as a toast.
                                    activity.hideWaitingMessage();
                                    ToastUtils.showToast(activity, error)  ;
                                }
                            }
                        );
                    }
               }
        );
    }


    /**
     * Housekeeping method to be called before sharing photos
     * Checks the total size of previously shared files
     * and deletes files while it is above the target cache size
     */
    private static void checkPreviewCacheAndFreeSpace() {
        // Keeps the temp folder of shared previews near a size limit. It sums the sizes of the
        // files in the folder. When the total is above the 40 MB target, it deletes files oldest
        // first until the total is at or below the target. Nothing happens when there is no
        // external files directory or no temp folder.
        Context appContext = AppStateController.getInstance().getApplicationContext();
        File file = appContext.getExternalFilesDir(null);
        if (file != null) {
            File cacheFiles = new File(file.getAbsolutePath(), "/temp");
            if (cacheFiles.exists()) {
                long cacheSize = 0;
                File[] files = cacheFiles.listFiles();
                for (File f : files) {
                    cacheSize += f.length();
                }

                // 40 MB
                long targetCacheSize = 40 * 1024 * 1024L;
                if (cacheSize > targetCacheSize) {
                    Arrays.sort(files, new Comparator<File>() {
                        @Override
                        public int compare(File f1, File f2) {
                            // Sorting by ascending lastModified puts the oldest file at index 0,
                            // which the loop below deletes first.
                            return Long.valueOf(f1.lastModified()).compareTo(f2.lastModified());
                        }
                    });

                    ArrayList<File> arrayListOfFiles = new ArrayList<>(Arrays.asList(files));

                    // For example, with 45 MB in total and the oldest two files at 3 MB and 4 MB,
                    // the first deletion leaves 42 MB and the second leaves 38 MB, which stops the
                    // loop. The size check on the list also stops the loop once every file has
                    // been removed.
                    while (cacheSize > targetCacheSize && arrayListOfFiles.size() > 0) {
                        File file1 = arrayListOfFiles.get(0);
                        // The length is read before delete, because a deleted file reports a
                        // length of 0.
                        cacheSize -= file1.length();
                        arrayListOfFiles.remove(file1);
                        file1.delete();
                    }
                }
            }
        }
    }
}
