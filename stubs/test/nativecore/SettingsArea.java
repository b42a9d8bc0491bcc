// Stand-in part (area of the in-memory library service, see Area): the "settings" sections table of
// the library list model and its sub-tables ("accountName", "analytics"), with the events their
// rows name, answered from LibraryState.
package nativecore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

final class SettingsArea extends Area {
    static final String SETTINGS = "settings";
    static final String ACCOUNT_NAME = "accountName";
    static final String ANALYTICS = "analytics";

    SettingsArea() {
        model(SETTINGS, m -> {
            LibraryState.User user = state().currentUser();
            if (user == null) {
                return null;
            }
            HashMap<String, Object> confirm = table("title", "Sign out of this device?", "destroy", "Sign Out",
                    "cancel", "Cancel");
            return table("title", "Settings", "sections", list(
                    section("Account", null,
                            table("title", "Name", "valueTitle", fullName(user), "tableModel", ACCOUNT_NAME),
                            table("title", "Email", "valueTitle", user.email)),
                    section("Uploads", null,
                            table("title", "Use cellular data", "valueType", "switch", "prefKey", "useCellularData")),
                    section("Privacy", null,
                            table("title", "Usage Data", "valueTitle", "", "tableModel", ANALYTICS)),
                    section("Help", null,
                            table("title", "About", "storyboardId", "about"),
                            table("title", "Show coach marks again", "action", "performCloseWithCoachMarks")),
                    section(null, null,
                            table("title", "Sign Out", "cellType", "destructiveButton", "event", "signOut",
                                    "confirm", confirm))));
        });
        event(SETTINGS, "signOut", (m, args) -> {
            state().userId = null;
            state().hasValidLogin = false;
            state().authenticationService = null;
            LibraryService.refresh(AppStateArea.APP_STATE);
        });

        model(ACCOUNT_NAME, m -> {
            LibraryState.User user = state().currentUser();
            return user == null ? null : table("title", "Name", "commitEvent", "changeName", "sections", list(
                    section(null, null, table("cellType", "textField", "initialValue", fullName(user)))));
        });
        event(ACCOUNT_NAME, "changeName", (m, args) -> {
            LibraryState.User user = state().currentUser();
            String[] names = ((String) args[0]).trim().split("\\s+", 2);
            user.firstName = names[0];
            user.lastName = names.length > 1 ? names[1] : "";
            LibraryService.refresh(SETTINGS, ACCOUNT_NAME);
        });

        // The choice itself is kept by the app's analytics configuration; the rows are sent again
        // so that the check mark and the Usage Data value follow it.
        model(ANALYTICS, m -> table("title", "Usage Data", "sections", list(
                section(null, "Help improve the app by sending anonymous usage data.",
                        table("title", "Allow", "event", "allowSelected"),
                        table("title", "Don't Allow", "event", "dontAllowSelected")))));
        event(ANALYTICS, "allowSelected", (m, args) -> LibraryService.refresh(ANALYTICS, SETTINGS));
        event(ANALYTICS, "dontAllowSelected", (m, args) -> LibraryService.refresh(ANALYTICS, SETTINGS));
    }

    private static String fullName(LibraryState.User user) {
        return (user.firstName + " " + user.lastName).trim();
    }

    private static HashMap<String, Object> section(String title, String footer, HashMap<?, ?>... rows) {
        HashMap<String, Object> section = new HashMap<>();
        if (title != null) {
            section.put("title", title);
        }
        if (footer != null) {
            section.put("footer", footer);
        }
        section.put("rows", list((Object[]) rows));
        return section;
    }

    private static HashMap<String, Object> table(Object... keysAndValues) {
        HashMap<String, Object> table = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            table.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return table;
    }

    private static ArrayList<Object> list(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }
}
