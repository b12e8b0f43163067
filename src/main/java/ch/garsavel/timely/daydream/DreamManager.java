/*
 * Drives the daydream's views. attachViews wires the clock view, the background view and a shared
 * color sampler into an inflated layout, and stores the root, window and dimmed flag.
 * startDreaming and stopDreaming then register or unregister next-alarm updates and start or stop
 * the animations. attachViews must run before startDreaming, resumeViews or pauseViews, since
 * those methods use fields it sets.
 */
package ch.garsavel.timely.daydream;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import ch.garsavel.timely.R;
import ch.garsavel.timely.background.BackgroundTheme;
import ch.garsavel.timely.background.BackgroundView;
import ch.garsavel.timely.background.OverlayLocator;
import ch.garsavel.timely.theme.ThemeCache;
import ch.garsavel.timely.time.NextAlarmChangedRegistry;
import ch.garsavel.timely.time.NextAlarmManager;
import ch.garsavel.timely.view.ClockContainerDetatched;
import ch.garsavel.timely.view.ClockManager;
import ch.garsavel.timely.view.ClockView;

import javax.inject.Inject;

public class DreamManager {
    @Inject
    protected ThemeCache themeCache;
    @Inject
    protected NextAlarmManager nextAlarmManager;
    @Inject
    protected NextAlarmChangedRegistry nextAlarmChangedRegistry;
    @Inject
    protected ClockManager clockManager;

    private BackgroundView backgroundView;
    private ClockView clockView;
    /**
     * One sampler is shared by the clock container and the clock view, and it reads from the
     * background view once attachViews sets it.
     */
    private OverlayLocator colorSampler = new OverlayLocator();

    private boolean dimmed;
    private View rootView;
    private Window window;
    private LayoutInflater inflater;

    @Inject
    public DreamManager() {
    }

    /**
     * Call when views are inflated.
     */
    public void attachViews(boolean dimmed, View rootView, Window window, int topMargin) {
        this.rootView = rootView;
        this.window = window;
        this.dimmed = dimmed;

        inflater = (LayoutInflater) rootView.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        int clockId = clockManager.getClockId();
        ClockContainerDetatched container = (ClockContainerDetatched) rootView.findViewById(
                R.id.detached_clock_container);

        // Shift the clock container down by the given offset
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
        // The offset is added, not assigned, so calling attachViews twice on the same container
        // shifts it down twice.
        lp.topMargin += topMargin;
        container.setLayoutParams(lp);

        clockView = clockManager.createClockView(clockId, container, inflater);
        // Index 0 puts the clock before any children the container already has.
        container.addView(clockView, 0);

        container.setColorSampler(colorSampler);

        backgroundView = (BackgroundView) rootView.findViewById(R.id.background);
        BackgroundTheme[] themes = themeCache.getThemes();

        if (dimmed) {
            // Darkened copies are built so the themes returned by ThemeCache are left unchanged;
            // each theme must have at least three base colors, or this throws
            // ArrayIndexOutOfBoundsException.
            BackgroundTheme[] darkTheme = new BackgroundTheme[themes.length];
            for (int i = 0; i < themes.length; i++) {
                int[] colors = themes[i].getBaseColors();
                darkTheme[i] = new BackgroundTheme(themes[i].getThemeId(), colors[0],
                        colors[1], colors[2]);
                darkTheme[i].darkenBaseColors();
            }
            backgroundView.setThemes(darkTheme, false);
        } else {
            backgroundView.setThemes(themes, false);
        }

        backgroundView.setViewPagerPosition(1);

        colorSampler.setView(backgroundView);
        clockView.setColorSampler(colorSampler);
        clockView.setIsDayDream(true);

        nextAlarmManager.setView(container.getNextAlarmView());
    }

    /**
     * Starts the background animations and attaches the clock.
     */
    public void resumeViews() {
        backgroundView.startAnimations();
        clockView.onAttach();
    }

    /**
     * Stops the background animations and detaches the clock.
     */
    public void pauseViews() {
        backgroundView.stopAnimations();
        clockView.onDetach();
    }

    /**
     * Call when dream is stopped.
     */
    public void stopDreaming() {
        pauseViews();
        nextAlarmChangedRegistry.unregister(nextAlarmManager);
    }

    /**
     * Call when dream is started.
     */
    public void startDreaming() {
        // stopDreaming undoes these steps in reverse order: the views are paused first, then the
        // manager is unregistered.
        nextAlarmChangedRegistry.register(nextAlarmManager);

        applyDimming(dimmed);

        resumeViews();
    }

    private void applyDimming(boolean dimmed) {
        if (dimmed) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // screenBrightness ranges from 0 to 1, so 0.01 is near the dimmest setting; when not
            // dimmed, the window keeps its current brightness.
            lp.screenBrightness = 0.01f;
            window.setAttributes(lp);
            // Pushes the changed attributes to the decor view that is already on screen.
            window.getWindowManager().updateViewLayout(window.getDecorView(), lp);
        }
    }
}
