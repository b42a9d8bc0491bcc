// Stand-in part (area of the in-memory library service, see Area): the user's library list
// (owned and shared catalogs, invitations), the catalog model of the open library, the choice and
// saving of the default catalog, and the "catalogInfo" and "createCatalog" sections, answered
// from LibraryState.
package nativecore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

final class LibraryListArea extends Area {
    static final String LIBRARY_LIST = "RevOzAccountService.libraryListModel";
    static final String CATALOG = "RevLibraryService.makeCatalogModel";

    LibraryListArea() {
        model(LIBRARY_LIST, m -> {
            LibraryState state = state();
            ArrayList<Object> owned = new ArrayList<>();
            ArrayList<Object> shared = new ArrayList<>();
            ArrayList<Object> invitations = new ArrayList<>();
            for (LibraryState.Catalog catalog : state.catalogs.values()) {
                if (catalog.ownerId.equals(state.userId)) {
                    owned.add(listEntry(catalog));
                } else if (catalog.memberIds.contains(state.userId)) {
                    shared.add(listEntry(catalog));
                } else if (isInvited(catalog)) {
                    invitations.add(listEntry(catalog));
                }
            }
            HashMap<String, Object> data = new HashMap<>();
            data.put("ownedCatalogs", owned);
            data.put("acceptedSharedCatalogs", shared);
            data.put("invitations", invitations);
            data.put("canCreateCatalog", state.userId != null);
            data.put("hasValidLogin", state.hasValidLogin);
            return data;
        });
        promise("acceptInvitation", m -> {
            LibraryState.Catalog catalog = state().catalogs.get((String) m.arg(0));
            if (catalog == null || !isInvited(catalog)) {
                m.fail("There is no invitation to this library.");
                return null;
            }
            catalog.memberIds.add(state().userId);
            LibraryService.refresh(LIBRARY_LIST, CATALOG);
            return Boolean.TRUE;
        });
        promise("declineInvitation", m -> {
            LibraryState.Catalog catalog = state().catalogs.get((String) m.arg(0));
            boolean declined = catalog != null && isInvited(catalog)
                    && catalog.invitedEmails.remove(state().currentUser().email);
            LibraryService.refresh(LIBRARY_LIST);
            return declined;
        });

        model(CATALOG, m -> {
            String id = (String) m.arg(0);
            LibraryState.Catalog catalog = state().catalogs.get(id);
            HashMap<String, Object> data = new HashMap<>();
            if (catalog == null) {
                data.put("cantAccessReason", "catalogDeleted");
                return data;
            }
            data.put("catalogName", catalog.name);
            data.put("sharedUserCount", (double) catalog.invitedEmails.size());
            data.put("cantAccessReason", canAccess(catalog) ? null : "noAccess");
            data.put("hasAnyAssets", !state().assetsOf(id).isEmpty());
            return data;
        });

        // The app state model's catalog requests.
        promise("findCatalogToSwitchTo", m -> {
            LibraryState state = state();
            LibraryState.Catalog preferred = state.defaultCatalogId != null
                    ? state.catalogs.get(state.defaultCatalogId) : null;
            if (preferred != null && canAccess(preferred)) {
                return preferred.id;
            }
            for (LibraryState.Catalog catalog : state.catalogs.values()) {
                if (catalog.ownerId.equals(state.userId)) {
                    return catalog.id;
                }
            }
            for (LibraryState.Catalog catalog : state.catalogs.values()) {
                if (canAccess(catalog)) {
                    return catalog.id;
                }
            }
            return null;
        });
        promise("validateCatalogId", m -> {
            LibraryState.Catalog catalog = state().catalogs.get((String) m.arg(0));
            return catalog != null && canAccess(catalog);
        });
        event(AppStateArea.APP_STATE, "saveDefaultCatalog", (m, args) -> {
            state().defaultCatalogId = (String) args[0];
            LibraryService.refresh(AppStateArea.APP_STATE);
        });
        event(AppStateArea.APP_STATE, "updateCatalogList", (m, args) -> LibraryService.refresh(LIBRARY_LIST));

        // Sections of the library list: a library's info, and a new library.
        model("catalogInfo", m -> {
            LibraryState.Catalog catalog = state().catalogs.get((String) m.arg(0));
            if (catalog == null) {
                return null;
            }
            ArrayList<Object> sharing = new ArrayList<>();
            for (String email : catalog.invitedEmails) {
                LibraryState.User user = state().usersByEmail.get(email);
                boolean joined = user != null && catalog.memberIds.contains(user.id);
                sharing.add(row("title", email, "valueTitle", joined ? "Joined" : "Invited"));
            }
            if (catalog.ownerId.equals(state().userId)) {
                sharing.add(row("title", "Invite Users", "action", "inviteUsers"));
            }
            HashMap<String, Object> data = new HashMap<>();
            data.put("title", catalog.name);
            data.put("sections", new ArrayList<Object>(Arrays.asList(
                    section("Library", row("title", "Name", "valueTitle", catalog.name),
                            row("title", "Owner", "valueTitle", fullName(catalog.ownerId))),
                    section("Shared with", sharing.toArray()))));
            return data;
        });
        event("catalogInfo", "addInvitedEmails", (m, args) -> {
            LibraryState.Catalog catalog = state().catalogs.get((String) m.arg(0));
            for (Object email : (Object[]) args[0]) {
                if (!catalog.invitedEmails.contains(email)) {
                    catalog.invitedEmails.add((String) email);
                }
            }
            LibraryService.refresh("catalogInfo", LIBRARY_LIST, CATALOG);
        });

        model("createCatalog", m -> {
            ArrayList<Object> sharing = new ArrayList<>();
            for (String email : state().newCatalogInvitedEmails) {
                sharing.add(row("title", email));
            }
            sharing.add(row("title", "Invite Users", "action", "inviteUsers"));
            HashMap<String, Object> data = new HashMap<>();
            data.put("title", "New Library");
            data.put("commitEvent", "createCatalog");
            data.put("sections", new ArrayList<Object>(Arrays.asList(
                    section("Library name", row("cellType", "textField", "placeholder", "Library name")),
                    section("Shared with", sharing.toArray()))));
            return data;
        });
        event("createCatalog", "addInvitedEmails", (m, args) -> {
            for (Object email : (Object[]) args[0]) {
                if (!state().newCatalogInvitedEmails.contains(email)) {
                    state().newCatalogInvitedEmails.add((String) email);
                }
            }
            LibraryService.refresh("createCatalog");
        });
        // The commit posts the name typed into the text field.
        event("createCatalog", "createCatalog", (m, args) -> {
            LibraryState state = state();
            LibraryState.Catalog catalog = new LibraryState.Catalog();
            catalog.id = LibraryState.idFor(state.userId + "/" + args[0] + "/" + state.catalogs.size());
            catalog.name = (String) args[0];
            catalog.ownerId = state.userId;
            catalog.invitedEmails.addAll(state.newCatalogInvitedEmails);
            state.newCatalogInvitedEmails.clear();
            state.catalogs.put(catalog.id, catalog);
            LibraryService.refresh(LIBRARY_LIST);
        });
    }

    private static HashMap<String, Object> listEntry(LibraryState.Catalog catalog) {
        HashMap<String, Object> entry = new HashMap<>();
        entry.put("id", catalog.id);
        entry.put("name", catalog.name);
        entry.put("ownerFullName", fullName(catalog.ownerId));
        entry.put("sharedWith", (double) catalog.invitedEmails.size());
        return entry;
    }

    private static boolean isInvited(LibraryState.Catalog catalog) {
        LibraryState.User user = state().currentUser();
        return user != null && catalog.invitedEmails.contains(user.email) && !catalog.memberIds.contains(user.id);
    }

    private static boolean canAccess(LibraryState.Catalog catalog) {
        String userId = state().userId;
        return userId != null && (catalog.ownerId.equals(userId) || catalog.memberIds.contains(userId));
    }

    private static String fullName(String userId) {
        for (LibraryState.User user : state().usersByEmail.values()) {
            if (user.id.equals(userId)) {
                return user.firstName + " " + user.lastName;
            }
        }
        return null;
    }

    /** A sections table row from key, value pairs. */
    private static HashMap<String, Object> row(Object... keysAndValues) {
        HashMap<String, Object> row = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }

    private static HashMap<String, Object> section(String title, Object... rows) {
        HashMap<String, Object> section = new HashMap<>();
        section.put("title", title);
        section.put("rows", new ArrayList<Object>(Arrays.asList(rows)));
        return section;
    }
}
