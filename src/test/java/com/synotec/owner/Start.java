/*
 * Runs the app from its launcher activity in Robolectric and follows each activity start until a
 * screen settles. launch drives the loop and open builds and starts each activity; every
 * controller goes into the static STARTED list, from which endFinished and close later take
 * screens to destroyed. Session.end calls close, so the list is emptied between tests.
 */
package com.synotec.owner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synotec.owner.stubs.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The start, as the app's host does it (`mvn -B test -Pstart`): Robolectric creates the manifest's
 * Application, the backend stand-in runs on this machine, and the manifest's launcher activity starts;
 * each screen that it opens starts in turn. Prints the visible texts of the screen reached and saves
 * a picture of it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    /**
     * Static so that screens started by any test stay reachable for Session.end; a controller
     * stays until endFinished or close removes it.
     */
    private static final List<ActivityController<? extends Activity>> STARTED = new ArrayList<>();

    @Test
    public void start() throws IOException {
        BackendStandIn.start();
        Activity screen = launch();
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : visibleTexts(screen)) System.out.println("  " + text);
        View root = screen.getWindow().getDecorView();
        // The picture takes the decor view's laid-out size: with the class's qualifiers, 360 by
        // 640 dp at xhdpi, that is 720 by 1280 pixels; NATIVE graphics mode makes the drawing
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/start.png");
    }

    /**
     * Starts the launcher activity from the launcher's intent, then each activity that the screens
     * start, and returns the screen reached: the first that stays open for a second with nothing new
     * started (the launcher itself and a closing screen get ten seconds to open the next one). Fails
     * when the app crashes on the way.
     */
    public static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent names the manifest's MAIN and LAUNCHER activity, so the test follows
        // the manifest rather than a fixed class.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        String launcher = intent.getComponent().getClassName();
        Activity current = null;
        long since = 0;
        // what the app throws on the main thread (a looper task, an Rx error with no consumer) ends it, as on a device
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler host = Thread.currentThread().getUncaughtExceptionHandler();
        // Replaced only for the loop and restored after it, so code that runs later keeps the
        // original handler.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // Loops while nothing has crashed and either a new intent waits or the current screen is
        // still within its grace time. Example: an ordinary screen that starts nothing ends the
        // loop about a second after it opened; the launcher, or a screen that is finishing, gets
        // ten seconds. current is never null here, because intent starts non-null and the first
        // pass opens it.
        while (crashes.isEmpty() && (intent != null || System.currentTimeMillis() - since
                < (current.isFinishing() || current.getClass().getName().equals(launcher) ? 10000 : 1000))) {
            if (intent != null) {
                current = open(intent);
                since = System.currentTimeMillis();
            }
            // Each pass runs due main-looper tasks while advancing its clock by 50 ms, then sleeps
            // 20 ms of real time so background threads can post their answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep();
            // Robolectric records started activities instead of launching them; this takes the
            // next recorded intent, or null when there is none.
            intent = shadowOf(current).getNextStartedActivity();
        }
        Thread.currentThread().setUncaughtExceptionHandler(host);
        if (!crashes.isEmpty()) throw new IllegalStateException("The app crashed on " + current.getClass().getName(), crashes.get(0));
        // A finishing screen here means its ten seconds ran out with nothing started after it.
        if (current.isFinishing()) throw new IllegalStateException(current.getClass().getName() + " closed and opened nothing");
        return current;
    }

    /** Starts the screen that the intent names, as the host does; the screens that finished end once it is up. */
    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            STARTED.add(controller);
            // setup takes the activity through create, start, resume and becoming visible, so it
            // is drawn and can be used on return.
            controller.setup();
            // Finished screens are ended only after the new one is up, as on a device, where the
            // old activity stops once the next is shown.
            endFinished();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The controller of a screen that launch() or open() started. */
    public static ActivityController<? extends Activity> controller(Activity screen) {
        for (ActivityController<? extends Activity> controller : STARTED) if (controller.get() == screen) return controller;
        throw new IllegalStateException("Not started here: " + screen);
    }

    /** Takes the screens that finished to their end once the next one is up, as the host does. */
    public static void endFinished() {
        for (Iterator<ActivityController<? extends Activity>> it = STARTED.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> controller = it.next();
            if (controller.get().isFinishing()) {
                controller.pause().stop().destroy();
                it.remove();
            }
        }
    }

    /** Takes every screen that launch() or open() started to its end, as the host does when the app closes. */
    public static void close() {
        // close takes each screen to destroyed from whatever state it is in.
        for (ActivityController<? extends Activity> controller : STARTED) controller.close();
        STARTED.clear();
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The texts that the screen shows, in the order of its views. */
    public static List<String> visibleTexts(Activity screen) {
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false when this view or any ancestor isn't visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
