/*
 * Runs a screen where the user edits the three colors of a new background theme, shown as three
 * swatch views at indices 0 (bottom), 1 (middle) and 2 (top). Tapping a swatch opens a child
 * ColorPickerFragment. Each color change from it updates createdTheme and pushes the theme live to
 * the ThemeManager. Entry and exit animations move the swatches between a source point and their
 * laid-out spots. While a picker is open, computePickerPoint places the swatches around the
 * picker's rect in a layout that depends on orientation. On PopExit, finishThemeCreation reads the
 * shared flags set by Done, Cancel, prepareExit and onColorChanged to decide whether to save the
 * theme, restore the original one, or do nothing. setupActionBar has to run before any color
 * change, because it builds the bar and fetches themeManager.
 */
package ch.garsavel.timely.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import ch.garsavel.timely.R;
import ch.garsavel.timely.activity.MainActivity;
import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.background.BackgroundTheme;
import ch.garsavel.timely.data.IdGenerator;
import ch.garsavel.timely.data.UserTheme;
import ch.garsavel.timely.notification.UIMessageManager;
import ch.garsavel.timely.theme.ThemeManager;
import ch.garsavel.timely.util.FragmentUtils;
import ch.garsavel.timely.view.CollapsedColorPickerView;
import ch.garsavel.timely.view.CellChangeListener;
import ch.garsavel.timely.view.DoneCancelActionBarView;

import javax.inject.Inject;

public class ThemeCreationFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Tag given to each added color picker; later lookups go by class through FragmentUtils, not
     * by this tag.
     */
    public final static String colorPickerTag = ColorPickerFragment.class.getName();

    protected LinearLayout pickerContainer;
    protected FrameLayout rootLayout;

    /**
     * Cleared only when state is restored, so a fresh theme and id are created only on first
     * entry.
     */
    private boolean isCreatingTheme = true;
    /**
     * Theme under edit: saved by finishThemeCreation and carried across recreation through the
     * bundle.
     */
    private BackgroundTheme createdTheme;
    /**
     * Set by prepareExit when the child back stack is empty, meaning no picker is open, so the
     * exit can fade out at once.
     */
    private boolean popToRoot;

    private DoneCancelActionBarView actionBar;
    /**
     * Center the swatches grow out of on entry (from arguments) and shrink into on exit;
     * loadSourcePosition swaps in the activity's own Point object.
     */
    private Point sourcePosition = new Point();
    /**
     * Target centers while a picker is open, indexed like the colors (0 bottom, 1 middle, 2 top)
     * and filled by computePickerPositions.
     */
    private Point[] swatchPositions = new Point[]{
            new Point(),
            new Point(),
            new Point()
    };

    /**
     * Reused output point for updatePickerPosition, handed to the next picker as its start center.
     */
    private Point pickerPosition = new Point();

    protected CollapsedColorPickerView topPicker;
    protected CollapsedColorPickerView middlePicker;
    protected CollapsedColorPickerView bottomPicker;
    /**
     * Both heights must be set before setupActionBar derives collapseScale from them; with
     * totalHeight 300 and collapsedHeight 100, the active swatch scales to 3x as it fades into the
     * picker.
     */
    protected int collapsedHeight;
    protected int totalHeight;

    @Inject
    protected Analytics analytics;

    private float collapseScale;
    /**
     * When the bar is hidden, updateActionBar scrolls the UI message area to -messageHeight, out
     * of view.
     */
    int messageHeight;
    /**
     * Message scroll offset recorded by updateActionBar, scrolled back to by finishThemeCreation
     * unless the screen is exiting.
     */
    private int messageOffset;

    private ThemeManager themeManager;

    @Inject
    IdGenerator idGenerator;

    /**
     * Stays false until onColorChanged runs; while false, finishThemeCreation neither saves nor
     * restores a theme.
     */
    private boolean colorsModified = false;

    /**
     * True only after Done; finishThemeCreation then shows the bar instead of hiding it.
     */
    private boolean doneClicked = false;
    /**
     * Turns the save in finishThemeCreation into a restore of the original theme.
     */
    private boolean cancelClicked = false;
    private boolean isExiting = false;
    /**
     * Held when exiting with a picker open, and fired by restorePickers once its fade-out ends.
     */
    private Animator.AnimatorListener pendingExitListener;

    /**
     * A quarter of the root width, known only after layout; landscape uses it as the x of the
     * swatches that are not covered.
     */
    private int edgeWidth;

    /**
     * Passed to setThemeSelectionEnabled on exit, so the selection strip comes back enabled only
     * when a theme was saved.
     */
    private boolean themeSaved = false;

    @Override
    public void onViewStateRestored(Bundle bundle) {
        // Analytics counts a creation only when there is no saved bundle. With a bundle, the Enter
        // branch of onCreateAnimator(...) is not what runs here, so the pager is paused directly.
        if (bundle == null) {
            analytics.trackThemeCreation();
        } else {
            getMainActivity().pausePager();
        }

        super.onViewStateRestored(bundle);

        // The root width is unknown until layout, so edgeWidth is computed on the first global
        // layout; the listener removes itself so it runs once.
        getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                computeEdgeWidth();
            }
        });

        // Reads back the keys that onSaveInstanceState(...) writes. Clearing isCreatingTheme keeps
        // loadThemeFromArguments from replacing the restored theme with one under a new id.
        if (bundle != null) {
            updateActionBar(false);
            colorsModified = bundle.getBoolean("colorsModified");
            createdTheme = bundle.getParcelable("createdTheme");
            isCreatingTheme = false;

            // A picker that was open at save time is restored by the child fragment manager; the
            // swatches must be laid out around it again once view sizes exist.
            final ColorPickerFragment colorPicker = FragmentUtils.findFragment(ColorPickerFragment.class, getChildFragmentManager());
            if (colorPicker != null) {
                final int pickerIndex = colorPicker.getColorIndex();

                getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);

                        topPicker.setVisibility(View.VISIBLE);
                        middlePicker.setVisibility(View.VISIBLE);
                        bottomPicker.setVisibility(View.VISIBLE);

                        Rect coverRect = colorPicker.getPickerRect();

                        // The swatch behind the open picker is hidden, transparent and scaled to
                        // collapseScale, the same end state that animatePickersOut leaves it in.
                        switch (pickerIndex) {
                            case 0:
                                bottomPicker.setVisibility(View.INVISIBLE);
                                bottomPicker.setAlpha(0);
                                bottomPicker.setScaleX(collapseScale);
                                bottomPicker.setScaleY(collapseScale);
                                break;
                            case 1:
                                middlePicker.setVisibility(View.INVISIBLE);
                                middlePicker.setAlpha(0);
                                middlePicker.setScaleX(collapseScale);
                                middlePicker.setScaleY(collapseScale);
                                break;
                            case 2:
                                topPicker.setVisibility(View.INVISIBLE);
                                topPicker.setAlpha(0);
                                topPicker.setScaleX(collapseScale);
                                topPicker.setScaleY(collapseScale);
                                break;
                            default:
                                break;
                        }

                        // One Point is reused for all three swatches. Translation is the target
                        // center minus the laid-out center: target x 200, left 50, width 100 gives
                        // translationX 200 - 50 - 50 = 100.
                        Point position = new Point();
                        computePickerPoint(0, pickerIndex, coverRect, position);
                        bottomPicker.setTranslationX(position.x - bottomPicker.getLeft() - bottomPicker.getWidth() / 2);
                        bottomPicker.setTranslationY(position.y - bottomPicker.getTop() - bottomPicker.getHeight() / 2);

                        computePickerPoint(1, pickerIndex, coverRect, position);
                        middlePicker.setTranslationX(position.x - middlePicker.getLeft() - middlePicker.getWidth() / 2);
                        middlePicker.setTranslationY(position.y - middlePicker.getTop() - middlePicker.getHeight() / 2);

                        computePickerPoint(2, pickerIndex, coverRect, position);
                        topPicker.setTranslationX(position.x - topPicker.getLeft() - topPicker.getWidth() / 2);
                        topPicker.setTranslationY(position.y - topPicker.getTop() - topPicker.getHeight() / 2);
                    }
                });
            } else {
                // With no picker open, the swatches are made visible at their laid-out spots and
                // no translation is set here.
                this.topPicker.setVisibility(View.VISIBLE);
                this.middlePicker.setVisibility(View.VISIBLE);
                this.bottomPicker.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

        // These keys must match the ones read back in onViewStateRestored(...).
        bundle.putParcelable("createdTheme", createdTheme);
        bundle.putBoolean("colorsModified", colorsModified);
    }

    /**
     * Records the current message offset before moving it, so finishThemeCreation can scroll back
     * to it. The bar controller's isShown state after setViewVisible picks the scroll target.
     */
    void updateActionBar(boolean animate) {
        getMainActivity().getBarController().setViewVisible(actionBar, animate);

        UIMessageManager manager = getMainActivity().getUiMessageManager();
        messageOffset = manager.getScrollOffset();

        if (isActionBarHidden()) {
            manager.setScrollPosition(-messageHeight, animate);
        } else {
            manager.setScrollPosition(0, animate);
        }
    }

    private boolean isActionBarHidden() {
        return !getMainActivity().getBarController().isShown();
    }

    /**
     * Four outcomes when colors changed: no Cancel saves the theme, dispatches an instant change
     * for the current index and sets themeSaved; Cancel rebuilds the original from arguments. With
     * no color change, nothing is saved or restored.
     */
    private void finishThemeCreation() {
        if (colorsModified) {
            if (!cancelClicked) {
                themeManager.saveTheme(createdTheme);
                themeManager.dispatchInstantChange(themeManager.getCurrentIndex(), false);
                themeSaved = true;
            } else {
                createThemeFromArguments();
            }
        }

        if (doneClicked) {
            getMainActivity().getBarController().showBar();
        } else {
            getMainActivity().getBarController().hideBar();
            if (!isExiting) {
                // The message area is scrolled back only when the exit did not go through
                // prepareExit.
                getMainActivity().getUiMessageManager().setScrollPosition(messageOffset, true);
            }
        }
    }

    /**
     * Rebuilds the theme the screen opened with, keyed by the selected theme's id from the
     * arguments, and re-applies it through themeManager.
     */
    private void createThemeFromArguments() {
        int bottomColor = getArguments().getInt("ch.garsavel.timely.extras.themeCreationBottomColor");
        int middleColor = getArguments().getInt("ch.garsavel.timely.extras.themeCreationMiddleColor");
        int topColor = getArguments().getInt("ch.garsavel.timely.extras.themeCreationTopColor");
        UserTheme.Id parentId = getArguments().getParcelable("ch.garsavel.timely.extras.themeCreationSelectedID");

        BackgroundTheme theme = new BackgroundTheme(parentId, bottomColor, middleColor, topColor);
        themeManager.setTheme(theme, true, true, false);
    }

    void updateVisibility() {
        themeManager = getMainActivity().getThemeManager();
        resetDoneButton();
    }

    void setupActionBar() {
        // The cast makes this a float division: 300 / 100 gives 3.0, and 250 / 100 gives 2.5
        // rather than 2.
        collapseScale = (float) totalHeight / collapsedHeight;

        // Setup the Done/Cancel action bar
        actionBar = DoneCancelActionBarView.create(getActivity(), getMainActivity().getBarController().getActiveBar(),
                getMainActivity().getSampler());

        actionBar.setOnActionClickListener(this);
        actionBar.setCancelStringResource(R.string.theme_creation_action_cancel);
        actionBar.setDoneStringResource(R.string.cab_action_save);
        actionBar.setTitleStringResource(R.string.create_theme);

        // Must follow bar creation, because resetDoneButton uses actionBar; it also fetches
        // themeManager, which onColorChanged and finishThemeCreation need.
        updateVisibility();
    }

    /**
     * On first entry the colors and entry point come from the arguments and the theme gets a fresh
     * id. After a restore, isCreatingTheme is false and the restored theme is kept.
     */
    void loadThemeFromArguments() {
        if (isCreatingTheme) {
            int bottomColor = getArguments().getInt("ch.garsavel.timely.extras.themeCreationBottomColor");
            int middleColor = getArguments().getInt("ch.garsavel.timely.extras.themeCreationMiddleColor");
            int topColor = getArguments().getInt("ch.garsavel.timely.extras.themeCreationTopColor");

            UserTheme.Id id = idGenerator.create(UserTheme.Id.FACTORY);

            createdTheme = new BackgroundTheme(id, bottomColor, middleColor, topColor);

            sourcePosition.x = getArguments().getInt("ch.garsavel.timely.extras.themeCreationSourcePositionX");
            sourcePosition.y = getArguments().getInt("ch.garsavel.timely.extras.themeCreationSourcePositionY");

            applyThemeColors();
        }
    }

    /**
     * Handles Enter and PopExit and returns true for them; every other transit returns false.
     */
    @Override
    protected boolean onCreateAnimator(Transit transit, final Animator.AnimatorListener listener) {
        if (transit == Transit.Enter) {
            // Swatch translations depend on laid-out positions, so the entry animation waits for
            // the first global layout.
            getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    positionPickersForEntry(soloAnimationController.wrapListener(listener));
                }
            });

            getMainActivity().animateOutThemeSelection();
            updateActionBar(true);
            getMainActivity().pausePager();

            return true;
        } else if (transit == Transit.PopExit) {
            soloAnimationController.startAnimation();
            // Saving or restoring and the bar state are settled before the swatches start to
            // animate out.
            finishThemeCreation();

            getMainActivity().resumePager();

            // Without prepareExit, the pickers return to the current theme-selection point.
            // The selection strip comes back, scrolled to its start if a theme was saved.
            if (!isExiting) {
                // Move the pickers back to the theme's source position
                loadSourcePosition();

                animatePickersOut(true, soloAnimationController.wrapListener(listener), -1);
                getMainActivity().setThemeSelectionEnabled(themeSaved);
            } else {
                // With no picker open, the swatches fade out now. Otherwise the wrapped listener
                // is held until restorePickers finishes its fade after the picker closes.
                if (popToRoot) {
                    fadeOutPickers(soloAnimationController.wrapListener(listener));
                } else {
                    pendingExitListener = soloAnimationController.wrapListener(listener);
                }
            }

            return true;
        }

        return false;
    }

    private void computeEdgeWidth() {
        // For example, a root width of 1080 gives edgeWidth 270.
        edgeWidth = (int) (rootLayout.getWidth() * 0.25f);
    }

    void fadeOutPickers(Animator.AnimatorListener listener) {
        topPicker.animate().setDuration(400).alpha(0);
        middlePicker.animate().setDuration(400).alpha(0);
        // All three fades last 400 ms, so the listener on the bottom swatch marks the end of the
        // whole fade.
        bottomPicker.animate().setDuration(400).alpha(0).setListener(listener);
    }

    private MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    /**
     * Each swatch starts transparent and centered on sourcePosition. animatePickersIn then takes
     * them to translation 0, their laid-out spot, at full alpha.
     */
    void positionPickersForEntry(Animator.AnimatorListener listener) {
        topPicker.setVisibility(View.VISIBLE);
        middlePicker.setVisibility(View.VISIBLE);
        bottomPicker.setVisibility(View.VISIBLE);

        topPicker.setAlpha(0);
        topPicker.setTranslationX(sourcePosition.x - topPicker.getLeft() - topPicker.getWidth() / 2);
        topPicker.setTranslationY(sourcePosition.y - topPicker.getTop() - topPicker.getHeight() / 2);

        middlePicker.setAlpha(0);
        middlePicker.setTranslationX(sourcePosition.x - middlePicker.getLeft() - middlePicker.getWidth() / 2);
        middlePicker.setTranslationY(sourcePosition.y - middlePicker.getTop() - middlePicker.getHeight() / 2);

        bottomPicker.setTranslationX(sourcePosition.x - bottomPicker.getLeft() - bottomPicker.getWidth() / 2);
        bottomPicker.setTranslationY(sourcePosition.y - bottomPicker.getTop() - bottomPicker.getHeight() / 2);
        bottomPicker.setAlpha(0);

        animatePickersIn(listener);
    }

    /**
     * Only the bottom swatch carries the listener; equal durations make its end the end of all
     * three.
     */
    void animatePickersIn(Animator.AnimatorListener listener) {
        topPicker.animate()
                .setDuration(400)
                .alpha(1).translationX(0).translationY(0);
        middlePicker.animate()
                .setDuration(400)
                .alpha(1).translationX(0).translationY(0);
        bottomPicker.animate()
                .setDuration(400)
                .alpha(1).translationX(0).translationY(0)
                .setListener(listener);
    }

    private void loadSourcePosition() {
        // Replaces the reference with the activity's Point instead of copying into the existing
        // one.
        sourcePosition = getMainActivity().getThemeSelectionPoint();
    }

    /**
     * propertiesOnly true gathers all swatches at sourcePosition, fades them out and reports to
     * completionListener on the bottom swatch (activePicker is unused). False spreads them to
     * swatchPositions around the open picker, and the active swatch grows and fades.
     */
    public void animatePickersOut(boolean propertiesOnly, Animator.AnimatorListener completionListener, int activePicker) {
        bottomPicker.setVisibility(View.VISIBLE);
        middlePicker.setVisibility(View.VISIBLE);
        topPicker.setVisibility(View.VISIBLE);

        // Clears listeners left from earlier animations, so an old end callback, such as hiding a
        // swatch, cannot fire for this one.
        bottomPicker.animate().scaleX(1).scaleY(1).setListener(null);
        middlePicker.animate().scaleX(1).scaleY(1).setListener(null);
        topPicker.animate().scaleX(1).scaleY(1).setListener(null);

        Point bottomPosition, middlePosition, topPosition;

        if (!propertiesOnly) {
            // Needs an open ColorPickerFragment, because the positions come from its rect.
            computePickerPositions(activePicker);

            bottomPosition = swatchPositions[0];
            middlePosition = swatchPositions[1];
            topPosition = swatchPositions[2];

            bottomPicker.animate().alpha(1);
            middlePicker.animate().alpha(1);
            topPicker.animate().alpha(1);

            // Any index other than 0, 1 or 2 scales and hides none of the swatches.
            switch (activePicker) {
                case 0:
                    bottomPicker.animate()
                            .scaleX(collapseScale).scaleY(collapseScale)
                            .alpha(0)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    bottomPicker.setVisibility(View.INVISIBLE);
                                }
                            });
                    break;
                case 1:
                    middlePicker.animate()
                            .scaleX(collapseScale).scaleY(collapseScale)
                            .alpha(0)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    middlePicker.setVisibility(View.INVISIBLE);
                                }
                            });
                    break;
                case 2:
                    topPicker.animate()
                            .scaleX(collapseScale).scaleY(collapseScale)
                            .alpha(0)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    topPicker.setVisibility(View.INVISIBLE);
                                }
                            });
                    break;
            }
        } else {
            // All three share one Point object, which is only read below.
            bottomPosition = middlePosition = topPosition = sourcePosition;

            topPicker.animate().alpha(0);
            middlePicker.animate().alpha(0);
            bottomPicker.animate().alpha(0);
            bottomPicker.animate().setListener(completionListener);
        }

        // Targets are centers; the laid-out center is subtracted to get the translation, as in
        // positionPickersForEntry.
        topPicker.animate()
                .setDuration(400).translationX(topPosition.x - topPicker.getLeft() - topPicker.getWidth() / 2)
                .translationY(topPosition.y - topPicker.getTop() - topPicker.getHeight() / 2);
        middlePicker.animate()
                .setDuration(400).translationX(middlePosition.x - middlePicker.getLeft() - middlePicker.getWidth() / 2)
                .translationY(middlePosition.y - middlePicker.getTop() - middlePicker.getHeight() / 2);
        bottomPicker.animate()
                .setDuration(400).translationX(bottomPosition.x - bottomPicker.getLeft() - bottomPicker.getWidth() / 2)
                .translationY(bottomPosition.y - bottomPicker.getTop() - bottomPicker.getHeight() / 2);
    }

    /**
     * Moves every swatch back to its laid-out spot at normal scale. When exiting, they fade out
     * and the end is forwarded to the listener that onCreateAnimator stored.
     */
    public void restorePickers() {
        bottomPicker.setVisibility(View.VISIBLE);
        middlePicker.setVisibility(View.VISIBLE);
        topPicker.setVisibility(View.VISIBLE);

        // setListener(null) drops any hide-on-end listener from animatePickersOut, so the swatch
        // that reappears stays visible.
        topPicker.animate().setDuration(400)
                .translationX(0).translationY(0).setListener(null)
                .scaleX(1).scaleY(1);

        middlePicker.animate().setDuration(400)
                .translationX(0).translationY(0).setListener(null)
                .scaleX(1).scaleY(1);

        bottomPicker.animate().setDuration(400)
                .translationX(0).translationY(0).setListener(null)
                .scaleX(1).scaleY(1);

        if (isExiting) {
            topPicker.animate().alpha(0);
            middlePicker.animate().alpha(0);
            bottomPicker.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    pendingExitListener.onAnimationEnd(animator);
                }
            });
        } else {
            topPicker.animate().alpha(1);
            middlePicker.animate().alpha(1);
            bottomPicker.animate().alpha(1);
        }
    }

    private void applyThemeColors() {
        int[] colors = createdTheme.getBaseColors();

        // Base colors are ordered bottom, middle, top, the same index mapping used for the
        // swatches everywhere.
        bottomPicker.setColor(colors[0]);
        middlePicker.setColor(colors[1]);
        topPicker.setColor(colors[2]);
    }

    /**
     * Updates the model, the matching swatch, the live theme through themeManager and the bar
     * title color, then flags the edit. An index outside 0 to 2 still reaches setColorAt and
     * setTheme, but no swatch changes.
     */
    void onColorChanged(int newColor, int colorIndex, boolean teal) {
        createdTheme.setColorAt(newColor, colorIndex);

        switch (colorIndex) {
            case 0:
                bottomPicker.setColor(newColor);
                break;
            case 1:
                middlePicker.setColor(newColor);
                break;
            case 2:
                topPicker.setColor(newColor);
                break;
            default:
                break;
        }

        // The third argument passes the listener's instant flag straight through.
        themeManager.setTheme(createdTheme, true, teal, true);
        actionBar.updateTitleColor();

        colorsModified = true;
    }

    void onTopPickerClick(View v) {
        showColorPicker(createdTheme.getBaseColors()[2], v, 2);
    }

    void onMiddlePickerClick(View v) {
        showColorPicker(createdTheme.getBaseColors()[1], v, 1);
    }

    void onBottomPickerClick(View v) {
        showColorPicker(createdTheme.getBaseColors()[0], v, 0);
    }

    /**
     * Ignored while an animation runs. Each picker goes onto the child back stack, so a back press
     * closes it. The arguments carry the tapped view's laid-out center, not its translated one.
     */
    private void showColorPicker(int color, View v, int pickerIndex) {
        if (!soloAnimationController.isIdle()) {
            return;
        }

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        ColorPickerFragment_ pickerFragment = new ColorPickerFragment_();
        pickerFragment.setColorSelectedListener(createColorChangeListener());

        // When a picker is already open, it is marked as exiting, becomes the parent of the new
        // one and is popped. The new picker starts from the tapped swatch's current on-screen
        // center.
        if (fm.getBackStackEntryCount() > 0) {
            ColorPickerFragment parentPicker = FragmentUtils.findFragment(ColorPickerFragment.class, fm);
            parentPicker.markExiting();

            pickerFragment.setParentPicker(parentPicker);

            // The isIdle check above passed and startAnimation has not yet run, so the idle check
            // inside dismissColorPicker passes and the pop happens.
            dismissColorPicker();

            updatePickerPosition(pickerIndex);
            pickerFragment.setOriginalCenter(pickerPosition);
        }

        soloAnimationController.startAnimation();
        pickerFragment.setArguments(ColorPickerFragment.createArguments(
                v.getLeft() + v.getWidth() / 2,
                v.getTop() + v.getHeight() / 2,
                color, pickerIndex
        ));

        transaction.add(R.id.fragment_container_child, pickerFragment, colorPickerTag);
        transaction.addToBackStack((String)null);

        transaction.commit();
    }

    /**
     * Includes translation, so the result is where the swatch is drawn now: left 40, translationX
     * 100, width 80 gives x = 40 + 100 + 40 = 180. An unknown index leaves the point unchanged.
     */
    private void updatePickerPosition(int pickerIndex) {
        switch (pickerIndex) {
            case 0:
                pickerPosition.x = (int) (bottomPicker.getLeft() + bottomPicker.getTranslationX() + bottomPicker.getWidth() / 2);
                pickerPosition.y = (int) (bottomPicker.getTop() + bottomPicker.getTranslationY() + bottomPicker.getHeight() / 2);
                break;
            case 1:
                pickerPosition.x = (int) (middlePicker.getLeft() + middlePicker.getTranslationX() + middlePicker.getWidth() / 2);
                pickerPosition.y = (int) (middlePicker.getTop() + middlePicker.getTranslationY() + middlePicker.getHeight() / 2);
                break;
            case 2:
                pickerPosition.x = (int) (topPicker.getLeft() + topPicker.getTranslationX() + topPicker.getWidth() / 2);
                pickerPosition.y = (int) (topPicker.getTop() + topPicker.getTranslationY() + topPicker.getHeight() / 2);
                break;
            default:
                break;
        }
    }

    public CellChangeListener createColorChangeListener() {
        // Forwards each picker cell change to onColorChanged, keeping the same argument order.
        return new CellChangeListener() {
            @Override
            public void onCellChanged(int newColor, int cellIndex, boolean instant) {
                onColorChanged(newColor, cellIndex, instant);
            }
        };
    }

    protected void computePickerPositions(int pickerIndex) {
        // Needs an open picker; all three targets are measured against its rect.
        ColorPickerFragment colorPicker = FragmentUtils.findFragment(ColorPickerFragment.class, getChildFragmentManager());
        Rect coverRect = colorPicker.getPickerRect();
        computePickerPoint(0, pickerIndex, coverRect, swatchPositions[0]);
        computePickerPoint(1, pickerIndex, coverRect, swatchPositions[1]);
        computePickerPoint(2, pickerIndex, coverRect, swatchPositions[2]);
    }

    public void animateExit(int pickerIndex) {
        animatePickersOut(false, null, pickerIndex);
    }

    /**
     * pickerIndex is the swatch being placed; coneIndex is the swatch whose picker is open. The
     * open one goes to the rect center, and the others go around it in a layout set by the current
     * orientation.
     */
    public void computePickerPoint(int pickerIndex, int coneIndex, Rect coverRect, Point position) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            computePortraitPoint(pickerIndex, coneIndex, coverRect, position);
        } else {
            computeLandscapePoint(pickerIndex, coneIndex, coverRect, position);
        }
    }

    /**
     * In landscape, the uncovered swatches keep their laid-out height and line up at x =
     * edgeWidth. Unknown indices leave position unchanged.
     */
    private void computeLandscapePoint(int pickerIndex, int coneIndex, Rect coverRect, Point position) {
        switch (coneIndex) {
            case 0:
                switch (pickerIndex) {
                    case 0:
                        position.x = coverRect.left + coverRect.width() / 2;
                        position.y = coverRect.top + coverRect.height() / 2;
                        break;
                    case 1:
                        position.x = edgeWidth;
                        position.y = middlePicker.getTop() + middlePicker.getHeight() / 2;
                        break;
                    case 2:
                        position.x = edgeWidth;
                        position.y = topPicker.getTop() + topPicker.getHeight() / 2;
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                switch (pickerIndex) {
                    case 0:
                        position.x = edgeWidth;
                        position.y = bottomPicker.getTop() + bottomPicker.getHeight() / 2;
                        break;
                    case 1:
                        position.x = coverRect.left + coverRect.width() / 2;
                        position.y = coverRect.top + coverRect.height() / 2;
                        break;
                    case 2:
                        position.x = edgeWidth;
                        position.y = topPicker.getTop() + topPicker.getHeight() / 2;
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                switch (pickerIndex) {
                    case 0:
                        position.x = edgeWidth;
                        position.y = bottomPicker.getTop() + bottomPicker.getHeight() / 2;
                        break;
                    case 1:
                        position.x = edgeWidth;
                        position.y = middlePicker.getTop() + middlePicker.getHeight() / 2;
                        break;
                    case 2:
                        position.x = coverRect.left + coverRect.width() / 2;
                        position.y = coverRect.top + coverRect.height() / 2;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * In portrait, the uncovered swatches keep their x. Swatches above the picker split the space
     * over coverRect.top, and swatches below split the space under coverRect.bottom. With
     * coverRect.top 600 and a 100 px top swatch, cone 0 puts middle at 50 + 300 = 350 and top at
     * 50.
     */
    private void computePortraitPoint(int pickerIndex, int coneIndex, Rect coverRect, Point position) {
        switch (coneIndex) {
            case 0:
                switch (pickerIndex) {
                    case 0:
                        position.x = coverRect.left + coverRect.width() / 2;
                        position.y = coverRect.top + coverRect.height() / 2;
                        break;
                    case 1:
                        position.x = middlePicker.getLeft() + middlePicker.getWidth() / 2;
                        position.y = topPicker.getHeight() / 2 + coverRect.top / 2;
                        break;
                    case 2:
                        position.x = topPicker.getLeft() + topPicker.getWidth() / 2;
                        position.y = topPicker.getHeight() / 2;
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                switch (pickerIndex) {
                    case 0:
                        position.x = bottomPicker.getLeft() + bottomPicker.getWidth() / 2;
                        // Midway between the picker's bottom and the root's bottom: bottom 1200 in
                        // an 1800 px root gives 1200 + 300 = 1500.
                        position.y = coverRect.bottom + (rootLayout.getHeight() - coverRect.bottom) / 2;
                        break;
                    case 1:
                        position.x = coverRect.left + coverRect.width() / 2;
                        position.y = coverRect.top + coverRect.height() / 2;
                        break;
                    case 2:
                        position.x = topPicker.getLeft() + topPicker.getWidth() / 2;
                        position.y = coverRect.top / 2;
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                switch (pickerIndex) {
                    case 0:
                        position.x = bottomPicker.getLeft() + bottomPicker.getWidth() / 2;
                        position.y = rootLayout.getHeight() - bottomPicker.getHeight() / 2;
                        break;
                    case 1:
                        position.x = middlePicker.getLeft() + middlePicker.getWidth() / 2;
                        // With cover bottom 1000, root height 1800 and a 100 px bottom swatch,
                        // this gives 500 + 850 = 1350.
                        position.y = coverRect.bottom / 2 + (rootLayout.getHeight() - bottomPicker.getHeight()) / 2;
                        break;
                    case 2:
                        position.x = coverRect.left + coverRect.width() / 2;
                        position.y = coverRect.top + coverRect.height() / 2;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view == actionBar.getDone()) {
            onDoneClicked();
        } else if (view == actionBar.getCancel()) {
            // Cancel is ignored while an animation runs, like Done and showColorPicker.
            if (!soloAnimationController.isIdle()) {
                return;
            }

            cancelClicked = true;

            ColorPickerFragment picker = findFragment(ColorPickerFragment.class);
            // With a picker open, the first back press closes it toward the theme-selection point;
            // the second back press below leaves this screen.
            if (picker != null) {
                loadSourcePosition();
                picker.setExitPoint(sourcePosition);
                getMainActivity().handleBackPress();
            }

            // The controller is ended before the closing back press and started again after it.
            soloAnimationController.endAnimation();
            getMainActivity().handleBackPress();
            soloAnimationController.startAnimation();
        }
    }

    private void onDoneClicked() {
        if (!soloAnimationController.isIdle()) {
            return;
        }

        // Adjusted colors are rebuilt before the activity ends creation, so the theme that
        // finishThemeCreation saves carries them.
        createdTheme.rebuildAdjustedColors();

        doneClicked = true;
        getMainActivity().finishThemeCreation();
    }

    private void resetDoneButton() {
        actionBar.getDoneText().setText(R.string.cab_action_save);
        actionBar.getDoneText().setCompoundDrawables(null, null, null, null);
    }

    /**
     * Gives the laid-out center, ignoring translation and scale; any index other than 0 or 1 maps
     * to the top swatch.
     */
    public void getPickerCenter(int pickerIndex, Point position) {
        View picker;

        switch (pickerIndex) {
            case 0:
                picker = bottomPicker;
                break;
            case 1:
                picker = middlePicker;
                break;
            default:
                picker = topPicker;
                break;
        }

        position.x = picker.getLeft() + picker.getWidth() / 2;
        position.y = picker.getTop() + picker.getHeight() / 2;
    }

    /**
     * Must run before the PopExit transition, whose branch depends on isExiting and popToRoot.
     */
    public void prepareExit() {
        isExiting = true;
        popToRoot = getChildFragmentManager().getBackStackEntryCount() == 0;
    }

    void dismissColorPicker() {
        FragmentManager fragmentManager = getChildFragmentManager();
        ColorPickerFragment fragment = FragmentUtils.findFragment(ColorPickerFragment.class, fragmentManager);

        // Does nothing when no picker is open or an animation is still running.
        if (fragment != null) {
            if (soloAnimationController.isIdle()) {
                fragmentManager.popBackStack();
            }
        }
    }
}
