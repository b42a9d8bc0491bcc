// Stand-in part: the list of feature areas of the in-memory library service (see Area). Each area
// adds one line here.
package nativecore;

import java.util.Arrays;
import java.util.List;

final class Areas {
    private Areas() {
    }

    static List<Area> all() {
        return Arrays.<Area>asList(
                new AppStateArea(),
                new SettingsArea(),
                new StatusArea(),
                new LibraryContentArea(),
                new LoupeArea(),
                new LoginArea(),
                new LibraryListArea(),
                new SelectionActionsArea(),
                new AlbumsArea(),
                new TracksArea(),
                new SocialArea(),
                new DevelopArea());
    }
}
