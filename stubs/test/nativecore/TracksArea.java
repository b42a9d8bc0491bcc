// Stand-in part (area of the in-memory library service, see Area): a catalog's tracks, its photos
// and videos grouped by capture day, by event (a named day) or by who added them: the groupings
// offered (viewMenuOptionsAvailability, setCurrentGrouping), the tracks of a grouping (tracksArray),
// a track's assets (trackCollection) and the editing of a day's event name and date
// (trackEditModel: setEventName, dateChanged, setDate), computed from LibraryState.
package nativecore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

final class TracksArea extends Area {
    static final String DATE = "date";
    static final String EVENTS = "events";
    static final String ADDED_BY = "addedBy";
    static final String TRACK_EDIT = "trackEditModel";

    /** The dates a track edit previews (dateChanged) before it is set, by track id. */
    private final HashMap<String, Double> mPreviewDates = new HashMap<>();
    /** The day each track edit's photos were moved to by its setDate; the edit names that day from then on. */
    private final HashMap<ServiceModel, String> mMovedTo = new HashMap<>();

    TracksArea() {
        // Date and event groupings need a capture date, which every asset has; added-by needs a
        // library shared with others. The stand-in keeps no places, people or keywords.
        model("viewMenuOptionsAvailability", m -> {
            LibraryState.Catalog catalog = state().catalogs.get(LibraryContentArea.catalogIdOf(m));
            ArrayList<HashMap<String, Object>> options = new ArrayList<>();
            options.add(option("Date", DATE));
            options.add(option("Event", EVENTS));
            if (catalog != null && !catalog.invitedEmails.isEmpty()) {
                options.add(option("Added By", ADDED_BY));
            }
            return options;
        });
        event("viewMenuOptionsAvailability", "setCurrentGrouping", (m, args) -> {
            state().groupings.put(LibraryContentArea.catalogIdOf(m), args.length > 0 ? (String) args[0] : "");
        });

        model("tracksArray", m -> {
            String catalogId = LibraryContentArea.catalogIdOf(m);
            ArrayList<HashMap<String, Object>> tracks = new ArrayList<>();
            for (String trackId : tracks(catalogId, (String) m.arg(0)).keySet()) {
                HashMap<String, Object> track = new HashMap<>();
                track.put("id", trackId);
                track.put("displayTitle", title(catalogId, (String) m.arg(0), trackId));
                track.put("eventName", eventName(catalogId, (String) m.arg(0), trackId));
                tracks.add(track);
            }
            return tracks;
        });
        // Arguments: a filter id (unused), grouping, filter, track id.
        model("trackCollection", m -> {
            List<LibraryState.Asset> assets = tracks(LibraryContentArea.catalogIdOf(m), (String) m.arg(1)).get(m.arg(3));
            return LibraryContentArea.assetListData(assets != null ? assets : new ArrayList<LibraryState.Asset>());
        });

        // Arguments: track id, grouping, filter. Only day tracks (date and event groupings) are edited.
        model(TRACK_EDIT, m -> {
            String catalogId = LibraryContentArea.catalogIdOf(m);
            String trackId = (String) m.arg(0);
            List<LibraryState.Asset> assets = tracks(catalogId, DATE).get(trackId);
            if (assets == null) {
                return null;
            }
            double date = mPreviewDates.containsKey(trackId) ? mPreviewDates.get(trackId) : assets.get(0).captureDate;
            HashMap<String, Object> data = new HashMap<>();
            data.put("eventName", state().eventNames.get(catalogId + "/" + trackId));
            data.put("title", title(catalogId, DATE, trackId));
            data.put("relativeDateTitle", format("MMMM d, yyyy", assets.get(0).captureDate));
            data.put("includeNameEdit", true);
            data.put("includeDateEdit", true);
            data.put("captureDate", format("yyyy-MM-dd'T'HH:mm:ss", assets.get(0).captureDate));
            data.put("dateText", format("MMMM d, yyyy", date));
            data.put("timeText", format("h:mm a", date));
            return data;
        });
        event(TRACK_EDIT, "setEventName", (m, args) -> {
            String name = ((String) args[0]).trim();
            String key = LibraryContentArea.catalogIdOf(m) + "/" + mMovedTo.getOrDefault(m, (String) m.arg(0));
            if (name.isEmpty()) {
                state().eventNames.remove(key);
            } else {
                state().eventNames.put(key, name);
            }
            LibraryService.refresh(TRACK_EDIT, "tracksArray", "viewMenuOptionsAvailability");
        });
        event(TRACK_EDIT, "dateChanged", (m, args) -> {
            mPreviewDates.put((String) m.arg(0), parse((String) args[0]));
            LibraryService.refresh(TRACK_EDIT);
        });
        // The day's photos move by the same time, so the first one lands on the given date; the
        // event name moves with them, and a name set later in the same edit goes to the new day.
        event(TRACK_EDIT, "setDate", (m, args) -> {
            String catalogId = LibraryContentArea.catalogIdOf(m);
            String trackId = (String) m.arg(0);
            mPreviewDates.remove(trackId);
            List<LibraryState.Asset> assets = tracks(catalogId, DATE).get(trackId);
            if (assets == null) {
                return;
            }
            double shift = parse((String) args[0]) - assets.get(0).captureDate;
            for (LibraryState.Asset asset : assets) {
                asset.captureDate += shift;
            }
            mMovedTo.put(m, day(assets.get(0).captureDate));
            String name = state().eventNames.remove(catalogId + "/" + trackId);
            if (name != null) {
                state().eventNames.put(catalogId + "/" + mMovedTo.get(m), name);
            }
            LibraryService.refresh(TRACK_EDIT, "tracksArray", "trackCollection", "allPhotos");
        });
    }

    private static HashMap<String, Object> option(String text, String grouping) {
        HashMap<String, Object> option = new HashMap<>();
        option.put("text", text);
        option.put("grouping", grouping);
        return option;
    }

    /**
     * The tracks of a grouping in order, each with its assets by capture date: a track a day
     * ("yyyy-MM-dd") for date, a track a named day for events, a track a user for added-by.
     */
    static LinkedHashMap<String, List<LibraryState.Asset>> tracks(String catalogId, String grouping) {
        LinkedHashMap<String, List<LibraryState.Asset>> tracks = new LinkedHashMap<>();
        for (LibraryState.Asset asset : LibraryContentArea.byCaptureDate(state().assetsOf(catalogId))) {
            String trackId;
            if (DATE.equals(grouping)) {
                trackId = day(asset.captureDate);
            } else if (EVENTS.equals(grouping)) {
                trackId = day(asset.captureDate);
                if (!state().eventNames.containsKey(catalogId + "/" + trackId)) {
                    continue;
                }
            } else if (ADDED_BY.equals(grouping)) {
                trackId = asset.addedBy;
            } else {
                continue;
            }
            List<LibraryState.Asset> track = tracks.get(trackId);
            if (track == null) {
                track = new ArrayList<>();
                tracks.put(trackId, track);
            }
            track.add(asset);
        }
        return tracks;
    }

    private static String eventName(String catalogId, String grouping, String trackId) {
        return ADDED_BY.equals(grouping) ? null : state().eventNames.get(catalogId + "/" + trackId);
    }

    /** A day's event name, else its date; a user's name for added-by. */
    private static String title(String catalogId, String grouping, String trackId) {
        if (ADDED_BY.equals(grouping)) {
            for (LibraryState.User user : state().usersByEmail.values()) {
                if (user.id.equals(trackId)) {
                    return user.firstName + " " + user.lastName;
                }
            }
            return trackId;
        }
        String name = eventName(catalogId, grouping, trackId);
        if (name != null) {
            return name;
        }
        try {
            return new SimpleDateFormat("MMMM d, yyyy", Locale.US).format(new SimpleDateFormat("yyyy-MM-dd", Locale.US)
                    .parse(trackId));
        } catch (ParseException e) {
            return trackId;
        }
    }

    static String day(double seconds) {
        return format("yyyy-MM-dd", seconds);
    }

    private static String format(String pattern, double seconds) {
        return new SimpleDateFormat(pattern, Locale.US).format(new java.util.Date((long) (seconds * 1000)));
    }

    /** Seconds since 1970 of a "yyyy-MM-dd'T'HH:mm:ss" local time. */
    private static double parse(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(date).getTime() / 1000.0;
        } catch (ParseException e) {
            throw new IllegalArgumentException(date, e);
        }
    }
}
