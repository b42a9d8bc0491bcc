// Stand-in part (area of the in-memory library service, see Area): the application state model,
// the epoch model and the pending errors model that the app opens at start, answered from
// LibraryState.
package nativecore;

import java.util.ArrayList;
import java.util.HashMap;

final class AppStateArea extends Area {
    static final String APP_STATE = "RevOzAccountService.appStateModel";
    static final String ERRORS = "RevErrors.pendingErrorsModel";

    AppStateArea() {
        model(APP_STATE, m -> {
            LibraryState state = state();
            HashMap<String, Object> data = new HashMap<>();
            data.put("currentUserId", state.userId);
            data.put("hasValidLogin", state.hasValidLogin);
            data.put("defaultCatalogId", state.defaultCatalogId);
            data.put("authentication_service", state.authenticationService);
            return data;
        });

        promise("userInfo", m -> {
            LibraryState.User user = state().currentUser();
            if (user == null) {
                m.fail("nobody is signed in");
                return null;
            }
            HashMap<String, Object> data = new HashMap<>();
            data.put("first_name", user.firstName);
            data.put("last_name", user.lastName);
            data.put("email", user.email);
            data.put("country", user.country);
            return data;
        });
        // A token for the signed-in user's session: a new one after each sign-in.
        promise("currentUserAccessToken", m -> {
            LibraryState state = state();
            if (state.userId == null || !state.hasValidLogin) {
                m.fail("no valid login");
                return null;
            }
            return LibraryState.idFor("token:" + state.userId + ":" + state.signIns);
        });
        // The user is signed out, so the app asks for a sign-in again.
        event(APP_STATE, "logoutForRelogin", (m, args) -> {
            LibraryState state = state();
            state.userId = null;
            state.hasValidLogin = false;
            state.defaultCatalogId = null;
            state.authenticationService = null;
            LibraryService.refresh(APP_STATE);
        });

        // The stand-in has no background work that asks the UI for an epoch.
        model("RevEpochModel.makeEpochModel", m -> {
            HashMap<String, Object> data = new HashMap<>();
            data.put("primaryTrigger", false);
            data.put("scrollingStoppedTrigger", false);
            return data;
        });

        model(ERRORS, m -> {
            HashMap<String, Object> data = new HashMap<>();
            data.put("errorQueue", new ArrayList<Object>(state().errors));
            return data;
        });
        event(ERRORS, "removeError", (m, args) -> {
            int id = ((Number) args[0]).intValue();
            state().errors.removeIf(error -> ((Number) error.get("id")).intValue() == id);
            LibraryService.refresh(ERRORS);
        });
    }
}
