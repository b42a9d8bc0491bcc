// Stand-in part: the shared state of the in-memory library service that stands in for the native
// model library (what the native core would keep in its catalog database). Answers are computed
// from it. Holds only the fields needed so far: each area adds the state it needs (catalogs,
// assets, albums, comments, ...) here.
package nativecore;

import java.util.ArrayList;
import java.util.HashMap;

public final class LibraryState {
    /** The signed-in user's 32-character id; null while nobody is signed in. */
    public String userId;
    public boolean hasValidLogin;
    /** The user's default catalog id; null when none is known. */
    public String defaultCatalogId;
    /** The service the user signed in with; null while nobody is signed in. */
    public String authenticationService;

    /** Pending errors, oldest first: tables with "id" (Double), "title", "message", "type". */
    public final ArrayList<HashMap<String, Object>> errors = new ArrayList<>();

    /** The app's files directory, given by Core.setRootDir. */
    public String rootDir;
}
