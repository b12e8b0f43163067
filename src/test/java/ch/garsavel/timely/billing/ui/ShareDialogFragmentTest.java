/*
 * Checks the share dialog that Settings opens. The package manager shadow is told that two apps
 * resolve a plain-text ACTION_SEND. The dialog's grid must list both of them, and a click on one
 * must start a SEND intent aimed at that app's activity, with a text that ends in the app's store
 * link. Setup registers the apps before the main screen opens. The test then goes through the
 * overflow menu and the Settings fragment to reach the dialog.
 */
package ch.garsavel.timely.billing.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.GridView;

import ch.garsavel.timely.MainScreen;
import ch.garsavel.timely.R;
import ch.garsavel.timely.TestApp;
import ch.garsavel.timely.activity.MainActivity_;
import ch.garsavel.timely.fragment.SettingsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * G2, share the app: Settings' "Share the app" lists the apps that take shared text; the one the
 * user picks is started with a text about the app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareDialogFragmentTest {
    private MainActivity_ activity;

    @Before
    public void twoAppsTakeSharedText() throws Exception {
        MainScreen.signIn("a@b.c");
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        shadowOf(TestApp.app().getPackageManager()).addResolveInfoForIntent(send, app("com.example.mail", "Mail"));
        shadowOf(TestApp.app().getPackageManager()).addResolveInfoForIntent(send, app("com.example.chat", "Chat"));
        // Opened only after both apps are registered, so the dialog's query finds them.
        activity = MainScreen.open();
    }

    @Test
    public void share_theChosenAppGetsTheText() throws Exception {
        MainScreen.overflow(activity, "Settings");
        MainScreen.click(MainScreen.waitForFragment(activity, SettingsFragment.class).getView(), "Share the app");
        View shareView = MainScreen.waitForFragment(activity, ShareDialogFragment.class).getView();
        GridView grid = (GridView) shareView.findViewById(R.id.share_grid_view);
        assertEquals(2, grid.getAdapter().getCount());

        // find returns the view that shows the label, which can sit deep inside a grid cell;
        // climbing up to the grid's direct child gives the item view whose position
        // performItemClick needs.
        View chat = MainScreen.find(shareView, "Chat");
        while (chat.getParent() != grid) {
            chat = (View) chat.getParent();
        }
        int position = grid.getPositionForView(chat);
        grid.performItemClick(chat, position, grid.getItemIdAtPosition(position));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, started.getAction());
        // flattenToShortString shortens a class name that starts with its package to a leading
        // dot, so the expected value is the package followed by "/.Share".
        assertEquals("com.example.chat/.Share", started.getComponent().flattenToShortString());
        assertTrue(started.getStringExtra(Intent.EXTRA_TEXT).endsWith("market://details?id=ch.garsavel.timely"));
    }

    /**
     * Builds a ResolveInfo with a fixed label and an activity named after the package plus
     * ".Share"; that activity is the component the started intent must target.
     */
    private static ResolveInfo app(String packageName, String label) {
        ResolveInfo info = new ResolveInfo();
        info.nonLocalizedLabel = label;
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Share";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        return info;
    }
}
