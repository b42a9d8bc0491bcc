package com.adobe.revel.social;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.adobe.revel.R;
import com.adobe.revel.TestMedia;
import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.fragment.FavedByFragment;
import com.adobe.revel.view.CommentsActivity;

import nativecore.LibraryService;
import nativecore.LibraryState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {
    private Application mApp;
    private LibraryState mState;
    private String mCatalogId;

    @Before
    public void signIn() {
        AppStateController controller = AppStateController.getInstance();
        for (String field : new String[] { "_mAppStateModel", "mRevEpochModel", "mErrorModel", "_mCurrentActivity",
                "_mMainRootActivity" }) {
            ReflectionHelpers.setField(controller, field, null);
        }
        mApp = RuntimeEnvironment.getApplication();
        mState = LibraryService.state();
        LibraryState.User user = addUser("ann", "Ann", "Lee");
        mState.userId = user.id;
        mState.hasValidLogin = true;
        LibraryState.Catalog catalog = new LibraryState.Catalog();
        catalog.id = LibraryState.idFor("family");
        catalog.name = "Family";
        catalog.ownerId = user.id;
        mState.catalogs.put(catalog.id, catalog);
        mState.defaultCatalogId = catalog.id;
        mCatalogId = catalog.id;
    }

    private LibraryState.User addUser(String name, String first, String last) {
        LibraryState.User user = new LibraryState.User();
        user.id = LibraryState.idFor(name);
        user.email = name + "@example.com";
        user.firstName = first;
        user.lastName = last;
        mState.usersByEmail.put(user.email, user);
        return user;
    }

    private LibraryState.Asset addPhoto(String name) throws Exception {
        String path = TestMedia.photo(mApp.getFilesDir(), name + ".jpg", 40, 30, Color.BLUE, "2024:05:01 10:00:00");
        return mState.addAsset(mCatalogId, path);
    }

    /** Starts the app as the launcher does; the splash screen stays the current activity. */
    private Activity startApp() throws Exception {
        Intent launch = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class),
                launch).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals("com.adobe.revel.view.MainActivity", shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
        return splash;
    }

    /** Builds the activity the app asked for last. */
    private <T extends Activity> T startNext(Class<T> type) {
        Intent next = shadowOf(mApp).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void commentAddedShowsUnderItsDayAndCanBeDeleted() throws Exception {
        LibraryState.Asset photo = addPhoto("beach");
        startApp();
        CommentsActivity comments = openComments(photo.id);
        View placeholder = comments.findViewById(R.id.comments_place_holder);
        assertEquals(View.VISIBLE, placeholder.getVisibility());

        ((EditText) comments.findViewById(R.id.user_comment_input)).setText("Lovely light");
        comments.findViewById(R.id.post_btn).performClick();
        idle();

        ExpandableListView list = (ExpandableListView) comments.findViewById(R.id.comments_list);
        assertEquals(View.GONE, placeholder.getVisibility());
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        View row = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        assertEquals("Lovely light", ((TextView) row.findViewById(R.id.user_comment_text)).getText().toString());
        assertEquals("Ann Lee", ((TextView) row.findViewById(R.id.userNameText)).getText().toString());

        // A long press turns on delete mode; the own comment's delete icon asks, then deletes.
        row.performLongClick();
        row = list.getExpandableListAdapter().getChildView(0, 0, true, row, list);
        View delete = row.findViewById(R.id.commentDeleteIcon);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(View.VISIBLE, placeholder.getVisibility());
        assertEquals(0, mState.comments.size());
    }

    private CommentsActivity openComments(String assetId) {
        Intent intent = new Intent();
        intent.putExtra("assetId", assetId);
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
        idle();
        return comments;
    }

    @Test
    public void likeFromTheCommentsScreenTogglesTheLike() throws Exception {
        LibraryState.Asset photo = addPhoto("beach");
        startApp();
        CommentsActivity comments = openComments(photo.id);
        TextView like = (TextView) comments.findViewById(R.id.fav_button);
        assertEquals("", like.getText().toString());

        like.performClick();
        idle();
        assertEquals("1", like.getText().toString());
        assertEquals("Liked by Ann Lee", ((TextView) comments.findViewById(R.id.fav_users_name)).getText().toString());

        like.performClick();
        idle();
        assertEquals("", like.getText().toString());
        assertTrue(mState.likes.get(photo.id).isEmpty());
    }

    @Test
    public void whoLikedItListsEveryoneBeyondTheFirstThree() throws Exception {
        LibraryState.Asset photo = addPhoto("beach");
        String[] names = { "Bob", "Cy", "Di", "Ed" };
        for (String name : names) {
            mState.likes.computeIfAbsent(photo.id, id -> new ArrayList<>()).add(addUser(name.toLowerCase(), name, "Roe").id);
        }
        startApp();
        CommentsActivity comments = openComments(photo.id);
        TextView likedBy = (TextView) comments.findViewById(R.id.fav_users_name);
        assertEquals("Liked by Bob Roe, Cy Roe, Di Roe and 1 other", likedBy.getText().toString());

        likedBy.performClick();
        idle();
        Fragment shown = comments.getSupportFragmentManager().findFragmentById(R.id.comments_fragment_container);
        assertTrue(shown instanceof FavedByFragment);
        ListView users = (ListView) shown.getView().findViewById(R.id.users_list);
        assertEquals(4, users.getAdapter().getCount());
        assertEquals("Ed Roe", users.getAdapter().getItem(3));
    }
}
