package com.adobe.revel.view;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.adobe.revel.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import printserver.PrintServer;

@RunWith(RobolectricTestRunner.class)
public class ScratchPrintTest {
    @Test
    public void print() throws Exception {
        PrintServer server = PrintServer.start("api.publish-next.example");
        Intent intent = new Intent();
        intent.putExtra(WalgreensPrinting.EXTRA_EVENT_ID, "cat");
        ArrayList<String> ids = new ArrayList<>();
        ids.add("p1"); ids.add("p2");
        intent.putExtra(WalgreensPrinting.EXTRA_PHOTO_IDS, ids);
        intent.putExtra(WalgreensPrinting.EXTRA_USER_FIRST_NAME, "Ann");
        intent.putExtra(WalgreensPrinting.EXTRA_USER_LAST_NAME, "Lee");
        intent.putExtra(WalgreensPrinting.EXTRA_USER_EMAIL, "ann@example.com");
        intent.putExtra(WalgreensPrinting.EXTRA_USER_ACCESS_TOKEN, "tok");
        intent.putExtra(WalgreensPrinting.EXTRA_OZ_END_POINT, "https://api.next.example");
        WalgreensPrinting a = Robolectric.buildActivity(WalgreensPrinting.class, intent).setup().get();
        WebView wv = a.findViewById(R.id.walgreens_wvwebcontainer);
        long end = System.currentTimeMillis() + 15000;
        while (shadowOf(wv).getLastLoadedUrl() == null && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("URL " + shadowOf(wv).getLastLoadedUrl() + " " + server.publications.values().iterator().next().body);
    }
}
