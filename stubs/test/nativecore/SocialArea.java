// Stand-in part (area of the in-memory library service, see Area): likes, comments and the activity
// feed of a catalog. The favourites view model and list, the card and comments models with their
// like / comment events, and the activity view model with each entry's assets, all answered from
// LibraryState (likes, comments, activities).
package nativecore;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Registers model builders and event handlers on the Area base, and each of them reads or changes
 * the shared LibraryState from state(). Each like toggle, new comment or comment deletion then
 * calls LibraryService.refresh on SOCIAL_MODELS, so those builders recompute. Likes are lists of
 * user ids kept per asset, and comments are one flat list filtered by asset. Feed entries come
 * from LibraryState.addActivity, and both the feed and an entry's asset list skip any entry none
 * of whose assets remain in the library. Card and comments models find their asset through
 * assetIdOf, which takes the parent model's first argument when the model has none of its own.
 */
final class SocialArea extends Area {
    /** The models whose data follows the likes and comments. */
    private static final String[] SOCIAL_MODELS = { "favorites", "favoritesViewModel", "oneUpCellViewModel", "comments",
            "loupe", "activityViewModel", "activityCollectionInfo" };

    SocialArea() {
        model("favoritesViewModel", m -> {
            LibraryState state = state();
            String catalogId = catalogIdOf(m);
            HashMap<String, Object> data = new HashMap<>();
            data.put("myFavoritesOnly", state.myFavoritesOnly);
            data.put("libraryHasFavorites", !favoritesOf(catalogId, false).isEmpty());
            data.put("hasMultipleUsers", usersOf(catalogId).size() > 1);
            return data;
        });
        event("favoritesViewModel", "setFavoritesFilter", (m, args) -> {
            state().myFavoritesOnly = (Boolean) args[0];
            LibraryService.refresh("favoritesViewModel", "favorites");
        });
        model("favorites", m -> LibraryContentArea.assetListData(favoritesOf(catalogIdOf(m), state().myFavoritesOnly)));

        model("oneUpCellViewModel", m -> {
            LibraryState state = state();
            String assetId = (String) m.arg(0);
            HashMap<String, Object> data = new HashMap<>();
            data.put("isMyFavorite", likesOf(assetId).contains(state.userId));
            data.put("displayFavoriteCount", Integer.toString(likesOf(assetId).size()));
            data.put("commentCount", (double) commentsOf(assetId).size());
            data.put("hasMyComment", hasCommentBy(assetId, state.userId));
            data.put("hideSocialElements", !state.catalogs.containsKey(catalogIdOf(m)));
            return data;
        });
        event("oneUpCellViewModel", "toggleFavorite", (m, args) -> toggleFavorite(m, (String) m.arg(0)));
        event("loupe", "toggleFavorite", (m, args) -> toggleFavorite(m, (String) m.arg(0)));

        model("comments", m -> commentsData(m, assetIdOf(m)));
        event("comments", "toggleFavorite", (m, args) -> toggleFavorite(m, assetIdOf(m)));
        event("comments", "addComment", (m, args) -> {
            LibraryState state = state();
            LibraryState.Comment comment = new LibraryState.Comment();
            comment.assetId = assetIdOf(m);
            comment.albumId = args.length > 1 && args[1] != null ? (String) args[1] : albumIdOf(m);
            comment.authorId = state.userId;
            comment.body = (String) args[0];
            comment.date = System.currentTimeMillis() / 1000.0;
            comment.id = LibraryState.idFor("comment/" + state.comments.size() + "/" + comment.assetId + "/" + comment.body
                    + "/" + System.nanoTime());
            state.comments.add(comment);
            state.addActivity("new comment", catalogIdOf(m), comment.assetId, comment.id);
            LibraryService.refresh(SOCIAL_MODELS);
        });
        // Only the author may delete a comment; its feed entry goes with it.
        event("comments", "deleteComment", (m, args) -> {
            LibraryState state = state();
            String commentId = (String) args[0];
            if (state.comments.removeIf(c -> c.id.equals(commentId) && c.authorId.equals(state.userId))) {
                state.activities.removeIf(a -> commentId.equals(a.commentId));
            }
            LibraryService.refresh(SOCIAL_MODELS);
        });

        model("activityViewModel", m -> {
            LibraryState state = state();
            String catalogId = catalogIdOf(m);
            ArrayList<Object> entries = new ArrayList<>();
            StringBuilder hash = new StringBuilder();
            // Newest first.
            for (int i = state.activities.size() - 1; i >= 0; i--) {
                LibraryState.Activity activity = state.activities.get(i);
                if (activity.catalogId.equals(catalogId) && !assetsOf(activity).isEmpty()) {
                    HashMap<String, Object> entry = activityData(activity);
                    entries.add(entry);
                    hash.append(entry);
                }
            }
            HashMap<String, Object> data = new HashMap<>();
            data.put("activityData", entries);
            data.put("listHash", LibraryState.idFor(hash.toString()));
            return data;
        });
        // An entry's assets, while the feed lists it; the list of an entry the feed dropped hears nothing more.
        model("activityCollectionInfo", m -> {
            for (LibraryState.Activity activity : state().activities) {
                if (activity.id.equals(m.arg(0)) && !assetsOf(activity).isEmpty()) {
                    return LibraryContentArea.assetListData(assetsOf(activity));
                }
            }
            return null;
        });
    }

    /** What the loupe shows of the asset's likes and comments. */
    static void putLoupeData(HashMap<String, Object> data, String assetId) {
        LibraryState state = state();
        data.put("canFavorite", state.userId != null);
        data.put("isMyFavorite", likesOf(assetId).contains(state.userId));
        data.put("favoriteCount", (double) likesOf(assetId).size());
        data.put("canComment", state.userId != null);
        data.put("commentCount", (double) commentsOf(assetId).size());
        data.put("hasMyComment", hasCommentBy(assetId, state.userId));
    }

    /** Likes the asset for the signed-in user, or takes the like back (and out of the feed). */
    private static void toggleFavorite(ServiceModel m, String assetId) {
        LibraryState state = state();
        ArrayList<String> likes = state.likes.computeIfAbsent(assetId, id -> new ArrayList<>());
        if (likes.remove(state.userId)) {
            for (LibraryState.Activity activity : state.activities) {
                if (activity.type.equals("new favorite") && activity.userIds.contains(state.userId)) {
                    activity.assetIds.remove(assetId);
                }
            }
            state.activities.removeIf(a -> a.assetIds.isEmpty());
        } else {
            likes.add(state.userId);
            state.addActivity("new favorite", catalogIdOf(m), assetId, null);
        }
        LibraryService.refresh(SOCIAL_MODELS);
    }

    private static HashMap<String, Object> commentsData(ServiceModel m, String assetId) {
        LibraryState state = state();
        LibraryState.Asset asset = state.assets.get(assetId);
        HashMap<String, Object> data = new HashMap<>();
        data.put("canAddComments", state.userId != null && state.catalogs.containsKey(catalogIdOf(m)));
        data.put("isMyFavorite", likesOf(assetId).contains(state.userId));
        data.put("favoriteCount", (double) likesOf(assetId).size());
        if (!likesOf(assetId).isEmpty()) {
            ArrayList<String> names = new ArrayList<>();
            for (String userId : likesOf(assetId)) {
                names.add(fullName(userId));
            }
            data.put("favoriteUserNames", names);
        }
        if (asset != null) {
            data.put("preview", LibraryContentArea.scaledImage(asset, 1024));
        }
        // Grouped by the day they were made, each group under that day as its title.
        ArrayList<Object> groups = new ArrayList<>();
        SimpleDateFormat day = new SimpleDateFormat("EEEE, MMMM d, yyyy", Locale.US);
        SimpleDateFormat time = new SimpleDateFormat("h:mm a", Locale.US);
        ArrayList<Object> groupComments = null;
        String title = null;
        for (LibraryState.Comment comment : commentsOf(assetId)) {
            Date date = new Date((long) (comment.date * 1000));
            if (!day.format(date).equals(title)) {
                title = day.format(date);
                groupComments = new ArrayList<>();
                HashMap<String, Object> group = new HashMap<>();
                group.put("title", title);
                group.put("comments", groupComments);
                groups.add(group);
            }
            HashMap<String, Object> entry = new HashMap<>();
            entry.put("id", comment.id);
            entry.put("body", comment.body);
            entry.put("displayDate", time.format(date));
            entry.put("authorTitle", fullName(comment.authorId));
            entry.put("canDelete", comment.authorId.equals(state.userId));
            groupComments.add(entry);
        }
        if (!groups.isEmpty()) {
            data.put("comments", groups);
        }
        return data;
    }

    private static HashMap<String, Object> activityData(LibraryState.Activity activity) {
        LibraryState state = state();
        ArrayList<Object> users = new ArrayList<>();
        for (String userId : activity.userIds) {
            HashMap<String, Object> user = new HashMap<>();
            String name = fullName(userId);
            if (name != null) {
                user.put("fullName", name);
            } else {
                user.put("isRemoved", true);
            }
            users.add(user);
        }
        ArrayList<String> thumbnailIds = new ArrayList<>();
        boolean yourPhotos = true;
        for (LibraryState.Asset asset : assetsOf(activity)) {
            thumbnailIds.add(asset.id);
            yourPhotos &= state.userId != null && state.userId.equals(asset.addedBy);
        }
        HashMap<String, Object> entry = new HashMap<>();
        entry.put("id", activity.id);
        entry.put("type", activity.type);
        entry.put("users", users);
        entry.put("thumbnailIds", thumbnailIds);
        entry.put("timestamp", DateUtils.getRelativeTimeSpanString((long) (activity.date * 1000)).toString());
        String who = activity.userIds.size() == 1 && fullName(activity.userIds.get(0)) != null
                ? fullName(activity.userIds.get(0)) : "Someone";
        String verb = activity.type.equals("new asset") ? "added" : activity.type.equals("new comment") ? "commented on" : "liked";
        entry.put("title", who + " " + verb + " " + thumbnailIds.size() + (thumbnailIds.size() == 1 ? " item" : " items"));
        entry.put("openInGrid", thumbnailIds.size() > 1);
        entry.put("oneUpInCaptionMode", activity.commentId != null);
        entry.put("yourPhotos", yourPhotos);
        if (activity.commentId != null) {
            for (LibraryState.Comment comment : state.comments) {
                if (comment.id.equals(activity.commentId)) {
                    entry.put("comment", comment.body);
                }
            }
        }
        return entry;
    }

    /** The assets of the catalog that anyone liked (or only the signed-in user), in import order. */
    private static ArrayList<LibraryState.Asset> favoritesOf(String catalogId, boolean mineOnly) {
        ArrayList<LibraryState.Asset> favorites = new ArrayList<>();
        for (LibraryState.Asset asset : state().assetsOf(catalogId)) {
            ArrayList<String> likes = likesOf(asset.id);
            if (mineOnly ? likes.contains(state().userId) : !likes.isEmpty()) {
                favorites.add(asset);
            }
        }
        return favorites;
    }

    /** The entry's assets that are still in the library. */
    private static ArrayList<LibraryState.Asset> assetsOf(LibraryState.Activity activity) {
        ArrayList<LibraryState.Asset> assets = new ArrayList<>();
        for (String assetId : activity.assetIds) {
            if (state().assets.containsKey(assetId)) {
                assets.add(state().assets.get(assetId));
            }
        }
        return assets;
    }

    private static ArrayList<String> likesOf(String assetId) {
        ArrayList<String> likes = state().likes.get(assetId);
        return likes != null ? likes : new ArrayList<String>();
    }

    private static ArrayList<LibraryState.Comment> commentsOf(String assetId) {
        ArrayList<LibraryState.Comment> comments = new ArrayList<>();
        for (LibraryState.Comment comment : state().comments) {
            if (comment.assetId.equals(assetId)) {
                comments.add(comment);
            }
        }
        return comments;
    }

    private static boolean hasCommentBy(String assetId, String userId) {
        for (LibraryState.Comment comment : commentsOf(assetId)) {
            if (comment.authorId.equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /** The catalog's owner and the members who accepted its invitation. */
    private static ArrayList<String> usersOf(String catalogId) {
        ArrayList<String> users = new ArrayList<>();
        LibraryState.Catalog catalog = state().catalogs.get(catalogId);
        if (catalog != null) {
            users.add(catalog.ownerId);
            users.addAll(catalog.memberIds);
        }
        return users;
    }

    /** "First Last" of a user the service knows; null for one it doesn't (a removed user). */
    private static String fullName(String userId) {
        for (LibraryState.User user : state().usersByEmail.values()) {
            if (user.id.equals(userId)) {
                return ((user.firstName != null ? user.firstName : "") + " " + (user.lastName != null ? user.lastName : "")).trim();
            }
        }
        return null;
    }

    /** The asset of a card, loupe or comments model; a loupe's comments model takes the loupe's asset. */
    private static String assetIdOf(ServiceModel m) {
        return m.args().length == 0 && m.parent() != null ? (String) m.parent().arg(0) : (String) m.arg(0);
    }

    private static String albumIdOf(ServiceModel m) {
        return m.args().length == 0 && m.parent() != null ? (String) m.parent().arg(1) : (String) m.arg(1);
    }

    private static String catalogIdOf(ServiceModel m) {
        return LibraryContentArea.catalogIdOf(m);
    }
}
