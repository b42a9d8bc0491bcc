/*
 * Drives the social screens (comments, likes, the favourites page and the activity feed) end to
 * end under Robolectric. It works against the in-memory library state from LibraryService. Each
 * test seeds that state directly with photos, likes or users and builds the real activities with
 * the intent extras the app uses. It then clicks views, menus and dialog buttons and runs the main
 * looper so posted work lands. It checks both what the views show and what ended up in the state.
 * Before each test, signIn prepares the application, the state and a signed-in catalog; every
 * helper depends on those three fields.
 */
package com.adobe.revel.social;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.adobe.revel.R;
import com.adobe.revel.TestApp;
import com.adobe.revel.TestMedia;
import com.adobe.revel.adapter.IconMenuAdapter;
import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.controller.LoupeViewContext;
import com.adobe.revel.fragment.FavedByFragment;
import com.adobe.revel.fragment.FavoriteMediaCardFragment;
import com.adobe.revel.fragment.FavoriteMediaGridFragment;
import com.adobe.revel.view.ActivityAssetsGridActivity;
import com.adobe.revel.view.CardItemView;
import com.adobe.revel.view.CommentsActivity;
import com.adobe.revel.view.MediaCellView;
import com.adobe.revel.view.MultiImageActivityCell;
import com.adobe.revel.view.SingleImageActivityCell;
import com.adobe.revel.view.SlideShowActivity;
import com.adobe.revel.view.LibraryInfoActivity;
import com.adobe.revel.view.LoupeViewActivity;
import com.adobe.revel.view.MainActivity;
import com.adobe.revel.view.RevelPagerView;

import com.android.internal.view.menu.MenuBuilder;

import nativecore.LibraryService;
import nativecore.LibraryState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {
    /**
     * Application whose files dir holds the generated photos and whose shadow reports started
     * activities.
     */
    private Application mApp;
    /**
     * Library state the tests write likes, users and assets into, and read back after UI actions
     * to see what the screens stored.
     */
    private LibraryState mState;
    /**
     * Catalog id of the signed-in user; every photo added here goes into this catalog, and the
     * empty activity tab is expected to pass it on as "libraryId".
     */
    private String mCatalogId;

    @Before
    public void signIn() {
        // The application is fetched first because addPhoto needs its files dir.
        mApp = RuntimeEnvironment.getApplication();
        mState = LibraryService.state();
        // Sign-in must happen before any photo is added, since addPhoto targets the returned
        // catalog id.
        mCatalogId = TestApp.signIn().id;
    }

    private LibraryState.Asset addPhoto(String name) throws Exception {
        // Writes a 40x30 solid blue JPEG named after the argument, with a fixed capture-time
        // string, so each photo differs only by file name.
        String path = TestMedia.photo(mApp.getFilesDir(), name + ".jpg", 40, 30, Color.BLUE, "2024:05:01 10:00:00");
        // The returned asset's id is what the tests pass as "assetId" and look up in mState.likes.
        return mState.addAsset(mCatalogId, path);
    }

    /** Starts the app, which routes the signed-in user to the main screen, and leaves that screen unbuilt. */
    private void startApp() {
        TestApp.start(mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName()));
        // Only the started intent is checked, so MainActivity is never built; tests that just need
        // CommentsActivity skip the main screen's setup.
        assertEquals(MainActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
    }

    /** Runs what is posted to the main looper, the screen's next frames included. */
    private static void idle() {
        // Runs every task already due on the main looper.
        shadowOf(getMainLooper()).idle();
        // Then advances the clock by 100 ms so work posted with a short delay also runs; a task
        // posted 16 ms ahead is run only by this second call.
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    @Test
    public void commentAddedShowsUnderItsDayAndCanBeDeleted() throws Exception {
        LibraryState.Asset photo = addPhoto("beach");
        // The main screen is launched before the comments screen is built, so the app's usual
        // state is in place behind it.
        TestApp.launch(MainActivity.class);
        CommentsActivity comments = openComments(photo.id);
        View placeholder = comments.findViewById(R.id.comments_place_holder);
        // With no comments yet, the placeholder is the visible part of the screen.
        assertEquals(View.VISIBLE, placeholder.getVisibility());

        ((EditText) comments.findViewById(R.id.user_comment_input)).setText("Lovely light");
        comments.findViewById(R.id.post_btn).performClick();
        // Without this idle the list and placeholder could still show the state before the post.
        idle();

        ExpandableListView list = (ExpandableListView) comments.findViewById(R.id.comments_list);
        assertEquals(View.GONE, placeholder.getVisibility());
        // One comment yields one day group, with the comment as that group's first child.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        // A null convertView makes the adapter build a fresh row bound to the current data.
        View row = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        assertEquals("Lovely light", ((TextView) row.findViewById(R.id.user_comment_text)).getText().toString());
        assertEquals("Ann Lee", ((TextView) row.findViewById(R.id.userNameText)).getText().toString());

        // A long press turns on delete mode; the own comment's delete icon asks, then deletes.
        row.performLongClick();
        // The row is bound again, reusing the old one, because the instance built before the long
        // press still shows normal mode.
        row = list.getExpandableListAdapter().getChildView(0, 0, true, row, list);
        View delete = row.findViewById(R.id.commentDeleteIcon);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Deleting goes through a confirmation dialog; only its positive button removes the
        // comment.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(View.VISIBLE, placeholder.getVisibility());
        // The state is checked as well as the screen, so the delete must have reached the library
        // and not just hidden the row.
        assertEquals(0, mState.comments.size());
    }

    @Test
    public void deleteModeKeepsItsTitleAfterPauseAndResume() throws Exception {
        LibraryState.Asset photo = addPhoto("beach");
        startApp();
        // A controller is kept, unlike in openComments, so the test can drive the lifecycle
        // afterwards.
        ActivityController<CommentsActivity> controller =
                Robolectric.buildActivity(CommentsActivity.class, new Intent().putExtra("assetId", photo.id)).setup();
        CommentsActivity comments = controller.get();
        idle();
        ((EditText) comments.findViewById(R.id.user_comment_input)).setText("Lovely light");
        comments.findViewById(R.id.post_btn).performClick();
        idle();
        ExpandableListView list = (ExpandableListView) comments.findViewById(R.id.comments_list);
        // Long-pressing the only comment switches the screen into delete mode, which shows in the
        // action bar title.
        list.getExpandableListAdapter().getChildView(0, 0, true, null, list).performLongClick();
        assertEquals(comments.getString(R.string.delete_comment_title), comments.getActionBar().getTitle().toString());

        // A full background-and-return cycle; the delete-mode title must still be there once the
        // activity resumes.
        controller.pause().stop().restart().start().resume();
        idle();
        assertEquals(comments.getString(R.string.delete_comment_title), comments.getActionBar().getTitle().toString());
    }

    private CommentsActivity openComments(String assetId) {
        // The asset id goes in the "assetId" extra, the key every path in these tests uses to open
        // the comments screen.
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
        // With no likes the count text is empty rather than "0", unlike the loupe's count.
        assertEquals("", like.getText().toString());

        like.performClick();
        idle();
        assertEquals("1", like.getText().toString());
        // The summary names the one liker, the signed-in user, after a single like.
        assertEquals("Liked by Ann Lee", ((TextView) comments.findViewById(R.id.fav_users_name)).getText().toString());

        like.performClick();
        idle();
        assertEquals("", like.getText().toString());
        // Unliking leaves an empty list under the asset id; get would return null, and isEmpty
        // fail, if the entry were removed.
        assertTrue(mState.likes.get(photo.id).isEmpty());
    }

    @Test
    public void whoLikedItListsEveryoneBeyondTheFirstThree() throws Exception {
        LibraryState.Asset photo = addPhoto("beach");
        String[] names = { "Bob", "Cy", "Di", "Ed" };
        for (String name : names) {
            // Each added user's id is appended in turn, so the like order is the order of the
            // names array.
            mState.likes.computeIfAbsent(photo.id, id -> new ArrayList<>()).add(TestApp.addUser(name.toLowerCase(), name, "Roe").id);
        }
        startApp();
        CommentsActivity comments = openComments(photo.id);
        TextView likedBy = (TextView) comments.findViewById(R.id.fav_users_name);
        // With four likes the summary names the first three and counts the rest: 4 - 3 = 1 other.
        assertEquals("Liked by Bob Roe, Cy Roe, Di Roe and 1 other", likedBy.getText().toString());

        likedBy.performClick();
        idle();
        // Tapping the summary puts a FavedByFragment into the comments screen's fragment
        // container.
        Fragment shown = comments.getSupportFragmentManager().findFragmentById(R.id.comments_fragment_container);
        assertTrue(shown instanceof FavedByFragment);
        ListView users = (ListView) shown.getView().findViewById(R.id.users_list);
        // The full list holds all four likers, in like order, so index 3 is the last one added.
        assertEquals(4, users.getAdapter().getCount());
        assertEquals("Ed Roe", users.getAdapter().getItem(3));
    }

    /** Likes the photo on its comments screen, opened as the app opens it, and goes back. */
    private void likeOnCommentsScreen(String assetId) {
        // Opened through AppStateController as the app does, then TestApp.startNext builds the
        // activity that call started.
        AppStateController.getInstance().startChildActivity(CommentsActivity.class, new Intent().putExtra("assetId", assetId));
        CommentsActivity comments = TestApp.startNext(CommentsActivity.class);
        comments.findViewById(R.id.fav_button).performClick();
        idle();
        // Finishing and idling returns to the main screen with the like already stored.
        comments.finish();
        idle();
    }

    /**
     * Returns the first favourites fragment, grid or card, that is attached and has a view, or
     * null if none does.
     */
    private static Fragment favoritesPage(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FavoriteMediaGridFragment || fragment instanceof FavoriteMediaCardFragment) {
                // Fragments the manager lists but that are not added or have no view yet are
                // skipped.
                if (fragment.isAdded() && fragment.getView() != null) {
                    return fragment;
                }
            }
        }
        return null;
    }

    @Test
    public void likedPhotosShowUnderFavoritesAsGridAndCards() throws Exception {
        LibraryState.Asset a = addPhoto("a");
        addPhoto("b");
        LibraryState.Asset c = addPhoto("c");
        MainActivity main = TestApp.launch(MainActivity.class);
        // Only a and c are liked, so b must not appear under favourites.
        likeOnCommentsScreen(a.id);
        likeOnCommentsScreen(c.id);

        ((RevelPagerView) main.findViewById(R.id.pager)).setCurrentItem(2);
        idle();
        Fragment grid = favoritesPage(main);
        assertTrue(grid instanceof FavoriteMediaGridFragment);
        // Cells load asynchronously, so the test waits until both liked photos are drawn.
        TestApp.idleUntil(() -> TestApp.viewsOf(grid.getView(), MediaCellView.class).size() == 2);
        assertEquals(2, TestApp.viewsOf(grid.getView(), MediaCellView.class).size());

        // The action bar's view list picks the cards.
        main.getListNavigationListener().onNavigationItemSelected(1, 1);
        idle();
        Fragment cards = favoritesPage(main);
        assertTrue(cards instanceof FavoriteMediaCardFragment);
        List<CardItemView> shown = TestApp.viewsOf(cards.getView(), CardItemView.class);
        assertEquals(2, shown.size());
        // Cards follow the photos' order, so the first card is a, with its single like.
        assertEquals(a.id, shown.get(0).getAssetId());
        assertEquals("1", ((TextView) shown.get(0).findViewById(R.id.card_like_count)).getText().toString());

        // Unliking from a card takes the photo out of the favourites.
        shown.get(0).getLikeIcon().performClick();
        idle();
        shown = TestApp.viewsOf(cards.getView(), CardItemView.class);
        // After the unlike only c is left, so the card list must drop the unliked photo rather
        // than just update its count.
        assertEquals(1, shown.size());
        assertEquals(c.id, shown.get(0).getAssetId());
    }

    @Test
    public void activityTabListsTheImportAndTheCommentAndOpensAMultiPhotoEntry() throws Exception {
        LibraryState.Asset a = addPhoto("a");
        addPhoto("b");
        MainActivity main = TestApp.launch(MainActivity.class);
        // Comments are posted from a child comments screen, the way the app opens it.
        AppStateController.getInstance().startChildActivity(CommentsActivity.class, new Intent().putExtra("assetId", a.id));
        CommentsActivity comments = TestApp.startNext(CommentsActivity.class);
        ((EditText) comments.findViewById(R.id.user_comment_input)).setText("Nice one");
        comments.findViewById(R.id.post_btn).performClick();
        comments.finish();
        idle();

        ((RevelPagerView) main.findViewById(R.id.pager)).setCurrentItem(3);
        ListView feed = (ListView) main.findViewById(R.id.activity_list_view);
        // Entries load asynchronously; two are expected, the comment and the import of both
        // photos.
        TestApp.idleUntil(() -> feed.getChildCount() == 2);
        // Newest first: the comment on one photo, then the import of both.
        SingleImageActivityCell comment = (SingleImageActivityCell) feed.getChildAt(0);
        assertEquals("Ann Lee commented on your photo: Nice one",
                ((TextView) comment.findViewById(R.id.activity_title)).getText().toString());
        MultiImageActivityCell imported = (MultiImageActivityCell) feed.getChildAt(1);
        assertEquals("Ann Lee added 2 photos", ((TextView) imported.findViewById(R.id.activity_title)).getText().toString());
        // As many of the photos as fit across the screen.
        assertFalse(TestApp.viewsOf(imported, MediaCellView.class).isEmpty());

        // An import with the main screen open shows at once, as the newest entry.
        AppStateController.getInstance().setImportPaths(new String[] {
                TestMedia.photo(mApp.getFilesDir(), "c.jpg", 40, 30, Color.RED, "2024:05:02 10:00:00") });
        // The import path list set just above is consumed by handleImportViaShare while the main
        // screen is open.
        main.handleImportViaShare();
        // The feed must grow to three entries without leaving the tab.
        TestApp.idleUntil(() -> feed.getChildCount() == 3);
        assertEquals("Ann Lee added a photo", ((TextView) feed.getChildAt(0).findViewById(R.id.activity_title)).getText().toString());

        // Two newer entries now sit above the first import, so it has moved to position 2.
        imported = (MultiImageActivityCell) feed.getChildAt(2);
        imported.performClick();
        // Tapping a multi-photo entry starts ActivityAssetsGridActivity; that intent is then used
        // to build the activity.
        Intent grid = shadowOf(mApp).getNextStartedActivity();
        assertEquals(ActivityAssetsGridActivity.class.getName(), grid.getComponent().getClassName());
        ActivityAssetsGridActivity assets = Robolectric.buildActivity(ActivityAssetsGridActivity.class, grid).setup().get();
        // The grid shows exactly the two photos of that import, not the later one.
        TestApp.idleUntil(() -> TestApp.viewsOf(assets.getWindow().getDecorView(), MediaCellView.class).size() == 2);
        assertEquals(2, TestApp.viewsOf(assets.getWindow().getDecorView(), MediaCellView.class).size());
    }

    @Test
    public void favoritesFilterShowsOnlyMyLikes() throws Exception {
        LibraryState.User bob = TestApp.addUser("bob", "Bob", "Roe");
        // The other user is made a member of the catalog, so likes from both users count on the
        // favourites page.
        mState.catalogs.get(mCatalogId).memberIds.add(bob.id);
        LibraryState.Asset a = addPhoto("a");
        LibraryState.Asset b = addPhoto("b");
        // Photo a is liked only by the other user and b only by the signed-in user, so the filter
        // has one photo to drop.
        mState.likes.put(a.id, new ArrayList<>(java.util.Arrays.asList(bob.id)));
        mState.likes.put(b.id, new ArrayList<>(java.util.Arrays.asList(mState.userId)));
        MainActivity main = TestApp.launch(MainActivity.class);
        ((RevelPagerView) main.findViewById(R.id.pager)).setCurrentItem(2);
        idle();
        Fragment grid = favoritesPage(main);
        TestApp.idleUntil(() -> TestApp.viewsOf(grid.getView(), MediaCellView.class).size() == 2);
        // By default the page shows photos liked by anyone: both.
        assertEquals(2, TestApp.viewsOf(grid.getView(), MediaCellView.class).size());

        // The filter of the action bar: its second entry posts "my favourites only".
        Menu menu = new MenuBuilder(main);
        main.onCreateOptionsMenu(menu);
        main.onPrepareOptionsMenu(menu);
        Spinner filter = (Spinner) menu.findItem(R.id.action_fav_view_selector).getActionView().findViewById(R.id.spinner);
        // Measured and laid out at 400x100, so the spinner has built its selected view to hand to
        // the listener.
        filter.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        filter.layout(0, 0, 400, 100);
        IconMenuAdapter.MenuItemData all = (IconMenuAdapter.MenuItemData) filter.getAdapter().getItem(0);
        IconMenuAdapter.MenuItemData mine = (IconMenuAdapter.MenuItemData) filter.getAdapter().getItem(1);
        assertEquals(main.getString(R.string.fav_all), all.getLabelString(main));
        assertEquals(R.drawable.actionbar_all_faves, all.getIconId());
        assertEquals(main.getString(R.string.fav_my), mine.getLabelString(main));
        assertEquals(R.drawable.actionbar_my_faves, mine.getIconId());
        // The spinner of the action bar reports the pick of its second entry (it is not in a window here).
        filter.getOnItemSelectedListener().onItemSelected(filter, filter.getSelectedView(), 1, 1);
        // Only b, liked by the signed-in user, is left once "my favourites only" is on.
        TestApp.idleUntil(() -> TestApp.viewsOf(grid.getView(), MediaCellView.class).size() == 1);
        // The filter choice is stored in the library state as well as shown.
        assertTrue(mState.myFavoritesOnly);
        assertEquals(1, TestApp.viewsOf(grid.getView(), MediaCellView.class).size());
    }

    @Test
    public void slideshowOfFavoritesStartsOnlyWithFavorites() throws Exception {
        LibraryState.Asset a = addPhoto("a");
        MainActivity main = TestApp.launch(MainActivity.class);
        ((RevelPagerView) main.findViewById(R.id.pager)).setCurrentItem(2);
        idle();
        TestApp.clickMenuItem(main, R.id.action_favorite_slideshow);
        // With no favourites the slideshow action only shows a toast and starts nothing.
        assertEquals(main.getString(R.string.no_media_favorite), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mApp).getNextStartedActivity());

        likeOnCommentsScreen(a.id);
        TestApp.clickMenuItem(main, R.id.action_favorite_slideshow);
        Intent slideshow = shadowOf(mApp).getNextStartedActivity();
        assertEquals(SlideShowActivity.class.getName(), slideshow.getComponent().getClassName());
        // The slideshow is told it comes from favourites through the "loupe_origin" extra.
        assertEquals("favorite", slideshow.getStringExtra("loupe_origin"));
    }

    @Test
    public void emptyActivityTabOpensLibraryInfo() throws Exception {
        MainActivity main = TestApp.launch(MainActivity.class);
        ((RevelPagerView) main.findViewById(R.id.pager)).setCurrentItem(3);
        idle();
        View empty = main.findViewById(R.id.empty_activity_text1);
        // A freshly signed-in catalog has no activity, so the empty-state text is on screen.
        assertTrue(empty.isShown());
        empty.performClick();
        Intent info = shadowOf(mApp).getNextStartedActivity();
        assertEquals(LibraryInfoActivity.class.getName(), info.getComponent().getClassName());
        // The info screen is opened for the signed-in catalog, by id and name.
        assertEquals(mCatalogId, info.getStringExtra("libraryId"));
        assertEquals("Family", info.getStringExtra("libraryName"));
    }

    @Test
    public void likeFromTheLoupeShowsUnderFavorites() throws Exception {
        LibraryState.Asset a = addPhoto("a");
        MainActivity main = TestApp.launch(MainActivity.class);
        // The loupe is opened on photo a from the all-media view, with its context passed as
        // bundle extras.
        Intent intent = new Intent().putExtras(new LoupeViewContext(a.id, false, LoupeViewContext.LoupeViewOrigin.ALLMEDIA)
                .getAsBundleObj());
        AppStateController.getInstance().startChildActivity(LoupeViewActivity.class, intent);
        LoupeViewActivity loupe = TestApp.startNext(LoupeViewActivity.class);
        // The count is found by id anywhere in the loupe's window and taken as the first match.
        TextView like = TestApp.viewsOf(loupe.getWindow().getDecorView(), TextView.class).stream()
                .filter(v -> v.getId() == R.id.favCountText).findFirst().get();
        // The loupe shows "0" for no likes, where the comments screen shows an empty text.
        assertEquals("0", like.getText().toString());

        like.performClick();
        idle();
        assertEquals("1", like.getText().toString());
        loupe.finish();
        ((RevelPagerView) main.findViewById(R.id.pager)).setCurrentItem(2);
        idle();
        Fragment grid = favoritesPage(main);
        // The like made in the loupe must reach the favourites grid, which loads it
        // asynchronously.
        TestApp.idleUntil(() -> TestApp.viewsOf(grid.getView(), MediaCellView.class).size() == 1);
        assertEquals(1, TestApp.viewsOf(grid.getView(), MediaCellView.class).size());
    }
}
