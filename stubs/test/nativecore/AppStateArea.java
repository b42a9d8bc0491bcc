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
