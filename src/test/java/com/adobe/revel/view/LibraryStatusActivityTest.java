package com.adobe.revel.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.adobe.mobile.Config;
import com.adobe.mobile.MobilePrivacyStatus;
import com.adobe.revel.R;
import com.adobe.revel.TestApp;
import com.adobe.revel.TestMedia;
import com.adobe.revel.utility.ApplicationUtils;

import nativecore.LibraryService;
import nativecore.LibraryState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Sync status: the menu item opens the status screen, worked out from the library's status models. */
@RunWith(RobolectricTestRunner.class)
public class LibraryStatusActivityTest {
    private LibraryState.Catalog mCatalog;

    @Before
    public void signIn() {
        mCatalog = TestApp.signIn();
        Config.setPrivacyStatus(MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_OPT_IN);
        ApplicationUtils.disableCoachNoteAction();
    }

    @Test
    public void statusShowsThePhotosInTheLibraryAndTheFreeAccount() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        for (int i = 0; i < 3; i++) {
            LibraryService.state().addAsset(mCatalog.id, TestMedia.photo(dir, "p" + i + ".jpg", 40, 30, "2020:05:0" + (i + 1) + " 10:00:00"));
        }
        TestApp.clickMenuItem(TestApp.launch(MainActivity.class), R.id.sync_status);
        LibraryStatusActivity status = TestApp.startNext(LibraryStatusActivity.class);

        assertEquals("3 photos in Family", ((TextView) status.findViewById(R.id.syncStatusText)).getText().toString());
        assertEquals(View.VISIBLE, status.findViewById(R.id.libraryUptoDateLayout).getVisibility());
        assertEquals(" Free: 3 of 50 photos and videos", ((TextView) status.findViewById(R.id.accountStatusText)).getText().toString());
        // The free account is offered a subscription.
        assertEquals(View.VISIBLE, status.findViewById(R.id.unsubscriberLayout).getVisibility());
        assertEquals(View.INVISIBLE, status.findViewById(R.id.resolveConflictBtn).getVisibility());
    }
}
