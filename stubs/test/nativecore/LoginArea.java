// Stand-in part (area of the in-memory library service, see Area): the sign-in service
// (factory "RevLoginService.lua") and the new-user setup of a library. Its sign-in pages are its
// own: a form that asks for an e-mail and submits it to the completion URL. When the web view
// reports that URL, the e-mail's user is signed in (made, with a library of their own, the first
// time) and the login proxy is told; an empty e-mail fails the sign-in.
package nativecore;

import android.net.Uri;

import java.util.HashMap;
import java.util.Locale;

final class LoginArea extends Area {
    static final String LOGIN = "RevLoginService.model";
    static final String NEW_USER = "newUserSetup";
    /** Where the sign-in pages' form goes; it never loads, the service reads it from the web view's report. */
    static final String DONE_URL = "https://signin.invalid/done";

    LoginArea() {
        // The page of each service the app may ask for.
        model(LOGIN, m -> {
            HashMap<String, Object> urls = new HashMap<>();
            for (String service : new String[] { "adobeId", "google", "facebook", "createAccount" }) {
                urls.put(service, page(service));
            }
            return urls;
        });
        // Token sign-ins end at the completion URL too; the stand-in has no token service to ask
        // who the token belongs to, so they carry no e-mail.
        promise("facebookUrl", m -> DONE_URL + "?service=facebook");
        promise("googleUrl", m -> DONE_URL + "?service=google");

        // The service picks its page from the model's data; it has nothing to set up or to learn
        // from a finished page load.
        event(LOGIN, "initLogin", (m, args) -> {
        });
        event(LOGIN, "webViewDidFinishLoad", (m, args) -> {
        });
        event(LOGIN, "webViewDidStartLoad", (m, args) -> {
            Object proxy = args[0];
            if (!(args[1] instanceof String) || !((String) args[1]).startsWith(DONE_URL)) {
                return;
            }
            Uri url = Uri.parse((String) args[1]);
            String email = url.getQueryParameter("email");
            if (email == null || email.trim().isEmpty()) {
                LibraryService.callProxy(proxy, "loginFailed_L");
                return;
            }
            LibraryState state = state();
            email = email.trim().toLowerCase(Locale.ROOT);
            LibraryState.User user = state.usersByEmail.get(email);
            boolean isNewUser = user == null;
            if (isNewUser) {
                user = newUser(state, email);
            }
            state.userId = user.id;
            state.hasValidLogin = true;
            state.defaultCatalogId = catalogOf(state, user.id);
            state.authenticationService = url.getQueryParameter("service");
            state.signIns++;
            LibraryService.callProxy(proxy, "loginSucceeded_L", isNewUser, state.defaultCatalogId);
        });
        // The controller routes a new sign-in by the login screen's result; the app state follows
        // once that screen has closed, so it finds the library already open.
        event(LOGIN, "loginClosing", (m, args) -> LibraryService.refresh(AppStateArea.APP_STATE));

        model(NEW_USER, m -> {
            LibraryState state = state();
            LibraryState.User user = state.currentUser();
            if (user == null) {
                return null;
            }
            String catalogId = (String) m.parent().arg(0);
            HashMap<String, Object> data = new HashMap<>();
            data.put("firstName", user.firstName);
            data.put("setupComplete",
                    catalogId.equals(state.autoImportCatalogId) || !state.assetsOf(catalogId).isEmpty());
            return data;
        });
    }

    /** A page with the sign-in form of the service. */
    private static String page(String service) {
        String html = "<html><body><h3>Sign in (" + service + ")</h3><form action=\"" + DONE_URL + "\">"
                + "<input type=\"hidden\" name=\"service\" value=\"" + service + "\">"
                + "E-mail <input type=\"email\" name=\"email\"> <input type=\"submit\" value=\"Sign in\">"
                + "</form></body></html>";
        return "data:text/html," + Uri.encode(html);
    }

    /** A user named by the e-mail's local part, with a library of their own. */
    private static LibraryState.User newUser(LibraryState state, String email) {
        LibraryState.User user = new LibraryState.User();
        user.id = LibraryState.idFor(email);
        user.email = email;
        String name = email.contains("@") ? email.substring(0, email.indexOf('@')) : email;
        user.firstName = name.isEmpty() ? email : name.substring(0, 1).toUpperCase(Locale.ROOT) + name.substring(1);
        user.lastName = "";
        user.country = Locale.getDefault().getCountry().toLowerCase(Locale.ROOT);
        state.usersByEmail.put(email, user);

        LibraryState.Catalog catalog = new LibraryState.Catalog();
        catalog.id = LibraryState.idFor("catalog:" + user.id);
        catalog.name = user.firstName + "'s Library";
        catalog.ownerId = user.id;
        state.catalogs.put(catalog.id, catalog);
        return user;
    }

    /** The first library the user owns. */
    private static String catalogOf(LibraryState state, String userId) {
        for (LibraryState.Catalog catalog : state.catalogs.values()) {
            if (userId.equals(catalog.ownerId)) {
                return catalog.id;
            }
        }
        return null;
    }
}
