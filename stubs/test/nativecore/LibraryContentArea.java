// Stand-in part (area of the in-memory library service, see Area): a catalog's content. Its asset
// list (allPhotos, encoder "RevOzAssetInfo"), the asset images (thumbnailCell, largeCell,
// previewImage) scaled from the library's copies of the imported files, and the import of files
// (importModel / startImport, with its status in "import") into LibraryState, by hand or by auto
// import. The account is the free one: its photo limit holds.
package nativecore;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.adobe.revel.models.RevOzAssetInfo;
import com.adobe.revel.view.LocalAssetsProviderActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

final class LibraryContentArea extends Area {
    /** Photos and videos a free account may hold in a catalog. */
    static final int FREE_PHOTO_LIMIT = 50;
    static final String CATALOG = "RevLibraryService.makeCatalogModel";

    /** Files waiting to be imported, with their catalog id; the import takes one at a time. */
    private final ArrayDeque<String[]> mQueue = new ArrayDeque<>();
    private int mImportTotal;
    private int mImportDone;

    LibraryContentArea() {
        // By capture date, as the fast scroller's month and year sections expect.
        model("allPhotos", m -> assetListData(byCaptureDate(state().assetsOf(catalogIdOf(m)))));

        model("thumbnailCell", m -> imageData(m, 256));
        model("largeCell", m -> imageData(m, 1024));
        model("previewImage", m -> imageData(m, 2048));

        model("importModel", m -> {
            int count = state().assetsOf(catalogIdOf(m)).size();
            HashMap<String, Object> data = new HashMap<>();
            data.put("photoLimit", (double) FREE_PHOTO_LIMIT);
            data.put("uploadIsLimited", true);
            data.put("uploadIsLimitedAndNoPhotosLeft", count >= FREE_PHOTO_LIMIT);
            return data;
        });
        event("importModel", "startImport", (m, args) -> startImport(catalogIdOf(m), (String[]) args[0]));

        // Auto import: turned on in the new-user setup of a library, and run then and each time the
        // app opens that library.
        event(LoginArea.NEW_USER, "setUpAutoImport", (m, args) -> {
            state().autoImportCatalogId = catalogIdOf(m);
            LibraryService.refresh(LoginArea.NEW_USER);
            autoImport(catalogIdOf(m));
        });
        opened(CATALOG, (m, args) -> {
            if (args[0].equals(state().autoImportCatalogId)) {
                autoImport((String) args[0]);
            }
        });

        // Idle: progress -1; running: the share of files done; done: 1 until the next import.
        model("import", m -> {
            HashMap<String, Object> data = new HashMap<>();
            boolean running = mImportDone < mImportTotal;
            data.put("importStatusString", running ? "Importing " + (mImportDone + 1) + " of " + mImportTotal : "");
            data.put("importProgress", mImportTotal == 0 ? -1.0 : (double) mImportDone / mImportTotal);
            return data;
        });
        event("import", "cancelImport", (m, args) -> {
            mQueue.clear();
            mImportTotal = 0;
            mImportDone = 0;
            LibraryService.refresh("import");
        });
        // Import errors go to the pending errors queue, which the app always watches.
        event("import", "watchForAndReportImportErrors", (m, args) -> {
        });
    }

    /** Queues the files for import into the catalog. */
    private void startImport(String catalogId, String[] paths) {
        if (mQueue.isEmpty()) {
            mImportTotal = 0;
            mImportDone = 0;
        }
        for (String path : paths) {
            mQueue.add(new String[] { catalogId, path });
            mImportTotal++;
        }
        LibraryService.refresh("import");
        importLater();
    }

    /**
     * Asks the app for the device's photos and videos (its LocalAssetsProviderActivity workflow) and
     * imports those that the catalog has not imported yet.
     */
    private void autoImport(String catalogId) {
        Consumer<Object[]> result = paths -> {
            ArrayList<String> added = new ArrayList<>();
            for (Object path : paths) {
                if (state().assetsOf(catalogId).stream().noneMatch(asset -> path.equals(asset.importedFrom))) {
                    added.add((String) path);
                }
            }
            if (!added.isEmpty()) {
                startImport(catalogId, added.toArray(new String[0]));
            }
        };
        HashMap<String, Object> options = new HashMap<>();
        options.put(LocalAssetsProviderActivity.EXTRA_INCLUDE_VIDEOS, true);
        LocalAssetsProviderActivity.startActivity(NativePointers.put(result), "autoImport", options);
    }

    /** Imports the next queued file, then posts the one after it, so the status shows in between. */
    private void importNext() {
        String[] next = mQueue.poll();
        if (next == null) {
            return;
        }
        LibraryState state = state();
        if (state.assetsOf(next[0]).size() >= FREE_PHOTO_LIMIT) {
            state.addError("Upload limit reached", "The free plan holds " + FREE_PHOTO_LIMIT + " photos and videos. "
                    + (mQueue.size() + 1) + " were not imported.", "alert");
            mQueue.clear();
            mImportTotal = mImportDone;
        } else {
            if (state.addAsset(next[0], next[1]) == null) {
                state.addError("Import failed", new File(next[1]).getName() + " could not be read.", "alert");
            }
            mImportDone++;
        }
        LibraryService.refresh("import", "allPhotos", "importModel", "tracksArray", "trackCollection", CATALOG,
                StatusArea.DETAILED, StatusArea.CONFLICTS, "showCloudyButtonModel", "activityViewModel",
                "activityCollectionInfo");
        if (!mQueue.isEmpty()) {
            importLater();
        }
    }

    private void importLater() {
        LibraryService.onMain(this::importNext);
    }

    /** The catalog id of a catalog's model or of any model made under it. */
    static String catalogIdOf(ServiceModel m) {
        while (m.parent() != null) {
            m = m.parent();
        }
        return (String) m.arg(0);
    }

    /**
     * A list of assets as the "RevOzAssetInfo" encoder hands it to RevOzAssetList: "photos", the
     * assets as RevOzAssetInfo, and "listHash", which changes whenever an asset's info does.
     */
    static HashMap<String, Object> assetListData(List<LibraryState.Asset> assets) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        ArrayList<RevOzAssetInfo> photos = new ArrayList<>();
        StringBuilder hash = new StringBuilder();
        for (LibraryState.Asset asset : assets) {
            Object[] info = { asset.id, asset.md5, aspectRatio(asset),
                    format.format(new Date((long) (asset.captureDate * 1000))), asset.contentType, asset.duration };
            photos.add(new RevOzAssetInfo(info));
            hash.append(Arrays.toString(info));
        }
        HashMap<String, Object> data = new HashMap<>();
        data.put("photos", photos);
        data.put("listHash", LibraryState.idFor(hash.toString()));
        return data;
    }

    /** The assets sorted by capture date, oldest first (import order among equal dates). */
    static List<LibraryState.Asset> byCaptureDate(List<LibraryState.Asset> assets) {
        assets.sort((a, b) -> Double.compare(a.captureDate, b.captureDate));
        return assets;
    }

    static double aspectRatio(LibraryState.Asset asset) {
        return asset.width > 0 && asset.height > 0 ? (double) asset.width / asset.height : 1.0;
    }

    /** {"image": Bitmap} of the asset in arg(0), its longer side at most maxSide; nothing for an unknown asset. */
    private static HashMap<String, Object> imageData(ServiceModel m, int maxSide) {
        LibraryState.Asset asset = state().assets.get((String) m.arg(0));
        if (asset == null) {
            return null;
        }
        HashMap<String, Object> data = new HashMap<>();
        data.put("image", scaledImage(asset, maxSide));
        return data;
    }

    /**
     * The photo decoded from its file and scaled down. A video's frames can't be decoded here, so it
     * gets a plain dark frame of the video's shape.
     */
    static Bitmap scaledImage(LibraryState.Asset asset, int maxSide) {
        double scale = Math.min(1.0, (double) maxSide / Math.max(1, Math.max(asset.width, asset.height)));
        int width = Math.max(1, (int) Math.round(Math.max(1, asset.width) * scale));
        int height = Math.max(1, (int) Math.round(Math.max(1, asset.height) * scale));
        if (asset.contentType.startsWith("video/")) {
            Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.DKGRAY);
            return frame;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (asset.width / (options.inSampleSize * 2) >= width && asset.height / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        Bitmap decoded = BitmapFactory.decodeFile(asset.path, options);
        if (decoded == null) {
            return null;
        }
        return decoded.getWidth() == width && decoded.getHeight() == height ? decoded
                : Bitmap.createScaledBitmap(decoded, width, height, true);
    }
}
