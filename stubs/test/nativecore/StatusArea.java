// Stand-in part (area of the in-memory library service, see Area): a catalog's sync status
// (conciseStatusBar, detailedStatusView, subscription, showCloudyButtonModel) and its conflicts
// (conflictedPhotos, resolve / resolveConflict), answered from LibraryState. Everything is in sync
// at once; a conflict is a later import of the same file with other content, until it is resolved.
// The account is the free one: no subscriber tip.
package nativecore;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Model builders on the Area base read the shared LibraryState. conflicts keeps each asset of a
 * catalog that is not in keptBoth and has an earlier import with the same importedFrom but a
 * different md5. Resolving marks the asset in mResolving and refreshes the resolve model. Then, on
 * the main thread, it keeps both, removes the earlier import, or removes this asset, clears the
 * mark, and refreshes the status, conflict and photo models. Building the detailed view also
 * refreshes the concise bar.
 */
final class StatusArea extends Area {
    static final String CONCISE = "conciseStatusBar";
    static final String DETAILED = "detailedStatusView";
    static final String CONFLICTS = "conflictedPhotos";
    static final String RESOLVE = "resolve";

    /** Assets whose conflict is being resolved. */
    private final HashSet<String> mResolving = new HashSet<>();

    StatusArea() {
        model(CONCISE, m -> {
            String catalogId = LibraryContentArea.catalogIdOf(m);
            int conflicts = conflicts(catalogId).size();
            HashMap<String, Object> data = new HashMap<>();
            data.put("libraryStatusString", conflicts > 0 ? count(conflicts, "conflict")
                    : count(state().assetsOf(catalogId).size(), "photo") + " in " + state().catalogs.get(catalogId).name);
            data.put("accountStatusString", "Free: " + state().assetsOf(catalogId).size() + " of "
                    + LibraryContentArea.FREE_PHOTO_LIMIT + " photos and videos");
            if (conflicts > 0) {
                data.put("cloudyInnerIcon", "warning");
            }
            return data;
        });
        model(DETAILED, m -> {
            int conflicts = conflicts(LibraryContentArea.catalogIdOf(m)).size();
            HashMap<String, Object> data = new HashMap<>();
            data.put("showBigCloudyInsteadOfBar", false);
            data.put("syncProgress", 1.0);
            data.put("hasConflictSubModel", conflicts > 0);
            if (conflicts > 0) {
                data.put("errorMessage", count(conflicts, "photo") + " changed since it was first imported.");
            }
            // The concise bar is worked out together with the detailed view: it follows it.
            LibraryService.refresh(CONCISE);
            return data;
        });
        model("subscription", m -> {
            HashMap<String, Object> data = new HashMap<>();
            data.put("showSubscriberTipStyle", false);
            return data;
        });
        model("showCloudyButtonModel", m -> !conflicts(LibraryContentArea.catalogIdOf(m)).isEmpty());

        model(CONFLICTS, m -> LibraryContentArea.assetListData(conflicts(LibraryContentArea.catalogIdOf(m))));
        model(RESOLVE, m -> {
            String assetId = (String) m.arg(0);
            HashMap<String, Object> data = new HashMap<>();
            data.put("resolving", mResolving.contains(assetId));
            LibraryState.Asset local = state().assets.get(assetId);
            LibraryState.Asset server = local != null ? earlierImport(local) : null;
            if (server != null) {
                Bitmap preview = BitmapFactory.decodeFile(local.path);
                if (preview != null) {
                    data.put("previewImage", preview);
                }
                data.put("keepFirstOption", "Keep this version");
                data.put("firstChangeMessage", "Imported " + date(local.importDate));
                data.put("keepSecondOption", "Keep the library's version");
                data.put("secondChangeMessage", "Imported " + date(server.importDate));
                data.put("keepBothOption", "Keep both");
                data.put("areYouSureFirst", "The library's version will be removed.");
                data.put("areYouSureSecond", "This version will be removed.");
            }
            return data;
        });
        event(RESOLVE, "resolveConflict", (m, args) -> {
            final String assetId = (String) args[0];
            final String option = (String) args[1];
            mResolving.add(assetId);
            LibraryService.refresh(RESOLVE);
            LibraryService.onMain(() -> {
                LibraryState.Asset local = state().assets.get(assetId);
                if ("fork".equals(option)) {
                    state().keptBoth.add(assetId);
                } else if ("local".equals(option)) {
                    state().assets.remove(earlierImport(local).id);
                } else {
                    state().assets.remove(assetId);
                }
                mResolving.remove(assetId);
                LibraryService.refresh(RESOLVE, CONFLICTS, DETAILED, "showCloudyButtonModel", "allPhotos",
                        "tracksArray", "trackCollection", LibraryContentArea.CATALOG);
            });
        });
    }

    /** The catalog's later imports of a file whose content differs from its earlier import, unresolved. */
    static ArrayList<LibraryState.Asset> conflicts(String catalogId) {
        ArrayList<LibraryState.Asset> conflicts = new ArrayList<>();
        for (LibraryState.Asset asset : state().assetsOf(catalogId)) {
            if (!state().keptBoth.contains(asset.id) && earlierImport(asset) != null) {
                conflicts.add(asset);
            }
        }
        return conflicts;
    }

    /** The first import of the same file, in the same catalog, with other content; null if none. */
    private static LibraryState.Asset earlierImport(LibraryState.Asset asset) {
        for (LibraryState.Asset earlier : state().assetsOf(asset.catalogId)) {
            if (earlier == asset) {
                return null;
            }
            if (earlier.importedFrom.equals(asset.importedFrom) && !earlier.md5.equals(asset.md5)) {
                return earlier;
            }
        }
        return null;
    }

    private static String count(int n, String noun) {
        return n + " " + noun + (n == 1 ? "" : "s");
    }

    private static String date(double seconds) {
        return DateFormat.getDateTimeInstance().format(new Date((long) (seconds * 1000)));
    }
}
