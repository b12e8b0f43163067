/*
 * Shows the theme picker: a horizontal strip of preview views (the user's themes first, then each
 * registry pack), a page indicator, a done button and a done/cancel action bar. onViewCreated
 * registers for data changes, builds the previews and action bar, and sets up a multi-select
 * controller. A plain click applies a theme at once; a long click starts selection, and confirming
 * a selection deletes those themes behind an undo bar. Data-change callbacks remove, insert and
 * refresh previews to match storage. On pop exit the theme manager either persists or reverts the
 * changes. The inflater, layout views, width fields and themeManager (set by initThemeManager)
 * must be in place before onViewCreated, and container child 0 is always a leading padding view
 * that the scans skip by starting at index 1.
 */
package ch.garsavel.timely.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ch.garsavel.timely.R;
import ch.garsavel.timely.activity.BaseActivity;
import ch.garsavel.timely.activity.MainActivity;
import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.background.BackgroundTheme;
import ch.garsavel.timely.data.ChangeIds;
import ch.garsavel.timely.data.DataListener;
import ch.garsavel.timely.data.DataListenerManager;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.data.UserTheme;
import ch.garsavel.timely.theme.ThemeManager;
import ch.garsavel.timely.theme.UserThemeCallback;
import ch.garsavel.timely.util.ThemeRegistry;
import ch.garsavel.timely.view.BitmapReadyListener;
import ch.garsavel.timely.view.CheckedItemsRestorer;
import ch.garsavel.timely.view.CheckedItemsSaver;
import ch.garsavel.timely.view.DoneCancelActionBarView;
import ch.garsavel.timely.view.InstantListenerThemeChangeRegistry;
import ch.garsavel.timely.view.ItemCheckListener;
import ch.garsavel.timely.view.MultiSelectController;
import ch.garsavel.timely.view.ObservableHorizontalScrollView;
import ch.garsavel.timely.view.SelectionConfirmListener;
import ch.garsavel.timely.view.ThemePacksView;
import ch.garsavel.timely.view.ThemePageIndicatorView;
import ch.garsavel.timely.view.ThemePreviewView;
import ch.garsavel.timely.view.ThemePreviewView_;
import ch.garsavel.timely.view.ViewBoundsListener;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class ThemeSelectionFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, View.OnLongClickListener, DataListener, ItemCheckListener, SelectionConfirmListener, CheckedItemsRestorer, CheckedItemsSaver {
    /**
     * Set true while a deletion undo message is showing, and cleared by that message's dismissal
     * callback; hideUndoBar removes the message only while this is set.
     */
    protected boolean deletionPending = false;
    LinearLayout container;
    RelativeLayout buttonBar;
    ThemePacksView packsView;
    FrameLayout spacerFrame;
    Button doneButton;
    ObservableHorizontalScrollView scrollView;
    ThemePageIndicatorView pageIndicator;
    @Inject
    DataManager dataManager;
    @Inject
    DataListenerManager dataListenerManager;
    @Inject
    protected Analytics analytics;
    @Inject
    InstantListenerThemeChangeRegistry instantListenerThemeChangeRegistry;
    @Inject
    ThemeRegistry themeRegistry;
    LayoutInflater inflater;
    public Bitmap backgroundBitmap;
    private MultiSelectController selectionController;
    private List<ThemeRegistry.Pack> themeGroups;
    private ThemeManager themeManager;
    /**
     * Cleared by skipPopAnimation; when false, a pop exit still restores the UI and persists or
     * reverts, but returns false without running animateOut.
     */
    private boolean animateOnPop = true;
    /**
     * Each of these flags gates one part of the main screen (tabs, bars, pages) in both
     * setCommonUiState and restoreUi, so the two methods always touch the same parts.
     */
    private boolean updateTabs = true;
    private boolean updateActionBar = true;
    private boolean updatePages = true;
    private DoneCancelActionBarView actionBarView;
    int scrollOffset;
    /**
     * Read on pop exit: true persists the theme changes, false reapplies the earlier themes;
     * applyChanges and discardChanges set it before triggering the back press.
     */
    private boolean doneRequested;
    /**
     * Receives each theme loaded for inserted ids and places its preview in creation-time order.
     */
    private final UserThemeCallback addListener = new UserThemeCallback() {
        @Override
        public void onUserTheme(UserTheme userTheme) {
            insertTheme(userTheme);
        }
    };
    /**
     * Receives each theme loaded for updated ids and refreshes the matching preview in place.
     */
    private final UserThemeCallback updateListener = new UserThemeCallback() {
        @Override
        public void onUserTheme(UserTheme userTheme) {
            updateThemeView(userTheme);
        }
    };

    /**
     * Right-hand limit for the spacer frame's scroll, computed in addPaddingViews from the
     * padding, side padding and item widths.
     */
    private float maxScrollX;
    /**
     * Layout values read by the padding code and setCommonUiState; position is the page passed on
     * to the message manager.
     */
    int itemWidth;
    int spacerWidth;
    int sidePadding;
    int position;

    /**
     * Takes the activity's current colour-picker bitmap at once and replaces it when the listener
     * later delivers a ready one; does nothing while detached.
     */
    void updateVisibility() {
        if (getMainActivity() != null) {
            backgroundBitmap = getMainActivity().getColorPickerBitmap(new BitmapReadyListener() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    backgroundBitmap = bitmap;
                }
            });
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Undone in onDestroyView, so onChanged runs only while this view exists.
        dataListenerManager.register(this);

        loadThemes(savedInstanceState);

        actionBarView = DoneCancelActionBarView.create(getActivity(), getMainActivity().getBarController().getActiveBar(), getMainActivity().getSampler());
        actionBarView.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == actionBarView.getDone()) {
                    applyChanges();
                } else if (view == actionBarView.getCancel()) {
                    discardChanges();
                }
            }
        });
        actionBarView.setDoneStringResource(R.string.theme_selection_action_done);
        actionBarView.setTitleStringResource(R.string.select_theme);
        actionBarView.setDoneEnabled(true);
        // Defaults to keeping the changes, so an ordinary back press persists them; only the
        // cancel button clears the flag.
        doneRequested = true;

        // A restored view re-applies the main-screen state without animation; only a fresh show is
        // reported to analytics, so a rotation is not counted twice.
        if (savedInstanceState != null) {
            setCommonUiState(false);
            updateVisibility();
        } else {
            analytics.trackThemeSelectionShown();
        }

        // This fragment is passed as both the CheckedItemsRestorer and the CheckedItemsSaver, so
        // the selection survives state saving through theme ids instead of view references.
        selectionController = new MultiSelectController(getActivity(), getMainActivity().getSupportFragmentManager(), getMainActivity().getBarController(), this, this, soloAnimationController);
        selectionController.setSelectionListener(this);
        // Every active-change event dims the done button; selection mode ends through the clear
        // callback below.
        selectionController.setSelectionChangeListener(new MultiSelectController.SelectionChangeListener() {
            @Override
            public void onActiveChanged(boolean isActive) {
                onSelectionStarted();
            }
        });
        selectionController.setClearCallback(new Runnable() {
            @Override
            public void run() {
                onSelectionEnded();
            }
        });

        themeGroups = themeRegistry.getPacks();
    }

    /**
     * Both buttons leave through the activity's back handling, which leads to the PopExit branch
     * of onCreateAnimator, where this flag is read.
     */
    private void discardChanges() {
        doneRequested = false;
        getMainActivity().handleBackPress();
    }

    private void applyChanges() {
        doneRequested = true;
        getMainActivity().handleBackPress();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The instant theme-change registration is made in initThemeManager, so both registrations
        // end here together.
        dataListenerManager.unregister(this);
        instantListenerThemeChangeRegistry.unregister(this);

        getMainActivity().removePageListener(this);
    }

    void registerPageListener() {
        // Page changes in the main pager reach onPageSelected, which keeps the highlighted preview
        // in step.
        getMainActivity().addPageListener((ViewPager.OnPageChangeListener) this);
    }

    void initThemeManager() {
        // Must run before loadThemes, because addBackgroundThemes and setActiveTheme read
        // themeManager.
        themeManager = getMainActivity().getThemeManager();
        instantListenerThemeChangeRegistry.register(this);
    }

    private MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    protected void loadThemes(Bundle savedInstanceState) {
        populateThemes(dataManager.getUserThemes(), savedInstanceState);
    }

    /**
     * Returns early when detached. Otherwise it builds the previews, colours the indicator pages,
     * then either animates in (fresh) or restores visibility, scroll and selection (restored), and
     * finally marks the current theme as active.
     */
    protected void populateThemes(List<UserTheme> userThemes, Bundle savedInstanceState) {
        final BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null) {
            return;
        }

        addThemePreviews(userThemes);
        addBackgroundThemes();

        if (savedInstanceState == null) {
            setCommonUiState(true);
            animateIn(false, soloAnimationController.wrapListener((Animator.AnimatorListener) null));
        } else {
            // The picker's own views are shown again only if the theme creation screen is not on
            // top of it.
            if (activity.findFragment(ThemeCreationFragment.class) == null) {
                scrollView.setVisibility(View.VISIBLE);
                doneButton.setVisibility(View.VISIBLE);
                pageIndicator.setVisibility(View.VISIBLE);
            }

            // Restore scroll view position.
            final int scrollPosition = savedInstanceState.getInt("ScrollPosition");
            // Posted so the scroll runs after the new previews are laid out; before layout the
            // content is not yet wide enough and the position could be clamped.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(scrollPosition, 0);
                }
            });

            selectionController.restoreState(savedInstanceState);
        }

        setActiveTheme(themeManager.getCurrentIndex());
    }

    private void addBackgroundThemes() {
        // Entry i of the snapshot colours indicator page i, so the indicator matches the theme
        // manager's page order.
        BackgroundTheme[] backgroundThemes = themeManager.getThemesSnapshot();
        for (int i = 0; i < backgroundThemes.length; i++) {
            setPageBackground(i, backgroundThemes[i]);
        }
    }

    /**
     * Example: with position 5 and scrollOffset 2, compact mode sends page 3 to the message
     * manager and normal mode sends page 5.
     */
    private void setCommonUiState(boolean animateUi) {
        getMainActivity().getBarController().setViewVisible(actionBarView, animateUi);

        if (updateTabs) {
            getMainActivity().setTabsActive(animateUi);
        }
        if (updateActionBar) {
            getMainActivity().getBarController().hideAll(animateUi);
        }
        if (updatePages) {
            getMainActivity().fadeOutPages(animateUi);
        }

        int page = position;
        if (isCompactMode()) {
            page -= scrollOffset;
        }
        getMainActivity().getUiMessageManager().setScrollPosition(page, animateUi);
    }

    private boolean isCompactMode() {
        // Compact means the bar controller is not shown.
        return !getMainActivity().getBarController().isShown();
    }

    /**
     * Reverses setCommonUiState: pages, bar, tabs and action bars come back, and the message
     * scroll resets to page 0 only outside compact mode.
     */
    private void restoreUi() {
        if (updatePages) {
            getMainActivity().showAllPages();
        }
        getMainActivity().getBarController().hideBar();
        if (updateTabs) {
            getMainActivity().setTabsEnabled(true);
        }
        if (updateActionBar) {
            getMainActivity().getBarController().showAll();
        }

        if (!isCompactMode()) {
            getMainActivity().getUiMessageManager().setScrollPosition(0, true);
        }
    }

    /**
     * With 2 user themes and packs A (3 themes) and B (4 themes), the container holds: padding,
     * U1, U2, spacer, A1–A3, spacer, B1–B4, and packsView gets (null, 2), (A, 3) and (B, 4). With
     * no user themes, the first pack has no spacer before it.
     */
    private void addThemePreviews(List<UserTheme> userThemes) {
        addPaddingViews();

        for (UserTheme userTheme : userThemes) {
            addPreview(createPreview(new BackgroundTheme(userTheme), userTheme));
        }

        if (userThemes.size() > 0) {
            packsView.addThemePack(null, userThemes.size(), false);
        }

        boolean first = true;
        for (ThemeRegistry.Pack pack : themeGroups) {
            if (!first || userThemes.size() > 0) {
                addPaddingItem(false);
            }

            ArrayList<Long> themes = themeRegistry.themeIdsFor(pack);
            int count = themes.size();

            for (int i = 0; i < count; i++) {
                long theme = themes.get(i);
                addPreview(createPreview(themeRegistry.themeAt(theme), null));
            }
            packsView.addThemePack(pack, count, false);

            first = false;
        }

        enableLayoutTransitions();
    }

    /**
     * Set only after the bulk adds, so the initial build is not animated but later inserts and
     * removals are.
     */
    private void enableLayoutTransitions() {
        LayoutTransition layoutTransition = new LayoutTransition();
        container.setLayoutTransition(layoutTransition);
    }

    /**
     * Sizes the leading padding so the first preview sits centred in the button bar. Example: bar
     * width 1000, sidePadding 20 and itemWidth 200 give padding 500+20-100=420, a spacer frame of
     * 400 and maxScrollX 420-40-200=180.
     */
    void addPaddingViews() {
        View paddingView = inflater.inflate(R.layout.padding_item, container, false);
        int paddingWidth = (buttonBar.getWidth() / 2) + sidePadding - (itemWidth / 2);
        paddingView.getLayoutParams().width = paddingWidth;
        paddingView.setLayoutParams(paddingView.getLayoutParams());
        container.addView(paddingView);

        spacerFrame.getLayoutParams().width = paddingWidth - sidePadding;
        spacerFrame.setLayoutParams(spacerFrame.getLayoutParams());

        paddingView = inflater.inflate(R.layout.padding_item, container, false);
        paddingView.getLayoutParams().width = paddingWidth;
        paddingView.setLayoutParams(paddingView.getLayoutParams());
        packsView.addView(paddingView);
        maxScrollX = paddingWidth - sidePadding * 2 - itemWidth;

        scrollView.setOnScrollListener(new ViewBoundsListener() {
            @Override
            public void onViewBoundsChanged(View v, int left, int top, int right, int bottom) {
                // The spacer frame follows the previews until it reaches maxScrollX.
                if (left < maxScrollX) {
                    spacerFrame.scrollTo(left, 0);
                } else if (spacerFrame.getScrollX() != maxScrollX) {
                    spacerFrame.scrollTo((int) maxScrollX, 0);
                }

                // Any scroll of the strip dismisses a pending undo message.
                hideUndoBar();
            }
        });
    }

    /**
     * user=true inserts the spacer at index 1, right after the leading padding; insertTheme uses
     * this when the first user theme arrives and then places the preview in front of the spacer.
     */
    private void addPaddingItem(boolean user) {
        View paddingView = inflater.inflate(R.layout.padding_item, container, false);
        paddingView.getLayoutParams().width = spacerWidth;
        paddingView.setLayoutParams(paddingView.getLayoutParams());

        if (user) {
            container.addView(paddingView, 1);
        } else {
            container.addView(paddingView);
        }

        packsView.addPaddingItem(spacerWidth, user);
    }

    private void addPreview(ThemePreviewView preview) {
        container.addView(preview);
    }

    /**
     * Enter is reported as handled without an animation here, since populateThemes starts
     * animateIn itself. PopExit restores the main screen, commits or reverts the themes, then
     * animates out; any other transit, and PopExit with animateOnPop cleared, returns false.
     */
    @Override
    protected boolean onCreateAnimator(Transit t, Animator.AnimatorListener listener) {
        if (t == Transit.Enter) {
            return true;
        }

        if (t == Transit.PopExit) {
            restoreUi();

            if (doneRequested) {
                themeManager.persistChanges();
            } else {
                themeManager.reapplyThemes();
            }

            if (animateOnPop) {
                // Holds the solo animation until the wrapped exit listener ends it.
                soloAnimationController.startAnimation();
                getMainActivity().getBarController().hideBar();
                hideUndoBar();
                animateOut(soloAnimationController.wrapListener(listener));
                return true;
            }
        }

        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Scroll position and checked theme ids are saved here and read back in populateThemes
        // through restoreState.
        super.onSaveInstanceState(outState);

        // Save scroll view position.
        outState.putInt("ScrollPosition", scrollView.getScrollX());

        selectionController.saveState(outState);
    }

    /**
     * Fades the strip, indicator and done button in over 400 ms. The full version also starts them
     * at 0.8 scale and slides the strip and button into place, while the short version only fades.
     */
    void animateIn(boolean shortAnimation, Animator.AnimatorListener listener) {
        updateVisibility();

        buttonBar.setVisibility(View.VISIBLE);
        // Drops the end hook that animateOut left on the done button, which would otherwise hide
        // buttonBar when the fade-out is cut off.
        doneButton.animate().setListener(null);

        // Fade theme previews in.
        scrollView.setVisibility(View.VISIBLE);
        scrollView.setAlpha(0);
        scrollView.animate().setDuration(400).alpha(1).setListener(listener);

        // Fade theme page indicator in.
        pageIndicator.setVisibility(View.VISIBLE);
        pageIndicator.setAlpha(0);
        pageIndicator.animate().alpha(1).setDuration(400).setListener(null);

        if (!shortAnimation) {
            pageIndicator.setScaleX(0.8f);
            pageIndicator.setScaleY(0.8f);
            pageIndicator.animate().translationX(0).scaleX(1).scaleY(1);

            // Translate and scale theme previews in.
            container.setPivotX(0);
            container.setPivotY(container.getHeight() / 2);
            // Example: with buttonBar right edge at 800, the strip starts 100 px to the right and
            // slides to 0.
            container.setTranslationX(buttonBar.getRight() / 8);
            container.setScaleX(0.8f);
            container.setScaleY(0.8f);

            container.animate().setDuration(400).translationX(0).scaleX(1).scaleY(1);
        }

        // Translate and scale done button in from left side.
        doneButton.setVisibility(View.VISIBLE);
        if (!shortAnimation) {
            // The offset is negative when the button's right edge lies right of the bar's left
            // edge, so the button slides in from the left by one eighth of that gap.
            doneButton.setTranslationX((buttonBar.getLeft() - doneButton.getRight()) / 8);
            doneButton.setScaleX(0.8f);
            doneButton.setScaleY(0.8f);
            doneButton.animate().translationX(0).scaleX(1).scaleY(1);
        }

        // Fade done button in.
        doneButton.setAlpha(0);
        doneButton.animate().setDuration(400).alpha(1).setListener(listener);
    }

    /**
     * Fades the indicator, done button and strip over 400 ms and hides each when its fade ends;
     * only the strip's end is forwarded to the caller's listener.
     */
    void animateOut(final Animator.AnimatorListener listener) {
        hideUndoBar();

        pageIndicator.animate().setDuration(400).alpha(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                pageIndicator.setVisibility(View.INVISIBLE);
            }
        });

        doneButton.animate().setDuration(400).alpha(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                buttonBar.setVisibility(View.INVISIBLE);
            }
        });

        scrollView.animate().setDuration(400).alpha(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                scrollView.setVisibility(View.INVISIBLE);
                // Null when called from animateOutDefault.
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        });
    }

    void transitionToMain() {
        hideUndoBar();

        // The creation screen is opened from the centre of the done button, in the coordinates
        // computed below.
        Point point = getDoneButtonCenter();
        ((MainActivity) getActivity()).showThemeCreation(point.x, point.y);
    }

    /**
     * x subtracts the spacer frame's scroll, since the button moves with that frame. Example: left
     * 100, width 60 and scrollX 30 give x 100.
     */
    public Point getDoneButtonCenter() {
        return new Point(doneButton.getLeft() + doneButton.getWidth() / 2 - spacerFrame.getScrollX(),
                doneButton.getTop() + spacerFrame.getTop() + doneButton.getHeight() / 2);
    }

    public void animateOutDefault() {
        animateOut(null);
    }

    public void showFresh(boolean reset) {
        if (reset) {
            scrollView.scrollTo(0, 0);
        }

        // Always the short fade-only version; reset=true first scrolls back to the first preview.
        animateIn(true, null);
    }

    @Override
    public void onClick(View view) {
        if (view instanceof ThemePreviewView) {
            ThemePreviewView preview = (ThemePreviewView) view;
            // During selection, dark previews are ignored; outside selection, a click applies the
            // theme at once and logs the choice.
            if (selectionController.isSelectionActive()) {
                if (!preview.isDarkTheme()) {
                    selectionController.toggleItem((Checkable) view);
                }
            } else {
                hideUndoBar();
                BackgroundTheme theme = preview.getTheme();
                themeManager.setTheme(theme, true, true, false);
                analytics.trackThemeSelected(theme);
            }
        }
    }

    public void skipPopAnimation() {
        animateOnPop = false;
    }

    /**
     * Returns true to consume the press so no click follows; createPreview attaches this listener
     * only to previews that are not dark.
     */
    @Override
    public boolean onLongClick(View view) {
        if (view instanceof ThemePreviewView) {
            hideUndoBar();
            selectionController.toggleItem((Checkable) view);
            return true;
        }
        return false;
    }

    @Override
    public void onSelectionConfirmed(Set<Checkable> objects) {
        // Only user-theme previews can be checked, so getThemeObject is expected to be non-null
        // for each one.
        final ArrayList<UserTheme> userThemes = new ArrayList<UserTheme>(objects.size());
        for (Checkable shared : objects) {
            userThemes.add(((ThemePreviewView) shared).getThemeObject());
        }
        themeManager.updateUserThemes(userThemes);

        // Plural text chosen by the number of themes removed; the undo click calls
        // commitPendingThemes, and the dismissal callback clears deletionPending.
        String deletedString = getResources().getQuantityString(R.plurals.themes_deleted_string, userThemes.size());
        deletionPending = true;
        getMainActivity().getUiMessageManager().showUndo(deletedString, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                themeManager.commitPendingThemes();
            }
        }, new Runnable() {
            @Override
            public void run() {
                deletionPending = false;
            }
        });
    }

    protected void hideUndoBar() {
        if (deletionPending) {
            getMainActivity().getUiMessageManager().removeUndoMessage();
        }
    }

    /**
     * These two methods are inverses: during selection the done button sits at 0.6 alpha and
     * cannot be clicked.
     */
    protected void onSelectionEnded() {
        setPreviewsSelectable(false);
        doneButton.setAlpha(1f);
        doneButton.setClickable(true);
    }

    protected void onSelectionStarted() {
        setPreviewsSelectable(true);
        doneButton.setAlpha(0.6f);
        doneButton.setClickable(false);
    }

    private void setPreviewsSelectable(boolean selectable) {
        int childCount = container.getChildCount();
        // Starts at 1 to skip the leading padding, and the instanceof check skips spacer views.
        for (int i = 1; i < childCount; i++) {
            View child = container.getChildAt(i);
            if (child instanceof ThemePreviewView) {
                ThemePreviewView preview = (ThemePreviewView) child;
                preview.setSelectionIsActive(selectable);
            }
        }
    }

    /**
     * Deletions are applied first, then inserted and updated ids are loaded through themeManager,
     * which hands each theme to addListener or updateListener. Changes under THEME_MANAGEMENT skip
     * the refresh and active-theme reset after a deletion.
     */
    @Override
    public void onChanged(ChangeIds changeIds, DataTopic changeTopic) {
        // Handle deleted themes.
        ImmutableList<UserTheme.Id> deleteIds = changeIds.getThemeDeleteIds();
        Iterator<UserTheme.Id> deleteItr = deleteIds.iterator();
        while (deleteItr.hasNext()) {
            removeThemeView(deleteItr.next());
        }

        if (!deleteIds.isEmpty() && !changeTopic.equals(DataTopic.THEME_MANAGEMENT)) {
            themeManager.refreshThemeViews(deleteIds);
            setActiveTheme(themeManager.getCurrentIndex());
        }

        final ImmutableList<UserTheme.Id> insertIds = changeIds.getThemeInsertIds();
        if (!insertIds.isEmpty()) {
            themeManager.loadThemes(insertIds, addListener);
        }

        final ImmutableList<UserTheme.Id> updateIds = changeIds.getThemeUpdateIds();
        if (!updateIds.isEmpty()) {
            themeManager.loadThemes(updateIds, updateListener);
        }
    }

    /**
     * When the last user theme goes, child 1 is the spacer that separated user themes from the
     * packs, so it is removed too.
     */
    protected void removeThemeView(UserTheme.Id id) {
        int index = indexOfTheme(id);

        if (index != -1) {
            container.removeViewAt(index);

            packsView.removeUserTheme();
            if (!packsView.hasUserTheme()) {
                container.removeViewAt(1);
            }
        }
    }

    /**
     * Keeps user themes in ascending creation time. The first preview with no theme object marks
     * the end of the user themes: the new theme goes before the spacer at i-1, or, if there are no
     * user themes yet, a spacer is inserted at index 1 and the preview goes in front of it at i.
     */
    protected void insertTheme(UserTheme userTheme) {
        long createdAt = userTheme.getCreatedAt().getMillis();
        final ThemePreviewView preview = createPreview(new BackgroundTheme(userTheme), userTheme);

        // Find where to insert the new theme.
        int childCount = container.getChildCount();
        for (int i = 1; i < childCount; i++) {
            View view = container.getChildAt(i);
            if (view instanceof ThemePreviewView) {
                UserTheme theme = ((ThemePreviewView) view).getThemeObject();

                if (theme == null) {
                    if (!packsView.hasUserTheme()) {
                        addPaddingItem(true);

                        insertPreview(preview, i);
                        break;
                    }
                    insertPreview(preview, i - 1);
                    break;
                } else if (theme.getCreatedAt().isAfter(createdAt)) {
                    insertPreview(preview, i);
                    break;
                }
            }
        }

        setActiveTheme(themeManager.getCurrentIndex());
    }

    private void insertPreview(ThemePreviewView preview, int position) {
        // Adding to the container and bumping the packsView user count together keeps the
        // indicator in step with the strip.
        container.addView(preview, position);
        packsView.addUserTheme();
    }

    private ThemePreviewView createPreview(BackgroundTheme theme, UserTheme userTheme) {
        // Long clicks are attached only to non-dark themes, which keeps dark previews out of
        // multi-select.
        ThemePreviewView preview = (ThemePreviewView_) inflater.inflate(R.layout.theme_preview_item, container, false);
        preview.setTheme(theme);
        preview.setThemeObject(userTheme);
        if (!theme.isDark()) {
            preview.setOnLongClickListener(this);
        }
        preview.setOnClickListener(this);
        return preview;
    }

    protected void updateThemeView(UserTheme userTheme) {
        // Ids with no preview are ignored, so an update for an unseen theme changes nothing.
        int index = indexOfTheme(userTheme.getId());

        if (index != -1) {
            final ThemePreviewView preview = (ThemePreviewView) container.getChildAt(index);
            preview.setTheme(new BackgroundTheme(userTheme));
            preview.setThemeObject(userTheme);
        }
    }

    /**
     * Linear scan that compares each preview's theme id; returns -1 when no preview matches.
     */
    private int indexOfTheme(UserTheme.Id id) {
        // Index 0 is the leading padding view.
        int childCount = container.getChildCount();
        for (int i = 1; i < childCount; i++) {
            View child = container.getChildAt(i);

            if (child instanceof ThemePreviewView && ((ThemePreviewView) child).getTheme().getThemeId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void saveCheckedItems(Set<Checkable> checked, Bundle bundle) {
        // Stores theme ids instead of views, so the selection can be matched to freshly built
        // views after recreation.
        UserTheme.Id[] stateSet = new UserTheme.Id[checked.size()];

        int i = 0;
        for (Checkable view : checked) {
            stateSet[i++] = ((ThemePreviewView) view).getTheme().getThemeId();
        }
        bundle.putParcelableArray("selectedViews", stateSet);
    }

    @Override
    public ArrayList<Checkable> restoreCheckedItems(Bundle bundle) {
        Parcelable[] parcelables = bundle.getParcelableArray("selectedViews");
        int count = parcelables.length;
        ArrayList<Checkable> checked = new ArrayList<Checkable>(count);

        for (int i = 0; i < count; i++) {
            int index = indexOfTheme((UserTheme.Id) parcelables[i]);
            if (index != -1) {
                checked.add((Checkable) container.getChildAt(index));
            }
        }

        return checked;
    }

    void setPageBackground(int position, BackgroundTheme background) {
        pageIndicator.setPageTheme(position, background);
    }

    @Override
    public void onItemChecked(int position, boolean checked) {
        actionBarView.updateTitleColor();

        if (!checked) {
            pageIndicator.onItemChecked(position, false);
            setActiveTheme(themeManager.getCurrentIndex());
        }

        getMainActivity().getUiMessageManager().onItemChecked(position, checked);
    }

    private void setActiveTheme(int position) {
        // Resolves the page to a theme id, then marks only the previews with that id as active and
        // clears all the others.
        UserTheme.Id themeId = themeManager.getTheme(position).getThemeId();

        int childCount = container.getChildCount();
        for (int i = 1; i < childCount; i++) {
            View child = container.getChildAt(i);

            if (child instanceof ThemePreviewView) {
                ThemePreviewView preview = (ThemePreviewView) child;
                if (preview.getTheme().getThemeId().equals(themeId)) {
                    preview.setActive(true);
                } else {
                    preview.setActive(false);
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setActiveTheme(position);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
}
