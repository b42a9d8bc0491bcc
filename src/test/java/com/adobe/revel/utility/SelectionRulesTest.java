package com.adobe.revel.utility;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.location.LocationManager;

import com.adobe.revel.TestApp;
import com.adobe.revel.controller.AppStateController;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The rules the selection actions rest on: the share preview cache and a usable location for a print order. */
@RunWith(RobolectricTestRunner.class)
public class SelectionRulesTest {
    @Before
    public void reset() {
        TestApp.reset();
    }

    /** Over 40 MB of earlier previews: the oldest go first, until the rest fit. */
    @Test
    public void previewCacheDropsTheOldestPreviews() throws Exception {
        File temp = new File(AppStateController.getInstance().getApplicationContext().getExternalFilesDir(null), "temp");
        temp.mkdirs();
        File[] previews = new File[3];
        for (int i = 0; i < previews.length; i++) {
            previews[i] = new File(temp, "photo " + (i + 1) + ".jpg");
            try (RandomAccessFile file = new RandomAccessFile(previews[i], "rw")) {
                file.setLength(15L * 1024 * 1024);
            }
            previews[i].setLastModified(1_000_000_000_000L + i * 60_000L);
        }
        // The middle one is the oldest.
        previews[1].setLastModified(1_000L);

        ReflectionHelpers.callStaticMethod(ShareUtils.class, "checkPreviewCacheAndFreeSpace");

        assertFalse(previews[1].exists());
        assertTrue(previews[0].exists());
        assertTrue(previews[2].exists());
    }

    /** A fix without a longitude is no location to send with a print order. */
    @Test
    public void locationWithoutLongitudeIsNotValid() {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(40.7);
        fix.setLongitude(Double.NaN);
        GPSUtils.getInstance().onLocationChanged(fix);
        assertFalse(GPSUtils.getInstance().isValidLocation());

        fix.setLongitude(-74.0);
        GPSUtils.getInstance().onLocationChanged(fix);
        assertTrue(GPSUtils.getInstance().isValidLocation());
    }
}
