// Stand-in part: the shared state of the in-memory library service that stands in for the native
// model library (what the native core would keep in its catalog database). Answers are computed
// from it. Holds only the fields needed so far: each area adds the state it needs (catalogs,
// assets, albums, comments, ...) here.
package nativecore;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Objects;
import java.util.Locale;

public final class LibraryState {
    /** The signed-in user's 32-character id; null while nobody is signed in. */
    public String userId;
    public boolean hasValidLogin;
    /** The user's default catalog id; null when none is known. */
    public String defaultCatalogId;
    /** The service the user signed in with; null while nobody is signed in. */
    public String authenticationService;
    /** Sign-ins so far (each gets a new access token). */
    public int signIns;
    /** The library that auto import (the new-user setup's choice) adds the device's new media to; null while off. */
    public String autoImportCatalogId;

    /** Pending errors, oldest first: tables with "id" (Double), "title", "message", "type". */
    public final ArrayList<HashMap<String, Object>> errors = new ArrayList<>();
    private int mNextErrorId = 1;

    /** The app's files directory, given by Core.setRootDir. */
    public String rootDir;

    /** A user the service knows, by e-mail. */
    public static final class User {
        public String id;
        public String email;
        public String firstName;
        public String lastName;
        /** Lower-case country code of the account. */
        public String country;
    }

    /** A library (catalog). */
    public static final class Catalog {
        public String id;
        public String name;
        public String ownerId;
        /** E-mails invited to share the catalog. */
        public final ArrayList<String> invitedEmails = new ArrayList<>();
        /** Ids of the invited users who accepted. */
        public final ArrayList<String> memberIds = new ArrayList<>();
    }

    /** A photo or video in a catalog, made from the file that was imported. */
    public static final class Asset {
        public String id;
        public String catalogId;
        /** The library's own copy of the imported file (in the app's storage), or the edited file. */
        public String path;
        /** The device file it was imported from. */
        public String importedFrom;
        public String md5;
        /** "image/..." or "video/..." */
        public String contentType;
        public int width;
        public int height;
        /** Seconds since 1970. */
        public double captureDate;
        public double importDate;
        /** Seconds; 0 for photos. */
        public double duration;
        public String caption;
        public String addedBy;
        /** The imported file, once a develop edit has made path the edited file; null before. */
        public String originalPath;
        /** The base XMP of the last develop edit; null before. */
        public String xmpBase;
        /** The looks XMP of the last develop edit; null before. */
        public String xmpLook;
        /** The TIFF (EXIF) orientation of the last develop edit; 0 before. */
        public int developOrientation;
    }

    /** An album of a catalog. */
    public static final class Album {
        public String id;
        public String catalogId;
        public String name;
        public final ArrayList<String> assetIds = new ArrayList<>();
        /** Whether anyone with the album's link can see it on the web. */
        public boolean sharedToWeb;
    }

    public final LinkedHashMap<String, User> usersByEmail = new LinkedHashMap<>();
    public final LinkedHashMap<String, Catalog> catalogs = new LinkedHashMap<>();
    /** Assets in import order. */
    public final LinkedHashMap<String, Asset> assets = new LinkedHashMap<>();
    public final LinkedHashMap<String, Album> albums = new LinkedHashMap<>();
    /** Names given to a day's photos as an event, by catalog id + "/" + day ("yyyy-MM-dd"). */
    public final HashMap<String, String> eventNames = new HashMap<>();
    /** The grouping ("date", "events", ... or "") each catalog's library view shows, by catalog id. */
    public final HashMap<String, String> groupings = new HashMap<>();
    /** Ids of later imports of a file whose conflict with the earlier import was resolved by keeping both. */
    public final java.util.HashSet<String> keptBoth = new java.util.HashSet<>();
    /** E-mails invited to the library being created, until it is created. */
    public final ArrayList<String> newCatalogInvitedEmails = new ArrayList<>();

    /** A comment on a photo or video. */
    public static final class Comment {
        public String id;
        public String assetId;
        /** The album it was made in; null when made in the library. */
        public String albumId;
        public String authorId;
        public String body;
        /** Seconds since 1970. */
        public double date;
    }

    /** An entry of a catalog's activity feed: who did what to which assets. */
    public static final class Activity {
        public String id;
        public String catalogId;
        /** "new asset", "new comment" or "new favorite" */
        public String type;
        public final ArrayList<String> userIds = new ArrayList<>();
        public final ArrayList<String> assetIds = new ArrayList<>();
        /** The comment of a "new comment" entry. */
        public String commentId;
        /** Seconds since 1970. */
        public double date;
    }

    /** Ids of the users who liked an asset, by asset id, in the order they liked it. */
    public final HashMap<String, ArrayList<String>> likes = new HashMap<>();
    /** The favourites show only the signed-in user's likes. */
    public boolean myFavoritesOnly;
    /** Comments, oldest first. */
    public final ArrayList<Comment> comments = new ArrayList<>();
    /** Activity entries of all catalogs, oldest first. */
    public final ArrayList<Activity> activities = new ArrayList<>();

    /** The signed-in user, or null. */
    public User currentUser() {
        for (User user : usersByEmail.values()) {
            if (user.id.equals(userId)) {
                return user;
            }
        }
        return null;
    }

    /** The assets of a catalog, in import order. */
    public ArrayList<Asset> assetsOf(String catalogId) {
        ArrayList<Asset> list = new ArrayList<>();
        for (Asset asset : assets.values()) {
            if (asset.catalogId.equals(catalogId)) {
                list.add(asset);
            }
        }
        return list;
    }

    /** A 32-character hex id derived from the given text. */
    public static String idFor(String text) {
        try {
            return md5(text.getBytes("UTF-8"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static String md5(byte[] bytes) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }

    /**
     * Adds the file at path to the catalog as a new asset, read from the file itself and kept as a
     * copy of its own; null when it can't be read.
     */
    public Asset addAsset(String catalogId, String path) {
        File file = new File(path);
        Asset asset = new Asset();
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            asset.md5 = String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            return null;
        }
        String name = file.getName().toLowerCase();
        boolean video = name.endsWith(".mp4") || name.endsWith(".3gp") || name.endsWith(".mov") || name.endsWith(".webm");
        asset.contentType = video ? "video/mp4" : "image/jpeg";
        asset.captureDate = file.lastModified() / 1000.0;
        if (video) {
            if (!readMp4Header(path, asset)) {
                return null;
            }
        } else {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            if (bounds.outWidth <= 0) {
                return null;
            }
            asset.contentType = bounds.outMimeType != null ? bounds.outMimeType : asset.contentType;
            asset.width = bounds.outWidth;
            asset.height = bounds.outHeight;
            readExifDate(path, asset);
        }
        asset.id = idFor(catalogId + "/" + asset.md5 + "/" + assets.size());
        File copy = new File(rootDir, "library/" + asset.id + "/" + file.getName());
        try {
            copy.getParentFile().mkdirs();
            Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            return null;
        }
        asset.catalogId = catalogId;
        asset.path = copy.getPath();
        asset.importedFrom = path;
        asset.importDate = System.currentTimeMillis() / 1000.0;
        asset.addedBy = userId;
        assets.put(asset.id, asset);
        addActivity("new asset", catalogId, asset.id, null);
        return asset;
    }

    /**
     * Records in the catalog's feed that the signed-in user added, liked or commented on the asset.
     * An added or liked asset joins the user's newest entry when it is of the same kind and
     * nothing came after it.
     */
    public Activity addActivity(String type, String catalogId, String assetId, String commentId) {
        Activity last = null;
        for (Activity activity : activities) {
            if (activity.catalogId.equals(catalogId)) {
                last = activity;
            }
        }
        Activity activity = last;
        if (commentId != null || last == null || !last.type.equals(type) || last.userIds.size() != 1
                || !Objects.equals(last.userIds.get(0), userId)) {
            activity = new Activity();
            activity.id = idFor("activity/" + activities.size() + "/" + System.nanoTime());
            activity.catalogId = catalogId;
            activity.type = type;
            activity.userIds.add(userId);
            activity.commentId = commentId;
            activities.add(activity);
        }
        if (!activity.assetIds.contains(assetId)) {
            activity.assetIds.add(assetId);
        }
        activity.date = System.currentTimeMillis() / 1000.0;
        return activity;
    }

    /** Takes the capture date from the photo's EXIF date and time (local time), when it has one. */
    private static void readExifDate(String path, Asset asset) {
        try {
            ExifInterface exif = new ExifInterface(path);
            String taken = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
            if (taken == null) {
                taken = exif.getAttribute(ExifInterface.TAG_DATETIME);
            }
            if (taken != null) {
                asset.captureDate = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).parse(taken).getTime() / 1000.0;
            }
        } catch (IOException | ParseException e) {
            // No usable EXIF date: the file's date stays.
        }
    }

    /** Seconds from 1904-01-01 (the MP4 clock) to 1970-01-01. */
    private static final long MP4_EPOCH = 2082844800L;

    /**
     * Reads a video's duration and creation time (moov/mvhd) and its frame size (the first trak/tkhd
     * with one) from its MP4 header; false when the file has no movie header.
     */
    private static boolean readMp4Header(String path, Asset asset) {
        try (RandomAccessFile in = new RandomAccessFile(path, "r")) {
            return readBoxes(in, 0, in.length(), asset);
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean readBoxes(RandomAccessFile in, long start, long end, Asset asset) throws IOException {
        boolean found = false;
        for (long pos = start; pos + 8 <= end; ) {
            in.seek(pos);
            long size = in.readInt() & 0xffffffffL;
            byte[] type = new byte[4];
            in.readFully(type);
            String box = new String(type, "US-ASCII");
            long header = 8;
            if (size == 1) {
                size = in.readLong();
                header = 16;
            } else if (size == 0) {
                size = end - pos;
            }
            if (size < header) {
                break;
            }
            if (box.equals("moov") || box.equals("trak")) {
                found |= readBoxes(in, pos + header, pos + size, asset);
            } else if (box.equals("mvhd")) {
                boolean v1 = in.read() == 1;
                in.skipBytes(3);
                long created = v1 ? in.readLong() : in.readInt() & 0xffffffffL;
                in.skipBytes(v1 ? 8 : 4);
                long timescale = in.readInt() & 0xffffffffL;
                long duration = v1 ? in.readLong() : in.readInt() & 0xffffffffL;
                asset.duration = timescale > 0 ? (double) duration / timescale : 0;
                if (created > MP4_EPOCH) {
                    asset.captureDate = created - MP4_EPOCH;
                }
                found = true;
            } else if (box.equals("tkhd") && asset.width == 0) {
                // Width and height end the box, as 16.16 fixed-point numbers.
                in.seek(pos + size - 8);
                asset.width = in.readInt() >>> 16;
                asset.height = in.readInt() >>> 16;
            }
            pos += size;
        }
        return found;
    }

    /** Queues an error for the app to show ("alert" or "toast") and sends the pending errors model again. */
    public void addError(String title, String message, String type) {
        HashMap<String, Object> error = new HashMap<>();
        error.put("id", (double) mNextErrorId++);
        error.put("title", title);
        error.put("message", message);
        error.put("type", type);
        errors.add(error);
        LibraryService.refresh(AppStateArea.ERRORS);
    }
}
