// Stand-in part (area of the in-memory library service, see Area): editing (developing) a photo. The
// develop model of a loupe (its preview, the imported file to edit, the settings of the last edit),
// the original file, a copy of the photo, and storing an edit: the edited file becomes the photo
// that the library shows, while the imported file stays the one that the next edit starts from.
package nativecore;

import com.adobe.revel.models.DevelopEditData;

import imagecore.ShadowValraTraJNILib;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;

final class DevelopArea extends Area {
    /** The models whose data shows an asset's image or its list entry. */
    private static final String[] IMAGE_MODELS = { "develop", "loupe", "thumbnailCell", "largeCell", "previewImage",
            "allPhotos", "favorites", "album" };

    DevelopArea() {
        // Made on the loupe of the asset parent().arg(0).
        model("develop", m -> {
            LibraryState.Asset asset = asset(m);
            if (asset == null) {
                return null;
            }
            HashMap<String, Object> original = new HashMap<>();
            if (new File(original(asset)).canRead()) {
                original.put("encodedImagePath", original(asset));
            } else {
                original.put("error", "encodedImageFailedToFetch");
            }
            HashMap<String, Object> settings = new HashMap<>();
            settings.put("xmpBase", asset.xmpBase);
            settings.put("xmpLook", asset.xmpLook);
            settings.put("userOrientation", (double) userOrientation(asset));
            HashMap<String, Object> data = new HashMap<>();
            data.put("preview", LibraryContentArea.scaledImage(asset, 2048));
            data.put("originalAndOrProxy", original);
            data.put("settings", settings);
            return data;
        });
        promise("requestOriginal", m -> original(asset(m)));
        // A new asset of the same photo, with the same edit; its id.
        promise("copyPhoto", m -> {
            LibraryState.Asset asset = asset(m);
            LibraryState.Asset copy = state().addAsset(asset.catalogId, asset.path);
            copy.originalPath = asset.originalPath;
            copy.xmpBase = asset.xmpBase;
            copy.xmpLook = asset.xmpLook;
            copy.developOrientation = asset.developOrientation;
            LibraryService.refresh(IMAGE_MODELS);
            return copy.id;
        });
        event("develop", "apply", (m, args) -> {
            DevelopEditData edit = (DevelopEditData) args[0];
            LibraryState.Asset asset = asset(m);
            try {
                asset.md5 = LibraryState.md5(Files.readAllBytes(new File(edit.getModifiedFilePath()).toPath()));
            } catch (Exception e) {
                throw new IllegalStateException("edited file not readable: " + edit.getModifiedFilePath(), e);
            }
            asset.originalPath = original(asset);
            asset.path = edit.getModifiedFilePath();
            asset.width = edit.getCroppedWidth();
            asset.height = edit.getCroppedHeight();
            asset.xmpBase = edit.getXMPBase();
            asset.xmpLook = edit.getXMPLook();
            asset.developOrientation = edit.getUserOrientation();
            LibraryService.refresh(IMAGE_MODELS);
        });
        // Nothing is stored before apply, so there is nothing to undo.
        event("develop", "cancel", (m, args) -> {
        });
    }

    private static LibraryState.Asset asset(ServiceModel m) {
        return state().assets.get((String) m.parent().arg(0));
    }

    private static String original(LibraryState.Asset asset) {
        return asset.originalPath != null ? asset.originalPath : asset.path;
    }

    /**
     * The last edit's orientation as the editor loads it: the user's turn (an AdobeOrientation
     * ordinal) on top of the imported file's own orientation; 0 before any edit.
     */
    private static int userOrientation(LibraryState.Asset asset) {
        int total = Arrays.asList(1, 6, 3, 8, 2, 7, 4, 5).indexOf(asset.developOrientation);
        int file = ShadowValraTraJNILib.fileOrientation(original(asset));
        for (int user = 0; total >= 0 && user < 8; user++) {
            if (ShadowValraTraJNILib.compose(file, user) == total) {
                return user;
            }
        }
        return 0;
    }
}
