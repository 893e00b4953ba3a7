/*
 * Helpers that drive the app's activities under Robolectric the way a user would. launch() starts
 * SplashActivity from a launcher intent, and next() and toMain() follow the activity each screen
 * starts. waitForText() and texts() read what is visible. The waiting loops move the main looper
 * clock 100 ms at a time with a short real sleep, for up to 15 seconds of wall time, so both
 * posted work and replies from other threads arrive. texts() and show() first measure and lay out
 * the decor view at a fixed 480x800, so visibility and drawing do not depend on a real window.
 */
package com.landarel.now;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landarel.now.Activities.MainActivity;
import com.landarel.now.Activities.SplashActivity;
import com.landarel.now.Activities.WalkthroughActivity;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Drives the app's screens as its user does: launch, wait for the next screen, look at one. */
public final class Screens {

    /**
     * Only static helpers; the class is never instantiated.
     */
    private Screens() {
    }

    /** Starts SplashActivity as the launcher does. */
    public static SplashActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() takes the activity through create, start, post-create, resume and visible.
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /** Lets the clock and the looper run until the activity starts another one, and starts that. */
    public static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        // The deadline is wall time, not looper time, so a screen that never starts another fails
        // after about 15 seconds with an AssertionError naming it.
        long deadline = System.currentTimeMillis() + 15_000;
        Intent intent;
        // getNextStartedActivity removes the recorded intent, so each started activity is returned
        // once.
        while ((intent = shadowOf(from).getNextStartedActivity()) == null) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // The started activity must have the expected class; the same intent then builds it, so
        // its data and extras reach the new activity.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Splash, the walkthrough passed with its own button on a first run, then the main screen. */
    public static MainActivity toMain() throws Exception {
        SplashActivity splash = launch();
        show("splash", splash);
        // Same wait as in next(), but the target is read from the intent, because the splash may
        // start either the walkthrough or the main screen.
        long deadline = System.currentTimeMillis() + 15_000;
        Intent intent;
        while ((intent = shadowOf(splash).getNextStartedActivity()) == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertNotNull("splash started nothing", intent);
        if (intent.getComponent().getClassName().equals(WalkthroughActivity.class.getName())) {
            WalkthroughActivity walkthrough = Robolectric.buildActivity(WalkthroughActivity.class, intent).setup().get();
            show("walkthrough", walkthrough);
            walkthrough.findViewById(R.id.btnskip).performClick();
            return next(walkthrough, MainActivity.class);
        }
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Runs the looper (and the clock) until the screen shows the text, for at most 15 s. */
    public static boolean waitForText(Activity activity, String text) throws Exception {
        long deadline = System.currentTimeMillis() + 15_000;
        // texts() lays the screen out again on every pass, so newly shown views count. A timeout
        // returns false rather than failing, and the caller asserts.
        while (!texts(activity).contains(text)) {
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return true;
    }

    /** The texts the screen shows, laid out at 480x800. */
    public static List<String> texts(Activity activity) {
        View decor = layout(activity);
        List<String> texts = new ArrayList<>();
        collect(decor, texts);
        return texts;
    }

    private static View layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // EXACTLY specs fix the decor at 480x800 whatever its views ask for.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        return decor;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view is skipped along with its subtree, and empty texts are left out; texts
        // come depth-first, a parent before its children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Prints what the screen shows and saves it as target/screenshots/<name>.png. */
    public static void show(String name, Activity activity) throws Exception {
        // Runs pending looper work first so the printout and image show its effects.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = layout(activity);
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + "): " + texts(activity));
        // The bitmap takes the size set by layout(), 480x800.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/" + name + ".png");
        // Creates target/screenshots if needed; FileOutputStream overwrites an earlier image with
        // the same name.
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }
}
