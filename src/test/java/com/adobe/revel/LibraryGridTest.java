/*
 * Robolectric tests of the main screen's library list. Each ListView child is a row ViewGroup
 * whose first child is read as the side gutter and whose other children are cells and gaps. The
 * tests check that a full row spans the list's width in the photos' proportions, that a video cell
 * shows its play time, that cells get thumbnails, and that an empty library offers an import.
 */
package com.adobe.revel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adobe.revel.view.ImportActivity;
import com.adobe.revel.view.MainActivity;
import com.adobe.revel.view.MediaCellView;

import nativecore.LibraryService;
import nativecore.LibraryState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The library page shows the library's photos and videos in justified rows. */
@RunWith(RobolectricTestRunner.class)
public class LibraryGridTest {
    private String mCatalogId;
    private File mDir;

    @Before
    public void signIn() {
        mCatalogId = TestApp.signIn().id;
        mDir = RuntimeEnvironment.getApplication().getCacheDir();
    }

    @Test
    public void photosAndVideoShowInJustifiedRowsWithTheVideoDuration() throws Exception {
        LibraryState state = LibraryService.state();
        // Aspect ratios are 1.5, 2/3 and 1 for the photos, and 16:9 for the 75 second video.
        state.addAsset(mCatalogId, TestMedia.photo(mDir, "wide.jpg", 300, 200, "2015:06:01 10:00:00"));
        state.addAsset(mCatalogId, TestMedia.photo(mDir, "tall.jpg", 200, 300, "2015:06:01 11:00:00"));
        state.addAsset(mCatalogId, TestMedia.photo(mDir, "square.jpg", 400, 400, "2015:06:02 09:00:00"));
        state.addAsset(mCatalogId, TestMedia.video(mDir, "clip.mp4", 640, 360, 75));

        MainActivity main = TestApp.launch(MainActivity.class);
        final ListView grid = (ListView) main.findViewById(R.id.grid_layout);
        // Rows are built asynchronously; the test waits until both exist.
        TestApp.idleUntil(() -> grid.getChildCount() >= 2);

        List<ViewGroup> rows = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            rows.add((ViewGroup) grid.getChildAt(i));
        }
        assertEquals(2, rows.size());
        // The first row is full: its cells and gaps span the row exactly, in the photos' proportions.
        List<MediaCellView> first = TestApp.viewsOf(rows.get(0), MediaCellView.class);
        assertEquals(3, first.size());
        // The width of the row's first child is taken as the margin kept on each side.
        int gutter = rows.get(0).getChildAt(0).getLayoutParams().width;
        int rowWidth = 0;
        for (int i = 1; i < rows.get(0).getChildCount(); i++) {
            rowWidth += rows.get(0).getChildAt(i).getLayoutParams().width;
        }
        // All widths after the gutter, cells and gaps alike, must add up to the list's width minus
        // a gutter on each side.
        assertEquals(grid.getWidth() - 2 * gutter, rowWidth);
        int wide = first.get(0).getLayoutParams().width;
        int tall = first.get(1).getLayoutParams().width;
        // Cells in one row share a height, so their widths keep the ratio of their aspect ratios,
        // 1.5 / (2/3) = 2.25; the 0.05 allows for rounding to whole pixels.
        assertEquals(1.5 / (2.0 / 3.0), (double) wide / tall, 0.05);
        // The last row holds the video at the row height, with its play time.
        List<MediaCellView> last = TestApp.viewsOf(rows.get(1), MediaCellView.class);
        assertEquals(1, last.size());
        TextView duration = (TextView) last.get(0).findViewById(R.id.duration);
        assertEquals(View.VISIBLE, duration.getVisibility());
        // 75 seconds shows as minutes and seconds, "01:15"; photo cells hide this label.
        assertEquals("01:15", duration.getText().toString());
        assertEquals(View.GONE, first.get(0).findViewById(R.id.duration).getVisibility());
        // Each cell shows its thumbnail.
        ImageView image = (ImageView) first.get(2).findViewById(R.id.image);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        // The thumbnail has been decoded into an actual bitmap, not just a placeholder drawable.
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    @Test
    public void anEmptyLibraryShowsTheEmptyViewWhoseTapStartsAnImport() throws Exception {
        MainActivity main = TestApp.launch(MainActivity.class);
        View empty = main.findViewById(R.id.empty_library_layout_id);
        // Visibility is checked on the parent, which is the view that is shown for an empty
        // library.
        assertEquals(View.VISIBLE, ((View) empty.getParent()).getVisibility());

        main.findViewById(R.id.empty_libary_id1).performClick();
        assertEquals(ImportActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
