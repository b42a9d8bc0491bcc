package com.adobe.revel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.adobe.revel.adapter.IconMenuAdapter;
import com.adobe.revel.view.CreateEventActivity;
import com.adobe.revel.view.MainActivity;
import com.adobe.revel.view.MediaCellView;
import com.adobe.revel.view.TrackDetailGridActivity;

import nativecore.LibraryService;
import nativecore.LibraryState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Calendar;

/** The library grouped by date into tracks: a track a day, a track's whole grid, naming a day's event. */
@RunWith(RobolectricTestRunner.class)
public class TracksTest {
    /**
     * Id of the "Family" library created by the sign-in, used as the prefix of the event-name
     * keys.
     */
    private String mCatalogId;
    private MainActivity mMain;
    private ListView mTracks;

    @Before
    public void signInWithTwoDays() throws Exception {
        mCatalogId = TestApp.signIn().id;
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        LibraryState state = LibraryService.state();
        for (int i = 0; i < 8; i++) {
            // "1" + i gives the hours 10:00 to 17:00 for i = 0 to 7, all on June 1. The width 30 +
            // i gives each photo its own colour, since the colour's red part is 40 + width % 200,
            // which is 70 to 77.
            state.addAsset(mCatalogId, TestMedia.photo(dir, "june1-" + i + ".jpg", 30 + i, 20, "2015:06:01 1" + i + ":00:00"));
        }
        state.addAsset(mCatalogId, TestMedia.photo(dir, "june2.jpg", 20, 30, "2015:06:02 09:00:00"));
        state.addAsset(mCatalogId, TestMedia.photo(dir, "june2b.jpg", 20, 20, "2015:06:02 18:00:00"));

        mMain = TestApp.launch(MainActivity.class);
        // Group by date with the sort spinner.
        Menu menu = new com.android.internal.view.menu.MenuBuilder(mMain);
        mMain.onCreateOptionsMenu(menu);
        Spinner spinner = (Spinner) menu.findItem(R.id.action_sort).getActionView().findViewById(R.id.spinner);
        // The spinner's items arrive after the screen starts, so this waits until there is more
        // than the one item.
        TestApp.idleUntil(() -> spinner.getAdapter().getCount() > 1);
        int date = -1;
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (((IconMenuAdapter.MenuItemData) spinner.getAdapter().getItem(i)).getId() == R.id.action_sort_date) {
                date = i;
            }
        }
        // The listener is called with the found index as both position and id; if no item has the
        // date id, the index stays -1.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, date, date);
        mTracks = (ListView) mMain.findViewById(R.id.track_view_layout);
        // Done only when both days, June 1 and June 2, are laid out as the two children of the
        // track list.
        TestApp.idleUntil(() -> mTracks != null && mTracks.getChildCount() == 2);
    }

    @Test
    public void groupingByDateShowsATrackADayWithItsPhotos() {
        assertEquals(2, mTracks.getChildCount());
        assertEquals("June 1, 2015", title(0).getText().toString());
        assertEquals("June 2, 2015", title(1).getText().toString());
        GridView day2 = (GridView) mTracks.getChildAt(1).findViewById(R.id.track_content);
        assertEquals(2, day2.getAdapter().getCount());
    }

    @Test
    public void aTracksMoreCellOpensTheWholeTrack() throws Exception {
        GridView day1 = (GridView) mTracks.getChildAt(0).findViewById(R.id.track_content);
        int shown = day1.getAdapter().getCount();
        // Fewer cells than the day's eight photos are shown, and the last shown cell is the one
        // that opens the whole track.
        assertTrue(shown < 8);
        // Builds the last cell fresh from the adapter, so its count text is read without waiting
        // for layout.
        View more = day1.getAdapter().getView(shown - 1, null, day1);
        TextView count = (TextView) more.findViewById(R.id.track_media_count);
        assertEquals("8", count.getText().toString());
        more.findViewById(R.id.adaptive_grid_image).performClick();

        Intent open = shadowOf(mMain).getNextStartedActivity();
        assertEquals(TrackDetailGridActivity.class.getName(), open.getComponent().getClassName());
        TrackDetailGridActivity track = Robolectric.buildActivity(TrackDetailGridActivity.class, open).setup().get();
        final ListView rows = (ListView) track.findViewById(R.id.grid_layout);
        TestApp.idleUntil(() -> rows.getChildCount() > 0);
        int cells = 0;
        // Goes through the adapter's rows rather than the laid-out children, so rows beyond the
        // screen are counted too. The eight June 1 photos must all appear.
        for (int row = 0; row < rows.getAdapter().getCount(); row++) {
            cells += TestApp.viewsOf(rows.getAdapter().getView(row, null, rows), MediaCellView.class).size();
        }
        assertEquals(8, cells);
        assertEquals("June 1, 2015", track.getActionBarTitle());
    }

    /** Taps the second day's header and shows the edit of its event that it starts. */
    private CreateEventActivity editSecondDay() throws Exception {
        mTracks.getChildAt(1).findViewById(R.id.track_header).performClick();
        Intent edit = shadowOf(mMain).getNextStartedActivity();
        assertEquals(CreateEventActivity.class.getName(), edit.getComponent().getClassName());
        CreateEventActivity event = Robolectric.buildActivity(CreateEventActivity.class, edit).setup().get();
        // The edit screen fills in the day's date only after it starts, so this waits for the
        // text.
        TestApp.idleUntil(() -> ((TextView) event.findViewById(R.id.date_text)).length() > 0);
        assertEquals("June 2, 2015", ((TextView) event.findViewById(R.id.date_text)).getText().toString());
        return event;
    }

    @Test
    public void namingADaysEventShowsTheNewName() throws Exception {
        CreateEventActivity event = editSecondDay();
        ((TextView) event.findViewById(R.id.event_name)).setText("Beach day");
        View confirm = event.findViewById(R.id.confirm);
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        assertTrue(event.isFinishing());
        TestApp.idleUntil(() -> "Beach day".equals(title(1).getText().toString()));
        assertEquals("Beach day", title(1).getText().toString());
        // Event names are kept under the library id, a slash and the day in ISO form.
        assertNotNull(LibraryService.state().eventNames.get(mCatalogId + "/2015-06-02"));
    }

    @Test
    public void namingAndMovingADayInOneEditNamesTheNewDay() throws Exception {
        CreateEventActivity event = editSecondDay();
        ((TextView) event.findViewById(R.id.event_name)).setText("Ridge Camp");
        long t = SystemClock.uptimeMillis();
        // A touch-down, not a click, is sent to the date field; the latest dialog afterwards must
        // be the date picker.
        event.findViewById(R.id.date_text).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        TestApp.idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.getDatePicker().updateDate(2019, Calendar.SEPTEMBER, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        event.findViewById(R.id.confirm).performClick();

        TestApp.idleUntil(() -> "Ridge Camp".equals(title(1).getText().toString()));
        assertEquals("Ridge Camp", title(1).getText().toString());
        // Moving the day to September 1, 2019 keeps it the second track, since it sorts after June
        // 1, 2015. The name goes to the new day's key, and the old day's key is left without one.
        assertEquals("Ridge Camp", LibraryService.state().eventNames.get(mCatalogId + "/2019-09-01"));
        assertNull(LibraryService.state().eventNames.get(mCatalogId + "/2015-06-02"));
    }

    private TextView title(int track) {
        // The track's child index equals its position only while the first track is the first
        // child laid out.
        return (TextView) mTracks.getChildAt(track).findViewById(R.id.track_title);
    }
}
