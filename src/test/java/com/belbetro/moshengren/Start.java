/*
 * Drives the app's real start-up path inside Robolectric. The launcher intent is resolved from the
 * package manager, and each started screen is followed in turn by taking the next started intent
 * from the current top Activity. It stops after ten hops or when nothing new starts. The view on
 * top is then drawn into a bitmap, written as a PNG, and its visible texts are printed to stdout.
 */
package com.belbetro.moshengren;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric the way Android would: the Application from the manifest, then
 * the launcher Activity that the manifest names, following the screens it opens while the main
 * looper runs. Saves a PNG of what is on top (a dialog when one shows) and prints its texts.
 * Run: mvn test -Dtest=Start [-Dmoshengren.server=http://127.0.0.1:8080] [-Dstart.png=start.png]
 * It is the host's part, left out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The launcher intent comes from the manifest's launcher Activity, as on a device.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity top = launch(launch);
        // At most ten hops. Each round idles for start.wait milliseconds (2000 by default) so that
        // network replies and posted work can start the next screen. getNextStartedActivity
        // consumes that intent, so each intent is launched once.
        for (int i = 0; i < 10; i++) {
            idle(Long.getLong("start.wait", 2000));
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            top = launch(next);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that is still showing is drawn instead of the Activity behind it. Otherwise the
        // top Activity's decor view is used.
        View root = dialog != null && dialog.isShowing()
                ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView();
        // The path comes from the start.png property and is resolved against the working directory
        // when it is relative.
        File png = new File(System.getProperty("start.png", "start.png"));
        save(root, png);
        System.out.println("On top: " + top.getClass().getName()
                + (dialog != null && dialog.isShowing() ? " with a dialog" : ""));
        printTexts(root);
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * The class named by the intent's component is loaded and built with that same intent, so the
     * new screen sees its extras. asSubclass throws if the name is not an Activity.
     */
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The loop is bounded by wall-clock time rather than by looper state, because replies from
     * other threads post to the main looper later. With 2000 ms and a 50 ms sleep, this gives
     * about forty idle rounds.
     */
    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * A view that is already laid out is drawn at its own size. A view with zero width is measured
     * at exactly 1080 wide with a height of at most 1920, then laid out at its measured height.
     * For example, a measured height of 800 gives a 1080×800 PNG. The bitmap is filled white
     * first, so transparent parts show white, and PNG output ignores the quality value.
     */
    private static void save(View root, File file) throws Exception {
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, width, root.getMeasuredHeight());
            height = Math.max(1, root.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFFFFFF);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Depth-first over the view tree. A view that is not VISIBLE is skipped together with all of
     * its children. Buttons and edit fields extend TextView, so their texts print too, indented by
     * two spaces.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
