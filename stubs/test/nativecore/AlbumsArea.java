// Stand-in part (area of the in-memory library service, see Area): a catalog's albums. The album
// list and its cells, create and rename (names checked), an album's detail and asset list, adding and
// removing photos, adding a selection to an existing or a new album, web sharing with a link made
// from the album's id, and deletion; all answered from LibraryState.
package nativecore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

final class AlbumsArea extends Area {
    static final String LIST = "albumsViewModel";
    static final String CELL = "albumListCellViewModelForAlbumId";
    static final String DETAIL = "albumDetailViewModelForAlbumId";
    static final String SHARING = "albumSharingViewModel";
    /** Where a shared album can be seen; a host of the stand-in, nothing serves it. */
    static final String SHARE_URL = "https://share.library.test/album/";

    AlbumsArea() {
        model(LIST, m -> {
            ArrayList<HashMap<String, Object>> albums = new ArrayList<>();
            for (LibraryState.Album album : albumsOf(LibraryContentArea.catalogIdOf(m))) {
                HashMap<String, Object> info = new HashMap<>();
                info.put("id", album.id);
                info.put("name", album.name);
                info.put("captureDate", captureDate(album));
                albums.add(info);
            }
            HashMap<String, Object> data = new HashMap<>();
            data.put("albums", albums);
            data.put("canCreateAlbum", true);
            return data;
        });
        event(LIST, "addToAlbum", (m, args) -> add(album(args[0]), (Object[]) args[1]));

        model(CELL, m -> {
            LibraryState.Album album = album(m.arg(0));
            if (album == null) {
                return null;
            }
            HashMap<String, Object> data = new HashMap<>();
            data.put("photoCount", (double) album.assetIds.size());
            data.put("coverImage", cover(album, 256));
            data.put("isSharedToWeb", album.sharedToWeb);
            return data;
        });

        // A sub-model of the album list (create) or, as a promise, of photoAddToNewAlbum (create
        // with the given photos, answering the new id).
        model("createAlbum", m -> {
            String name = (String) m.arg(0);
            String error = nameError(LibraryContentArea.catalogIdOf(m), name, null);
            boolean promise = "photoAddToNewAlbum".equals(m.parent().selector());
            HashMap<String, Object> data = new HashMap<>();
            if (error != null) {
                if (promise) {
                    m.fail(error);
                    m.done();
                    return null;
                }
                data.put("Error", error);
                return data;
            }
            LibraryState.Album album = new LibraryState.Album();
            album.catalogId = LibraryContentArea.catalogIdOf(m);
            album.id = LibraryState.idFor(album.catalogId + "/album/" + name + "/" + state().albums.size());
            album.name = name.trim();
            state().albums.put(album.id, album);
            if (promise) {
                add(album, (Object[]) m.arg(1));
                m.resolve(album.id);
                return null;
            }
            LibraryService.refresh(LIST);
            data.put("AlbumId", album.id);
            return data;
        });
        model("photoAddToNewAlbum", m -> null);

        model("renameAlbum", m -> {
            LibraryState.Album album = album(m.arg(0));
            String name = (String) m.arg(1);
            String error = album == null ? "NoSuchAlbum" : nameError(album.catalogId, name, album);
            HashMap<String, Object> data = new HashMap<>();
            if (error != null) {
                data.put("Error", error);
                return data;
            }
            album.name = name.trim();
            LibraryService.refresh(LIST, DETAIL, SHARING);
            // The rename model reads its success flag under "AlbumId".
            data.put("AlbumId", true);
            return data;
        });

        model(DETAIL, m -> {
            LibraryState.Album album = album(m.arg(0));
            if (album == null) {
                return null;
            }
            HashMap<String, Object> data = new HashMap<>();
            data.put("title", album.name);
            data.put("coverImage", cover(album, 512));
            data.put("isShared", album.sharedToWeb);
            return data;
        });
        event(DETAIL, "removeFromAlbum", (m, args) -> {
            LibraryState.Album album = album(m.arg(0));
            if (album != null) {
                album.assetIds.removeAll(Arrays.asList((Object[]) args[0]));
                changed();
            }
        });
        promise("deleteAlbum", m -> {
            LibraryState.Album album = album(m.arg(0));
            if (album == null) {
                return false;
            }
            state().albums.remove(album.id);
            LibraryService.refresh(LIST);
            return true;
        });

        model("album", m -> {
            ArrayList<LibraryState.Asset> assets = new ArrayList<>();
            LibraryState.Album album = album(m.arg(0));
            if (album != null) {
                for (String id : album.assetIds) {
                    assets.add(state().assets.get(id));
                }
            }
            return LibraryContentArea.assetListData(assets);
        });

        // The photos of the selection (arg 0, an array of asset ids) go to the album the event names.
        model("photoAddToExistingAlbum", m -> {
            int count = ((Object[]) m.arg(0)).length;
            HashMap<String, Object> data = new HashMap<>();
            data.put("previewCount", (double) count);
            data.put("previewDescription", count == 1 ? "1 item" : count + " items");
            return data;
        });
        event("photoAddToExistingAlbum", "addToAlbum", (m, args) -> add(album(args[0]), (Object[]) m.arg(0)));

        model(SHARING, m -> {
            LibraryState.Album album = album(m.arg(0));
            if (album == null) {
                return null;
            }
            ArrayList<Object> sections = new ArrayList<>();
            HashMap<String, Object> toggle = row("Share on the web", null);
            toggle.put("valueType", "switch");
            toggle.put("state", album.sharedToWeb);
            toggle.put("action", "toggleSharingEnabled:");
            HashMap<String, Object> web = section("Web sharing", toggle);
            web.put("footer", album.sharedToWeb ? SHARE_URL + album.id : "Anyone with the link can see the album.");
            sections.add(web);
            if (album.sharedToWeb) {
                sections.add(section("Link", row("Share link", "shareLink"), row("View in browser", "viewInBrowser")));
            }
            HashMap<String, Object> delete = row("Delete Album", "deleteAlbum");
            delete.put("cellType", "destructiveButton");
            sections.add(section(null, delete));
            HashMap<String, Object> data = new HashMap<>();
            data.put("title", album.name);
            data.put("sections", sections);
            return data;
        });
        event(SHARING, "setSharingEnabled", (m, args) -> {
            LibraryState.Album album = album(m.arg(0));
            if (album != null) {
                album.sharedToWeb = (Boolean) args[0];
                LibraryService.refresh(SHARING, CELL, DETAIL);
            }
        });
        promise("shareAlbumUrl", m -> {
            LibraryState.Album album = album(m.parent().arg(0));
            if (album == null || !album.sharedToWeb) {
                m.fail("The album is not shared on the web.");
                return null;
            }
            return SHARE_URL + album.id;
        });
        promise("sharingInfo", m -> {
            LibraryState.Album album = album(m.parent().arg(0));
            if (album == null || !album.sharedToWeb) {
                m.fail("The album is not shared on the web.");
                return null;
            }
            HashMap<String, Object> data = new HashMap<>();
            data.put("sharedAlbumUrl", SHARE_URL + album.id);
            data.put("emailBodyText", album.name + ": " + SHARE_URL + album.id);
            return data;
        });
    }

    private static LibraryState.Album album(Object id) {
        return state().albums.get((String) id);
    }

    private static ArrayList<LibraryState.Album> albumsOf(String catalogId) {
        ArrayList<LibraryState.Album> list = new ArrayList<>();
        for (LibraryState.Album album : state().albums.values()) {
            if (album.catalogId.equals(catalogId)) {
                list.add(album);
            }
        }
        return list;
    }

    /** Why a name can't be given to an album (InvalidName, NameExists), or null; self keeps its own name. */
    private static String nameError(String catalogId, String name, LibraryState.Album self) {
        if (name == null || name.trim().isEmpty()) {
            return "InvalidName";
        }
        for (LibraryState.Album album : albumsOf(catalogId)) {
            if (album != self && album.name.equalsIgnoreCase(name.trim())) {
                return "NameExists";
            }
        }
        return null;
    }

    /** Adds the catalog's assets among ids that the album doesn't hold yet. */
    private static void add(LibraryState.Album album, Object[] ids) {
        if (album == null) {
            return;
        }
        for (Object id : ids) {
            LibraryState.Asset asset = state().assets.get((String) id);
            if (asset != null && asset.catalogId.equals(album.catalogId) && !album.assetIds.contains(asset.id)) {
                album.assetIds.add(asset.id);
            }
        }
        changed();
    }

    private static void changed() {
        LibraryService.refresh(LIST, CELL, DETAIL, "album");
    }

    /** The album's first photo, scaled; null for an empty album. */
    private static Object cover(LibraryState.Album album, int maxSide) {
        return album.assetIds.isEmpty() ? null
                : LibraryContentArea.scaledImage(state().assets.get(album.assetIds.get(0)), maxSide);
    }

    /** The day ("yyyy-MM-dd") of the album's earliest photo; null for an empty album. */
    private static String captureDate(LibraryState.Album album) {
        double earliest = Double.MAX_VALUE;
        for (String id : album.assetIds) {
            earliest = Math.min(earliest, state().assets.get(id).captureDate);
        }
        return album.assetIds.isEmpty() ? null
                : new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date((long) (earliest * 1000)));
    }

    private static HashMap<String, Object> section(String title, HashMap<String, Object>... rows) {
        HashMap<String, Object> section = new HashMap<>();
        section.put("title", title);
        section.put("rows", new ArrayList<Object>(Arrays.asList(rows)));
        return section;
    }

    private static HashMap<String, Object> row(String title, String action) {
        HashMap<String, Object> row = new HashMap<>();
        row.put("title", title);
        row.put("action", action);
        return row;
    }
}
