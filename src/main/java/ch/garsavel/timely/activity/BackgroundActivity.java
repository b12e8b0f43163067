/*
 * Base for activities drawn over an animated BackgroundView. After injection, a subclass binds
 * backgroundView and calls initBackground, which points the theme manager, color samplers and
 * tinters at that view and then calls the subclass's setUpContent. Background animations run only
 * while the activity is resumed and no lock() is outstanding, and lock and unlock nest as a
 * counter. Orientation locking uses its own counter in the same way: while resumed and locked, the
 * current orientation is pinned and the previously requested one is kept, then put back on pause
 * or on the last unlock.
 */
package ch.garsavel.timely.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.Surface;

import ch.garsavel.timely.background.BackgroundView;
import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.background.OverlayLocator;
import ch.garsavel.timely.background.StatusBarTinter;
import ch.garsavel.timely.background.TaskDescriptionTinter;
import ch.garsavel.timely.background.WindowLocator;
import ch.garsavel.timely.theme.ThemeCache;
import ch.garsavel.timely.theme.ThemeManager;
import ch.garsavel.timely.util.BackgroundProvider;

import javax.inject.Inject;

public abstract class BackgroundActivity extends BaseActivity implements BackgroundProvider {

    @Inject
    protected ThemeCache themeCache;

    @Inject
    protected ThemeManager themeManager;

    protected BackgroundView backgroundView;
    protected StatusBarTinter barColorManager;
    protected WindowLocator sampler = new WindowLocator();
    /**
     * Number of lock() calls minus unlock() calls; the background animates only while this is
     * zero.
     */
    int lockCount;
    private boolean resumed;
    private OverlayLocator statusBarHelper;
    // Marks that no requested orientation has been saved.
    private static final int UNDEFINED = -13377667;
    /**
     * Holds the orientation requested before the lock was applied, or UNDEFINED when nothing is
     * pinned. It also serves as the flag that a lock is in force.
     */
    private int savedOrientation = UNDEFINED;
    private int orientationLockCount = 0;

    @Override
    public ColorLookup getBackgroundController() {
        return getSampler();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared before refreshing, so the background stops and any pinned orientation is
        // released while the activity is not in front.
        resumed = false;
        refreshBackground();
        updateOrientation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before refreshing, so animations restart and an orientation lock that is still held
        // is reapplied.
        resumed = true;
        refreshBackground();
        updateOrientation();
    }

    /**
     * Needs backgroundView already assigned and injection already done, since every collaborator
     * is pointed at that view. setUpContent runs last, so subclasses find the samplers and tinters
     * ready.
     */
    protected void initBackground() {
        barColorManager = new StatusBarTinter(getWindow());
        getWindow().setBackgroundDrawable(null);

        themeManager.setView(backgroundView);
        themeManager.setThemes(themeManager.getThemes(), false);
        sampler.setView(backgroundView);
        statusBarHelper = new OverlayLocator();
        statusBarHelper.setView(backgroundView);
        backgroundView.setBarColorManager(barColorManager);
        backgroundView.setTaskDescriptionManager(new TaskDescriptionTinter(this));
        setUpContent();
    }

    public WindowLocator getSampler() {
        return sampler;
    }

    public ColorLookup getStatusBarHelper() {
        return statusBarHelper;
    }

    protected abstract void setUpContent();

    @Override
    public BackgroundView getBackgroundView() {
        return backgroundView;
    }

    public void lock() {
        lockCount++;
        refreshBackground();
    }

    public void unlock() {
        lockCount--;
        refreshBackground();
    }

    protected void refreshBackground() {
        // Example: after lock(), lock(), unlock() the count is 1, so the background stays hidden
        // even while resumed.
        if (lockCount == 0 && resumed) {
            showBackground();
        } else {
            hideBackground();
        }
    }

    protected void hideBackground() {
        backgroundView.stopAnimations();
    }

    protected void showBackground() {
        backgroundView.startAnimations();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        themeManager.unregisterListener();
    }

    public void lockOrientation() {
        orientationLockCount++;
        updateOrientation();
    }

    public void unlockOrientation() {
        orientationLockCount--;
        updateOrientation();
    }

    private void updateOrientation() {
        if (orientationLockCount > 0 && resumed) {
            applyLockedOrientation();
        } else {
            restoreOrientation();
        }
    }

    private void applyLockedOrientation() {
        // Returns early when an orientation is already pinned, so a second call does not overwrite
        // the saved orientation with the pinned one.
        if (savedOrientation != UNDEFINED) {
            return;
        }
        savedOrientation = getRequestedOrientation();
        setRequestedOrientation(computeOrientation());
    }

    private void restoreOrientation() {
        if (savedOrientation != UNDEFINED) {
            setRequestedOrientation(savedOrientation);
            savedOrientation = UNDEFINED;
        }
    }

    /**
     * Maps the current configuration and display rotation to a fixed screen orientation. Example:
     * landscape with ROTATION_270 gives REVERSE_LANDSCAPE, and portrait with ROTATION_180 gives
     * REVERSE_PORTRAIT.
     */
    private int computeOrientation() {
        int screenOrientation = getResources().getConfiguration().orientation;
        int rotation = getWindowManager().getDefaultDisplay().getRotation();

        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) {
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else {
            if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_270) {
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        }
    }
}
