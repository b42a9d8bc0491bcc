// Stand-in part (area of the in-memory library service, see Area): what the app does with a selection
// of photos. Sharing (photoSharing: a preview encoded from each imported file and its link; shareUrl
// for a video), saving to the device (photoExporting: the files copied one at a time into the
// pictures folder the app gives the core; cancelExport) and deleting from the library (photoDeletion
// / deleteAssets), answered from LibraryState.
package nativecore;

import android.graphics.Bitmap;

import com.adobe.wichitafoundation.Core;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;

final class SelectionActionsArea extends Area {
    /** Where the links of shared photos and videos point. */
    static final String SHARE_URL = "https://share.library.test/photo/";

    /** Export models whose user asked to stop. */
    private final HashSet<ServiceModel> mCancelledExports = new HashSet<>();

    SelectionActionsArea() {
        // Each asset's preview (PNG stays PNG, others JPEG) and link, under its id.
        model("photoSharing", m -> {
            String[] ids = (String[]) m.arg(0);
            HashMap<String, Object> result = new HashMap<>();
            for (String id : ids) {
                LibraryState.Asset asset = state().assets.get(id);
                if (asset == null) {
                    m.fail("A photo to share is no longer in the library.");
                    return null;
                }
                HashMap<String, Object> info = new HashMap<>();
                info.put("preview", preview(asset));
                info.put("shareUrl", SHARE_URL + id);
                result.put(id, info);
            }
            HashMap<String, Object> data = new HashMap<>();
            data.put("progress", 1.0);
            data.put("result", result);
            return data;
        });
        promise("shareUrl", m -> {
            if (!state().assets.containsKey((String) m.arg(0))) {
                m.fail("The video is no longer in the library.");
                return null;
            }
            HashMap<String, Object> data = new HashMap<>();
            data.put("shareUrl", SHARE_URL + m.arg(0));
            return data;
        });

        // Progress is the number of files saved so far; the last answer adds "result".
        model("photoExporting", m -> {
            LibraryService.onMain(() -> exportNext(m, 0));
            HashMap<String, Object> data = new HashMap<>();
            data.put("progress", 0.0);
            return data;
        });
        event("photoExporting", "cancelExport", (m, args) -> mCancelledExports.add(m));

        model("photoDeletion", m -> null);
        event("photoDeletion", "deleteAssets", (m, args) -> {
            LibraryState state = state();
            for (String id : (String[]) args[0]) {
                state.assets.remove(id);
                for (LibraryState.Album album : state.albums.values()) {
                    album.assetIds.remove(id);
                }
            }
            LibraryService.refresh("allPhotos", "favorites", "album", "trackCollection", "tracksArray", "importModel",
                    LibraryContentArea.CATALOG, "albumsViewModel", "albumListCellViewModelForAlbumId",
                    "albumDetailViewModelForAlbumId");
        });
    }

    /** Saves the index-th photo of the export, then posts the next one, so a cancel can come in between. */
    private void exportNext(ServiceModel m, int index) {
        String[] ids = (String[]) m.arg(0);
        if (m.isClosed()) {
            return;
        }
        if (mCancelledExports.remove(m)) {
            m.fail("Saving was cancelled after " + index + " of " + ids.length + " photos.");
            return;
        }
        HashMap<String, Object> data = new HashMap<>();
        data.put("progress", (double) Math.min(index + 1, ids.length));
        if (index == ids.length) {
            data.put("result", true);
            m.send(data);
            return;
        }
        LibraryState.Asset asset = state().assets.get(ids[index]);
        try {
            if (asset == null) {
                throw new IOException("A photo to save is no longer in the library.");
            }
            // The core asks the app for its pictures folder as for any standard folder.
            File folder = new File(Core.KSPathUtils_getStandardFilePath("pictures"));
            Files.copy(new File(asset.path).toPath(), freeName(folder, new File(asset.path).getName()).toPath());
        } catch (IOException e) {
            m.fail(e.getMessage());
            return;
        }
        m.send(data);
        LibraryService.onMain(() -> exportNext(m, index + 1));
    }

    /** name in folder, or "name (n)" when that file is already there. */
    private static File freeName(File folder, String name) {
        int dot = name.lastIndexOf('.') < 0 ? name.length() : name.lastIndexOf('.');
        File file = new File(folder, name);
        for (int n = 2; file.exists(); n++) {
            file = new File(folder, name.substring(0, dot) + " (" + n + ")" + name.substring(dot));
        }
        return file;
    }

    private static ByteBuffer preview(LibraryState.Asset asset) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        boolean png = "image/png".equals(asset.contentType);
        LibraryContentArea.scaledImage(asset, 2048).compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
                90, bytes);
        return ByteBuffer.wrap(bytes.toByteArray());
    }
}
