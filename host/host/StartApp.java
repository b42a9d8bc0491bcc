/*
 * Runs the app under Robolectric from its launcher activity through at most ten activities,
 * following each intent the app starts next, and saves a PNG of every screen. start creates each
 * activity, lets the main looper settle, then passes the activity's decor view to write, which
 * draws it into a bitmap, saves it and prints the path.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's part of starting the app: launches the manifest's launcher activity as Android would,
 * lets the main looper run, starts each activity the app asks for, and writes a PNG of each screen
 * that comes up to target/screens/ (or -Dscreens.dir).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Throws IndexOutOfBoundsException when the manifest has no launcher activity in the app's
        // package.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(intent, 0).get(0);
        intent.setClassName(app, launcher.activityInfo.name);
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        // Stops after ten screens or as soon as no further activity was started, so an app that
        // keeps starting activities still ends the test.
        for (int screen = 1; intent != null && screen <= 10; screen++) {
            String name = intent.getComponent().getClassName();
            Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
            ShadowLooper.idleMainLooper();
            // The screen number comes first, so the first screen of MainActivity is saved as
            // 1-MainActivity.png.
            write(activity.getWindow().getDecorView(), new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png"));
            // Null when no more started intents are queued, which ends the loop.
            intent = shadowOf(app).getNextStartedActivity();
        }
    }

    private static void write(View view, File file) throws Exception {
        // A view that was never laid out has width or height 0, and createBitmap rejects zero
        // sizes, so each side is at least one pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
