/*
 * Runs the main screen, which has three pages in a lockable ViewPager: alarms on the left, the
 * clock in the center and timer/stopwatch on the right. The clock fragment sits in its own
 * container, and the adapter supplies the side pages. onCreate() registers listeners, queues the
 * launch intent and chooses the start page from saved preferences or a startingPage extra.
 * setUpContent() then builds the action bar, the tabs and the pager in that order, and the
 * adapter's first update sends every queued intent to the page fragments. Overlays such as
 * settings, theme selection, theme creation, login and the first-run benchmark are added as
 * fragments. Most of them are gated by the shared SoloAnimationController, so only one animated
 * overlay opens at a time.
 */
package ch.garsavel.timely.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import ch.garsavel.timely.R;
import ch.garsavel.timely.alarm.ChallengeRegistry;
import ch.garsavel.timely.alarm.RingtoneRegistry;
import ch.garsavel.timely.alarm.TimezoneLocaleChangedReceiver;
import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.background.BackgroundTheme;
import ch.garsavel.timely.data.AlarmClock;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.data.Device;
import ch.garsavel.timely.data.Settings;
import ch.garsavel.timely.dialog.ChallengeDialogFragment_;
import ch.garsavel.timely.dialog.DevicesFragment_;
import ch.garsavel.timely.dialog.ReferralHost;
import ch.garsavel.timely.dialog.RingtoneDialogFragment_;
import ch.garsavel.timely.dialog.SettingsListDialog;
import ch.garsavel.timely.fragment.AlarmEditFragment;
import ch.garsavel.timely.fragment.BaseFragment;
import ch.garsavel.timely.fragment.ClockFragment;
import ch.garsavel.timely.fragment.ClockFragment_;
import ch.garsavel.timely.fragment.LoginFragment;
import ch.garsavel.timely.fragment.LoginFragment_;
import ch.garsavel.timely.fragment.RotateListener;
import ch.garsavel.timely.fragment.SettingsFragment;
import ch.garsavel.timely.fragment.SettingsFragment_;
import ch.garsavel.timely.fragment.ThemeCreationFragment;
import ch.garsavel.timely.fragment.ThemeCreationFragment_;
import ch.garsavel.timely.fragment.ThemeSelectionFragment;
import ch.garsavel.timely.fragment.ThemeSelectionFragment_;
import ch.garsavel.timely.fragment.TimerStopWatchFragment;
import ch.garsavel.timely.http.LimitedHttpTransport;
import ch.garsavel.timely.notification.LocalDeviceAddedHelper;
import ch.garsavel.timely.notification.MessageContainer;
import ch.garsavel.timely.notification.UIMessageManager;
import ch.garsavel.timely.performance.BenchmarkFragment;
import ch.garsavel.timely.performance.BenchmarkFragment_;
import ch.garsavel.timely.performance.PerformanceManager;
import ch.garsavel.timely.preference.UserSharedPreferences;
import ch.garsavel.timely.sync.LoginManager;
import ch.garsavel.timely.sync.SyncListener;
import ch.garsavel.timely.sync.SyncListenerManager;
import ch.garsavel.timely.sync.SyncScheduler;
import ch.garsavel.timely.theme.ThemeManager;
import ch.garsavel.timely.theme2.ColorStyle;
import ch.garsavel.timely.theme2.ContrastColors;
import ch.garsavel.timely.util.ActionBarController;
import ch.garsavel.timely.util.FragmentUtils;
import ch.garsavel.timely.util.ListPopupMenu;
import ch.garsavel.timely.util.SoloAnimationController;
import ch.garsavel.timely.view.ActionBarView;
import ch.garsavel.timely.view.ClockManager;
import ch.garsavel.timely.view.ColorableProgressBar;
import ch.garsavel.timely.view.FragmentRotateView;
import ch.garsavel.timely.view.InstantListenerThemeChangeRegistry;
import ch.garsavel.timely.view.ItemCheckListener;
import ch.garsavel.timely.view.LockableViewPager;
import ch.garsavel.timely.view.MainActionBarView;
import ch.garsavel.timely.view.TabViewBase;
import ch.garsavel.timely.view.TabViewTablet;
import ch.garsavel.timely.widget.WidgetProvider;

import com.google.api.client.util.Lists;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The implemented interfaces let the settings list dialog, LoginManager, the sync listener
 * registry, the popup menu, the main action bar and referral dialogs call back into this activity.
 */
public class MainActivity extends ExtendedBackgroundActivity implements View.OnClickListener, SettingsListDialog.ValueSelectionListener, LoginManager.LoginListener, SyncListener, ListPopupMenu.ItemListener, MainActionBarView.OverflowClickListener, ReferralHost {
    /**
     * Class names double as fragment tags and back-stack entry names, so handleBackPress() can
     * spot the theme creation entry by name.
     */
    private static final String THEME_SELECTION_TAG = ThemeSelectionFragment.class.getName();
    private static final String THEME_CREATION_TAG = ThemeCreationFragment.class.getName();

    /**
     * Pager positions. toPagePosition() maps the startingPage extra's own -1/0/1 scheme onto them,
     * and NO_STARTING_PAGE marks that the extra is absent.
     */
    private static final int LEFT_PAGE = 0;
    private static final int CENTER_PAGE = 1;
    private static final int RIGHT_PAGE = 2;
    private static final int NO_STARTING_PAGE = -500;

    /**
     * Strength values passed to the background circle effect; the pager's touch listener picks one
     * from the pointer pressure.
     */
    private static final int TOUCH_TYPE_LIGHT = 1;
    private static final int TOUCH_TYPE_NORMAL = 2;
    private static final int TOUCH_TYPE_HARD = 3;

    /**
     * Request codes that onActivityResult() uses to route results; other codes go to the
     * superclass.
     */
    private static final int CHALLENGE_ACTIVITY_REQUEST_CODE = 0;
    private static final int PLAY_SERVICES_REQUEST_CODE = 2;

    protected ViewGroup rootView;
    protected View contentView;
    protected MessageContainer messageContainer;
    protected FrameLayout fullContainer;

    @Inject
    protected LoginManager loginManager;
    private MainPagerAdapter pagerAdapter;
    protected LockableViewPager viewPager;
    private ViewPager.SimpleOnPageChangeListener pageChangeListener;
    protected FrameLayout fragmentContainer;

    @Inject
    protected DataManager dataManager;
    @Inject
    protected SyncScheduler syncScheduler;
    @Inject
    protected SyncListenerManager syncListenerManager;
    @Inject
    protected UserSharedPreferences userPrefs;
    @Inject
    protected UIMessageManager uiMessageManager;

    @Inject
    protected Analytics analytics;

    @Inject
    protected TimezoneLocaleChangedReceiver timezoneLocaleChangedReceiver;

    protected ActionBarView topActionBar;
    private ActionBarController barController;
    private TabViewTablet tabletTabs;
    protected TabViewBase tabs;
    private TabViewBase activeTabs;
    protected ActionBarView secondaryActionBar;
    private MainActionBarView mainActionBar;
    protected ColorableProgressBar progressBar;

    /**
     * Page shown when the pager is first set up. It is loaded from preferences in onCreate() and
     * overwritten by hasStartingPage() whenever an intent carries a startingPage extra.
     */
    private int startPage;

    /**
     * Outside listeners that get the selection and scroll callbacks forwarded from the activity's
     * own page-change listener.
     */
    private ArrayList<ViewPager.OnPageChangeListener> pageListeners = Lists.newArrayList();
    /**
     * Intents that arrive before the page fragments exist. The adapter's first update sends them
     * all to the pages and then empties the list.
     */
    private List<Intent> pendingIntents = Lists.newArrayList();

    @Inject
    SoloAnimationController soloAnimationController;

    private ListPopupMenu overflowMenu;
    /**
     * Set only in onCreate(), so for an activity rebuilt from saved state it stays true for its
     * whole life and no page selection is tracked in analytics.
     */
    private boolean restoredState = false;
    private SettingsMenuItems menuIds = new SettingsMenuItems();

    private boolean pagesVisible = true;
    private boolean tabsEnabled = true;

    private boolean pagesLoaded;
    @Inject
    ClockManager clockManager;
    private ItemCheckListener themeChangeListener;
    /**
     * Last position reported by onPageSelected(). updateTabSelection() reads this field, while
     * most other methods ask the pager directly.
     */
    private int currentPage;
    private ValueAnimator fadeAnimator;

    @Inject InstantListenerThemeChangeRegistry instantListenerThemeChangeRegistry;
    @Inject LocalDeviceAddedHelper localDeviceAddedHelper;
    @Inject PerformanceManager performanceManager;
    @Inject LimitedHttpTransport limitedHttpTransport;

    /**
     * Position of the last ACTION_DOWN on the pager. Move and up events are compared with it
     * against touchSlop to tell a tap from a swipe.
     */
    private float touchDownX;
    private float touchDownY;
    private float touchSlop;
    /**
     * updatePadding() sets the message container's bottom padding from basePadding, adding
     * extraPadding when two bars are shown.
     */
    int basePadding;
    int actionBarPadding;
    int extraPadding;
    /**
     * When true, the center page stays visible beside the left or right page at rest and fades
     * together with the current page.
     */
    boolean sideBySide;
    /**
     * Chooses between a one-step darkness reset and a 400 ms fade when onLoginFinished() restores
     * the bars.
     */
    boolean instantTransition;

    public ThemeManager getThemeManager() {
        return themeManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loginManager.addLoginListener(this);
        // The launch intent is queued because the page fragments don't exist yet. handleIntent()
        // with onStart=true also loads the saved page into startPage.
        pendingIntents.add(getIntent());
        handleIntent(getIntent(), true);

        // Any non-null bundle means the activity is being recreated, which turns off analytics
        // tracking for page selections.
        restoredState = savedInstanceState != null;

        checkPlayServices();

        timezoneLocaleChangedReceiver.register(this);

        ViewConfiguration vc = ViewConfiguration.get(this);
        // Scaled slop in pixels for this device; the pager's touch listener uses it to decide
        // whether a gesture is still a tap.
        touchSlop = vc.getScaledTouchSlop();
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Shows the Play Services error dialog if the error is recoverable; cancelling it closes the activity.
     */
    private void checkPlayServices() {
        int conn = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (GooglePlayServicesUtil.isUserRecoverableError(conn)) {
            // The dialog result comes back through onActivityResult() with
            // PLAY_SERVICES_REQUEST_CODE, which starts a sync. Non-recoverable codes show no
            // dialog and the activity continues.
            GooglePlayServicesUtil.getErrorDialog(conn, this, PLAY_SERVICES_REQUEST_CODE, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            }).show();
        }
    }

    @Override
    protected void setUpContent() {
        super.setUpContent();

        // setupActionBar() must come first because it chooses activeTabs, which refreshTabs() and
        // setupViewPager() then use. pagesLoaded is set only after the pager is built, so
        // selections fired during setup skip removeExpiredMessages().
        setupActionBar();
        refreshTabs();
        setupViewPager();
        uiMessageManager.attach(messageContainer, this, sampler);

        pagesLoaded = true;
        // Once the pages exist, the widgets are asked to update.
        sendBroadcast(WidgetProvider.createUpdateIntent(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in onCreate() and setupViewPager(), so the receiver and
        // the registries no longer hold this activity.
        timezoneLocaleChangedReceiver.unregister(this);
        loginManager.removeLoginListener(this);
        instantListenerThemeChangeRegistry.unregister(themeChangeListener);
    }

    @Override
    protected void hideBackground() {
        super.hideBackground();
        // Mirrors showBackground(): the helper stops posting to the message manager and the three
        // pages are paused.
        localDeviceAddedHelper.detachMessageManager();
        pauseFragments();
    }

    @Override
    protected void showBackground() {
        super.showBackground();
        localDeviceAddedHelper.attachMessageManager(uiMessageManager);
        resumeFragments();
    }

    @Override
    protected void onResume() {
        super.onResume();
        limitedHttpTransport.resetTokens();
    }

    private void pauseFragments() {
        // Positions 0 to 2 cover all three pages. Any page whose fragment isn't found yet is
        // skipped.
        for (int i = 0; i < 3; i++) {
            BaseFragment fragment = getPageFragment(i);
            if (fragment != null) {
                fragment.pause();
            }
        }
    }

    private void resumeFragments() {
        for (int i = 0; i < 3; i++) {
            BaseFragment fragment = getPageFragment(i);
            if (fragment != null) {
                fragment.resume();
            }
        }
    }

    public void showDevicesDialog() {
        DevicesFragment_.builder().build().show(getSupportFragmentManager(), null);
    }

    private void showBenchmark() {
        FragmentManager fm = getSupportFragmentManager();

        // At most one benchmark fragment is added, even if onStart() runs again while it is
        // showing.
        if (findFragment(BenchmarkFragment.class) != null) {
            return;
        }

        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.root, new BenchmarkFragment_(), BenchmarkFragment.class.getName());

        ft.commit();
        // Running the transaction at once makes the fragment visible to findFragment(), so a
        // second call doesn't add a duplicate before the commit executes.
        fm.executePendingTransactions();
    }

    void showLoginScreen() {
        viewPager.setVisibility(View.INVISIBLE);
        ((ClockFragment)getPageFragment(1)).setClockVisible(false);
        activeTabs.applyOutOfTop();
        topActionBar.hideKeepingViews(false);

        viewPager.lock();

        // Stops any fade started by onLoginFinished(), so it can't lower the darkness again after
        // it is set to 1 below.
        if (fadeAnimator != null) {
            fadeAnimator.removeAllUpdateListeners();
            fadeAnimator.cancel();
            fadeAnimator = null;
        }
        barColorManager.setDarkness(1f);

        FragmentManager fm = getSupportFragmentManager();

        // The pages are hidden and locked even when a login fragment is already present; only the
        // add is skipped.
        if (findFragment(LoginFragment.class) != null) {
            return;
        }

        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.fragment_full_container, new LoginFragment_(), LoginFragment.class.getName());

        ft.commit();
        fm.executePendingTransactions();
    }

    public void onLoginFinished(boolean loggedIn) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // The login fragment is removed whether or not login succeeded, and a failed login also
        // finishes the activity.
        ft.remove(findFragment(LoginFragment.class));
        ft.commit();

        if (!loggedIn) {
            finish();
        }

        viewPager.setVisibility(View.VISIBLE);
        ((ClockFragment)getPageFragment(1)).setClockVisible(true);
        showAllPages();
        activeTabs.onSelectionChanged(true);
        topActionBar.show();
        viewPager.unlock();

        // With instantTransition the darkness drops from 1 to 0 in one step after 400 ms.
        // Otherwise it animates from 1 to 0 over 400 ms; at 200 ms the default
        // accelerate-decelerate interpolator gives 0.5.
        if (instantTransition) {
            topActionBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    barColorManager.setDarkness(0f);
                }
            }, 400);
        } else {
            if (fadeAnimator != null) {
                fadeAnimator.removeAllUpdateListeners();
                fadeAnimator.cancel();
                fadeAnimator = null;
            }
            fadeAnimator = ValueAnimator.ofFloat(1, 0).setDuration(400);
            fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float val = (Float) animation.getAnimatedValue();
                    barColorManager.setDarkness(val);
                }
            });
            fadeAnimator.start();
        }
    }

    void setupActionBar() {
        // The bar color manager goes to the secondary bar when the layout has one, and otherwise
        // to the top bar.
        if (secondaryActionBar != null) {
            secondaryActionBar.setBarColorManager(barColorManager);
        } else {
            topActionBar.setBarColorManager(barColorManager);
        }

        barController = new ActionBarController(topActionBar, secondaryActionBar);
        barController.setMessageManager(uiMessageManager);

        mainActionBar = MainActionBarView.create(this, topActionBar);
        tabletTabs = mainActionBar.getTabletTabs();

        if (tabs != null) { // phone ui
            activeTabs = tabs;
        } else { // tablet ui, they're in the action bar
            activeTabs = tabletTabs;
        }

        activeTabs.setSampler(sampler);

        topActionBar.addTopView(mainActionBar, false);

        // Aligns the background with the page the pager will open on, before the pager exists.
        backgroundView.setViewPagerPosition(startPage);

        setupOverflowMenu();

        mainActionBar.setOnActionClickListener(this);
        mainActionBar.setOnOverflowClickListener(this);
        updateActionBarForPage();

        barController.setProgressBar(progressBar);
        mainActionBar.setProgressBar(progressBar);
        progressBar.setSampler(sampler);

        // isSingleBar() true means no bottom space; with two bars the padding grows by
        // extraPadding.
        updatePadding(!barController.isSingleBar());
    }

    private void updatePadding(boolean includeBottomSpace) {
        // For example, basePadding 16 and extraPadding 48 give a bottom padding of 64 with two
        // bars and 16 with one. Only the bottom edge changes; the other three are kept.
        int paddingBottom = basePadding;

        if (includeBottomSpace) {
            paddingBottom += extraPadding;
        }

        messageContainer.setPadding(
                messageContainer.getPaddingLeft(),
                messageContainer.getPaddingTop(),
                messageContainer.getPaddingRight(),
                paddingBottom);
    }

    private void setupOverflowMenu() {
        // The popup is anchored to the action bar's overflow view and shares the animation
        // controller, so it won't open while another overlay animates.
        overflowMenu = new ListPopupMenu(this, mainActionBar.getActionOverflow(), menuIds, soloAnimationController, contentView);
        overflowMenu.setListener(this);
    }

    void refreshTabs() {
        activeTabs.refresh();
    }

    public void updateTabSelection() {
        activeTabs.setSelectedTab(currentPage);
    }

    void setupViewPager() {
        // The clock fragment must exist before the adapter is set, because
        // getPageFragment(CENTER_PAGE) and the page callbacks below look it up by class.
        ensureClockFragment();
        // With three pages, a limit of 3 keeps every page fragment alive, so getPageFragment() can
        // find each of them at any time.
        viewPager.setOffscreenPageLimit(3);

        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        // Fires once. The listener removes itself, then hands every queued intent to the pages and
        // clears the queue; later intents go straight through onNewIntent().
        pagerAdapter.setUpdateListener(new MainPagerAdapter.OnUpdateListener() {
            @Override
            public void onUpdateFinished() {
                pagerAdapter.setUpdateListener(null);
                for (Intent intent : pendingIntents) {
                    dispatchIntentToFragments(intent);
                }
                pendingIntents.clear();
            }
        });
        viewPager.setAdapter(pagerAdapter);

        pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int letter, float x, int y) {
                // letter is the pager position at the left edge of the view and x the fraction (0
                // to 1) scrolled toward the next position.
                backgroundView.onPageScrolled(letter, x);
                dispatchPageScrolled(letter, x, y);
                updateFragmentsForScroll(letter, x);
            }

            @Override
            public void onPageSelected(int letter) {
                currentPage = letter;

                // Restored activities skip tracking, so recreation doesn't count as the user
                // visiting a page.
                if (!restoredState) {
                    switch(letter) {
                        case LEFT_PAGE:
                            analytics.trackAlarmsPage();
                            break;
                        case CENTER_PAGE:
                            analytics.trackClockPage();
                            break;
                        case RIGHT_PAGE:
                            analytics.trackTimerPage();
                            break;
                        default:
                            break;
                    }
                }

                tutorialManager.onPageSelected(letter);
                mainActionBar.setProgressOffset(letter);
                progressBar.applyColor(letter, false);
                progressBar.hideAnimated();
                updateActionBarForPage();
                updateTabSelection();

                // getActionFragment() returns null for pages that aren't a RotateListener, so only
                // those pages get flipSide().
                final RotateListener listener = getActionFragment(letter);
                if (listener != null) {
                    listener.flipSide();
                }

                if (pagesLoaded) {
                    uiMessageManager.removeExpiredMessages();
                }

                notifyPageSelected(letter);
            }
        };
        viewPager.setOnPageChangeListener(pageChangeListener);
        // The pager jumps without animation, and the listener is called by hand with offset 0 so
        // the background and page visibility match startPage at once.
        viewPager.setCurrentItem(startPage, false);
        pageChangeListener.onPageScrolled(startPage, 0, 0);

        final ViewTreeObserver treeObserver = viewPager.getViewTreeObserver();
        treeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The layout listener removes itself first, so it runs only after the first
                // layout. There it repeats the at-rest scroll now that views have their sizes, and
                // then resumes the pages.
                viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                pageChangeListener.onPageScrolled(startPage, 0, 0);

                resumeFragments();
            }
        });

        // Taps that stay within the touch slop are forwarded to the background.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // Consuming DOWN keeps the rest of the gesture coming here. MOVE events inside the
                // slop are consumed too, while larger moves return false so the pager can scroll.
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    touchDownX = ev.getX();
                    touchDownY = ev.getY();
                    return true;
                }

                if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                    if (Math.abs(touchDownX - ev.getX()) < touchSlop && Math.abs(touchDownY - ev.getY()) < touchSlop) {
                        return true;
                    } else {
                        return false;
                    }
                }

                // An UP of the gesture, or of any secondary pointer, still within the slop counts
                // as a tap. Pressure picks the strength: 0.5 gives LIGHT, 0.65 gives NORMAL and
                // 0.9 gives HARD. The method still returns false, so the pager also sees the up
                // event.
                if ((ev.getAction() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP) &&
                        Math.abs(touchDownX - ev.getX()) < touchSlop && Math.abs(touchDownY - ev.getY()) < touchSlop) {
                    int pointerIndex = ev.getActionIndex();

                    int type = TOUCH_TYPE_NORMAL;
                    if (ev.getPressure(pointerIndex) <= 0.6) {
                        type = TOUCH_TYPE_LIGHT;
                    } else if (ev.getPressure(pointerIndex) <= 0.7) {
                        type = TOUCH_TYPE_NORMAL;
                    } else {
                        type = TOUCH_TYPE_HARD;
                    }

                    sendTouchEvent(new PointF(ev.getX(pointerIndex), ev.getY(pointerIndex)), type, true);
                }

                return false;
            }
        });

        activeTabs.setSelectedTab(startPage);

        viewPager.createEdgeEffects();
        // The listener is kept in a field so onDestroy() can unregister the same instance; each
        // theme change recomputes the edge colors.
        instantListenerThemeChangeRegistry.register(themeChangeListener = new ItemCheckListener() { @Override public void onItemChecked(int position, boolean checked) { updateBackgroundEdges(); } });
        updateBackgroundEdges();
    }

    /**
     * The left edge effect gets a color that contrasts the left page theme's middle color, and the
     * right edge one that contrasts the right page's, both against the top sample.
     */
    private void updateBackgroundEdges() {
        ColorStyle edgeColor = new ColorStyle();

        // index 1 is the theme's middle color
        int bg = backgroundView.getThemeAt(LEFT_PAGE).getBaseColors()[1];
        ContrastColors.computeBackgroundColorInto(sampler.getTopSample(), bg, ContrastColors.ColorPreset.EDGE_EFFECT, edgeColor);
        // edgeColor is reused for both computations, so start must be read before the second one
        // overwrites it.
        int start = edgeColor.color;

        bg = backgroundView.getThemeAt(RIGHT_PAGE).getBaseColors()[1];
        ContrastColors.computeBackgroundColorInto(sampler.getTopSample(), bg, ContrastColors.ColorPreset.EDGE_EFFECT, edgeColor);
        int end = edgeColor.color;

        viewPager.setEdgeAlphas(start, end);
    }

    private void updateFragmentsForScroll(int letter, float x) {
        // Returns early until the adapter has created the left page.
        if (getPageFragment(LEFT_PAGE) == null) {
            return;
        }

        // While a drag is under way, the two pages around it are shown. From position 0 that means
        // left and center; from any other position, center and right. For example, letter 1 with x
        // 0.3 hides left and shows center and right. At offset 0 the resting layout applies
        // instead.
        if (x == 0) {
            updateFragmentsAtRest();
        } else {
            if (letter == LEFT_PAGE || (letter == CENTER_PAGE && x == 0)) {
                getPageFragment(LEFT_PAGE).show();
                getPageFragment(CENTER_PAGE).show();
                getPageFragment(RIGHT_PAGE).hide();
            } else {
                getPageFragment(LEFT_PAGE).hide();
                getPageFragment(CENTER_PAGE).show();
                getPageFragment(RIGHT_PAGE).show();
            }
        }
    }

    private void updateFragmentsAtRest() {
        if (getPageFragment(LEFT_PAGE) == null) {
            return;
        }

        // Uses the pager's current item rather than the scroll position passed to the caller.
        int letter = getCurrentPage();

        if (letter == LEFT_PAGE) {
            getPageFragment(LEFT_PAGE).show();

            if (sideBySide) {
                getPageFragment(CENTER_PAGE).show();
            } else {
                getPageFragment(CENTER_PAGE).hide();
            }

            getPageFragment(RIGHT_PAGE).hide();
        } else if (letter == CENTER_PAGE) {
            getPageFragment(LEFT_PAGE).hide();
            getPageFragment(CENTER_PAGE).show();
            getPageFragment(RIGHT_PAGE).hide();
        } else {                    // right
            getPageFragment(LEFT_PAGE).hide();

            if (sideBySide) {
                getPageFragment(CENTER_PAGE).show();
            } else {
                getPageFragment(CENTER_PAGE).hide();
            }

            getPageFragment(RIGHT_PAGE).show();
        }
    }

    private void ensureClockFragment() {
        // commitNow() adds the fragment at once, so getPageFragment(CENTER_PAGE) finds it as soon
        // as the adapter is attached.
        ClockFragment clockFragment = FragmentUtils.findFragment(ClockFragment.class, getSupportFragmentManager());
        if (clockFragment == null) {
            clockFragment = new ClockFragment_();

            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.clock_container, clockFragment, ClockFragment.class.getName())
                    .commitNow();
        }
    }

    private void notifyPageSelected(int letter) {
        for (ViewPager.OnPageChangeListener listener : pageListeners) {
            listener.onPageSelected(letter);
        }
    }

    private void dispatchPageScrolled(int letter, float x, int y) {
        for (ViewPager.OnPageChangeListener listener : pageListeners) {
            listener.onPageScrolled(letter, x, y);
        }
    }

    private void handleIntent(Intent intent, boolean onStart) {
        Bundle extras = intent.getExtras();

        if (onStart) {
            // Only the launch intent reloads the saved page; later intents keep the current
            // startPage unless they carry their own extra.
            startPage = loadActivePage();
        }

        // An explicit starting page restarts the activity with an empty intent.
        if (hasStartingPage(extras)) {
            // Replacing the stored intent removes the startingPage extra, so getIntent() no longer
            // carries it. The restart intent carries IS_EMPTY, which onNewIntent() ignores.
            setIntent(new Intent());
            startActivity(createRestartIntent());
        }
    }

    private Intent createRestartIntent() {
        Intent intent = new Intent(this, MainActivity_.class);
        intent.putExtra("ch.garsavel.timely.extras.IS_EMPTY", true);
        return intent;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // do not process the empty intent sent by handleIntent()
        if (intent.getBooleanExtra("ch.garsavel.timely.extras.IS_EMPTY", false)) {
            return;
        }

        // The page fragments do not exist yet: keep the intent until the adapter is ready.
        if (getPageFragment(LEFT_PAGE) == null) {
            pendingIntents.add(intent);
            // handleIntent() still runs so a startingPage extra updates startPage, and the intent
            // itself waits in pendingIntents for the adapter.
            handleIntent(intent, false);
            return;
        }

        handleIntent(intent, false);
        dispatchIntentToFragments(intent);

        // hasStartingPage() runs again here; it stores the same page into startPage and tells
        // whether the pager should jump to it.
        if (hasStartingPage(intent.getExtras())) {
            viewPager.setCurrentItem(startPage, false);
            pageChangeListener.onPageScrolled(startPage, 0f, 0);
        }
    }

    private boolean hasStartingPage(Bundle extras) {
        if (extras == null) {
            return false;
        }

        // For example, startingPage 1 sets startPage to RIGHT_PAGE and returns true. Without the
        // key, getInt() yields the sentinel and startPage is left unchanged.
        int newLetter = extras.getInt("startingPage", NO_STARTING_PAGE);
        if (newLetter != NO_STARTING_PAGE) {
            startPage = toPagePosition(newLetter);
            return true;
        }

        return false;
    }

    private void dispatchIntentToFragments(Intent intent) {
        // Covers every adapter position; any page without a fragment is skipped.
        int numPages = viewPager.getAdapter().getCount();
        for (int i = 0; i < numPages; i++) {
            BaseFragment fragment = getPageFragment(i);
            if (fragment != null) {
                fragment.handleIntent(intent);
            }
        }
    }

    public void sendTouchEvent(PointF pt, int type, boolean fromTouch) {
        backgroundView.startCircleEffect(pt, type, fromTouch);
    }

    public ActionBarController getBarController() {
        return barController;
    }

    public LockableViewPager getViewPager() {
        return viewPager;
    }

    public UIMessageManager getUiMessageManager() {
        return uiMessageManager;
    }

    @Override
    protected void onStart() {
        super.onStart();

        boolean onboarding = false;
        // On the first run the benchmark fragment is shown and the login check is skipped for this
        // start.
        if (performanceManager.isFirstRun()) {
            showBenchmark();
            onboarding = true;
        }

        if (! onboarding) {
            ensureLoggedIn();
        }
    }

    public void ensureLoggedIn() {
        if (! loginManager.isAuthenticated()) {
            showLoginScreen();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        saveActivePage();
    }

    private int loadActivePage() {
        // CENTER_PAGE is used when no page has been saved yet.
        return userPrefs.getInt("activePage", CENTER_PAGE);
    }

    private void saveActivePage() {
        // Saves the pager's actual position, which onCreate() of the next launch reads back.
        userPrefs.edit().putInt("activePage", viewPager.getCurrentItem()).apply();
    }

    /**
     * Resets the side of the current page's fragment when the action button is clicked.
     */
    @Override
    public void onClick(View v) {
        int position = viewPager.getCurrentItem();

        // Only the main action button is handled. It resets the current page's fragment to side 0
        // when that page is a RotateListener.
        if (v == mainActionBar.getAction1()) {
            RotateListener fragment = getActionFragment(position);
            if (fragment != null) {
                fragment.setSide(0);
            }
        }
    }

    @Override
    public void onItemSelected(ListPopupMenu.PopupItem popupItem) {
        if (popupItem == menuIds.getSettingsItem()) {
            showSettings();
        } else if (popupItem == menuIds.getThemeItem()) {
            showThemeSelection();
        } else if (popupItem == menuIds.getSyncItem()) {
            // The activity listens only for this manual sync. onSyncResult() hides the progress
            // bar and unregisters it again, while onSyncDone() does nothing.
            syncListenerManager.register(this);
            progressBar.showAnimated();
            syncScheduler.syncNow();
        } else if (popupItem == menuIds.getNightModeItem()) {
            int statusBarHeight = getStatusBarHeight();
            // The status bar height is passed along, and the zero transition resources turn off
            // the window animation.
            NightModeActivity_.builder(this).withNotificationHeight(statusBarHeight).start();

            overridePendingTransition(0, 0);
        } else if (popupItem == menuIds.getRingtoneItem()) {
            showRingtonePicker();
        }
    }

    private int getStatusBarHeight() {
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

        // The top of the visible display frame is where the window's visible area starts, below
        // the status bar.
        return r.top;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key plays a click and returns the bar controller's consumesBack() result; other
        // keys, or a menu key before setup, go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (mainActionBar != null) {
                contentView.playSoundEffect(SoundEffectConstants.CLICK);
                return barController.consumesBack();
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onSyncResult(boolean hasMoreData) {
        onSyncStopped();
    }

    @Override
    public void onSyncDone() {
    }

    /**
     * Nothing on the main screen shows referrals.
     */
    @Override
    public void onReferralAccepted() {
    }

    void onSyncStopped() {
        progressBar.hideAnimated();
        syncListenerManager.unregister(this);
    }

    public int getCurrentPage() {
        return viewPager.getCurrentItem();
    }

    public void showSettings() {
        openSettingsDialog();
    }

    void showRingtonePicker() {
        Settings settings = dataManager.getSettings();
        showRingtoneDialog(settings.getTimerRingtoneId());
    }

    void showRingtoneDialog(long id) {
        RingtoneDialogFragment_.builder()
                .initialId(id)
                .build()
                .show(getSupportFragmentManager(), RingtoneDialogFragment_.class.getName());
    }

    void openSettingsDialog() {
        Settings settings = dataManager.getSettings();
        List<Device> devices = dataManager.getDevices();
        showSettingsFragment(settings, devices);
    }

    void showSettingsFragment(Settings settings, List<Device> devices) {
        // Nothing happens while another overlay animates. startAnimation() marks the controller
        // busy before the settings fragment is added on the back stack, so Back can pop it.
        if (!soloAnimationController.isIdle()) {
            return;
        }

        soloAnimationController.startAnimation();
        FragmentManager fm = getSupportFragmentManager();

        SettingsFragment fragment = new SettingsFragment_();
        fragment.setData(settings, devices);

        fm
                .beginTransaction()
                .add(R.id.fragment_full_container, fragment, SettingsFragment.class.getName())
                .addToBackStack(SettingsFragment.class.getName())
                .commit();
    }

    public void showThemeSelection() {
        // Same gate as settings: theme selection opens only when the controller is idle and marks
        // it busy before the transaction.
        if (!soloAnimationController.isIdle()) {
            return;
        }

        FragmentManager fm = getSupportFragmentManager();
        soloAnimationController.startAnimation();

        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.fragment_container, ThemeSelectionFragment_.builder().build(), THEME_SELECTION_TAG);
        ft.addToBackStack(THEME_SELECTION_TAG);
        ft.commit();
    }

    public void setTabsActive(boolean active) {
        if (active) {
            activeTabs.onTabReset();
        } else {
            activeTabs.applyOutOfTop();
        }

        tabsEnabled = false;
    }

    public void setTabsEnabled(boolean enabled) {
        activeTabs.onSelectionChanged(enabled);
        tabsEnabled = true;
    }

    public void fadeOutPages(boolean fade) {
        // fade=false hides every page at once. With fade=true, the current page, and the center
        // page as well when sideBySide, fade out over 400 ms while the rest hide at once. For
        // example, current page 2 with sideBySide fades pages 1 and 2 and hides page 0.
        int numPages = viewPager.getAdapter().getCount();
        int currentPage = viewPager.getCurrentItem();

        for (int i = 0; i < numPages; i++) {
            BaseFragment fragment = getPageFragment(i);
            boolean fadeView = fade && (i == currentPage || (sideBySide && i == 1));
            setFragmentVisible(fragment, fadeView);
        }

        pagesVisible = false;
    }

    private void setFragmentVisible(BaseFragment fragment, boolean visible) {
        if (fragment == null) {
            return;
        }

        final View view = fragment.getView();
        // hide() is called before the view check, so the fragment is told even if it has no view.
        fragment.hide();

        if (view == null) {
            return;
        }

        if (visible) {
            // A hardware layer is used during the fade and dropped in startFadeOut()'s end
            // callback.
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            startFadeOut(view);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    void startFadeOut(final View view) {
        view.animate()
                .setDuration(400)
                .alpha(0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        view.setVisibility(View.INVISIBLE);
                        // Alpha goes back to 1 once the view is invisible, so the view isn't left
                        // transparent after it is hidden.
                        view.setAlpha(1);
                        view.setLayerType(View.LAYER_TYPE_NONE, null);
                    }
                });
    }

    /**
     * Mirrors fadeOutPages(): the same pages fade back in. The rest are made visible without
     * notifyReady or show.
     */
    public void showAllPages() {
        int numPages = viewPager.getAdapter().getCount();
        int currentPage = viewPager.getCurrentItem();

        for (int i = 0; i < numPages; i++) {
            BaseFragment fragment = getPageFragment(i);
            // For example, current page 0 without sideBySide fades page 0 in, while pages 1 and 2
            // only become visible.
            boolean visible = i == currentPage || (sideBySide && i == 1);
            boolean fade = i == currentPage || (sideBySide && i == 1);
            updatePage(fragment, visible, fade);
        }

        pagesVisible = true;
    }

    private void updatePage(BaseFragment fragment, boolean visible, boolean fade) {
        final View view = fragment.getView();

        if (visible) {
            if (fade) {
                // Visible pages get notifyReady() first, then start at alpha 0 on a hardware layer
                // and fade to 1; show() is called when the fade ends.
                fragment.notifyReady();
            }
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            view.setVisibility(View.VISIBLE);
            view.setAlpha(0);
            fadeInView(fragment, view, fade);
        } else {
            if (fade) {
                fragment.notifyReady();
            }
            view.setVisibility(View.VISIBLE);
            if (fade) {
                fragment.show();
            }
        }
    }

    void fadeInView(final BaseFragment fragment, final View view, final boolean fade) {
        view.animate()
                .setDuration(400)
                .alpha(1)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        view.setLayerType(View.LAYER_TYPE_NONE, null);
                        // show() is delayed until the fade completes, so the fragment is shown
                        // only once it is fully opaque.
                        if (fade) {
                            fragment.show();
                        }
                    }
                });
    }

    void startFadeIn(final View view) {
        view.animate()
                .setDuration(400)
                .alpha(1)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        view.setLayerType(View.LAYER_TYPE_NONE, null);
                    }
                });
    }

    public BaseFragment getPageFragment(int letter) {
        // the clock fragment is added to its own container, not through the pager adapter
        if (letter == CENTER_PAGE) {
            return FragmentUtils.findFragment(ClockFragment.class, getSupportFragmentManager());
        } else {
            int position = letter;
            // The left and right fragments come from the adapter's findItem() for the given
            // position.
            MainPagerAdapter adapter = (MainPagerAdapter) viewPager.getAdapter();
            return (BaseFragment) adapter.findItem(viewPager, position);
        }
    }

    private RotateListener getActionFragment(int letter) {
        BaseFragment fragment = getPageFragment(letter);
        // Returns null for any page that doesn't implement RotateListener, so callers must check
        // before use.
        if (fragment instanceof RotateListener) {
            return (RotateListener) fragment;
        } else {
            return null;
        }
    }

    private void updateActionBarForPage() {
        // The left page's button adds an alarm and the center page's changes the clock face; the
        // right page gets -1 for both icon and text.
        if (getCurrentPage() == LEFT_PAGE) {
            mainActionBar.setAction(R.drawable.ic_menu_add_alarm, R.string.add_alarm);
        } else if (getCurrentPage() == CENTER_PAGE) {
            mainActionBar.setAction(R.drawable.clock_face_icon, R.string.change_clock);
        } else {
            mainActionBar.setAction(-1, -1);
        }
    }

    @Override
    public boolean handleBackPress() {
        // Back is consumed while any overlay animation runs, so a half-open fragment isn't popped.
        if (!soloAnimationController.isIdle()) {
            return true;
        }

        final FragmentManager fm = getSupportFragmentManager();
        int backStackEntryCount = fm.getBackStackEntryCount();
        // With an empty back stack, the current page decides whether Back is consumed.
        if (backStackEntryCount == 0) {
            final BaseFragment currentFragment = getPageFragment(viewPager.getCurrentItem());
            return currentFragment.onBackPressed();
        }

        final FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(backStackEntryCount - 1);

        // When theme creation is on top, it may consume Back itself; otherwise the superclass
        // handling runs.
        if (THEME_CREATION_TAG.equals(entry.getName())) {
            return findFragment(ThemeCreationFragment.class).onBackPressed() || super.handleBackPress();
        }

        return super.handleBackPress();
    }

    @Override
    public void onBackPressed() {
        // The activity's default Back runs only if no step in handleBackPress() consumed it.
        if (!handleBackPress()) {
            super.onBackPressed();
        }
    }

    public void animateOutThemeSelection() {
        final ThemeSelectionFragment fragment = findFragment(ThemeSelectionFragment.class);
        fragment.animateOutDefault();
    }

    public void setThemeSelectionEnabled(boolean enabled) {
        findFragment(ThemeSelectionFragment.class).showFresh(enabled);
    }

    public Point getThemeSelectionPoint() {
        ThemeSelectionFragment fragment = findFragment(ThemeSelectionFragment.class);
        if (fragment != null) {
            return fragment.getDoneButtonCenter();
        } else {
            return null;
        }
    }

    public void lockPagerAndTabs(boolean blackBackground) {
        // Pager swiping is locked after the tabs are reset or moved out, and restoreTabsAndPager()
        // undoes it.
        if (blackBackground) {
            activeTabs.onTabReset();
        } else {
            activeTabs.applyOutOfTop();
        }

        viewPager.lock();
        tabsEnabled = false;
    }

    public void pausePager() {
        viewPager.lock();
    }

    public void resumePager() {
        viewPager.unlock();
    }

    public void restoreTabsAndPager() {
        activeTabs.onSelectionChanged(true);
        viewPager.unlock();
        tabsEnabled = true;
    }

    public void showThemeCreation(int sourceX, int sourceY) {
        showThemeCreation(backgroundView.getCurrentTheme(), sourceX, sourceY);
    }

    public void showThemeCreation(BackgroundTheme theme, int sourceX, int sourceY) {
        if (!soloAnimationController.isIdle()) {
            return;
        }

        soloAnimationController.startAnimation();

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        ThemeCreationFragment fragment = new ThemeCreationFragment_();
        Bundle args = new Bundle();
        // getBaseColors() must hold at least three entries, in the order bottom, middle, top.
        int[] colors = theme.getBaseColors();
        // The fragment receives the theme id, the three base colors and the screen position the
        // creation was started from.
        args.putParcelable("ch.garsavel.timely.extras.themeCreationSelectedID", theme.getThemeId());
        args.putInt("ch.garsavel.timely.extras.themeCreationBottomColor", colors[0]);
        args.putInt("ch.garsavel.timely.extras.themeCreationMiddleColor", colors[1]);
        args.putInt("ch.garsavel.timely.extras.themeCreationTopColor", colors[2]);
        args.putInt("ch.garsavel.timely.extras.themeCreationSourcePositionX", sourceX);
        args.putInt("ch.garsavel.timely.extras.themeCreationSourcePositionY", sourceY);
        fragment.setArguments(args);

        ft.add(R.id.fragment_container, fragment, THEME_CREATION_TAG);
        ft.addToBackStack(THEME_CREATION_TAG);
        ft.commit();
    }

    public void finishThemeCreation() {
        final ThemeCreationFragment themeCreationFragment = findFragment(ThemeCreationFragment.class);
        // Closes theme creation and then theme selection. The selection fragment skips its pop
        // animation, and endAnimation() runs before each handleBackPress() so that method's idle
        // check doesn't swallow the back step.
        themeCreationFragment.prepareExit();

        final ThemeSelectionFragment themeSelectionFragment = findFragment(ThemeSelectionFragment.class);
        themeSelectionFragment.skipPopAnimation();

        themeCreationFragment.onBackPressed();
        soloAnimationController.endAnimation();
        handleBackPress();
        soloAnimationController.endAnimation();
        handleBackPress();
    }

    public MainActionBarView getMainActionBar() {
        return mainActionBar;
    }

    public TabViewBase getTabs() {
        return activeTabs;
    }

    @Override
    public void onLoginStateChanged(boolean loggedIn) {
        restartActivity(loggedIn);
    }

    public void restartActivity(boolean loggedIn) {
        // The activity finishes in both cases. Only a logout starts a new MainActivity_, whose
        // onStart() can then show the login screen.
        finish();

        if (!loggedIn) {
            Intent intent = new Intent(this, MainActivity_.class);
            startActivity(intent);
        }
    }

    public void showChallengePreview(ChallengeRegistry.ChallengeInfo challengeInfo) {
        // Started for a result so onActivityResult() can pass the outcome to an open challenge
        // dialog.
        ChallengeActivity_.builder(this).setChallengeId(challengeInfo.getId()).startForResult(CHALLENGE_ACTIVITY_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A challenge result is dropped if the dialog is gone. A Play Services result starts a
        // sync whatever its result code is.
        if (requestCode == CHALLENGE_ACTIVITY_REQUEST_CODE) {
            ChallengeDialogFragment_ fragment = findFragment(ChallengeDialogFragment_.class);
            if (fragment != null) {
                fragment.onChallengeResult(resultCode);
            }
        } else if (requestCode == PLAY_SERVICES_REQUEST_CODE) {
            syncScheduler.syncNow();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void addPageListener(ViewPager.OnPageChangeListener listener) {
        pageListeners.add(listener);
    }

    public void removePageListener(ViewPager.OnPageChangeListener listener) {
        pageListeners.remove(listener);
    }

    public void setCurrentPage(int letter) {
        // Scrolls with animation only when the page differs, so asking for the current page fires
        // no callbacks.
        if (viewPager.getCurrentItem() != letter) {
            viewPager.setCurrentItem(letter, true);
        }
    }

    public void refreshCurrentPage() {
        // Replays an at-rest scroll for the current page to refresh the background and page
        // visibility. It does nothing before setupViewPager() has built the listener.
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(viewPager.getCurrentItem(), 0f, 0);
        }
    }

    public int getStartPage() {
        return startPage;
    }

    @Override
    public void onValueSelected(int settingsId, int value) {
        // Values from the settings list dialog go to the open settings fragment, and are dropped
        // if it is closed.
        final SettingsFragment frag = (SettingsFragment) FragmentUtils.findFragment(SettingsFragment.class, getSupportFragmentManager());
        if (frag != null) {
            frag.onValueSelected(settingsId, value);
        }
    }

    public ClockManager getClockManager() {
        return clockManager;
    }

    public boolean isPagerLocked() {
        return viewPager.isLocked();
    }

    @Override
    public void onOverflowClick(boolean fromTablet) {
        if (soloAnimationController.isIdle()) {
            // Sync is offered only on page 0 and night mode only on page 1. The ringtone item
            // appears on page 2 only while its rotate view shows the timer side.
            int page = getCurrentPage();
            menuIds.getSyncItem().visible = page == 0;
            menuIds.getNightModeItem().visible = page == 1;

            boolean timer = page == 2;
            if (timer) {
                TimerStopWatchFragment fragment = (TimerStopWatchFragment) getPageFragment(2);
                menuIds.getRingtoneItem().visible = fragment.getRotateView().getSide() == FragmentRotateView.Side.TIMER;
            } else {
                menuIds.getRingtoneItem().visible = false;
            }

            // On a phone with a single bar, the color is sampled at the background's top-right
            // corner and the flag is false. Otherwise it is sampled at the bottom-right corner
            // with true.
            overflowMenu.show(
                    sampler.getTopSample(),
                    sampler.getIndexAtDirect(backgroundView.getWidth(), barController.isSingleBar() && !fromTablet ? 0 : backgroundView.getHeight()),
                    barController.isSingleBar() && !fromTablet ? false : true,
                    fromTablet);
        }
    }

    public void onRingtoneSelected(RingtoneRegistry.Ringtone ringtone) {
        // On the left page the ringtone goes to the alarm editor among the alarms page's child
        // fragments. On any other page it goes to the timer fragment at position 2.
        if (getCurrentPage() == 0) {
            final AlarmEditFragment fragment = (AlarmEditFragment) FragmentUtils.findFragment(AlarmEditFragment.class, getPageFragment(0).getChildFragmentManager());
            fragment.onRingtoneSelected(ringtone);
        } else {
            ((TimerStopWatchFragment) getPageFragment(2)).selectRingtone(ringtone);
        }
    }

    public static Intent createIntent(Context context, AlarmClock.Id id) {
        Intent intent = new Intent(context, MainActivity_.class);

        // -1 opens the left page, see toPagePosition()
        intent.putExtra("startingPage", -1);

        if (id != null) {
            intent.putExtra("alarmId", id);
            // The id is stored as an object under alarmId and also as a long under
            // alarmId_long_ignored.
            intent.putExtra("alarmId_long_ignored", id.getId());
        }

        // toUri() writes primitive extras such as the long id into the URI, and
        // Intent.filterEquals() compares data. So intents for different alarms aren't treated as
        // equal, for example when matching PendingIntents.
        intent.setData(Uri.parse(intent.toUri(0)));

        return intent;
    }

    private int toPagePosition(int startPageId) {
        // For example, -1 gives LEFT_PAGE, 0 gives CENTER_PAGE and 1 gives RIGHT_PAGE; any other
        // value falls back to CENTER_PAGE.
        switch (startPageId) {
            case -1:
                return LEFT_PAGE;
            case 0:
                return CENTER_PAGE;
            case 1:
                return RIGHT_PAGE;
            default:
                return CENTER_PAGE;
        }
    }
}
