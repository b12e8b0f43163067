package ch.garsavel.timely;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.content.SyncResult;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.garsavel.timely.sync.boilerplate.SyncService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Starts the app the way Android does, with Robolectric as the host: a phone with one Google
 * account, the app's process (the real TimelyApp), then the launcher activity of the manifest.
 * What the host does besides: it draws each screen into a PNG and prints the texts it shows, taps
 * the button a person would tap, and runs the sync that the app requests against the backend
 * stand-in on loopback, as the sync framework would. Not a test (surefire leaves it out); run it
 * with {@code mvn -B test -Dtest=Host}, the PNGs go to {@code -Dscreens=DIR} (target/screens).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class Host {
    private static final String ACCOUNT = "first.user@gmail.com";

    private final File screens = new File(System.getProperty("screens", "target/screens"));

    @Test
    public void start() throws Exception {
        TestApp.useBackend();
        TestApp.addGoogleAccount(ACCOUNT);
        screens.mkdirs();

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // Time runs only as the host lets it (frames come every 15 ms of it), so the screens on the
        // way can be drawn.
        ShadowChoreographer.setPaused(true);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        Activity activity = controller.get();
        idle(Duration.ofMillis(150));
        screen(activity, "1-first-run");

        idle(Duration.ofSeconds(2));
        // A slow start may still be on the benchmark; a person waits for the login screen.
        long end = System.currentTimeMillis() + 10_000;
        while (MainScreen.find(activity.getWindow().getDecorView(), "Continue") == null && System.currentTimeMillis() < end) {
            idle(Duration.ofMillis(15));
            Thread.sleep(10);
        }
        screen(activity, "2-login");

        tap(activity, "Continue");
        Account account = new Account(ACCOUNT, "com.google");
        String authority = activity.getString(R.string.sync_content_authority);
        end = System.currentTimeMillis() + 10_000;
        while (ShadowContentResolver.getStatus(account, authority) == null
                || ShadowContentResolver.getStatus(account, authority).syncRequests == 0) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no sync was requested after login");
            }
            idle(Duration.ofMillis(15));
            Thread.sleep(10);
        }
        runSync(account, authority);
        idle(Duration.ofSeconds(2));
        screen(activity, "3-main");

        controller.pause().stop().destroy();
    }

    private static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /**
     * The system's part of a requested sync: binds the app's sync service and starts the sync on
     * its adapter, then waits for the result.
     */
    private static void runSync(Account account, String authority) throws Exception {
        SyncResult result = TestApp.runSync(SyncService.class, authority, account, true);
        System.out.println("sync with the backend: " + (result == null ? "no result" : result.hasError() ? "failed " + result : "done"));
    }

    /**
     * Draws the window as the screen shows it into NAME.png and prints its visible texts.
     */
    private void screen(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(screens, name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<String>();
        collectTexts(root, texts);
        System.out.println("== " + name + " (" + file + ")");
        for (String text : texts) {
            System.out.println("   " + text);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // Left out: what is hidden, transparent or off the screen (the pager's other pages).
        if (!view.isShown() || view.getAlpha() == 0 || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * A person's tap (down, then up) on the middle of the shown view with this text.
     */
    private static void tap(Activity activity, String text) {
        View target = MainScreen.find(activity.getWindow().getDecorView(), text);
        if (target == null) {
            throw new AssertionError("nothing on screen says " + text);
        }
        Touches.tap(target);
        System.out.println("-- tapped " + text);
    }
}
