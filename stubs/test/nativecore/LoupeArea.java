// Stand-in part (area of the in-memory library service, see Area): an asset seen full screen. The
// loupe model (byline, caption, what the user may do, the preview), the caption, deleting the asset
// or removing it from an album, saving it to a folder of the device, the report-abuse address, the
// address a video streams from, and the asset's date editor (assetDateEditModel), answered from
// LibraryState.
package nativecore;

import android.net.Uri;

import com.adobe.wichitafoundation.Core;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

final class LoupeArea extends Area {
    /** The models whose data follows the assets of a catalog. */
    private static final String[] ASSET_MODELS = { "loupe", "allPhotos", "favorites", "album", "albumsViewModel",
            "trackCollection", "tracksArray", "assetDateEditModel", LibraryContentArea.CATALOG };
    /** The date form the date editor reads and writes, in the device's time zone. */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /** Dates picked in an open date editor and not yet saved, by model. */
    private final HashMap<ServiceModel, Date> mPickedDates = new HashMap<>();

    LoupeArea() {
        // The loupe of arg(0), seen in the library or in the album arg(1).
        model("loupe", m -> {
            LibraryState state = state();
            LibraryState.Asset asset = state.assets.get((String) m.arg(0));
            if (asset == null) {
                return null;
            }
            boolean video = asset.contentType.startsWith("video/");
            boolean mine = mayChange(asset);
            LibraryState.Album album = m.arg(1) != null ? state.albums.get((String) m.arg(1)) : null;
            LibraryState.Catalog catalog = state.catalogs.get(asset.catalogId);
            HashMap<String, Object> data = new HashMap<>();
            data.put("byline", fullName(asset.addedBy));
            if (asset.caption != null) {
                data.put("captionText", asset.caption);
            }
            data.put("canCaption", mine);
            data.put("canDelete", mine);
            data.put("canRemove", album != null && album.assetIds.contains(asset.id) && mine);
            data.put("canDevelop", video ? new ArrayList<Object>(Arrays.asList(false, "Videos can't be edited."))
                    : new ArrayList<Object>(Arrays.asList(mine)));
            data.put("canReportAbuse", !state.userId.equals(asset.addedBy));
            data.put("isShared", catalog != null && !catalog.invitedEmails.isEmpty());
            data.put("isReadyToPlayVideo", video && new File(asset.path).exists());
            data.put("preview", LibraryContentArea.scaledImage(asset, 2048));
            return data;
        });
        event("loupe", "setCaption", (m, args) -> {
            LibraryState.Asset asset = state().assets.get((String) m.arg(0));
            String caption = (String) args[0];
            asset.caption = caption.isEmpty() ? null : caption;
            LibraryService.refresh("loupe");
        });
        event("loupe", "deleteAssetFromLibrary", (m, args) -> {
            String assetId = (String) m.arg(0);
            state().assets.remove(assetId);
            for (LibraryState.Album album : state().albums.values()) {
                album.assetIds.remove(assetId);
            }
            LibraryService.refresh(ASSET_MODELS);
        });
        event("loupe", "removeAssetFromAlbum", (m, args) -> {
            state().albums.get((String) m.arg(1)).assetIds.remove((String) m.arg(0));
            LibraryService.refresh(ASSET_MODELS);
        });
        // A copy of the asset's file in the folder arg(0), under the file's own name.
        promise("saveToCameraRoll", m -> {
            LibraryState.Asset asset = state().assets.get((String) m.parent().arg(0));
            File source = new File(asset.path);
            File copy = new File((String) m.arg(0), source.getName());
            try {
                Files.copy(source.toPath(), copy.toPath());
            } catch (IOException e) {
                m.fail("The photo could not be saved: " + e.getMessage());
                return null;
            }
            return copy.getPath();
        });
        promise("reportAbuseUrl", m -> Core.getOzServerUrl() + "/assets/" + m.parent().arg(0) + "/report-abuse");
        // Imported videos play from their file.
        promise("prepareForStreamingPlayback", m -> {
            LibraryState.Asset asset = state().assets.get((String) m.arg(0));
            if (asset == null) {
                m.fail("The video is no longer in the library.");
                return null;
            }
            HashMap<String, Object> data = new HashMap<>();
            data.put("url", Uri.fromFile(new File(asset.path)).toString());
            return data;
        });

        // The date of arg(0): the saved one as captureDate, the picked one as dateText and timeText.
        model("assetDateEditModel", m -> {
            LibraryState.Asset asset = state().assets.get((String) m.arg(0));
            if (asset == null) {
                return null;
            }
            Date saved = new Date((long) (asset.captureDate * 1000));
            Date shown = mPickedDates.containsKey(m) ? mPickedDates.get(m) : saved;
            HashMap<String, Object> data = new HashMap<>();
            data.put("captureDate", new SimpleDateFormat(DATE_FORMAT, Locale.US).format(saved));
            data.put("dateText", new SimpleDateFormat("EEEE, MMMM d, yyyy", Locale.US).format(shown));
            data.put("timeText", new SimpleDateFormat("h:mm a", Locale.US).format(shown));
            return data;
        });
        event("assetDateEditModel", "dateChanged", (m, args) -> {
            mPickedDates.put(m, parseDate((String) args[0]));
            LibraryService.refresh("assetDateEditModel");
        });
        event("assetDateEditModel", "setDate", (m, args) -> {
            mPickedDates.remove(m);
            state().assets.get((String) m.arg(0)).captureDate = parseDate((String) args[0]).getTime() / 1000.0;
            LibraryService.refresh(ASSET_MODELS);
        });
    }

    /** The catalog's owner and the one who added the asset may change it. */
    private static boolean mayChange(LibraryState.Asset asset) {
        LibraryState state = state();
        LibraryState.Catalog catalog = state.catalogs.get(asset.catalogId);
        return state.userId.equals(asset.addedBy) || (catalog != null && state.userId.equals(catalog.ownerId));
    }

    private static Date parseDate(String text) {
        try {
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date: " + text, e);
        }
    }

    /** "Added by First Last", or nothing for a user the service doesn't know. */
    private static String fullName(String userId) {
        for (LibraryState.User user : state().usersByEmail.values()) {
            if (user.id.equals(userId)) {
                return "Added by " + ((user.firstName != null ? user.firstName : "") + " "
                        + (user.lastName != null ? user.lastName : "")).trim();
            }
        }
        return null;
    }
}
