/*
 * Robolectric tests for MainActivity, run after a sign-in through TestApp against the shared
 * LibraryState from LibraryService. Each test seeds that state with extra users, libraries,
 * invitations or preferences, launches the activity, acts on views and idles the main looper after
 * each click so that posted work runs before the assertions. The row, sectionTexts and rowTexts
 * helpers turn list adapters into text lists that can be compared with plain strings. Because the
 * screens read and write the same state object, tests change it before launch and check it
 * afterwards.
 */
package com.adobe.revel.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.adobe.mobile.Config;
import com.adobe.mobile.MobilePrivacyStatus;
import com.adobe.revel.R;
import com.adobe.revel.TestApp;
import com.adobe.revel.controller.AppPreferencesManager;
import com.adobe.revel.fragment.ActivityFragment;
import com.adobe.revel.fragment.AlbumFragment;
import com.adobe.revel.fragment.AllMediaGridFragment;
import com.adobe.revel.fragment.FavoriteMediaGridFragment;

import nativecore.LibraryService;
import nativecore.LibraryState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen of a signed-in user, reached through the app's own start: its pages, the
 * library drawer and the switch between libraries.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Set in signIn before every test; the same object the app reads, so changes made here show on
     * screen and changes made by the screens can be asserted here.
     */
    private LibraryState mState;
    private LibraryState.User mAnn;
    private LibraryState.Catalog mAnnsLibrary;

    @Before
    public void signIn() {
        mState = LibraryService.state();
        mAnnsLibrary = TestApp.signIn();
        // Read after TestApp.signIn has run, so it is looked up once sign-in is done.
        mAnn = mState.currentUser();
    }

    @Test
    public void signedInStartShowsFourPagesAndTheLibraryTitle() {
        MainActivity main = TestApp.launch(MainActivity.class);

        RevelPagerView pager = (RevelPagerView) main.findViewById(R.id.pager);
        // The pager should hold four pages, with the library page at index 0 and the activity page
        // at index 3.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(main.getString(R.string.library_tab), pager.getAdapter().getPageTitle(0));
        assertEquals(main.getString(R.string.activity_tab), pager.getAdapter().getPageTitle(3));
        List<Class<?>> pages = new ArrayList<>();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            pages.add(fragment.getClass());
        }
        // Fragment classes are checked by membership, so their order in getFragments does not
        // matter; the list's text is the failure message.
        assertTrue(pages.toString(), pages.contains(AllMediaGridFragment.class));
        assertTrue(pages.toString(), pages.contains(AlbumFragment.class));
        assertTrue(pages.toString(), pages.contains(FavoriteMediaGridFragment.class));
        assertTrue(pages.toString(), pages.contains(ActivityFragment.class));
        // "Family" is the name of the signed-in user's own library, which is drawer row 1 in the
        // later tests.
        assertEquals("Family", main.getActionBar().getTitle().toString());
        // The bottom bar shows only in selection mode.
        assertEquals(View.GONE, main.findViewById(R.id.bottom_context_menu).getVisibility());
    }

    @Test
    public void pageChangeSwitchesTheMenuAndActionBar() {
        MainActivity main = TestApp.launch(MainActivity.class);
        // RoboMenu lets the test build a menu without a real action bar; create then prepare
        // follows the framework's order.
        Menu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        main.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_add_media).isVisible());
        assertFalse(menu.findItem(R.id.action_album_add).isVisible());

        ((RevelPagerView) main.findViewById(R.id.pager)).setCurrentItem(1);
        // Idling runs the posted page-change work, and prepare runs again because item visibility
        // is only set there.
        shadowOf(getMainLooper()).idle();
        main.onPrepareOptionsMenu(menu);

        assertFalse(menu.findItem(R.id.action_add_media).isVisible());
        assertTrue(menu.findItem(R.id.action_album_add).isVisible());
        // The albums page brings its own list navigation into the action bar.
        assertEquals(ActionBar.NAVIGATION_MODE_LIST, main.getActionBar().getNavigationMode());
    }

    @Test
    public void drawerListsLibrariesAndSwitchesToTheTappedOne() {
        LibraryState.User carol = TestApp.addUser("carol", "carol", "Lee");
        LibraryState.Catalog garden = TestApp.addLibrary("Carol's Garden", carol);
        garden.invitedEmails.add(mAnn.email);
        // Adding both the email and the member id makes this a joined shared library, so it shows
        // as a library row and not as an invitation.
        garden.memberIds.add(mAnn.id);
        MainActivity main = TestApp.launch(MainActivity.class);

        ListView drawer = (ListView) main.findViewById(R.id.left_drawer_list);
        // Rows 0 and 2 are headers, row 1 is the user's own library and row 3 is the shared one.
        assertEquals("[Your Libraries, Family, Shared With You, Carol's Garden]", rowTexts(drawer).toString());
        // The selection mark starts on the current library, row 1.
        assertEquals(View.VISIBLE, row(drawer, 1).findViewById(R.id.library_selection).getVisibility());

        // Each row() call builds a fresh view from the adapter, so the click uses the listener set
        // in getView and later lookups show the switched state.
        row(drawer, 3).performClick();
        shadowOf(getMainLooper()).idle();

        assertEquals("Carol's Garden", main.getActionBar().getTitle().toString());
        // Switching also stores the chosen library as the default catalog in the shared state.
        assertEquals(garden.id, mState.defaultCatalogId);
        assertEquals(View.VISIBLE, row(drawer, 3).findViewById(R.id.library_selection).getVisibility());
        assertEquals(View.INVISIBLE, row(drawer, 1).findViewById(R.id.library_selection).getVisibility());
    }

    @Test
    public void invitationsAreAcceptedOrIgnored() {
        LibraryState.Catalog trip = TestApp.addLibrary("Bob's Trip", TestApp.addUser("bob", "bob", "Lee"));
        trip.invitedEmails.add(mAnn.email);
        LibraryState.Catalog pets = TestApp.addLibrary("Dan's Pets", TestApp.addUser("dan", "dan", "Lee"));
        // Only invitation emails are added here, with no membership, so both libraries show as
        // invitation rows.
        pets.invitedEmails.add(mAnn.email);
        MainActivity main = TestApp.launch(MainActivity.class);
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer_list);
        assertEquals("[Your Libraries, Family, Shared With You, Bob's Trip, Dan's Pets]",
                rowTexts(drawer).toString());
        // The message is built from the inviter's first and last name.
        assertEquals("bob Lee invited you to share a library.",
                ((TextView) row(drawer, 3).findViewById(R.id.invite_message)).getText().toString());

        row(drawer, 3).findViewById(R.id.acceptbutton).performClick();
        shadowOf(getMainLooper()).idle();
        // After the accept, the accepted library stays at position 3, so the second invitation is
        // still at row 4; each click is idled so the adapter updates before the next lookup.
        row(drawer, 4).findViewById(R.id.ignorebutton).performClick();
        shadowOf(getMainLooper()).idle();

        assertEquals("[Your Libraries, Family, Shared With You, Bob's Trip]", rowTexts(drawer).toString());
        // An accepted library is a library row, with its info button.
        assertNotNull(row(drawer, 3).findViewById(R.id.info_button));
        // Accepting adds the user's id to the members, and ignoring removes the user's email from
        // the invitations.
        assertTrue(trip.memberIds.contains(mAnn.id));
        assertFalse(pets.invitedEmails.contains(mAnn.email));
    }

    @Test
    public void infoButtonShowsTheLibrarysNameAndInvitedPeople() {
        // Added before launch so the info screen shows an invited person for the user's own
        // library.
        mAnnsLibrary.invitedEmails.add("eve@example.com");
        MainActivity main = TestApp.launch(MainActivity.class);
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer_list);

        row(drawer, 1).findViewById(R.id.info_button).performClick();
        LibraryInfoActivity info = TestApp.startNext(LibraryInfoActivity.class);

        // Every text in every row is collected, so the contains checks do not depend on row
        // positions.
        List<String> texts = sectionTexts(info);
        assertTrue(texts.toString(), texts.contains("Family"));
        assertTrue(texts.toString(), texts.contains("eve@example.com"));
    }

    @Test
    public void createdLibraryWithInvitedPersonIsListed() {
        MainActivity main = TestApp.launch(MainActivity.class);
        main.findViewById(R.id.create_library).performClick();
        Intent next = shadowOf(mApp).getNextStartedActivity();
        assertEquals(CreateLibraryActivity.class.getName(), next.getComponent().getClassName());
        // The activity is built from the same intent that was started, so any extras reach it.
        CreateLibraryActivity create = Robolectric.buildActivity(CreateLibraryActivity.class, next).setup().get();
        // Started over the main screen, in its task.
        shadowOf(create).setIsTaskRoot(false);
        shadowOf(getMainLooper()).idle();

        // Name the library, then invite someone on the invite screen.
        ListView sections = (ListView) create.findViewById(R.id.sections_list_view);
        sectionTexts(create);
        ((EditText) row(sections, 1).findViewById(R.id.edittext_item)).setText("Summer");
        int invite = sectionTexts(create).indexOf("Invite Users");
        sections.performItemClick(row(sections, invite), invite, invite);
        shadowOf(getMainLooper()).idle();
        ((EditText) create.findViewById(R.id.email_edit_text)).setText("eve@example.com");
        create.findViewById(R.id.button_add_email).performClick();
        // The address is first added to the pending list, then the invite button applies it;
        // idling returns to the sections list, where the address should appear.
        create.findViewById(R.id.button_invite_users).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(sectionTexts(create).contains("eve@example.com"));

        // Committing should create the library and finish the screen.
        TestApp.clickMenuItem(create, R.id.action_commit);

        assertTrue(create.isFinishing());
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer_list);
        // With no shared library and no invitation, the "Shared With You" header is not listed,
        // and the new library follows "Family".
        assertEquals("[Your Libraries, Family, Summer]", rowTexts(drawer).toString());
        LibraryState.Catalog summer = null;
        // The search is by name over all catalogs; if several match, the last one wins.
        for (LibraryState.Catalog catalog : mState.catalogs.values()) {
            if (catalog.name.equals("Summer")) {
                summer = catalog;
            }
        }
        assertEquals("[eve@example.com]", summer.invitedEmails.toString());
    }

    @Test
    public void firstStartAsksForAnalyticsConsentAndKeepsTheAnswer() {
        // With this country the consent dialog is expected on first start, unlike the "us" case
        // below.
        mAnn.country = "de";
        // The coach notes, which follow the answer, were seen before.
        AppPreferencesManager.getInstance().setPreference(AppPreferencesManager.AppPreferences.COACH_NOTES_ACTION, false);
        TestApp.launch(MainActivity.class);

        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(consent);
        // The negative button declines consent.
        consent.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();

        assertEquals(MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_OPT_OUT, Config.getPrivacyStatus());
    }

    @Test
    public void usUserIsOptedInWithoutBeingAsked() {
        mAnn.country = "us";
        AppPreferencesManager.getInstance().setPreference(AppPreferencesManager.AppPreferences.COACH_NOTES_ACTION, false);
        TestApp.launch(MainActivity.class);

        // No dialog is shown at all, and the status is set to opt-in directly.
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_OPT_IN, Config.getPrivacyStatus());
    }

    /**
     * Passing no convertView makes a new view each call, so it reflects the adapter's current
     * data; a view fetched earlier is not updated, so tests call this again after changes.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The texts of a sections screen's rows, in order (titles upper-cased, as shown). */
    private static List<String> sectionTexts(RevSectionsBaseActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.sections_list_view);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            // Five text view ids are tried in a fixed order, so one row can add several texts or
            // none, and list indexes need not match row positions.
            for (int id : new int[] { R.id.sections_title, R.id.sections_basictext, R.id.sections_rightdetail_title,
                    R.id.sections_rightdetail_value, R.id.edittext_item }) {
                TextView text = (TextView) row.findViewById(id);
                if (text != null) {
                    texts.add(text.getText().toString());
                }
            }
        }
        return texts;
    }

    /** The header titles and library names of the drawer's rows. */
    private static List<String> rowTexts(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = row(list, i);
            // Tries the header title, then the drawer item, then the library name; a row with none
            // of these throws a NullPointerException at the getText call.
            TextView text = (TextView) row.findViewById(R.id.section_title);
            if (text == null) {
                text = (TextView) row.findViewById(R.id.drawer_item);
            }
            if (text == null) {
                text = (TextView) row.findViewById(R.id.library_name);
            }
            texts.add(text.getText().toString());
        }
        return texts;
    }
}
