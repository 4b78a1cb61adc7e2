/*
 * Drives the app under Robolectric from its launcher activity onward. It resolves the launch
 * intent, then builds and sets up that activity. It then repeatedly advances the main looper and
 * checks for a newly started activity or a newly shown dialog. Each new screen goes through show,
 * which prints the visible texts gathered by collect and, when the root view has a size, writes a
 * numbered PNG. The loop ends after ten rounds in a row with neither a new activity nor a new
 * dialog.
 */
package cn.selnelix.app.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import cn.selnelix.app.AppTestRunner;

/**
 * The start: does Android's part and no more. The runner starts the backend stand-in and points the app at it;
 * this launches the manifest's launcher activity (the app runs with MyApplication), lets the main looper run,
 * starts each activity the app starts, and prints each screen (its class and visible texts) with a PNG in target/screens/.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Running count of written PNGs. It prefixes each file name, so files sort in capture order
     * and a screen shown twice does not overwrite its earlier picture.
     */
    private int shots;

    @Test
    public void run() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() runs create, start, post-create, resume and visible, so the decor view is
        // attached and laid out before it is captured.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Dialog shown = null;
        show(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
        // quiet counts rounds in a row with nothing new. Any new activity or dialog resets it to
        // zero, so the loop stops only after ten idle rounds, each advancing 500 ms of looper time
        // plus 100 ms of real sleep.
        for (int quiet = 0; quiet < 10; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // The real sleep gives work running on other threads time to post to the main looper
            // before the next check.
            Thread.sleep(100);
            // Each started intent is taken off the shadow application's queue, so each one is
            // built at most once.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (next != null && next.getComponent() != null) {
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                quiet = 0;
            } else if (dialog != null && dialog != shown && dialog.isShowing()) {
                shown = dialog;
                show(activity.getClass().getSimpleName() + " (dialog)", dialog.getWindow().getDecorView());
                quiet = 0;
                // continue skips the activity capture below, since only the dialog is new.
                continue;
            } else {
                quiet++;
                continue;
            }
            // Reached only after a new activity was built, because the dialog and idle branches
            // both continue.
            show(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
        }
    }

    private void show(String name, View root) throws Exception {
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== screen: " + name + "\n" + texts);
        // A view not yet laid out has zero size, and Bitmap.createBitmap rejects that, so such
        // screens are printed as text only.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            // Spaces become underscores, so the third capture of a dialog screen named "Main
            // (dialog)" is written as "3-Main_(dialog).png".
            try (FileOutputStream out = new FileOutputStream(new File(dir, (++shots) + "-" + name.replace(' ', '_') + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private static void collect(View v, StringBuilder out) {
        // A hidden or gone view prunes its whole subtree, so only text a user could see is listed.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews, including subclasses such as buttons and edit texts, are left out.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append("  ").append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
