/*
 * Shows the settings screen as a hand-built, scrolling list of colorable rows and writes user
 * changes back through DataManager. setupView() creates the rows and fills them from data given by
 * setData() or read from dataManager, by way of applySettings(). Edits arrive through the check
 * listeners or the list-chooser dialog, and saveSettings() commits each one, keeps a local
 * Settings copy and applies it again. Row tints follow the background: after a layout that follows
 * registerLayoutListener(), samplers are rebuilt over the scroll view's height and
 * applyScrollColors() tints the rows on screen. Enter and pop-exit transitions hide or restore
 * MainActivity's bars and pages around a fade guarded by soloAnimationController.
 */
package ch.garsavel.timely.fragment;

import android.accounts.AccountManager;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import ch.garsavel.timely.R;
import ch.garsavel.timely.activity.MainActivity;
import ch.garsavel.timely.activity.SnoozeActivity;
import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.billing.ui.ShareDialogFragment;
import ch.garsavel.timely.data.ChangeIds;
import ch.garsavel.timely.data.DataListener;
import ch.garsavel.timely.data.DataListenerManager;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.data.Device;
import ch.garsavel.timely.data.Settings;
import ch.garsavel.timely.data.SettingsChange;
import ch.garsavel.timely.dialog.AlarmVolumeDialog_;
import ch.garsavel.timely.dialog.BaseAlertDialogFragment;
import ch.garsavel.timely.dialog.ConfirmSwitchAccountFragment;
import ch.garsavel.timely.dialog.ConfirmSwitchAccountFragment_;
import ch.garsavel.timely.dialog.DevicesFragment_;
import ch.garsavel.timely.dialog.EnterReferralCodeDialog_;
import ch.garsavel.timely.dialog.SettingsListDialog;
import ch.garsavel.timely.dialog.SettingsListDialog_;
import ch.garsavel.timely.performance.PerformanceManager;
import ch.garsavel.timely.preference.AllUsersSharedPreferences;
import ch.garsavel.timely.preference.ColorableCategoryPreference;
import ch.garsavel.timely.preference.ColorableCheckBoxPreference;
import ch.garsavel.timely.preference.ColorableListPreference;
import ch.garsavel.timely.preference.ColorablePreference;
import ch.garsavel.timely.sync.LoginManager;
import ch.garsavel.timely.theme2.ColorRamp;
import ch.garsavel.timely.theme2.ColorStyle;
import ch.garsavel.timely.theme2.ContrastColors;
import ch.garsavel.timely.util.CardAnimator;
import ch.garsavel.timely.util.ColorUtils;
import ch.garsavel.timely.view.BackgroundThemeChangeRegistry;
import ch.garsavel.timely.view.ItemCheckListener;
import ch.garsavel.timely.view.ObservableScrollView;
import ch.garsavel.timely.view.SettingsActionBarView;
import ch.garsavel.timely.view.ViewBoundsListener;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.joda.time.Duration;

public class SettingsFragment extends BaseFragment implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, DataListener,
        BaseAlertDialogFragment.ButtonListener, SettingsListDialog.ValueSelectionListener, ColorableListPreference.OnValueSelectedListener, ItemCheckListener, ViewBoundsListener {

    /**
     * Request ids given to the list rows by configure(); onShowValueList() passes them to the
     * chooser dialog, and onValueSelected() switches on them to pick the setting to change.
     */
    private static final int MENU_FADE_IN = 1;
    private static final int MENU_FIRST_DAY = 2;
    private static final int MENU_PERF_LEVEL = 3;
    private static final int MENU_SNOOZE_DURATION = 4;

    @Inject
    BackgroundThemeChangeRegistry backgroundThemeChangeRegistry;
    @Inject
    DataListenerManager dataListenerManager;

    /**
     * createPreferences() and setupView() dereference these views and the inflater, so they must
     * be set before setupView() runs.
     */
    View rootView;
    ObservableScrollView scrollView;
    View touchBlocker;
    LinearLayout prefContainer;
    LayoutInflater inflater;

    /**
     * Row views created by createPreferences(); they stay null until it runs, and applySettings()
     * dereferences them.
     */
    private ColorableCategoryPreference alarmCategory;
    private ColorableListPreference fadeLengthPref;
    private ColorableCheckBoxPreference progressiveSnoozePref;
    private ColorableCheckBoxPreference hardwareButtonsPref;
    private ColorableCheckBoxPreference challengeSnoozePref;
    private ColorablePreference alarmVolumePref;

    private ColorableCategoryPreference advancedCategory;
    private ColorableListPreference firstDayPref;
    private ColorableListPreference snoozeDurationPref;
    private ColorableListPreference performanceLevelPref;

    private ColorableCategoryPreference otherCategory;
    private ColorablePreference manageDevicesPref;
    private ColorablePreference switchAccountPref;
    private ColorablePreference aboutPref;
    private ColorablePreference referralPref;
    private ColorablePreference sharePref;

    /**
     * Separators that are shown or hidden along with the row added just before them: anSeparator
     * follows manageDevicesPref, aoSeparator follows switchAccountPref, avSeparator follows
     * sharePref and apSeparator follows referralPref.
     */
    private View avSeparator;
    private View anSeparator;
    private View apSeparator;
    private View aoSeparator;

    /**
     * applyScrollColors() walks these three lists, which createPreferences() and addSeparator()
     * fill, so a view left out of them is never tinted while scrolling.
     */
    private ArrayList<View> separators = Lists.newArrayList();
    private List<ColorablePreference> preferences = Lists.newArrayList();
    private List<ColorableCategoryPreference> categories = Lists.newArrayList();

    @Inject
    protected Analytics analytics;
    @Inject
    LoginManager loginManager;
    @Inject
    AllUsersSharedPreferences allUserPrefs;

    @Inject
    PerformanceManager performanceManager;
    @Inject
    DataManager dataManager;
    /**
     * The last data applied or handed in through setData(); the check listeners and
     * onValueSelected() build their changes on top of settings.
     */
    private Settings settings;
    private List<Device> devices;

    /**
     * Cleared by registerLayoutListener() and set once onGlobalLayout() has rebuilt the samplers.
     */
    private boolean layoutDone = false;
    /**
     * Built by createSamplers() over the scroll view's height; each ramp maps a y position to a
     * ColorStyle for bright text, low text or category headers.
     */
    private ColorRamp brightTextSampler;
    private ColorRamp lowTextSampler;
    private ColorRamp headerSampler;
    /**
     * Scratch styles filled by the samplers and handed to each row in applyScrollColors(); the
     * same two objects are reused for every row.
     */
    private ColorStyle tintFront = new ColorStyle();
    private ColorStyle tintBack = new ColorStyle();
    private ColorLookup colorScheme;
    private SettingsActionBarView actionBarView;
    /**
     * actionBarHidden records whether the pager was already locked at setup, so animateIn() and
     * animateOut() lock and restore it only when it was not; hasTitleBar decides the same for
     * hiding and showing the other bars.
     */
    private boolean actionBarHidden;
    private boolean hasTitleBar;
    private Bundle savedState;

    /**
     * Stores the saved state so setupView can tell a fresh start (null) from a re-creation, and
     * registers for data changes; onDestroy() removes the same listener.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;

        dataListenerManager.register(this);
    }

    /**
     * Undoes the registration made in onCreate(Bundle), before the superclass call.
     */
    @Override
    public void onDestroy() {
        dataListenerManager.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reconnects a ConfirmSwitchAccountFragment still present under the tag set in
        // confirmSwitchAccount(), so its buttons reach onPositiveClick() and onNegativeClick()
        // here.
        final ConfirmSwitchAccountFragment switchAccountFragment = getMainActivity().findFragment(ConfirmSwitchAccountFragment.class);
        if(switchAccountFragment != null) {
            switchAccountFragment.setListener(this);
        }
    }

    /**
     * Theme-change registration is paired with onDestroyView(), which unregisters it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backgroundThemeChangeRegistry.register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        backgroundThemeChangeRegistry.unregister(this);
    }

    /**
     * Each call inflates a fresh set of rows without attaching them, then adds them to
     * prefContainer and to the coloring lists; it must run before applySettings(), which
     * dereferences the row fields.
     */
    void createPreferences() {
        alarmCategory = (ColorableCategoryPreference) inflater.inflate(R.layout.preference_category_holo, prefContainer, false);
        advancedCategory = (ColorableCategoryPreference) inflater.inflate(R.layout.preference_category_holo, prefContainer, false);
        otherCategory = (ColorableCategoryPreference) inflater.inflate(R.layout.preference_category_holo, prefContainer, false);

        progressiveSnoozePref = (ColorableCheckBoxPreference) inflater.inflate(R.layout.preference_checkbox, prefContainer, false);
        hardwareButtonsPref = (ColorableCheckBoxPreference) inflater.inflate(R.layout.preference_checkbox, prefContainer, false);
        challengeSnoozePref = (ColorableCheckBoxPreference) inflater.inflate(R.layout.preference_checkbox, prefContainer, false);
        manageDevicesPref = (ColorablePreference) inflater.inflate(R.layout.preference_holo, prefContainer, false);
        switchAccountPref = (ColorablePreference) inflater.inflate(R.layout.preference_holo, prefContainer, false);
        aboutPref = (ColorablePreference) inflater.inflate(R.layout.preference_holo, prefContainer, false);
        fadeLengthPref = (ColorableListPreference) inflater.inflate(R.layout.preference_list, prefContainer, false);
        alarmVolumePref = (ColorablePreference) inflater.inflate(R.layout.preference_holo, prefContainer, false);
        firstDayPref = (ColorableListPreference) inflater.inflate(R.layout.preference_list, prefContainer, false);
        performanceLevelPref = (ColorableListPreference) inflater.inflate(R.layout.preference_list, prefContainer, false);
        snoozeDurationPref = (ColorableListPreference) inflater.inflate(R.layout.preference_list, prefContainer, false);
        referralPref = (ColorablePreference) inflater.inflate(R.layout.preference_holo, prefContainer, false);
        sharePref = (ColorablePreference) inflater.inflate(R.layout.preference_holo, prefContainer, false);

        alarmCategory.setText(R.string.preference_alarm_category);
        otherCategory.setText(R.string.preference_other_category);
        advancedCategory.setText(R.string.preference_advanced_category);

        progressiveSnoozePref.setTitle(R.string.preference_alarm_progressive_snooze_title);
        progressiveSnoozePref.setSummary(R.string.preference_alarm_progressive_snooze_detail);
        hardwareButtonsPref.setTitle(R.string.preference_alarm_hardware_buttons_title);
        hardwareButtonsPref.setSummary(R.string.preference_alarm_hardware_buttons_detail);
        challengeSnoozePref.setTitle(R.string.preference_alarm_challenge_when_snoozing_title);
        challengeSnoozePref.setSummary(R.string.preference_alarm_challenge_when_snoozing_detail);
        manageDevicesPref.setTitle(R.string.manage_devices);
        manageDevicesPref.setSummary(-1);
        switchAccountPref.setTitle(R.string.preference_switch_account_title);
        switchAccountPref.setSummary(-1);
        aboutPref.setTitle(R.string.preference_about_title);
        aboutPref.setSummary(-1);
        referralPref.setTitle(R.string.enter_referral_code);
        referralPref.setSummary(-1);
        alarmVolumePref.setTitle(R.string.preference_alarm_volume_title);
        alarmVolumePref.setSummary(-1);
        sharePref.setTitle(R.string.share_application);
        sharePref.setSummary(R.string.share_application_subtitle);

        // Each list row gets its request id, its title, the display strings and integer values
        // from resources, and this fragment as the listener that opens the chooser.
        fadeLengthPref.configure(MENU_FADE_IN, R.string.preference_alarm_fade_length_title,
                getResources().getStringArray(R.array.preference_fade_in_strings),
                getResources().getIntArray(R.array.preference_fade_in_values),
                this);
        firstDayPref.configure(MENU_FIRST_DAY, R.string.preference_first_day_of_week_title,
                getResources().getStringArray(R.array.preference_first_day_of_week_strings),
                getResources().getIntArray(R.array.preference_first_day_of_week_values),
                this);
        performanceLevelPref.configure(MENU_PERF_LEVEL, R.string.preference_performance_level_title,
                getResources().getStringArray(R.array.preference_performance_level_strings),
                getResources().getIntArray(R.array.preference_performance_level_values),
                this);
        snoozeDurationPref.configure(MENU_SNOOZE_DURATION, R.string.preference_alarm_snooze_duration_title,
                getResources().getStringArray(R.array.preference_snooze_duration_strings),
                getResources().getIntArray(R.array.preference_snooze_duration_values),
                this);

        hardwareButtonsPref.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Nothing is saved until settings is known. When applySettings() calls setChecked,
                // it has already stored the new settings, so the comparison below finds no
                // difference and no commit follows.
                if (settings == null) return;
                boolean show = isChecked;
                // Checked stands for SnoozeMode.SNOOZE and unchecking writes SnoozeMode.NONE, so
                // any other stored mode shows as unchecked.
                if (show != (settings.getSnoozeMode() == SnoozeActivity.SnoozeMode.SNOOZE)) {
                    SettingsChange.SettingsChangeBuilder builder = SettingsChange.SettingsChangeBuilder.fromSettings(settings);
                    builder.setSnoozeMode(isChecked ? SnoozeActivity.SnoozeMode.SNOOZE : SnoozeActivity.SnoozeMode.NONE);
                    saveSettings(builder);
                }
            }
        });

        progressiveSnoozePref.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (settings == null) return;
                // Analytics is tracked only when the value actually changes, not when
                // applySettings() sets the box from stored data.
                if (isChecked != settings.isProgressiveSnooze()) {
                    SettingsChange.SettingsChangeBuilder builder = SettingsChange.SettingsChangeBuilder.fromSettings(settings);
                    builder.setProgressiveSnooze(isChecked);
                    saveSettings(builder);
                    analytics.trackProgressiveSnooze(isChecked);
                }
            }
        });

        challengeSnoozePref.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (settings == null) return;
                if (isChecked != settings.isChallengeToSnooze()) {
                    SettingsChange.SettingsChangeBuilder builder = SettingsChange.SettingsChangeBuilder.fromSettings(settings);
                    builder.setChallengeToSnooze(isChecked);
                    saveSettings(builder);
                    analytics.trackChallengeWhenSnoozing(isChecked);
                }
            }
        });

        manageDevicesPref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDevicesDialog();
            }
        });

        alarmVolumePref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlarmVolumeDialog();
            }
        });

        aboutPref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAbout();
            }
        });

        switchAccountPref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSwitchAccount();
            }
        });

        sharePref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp();
            }
        });

        referralPref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReferralDialog();
            }
        });

        // The order of the addView calls is the order on screen. Separators sit only between some
        // neighbours, and four of them are kept in fields so applySettings() can hide them
        // together with their rows.
        prefContainer.addView(alarmCategory);
        prefContainer.addView(fadeLengthPref);
        addSeparator();
        prefContainer.addView(snoozeDurationPref);
        addSeparator();
        prefContainer.addView(progressiveSnoozePref);
        addSeparator();
        prefContainer.addView(alarmVolumePref);
        addSeparator();
        prefContainer.addView(hardwareButtonsPref);
        prefContainer.addView(challengeSnoozePref);
        prefContainer.addView(advancedCategory);
        prefContainer.addView(firstDayPref);
        addSeparator();
        prefContainer.addView(performanceLevelPref);
        prefContainer.addView(otherCategory);
        prefContainer.addView(manageDevicesPref);
        anSeparator = addSeparator();
        prefContainer.addView(switchAccountPref);
        aoSeparator = addSeparator();
        prefContainer.addView(sharePref);
        avSeparator = addSeparator();
        prefContainer.addView(referralPref);
        apSeparator = addSeparator();
        prefContainer.addView(aboutPref);

        // The order in these lists does not change the result, since applyScrollColors() colors
        // each row from its own position.
        preferences.add(fadeLengthPref);
        preferences.add(snoozeDurationPref);
        preferences.add(progressiveSnoozePref);
        preferences.add(challengeSnoozePref);
        preferences.add(alarmVolumePref);
        preferences.add(hardwareButtonsPref);
        preferences.add(firstDayPref);
        preferences.add(performanceLevelPref);
        preferences.add(manageDevicesPref);
        preferences.add(switchAccountPref);
        preferences.add(referralPref);
        preferences.add(aboutPref);
        preferences.add(sharePref);

        categories.add(alarmCategory);
        categories.add(advancedCategory);
        categories.add(otherCategory);
    }

    private void shareApp() {
        ShareDialogFragment.showDialog(getFragmentManager(), ShareDialogFragment.TextMode.NoText);
    }

    /**
     * Commits the change under DataTopic.DATA_SETTINGS_UI, which onChanged() skips, so the
     * fragment does not reload its own write; instead the local copy from builder.build() is
     * applied at once.
     */
    private void saveSettings(SettingsChange.SettingsChangeBuilder builder) {
        dataManager.commit(ImmutableList.of(builder.buildChange()), DataTopic.DATA_SETTINGS_UI, null);
        settings = builder.build();
        applySettings(settings, devices);
    }

    private View addSeparator() {
        View separator = inflater.inflate(R.layout.separator, prefContainer, false);
        separators.add(separator);
        prefContainer.addView(separator);
        return separator;
    }

    void bindSettings(Settings settings, List<Device> devices) {
        applySettings(settings, devices);
    }

    /**
     * Returns without storing anything when getActivity() is null. devices must be non-null, because its
     * size is read.
     */
    private void applySettings(Settings settings, List<Device> devices) {
        if (getActivity() == null) return;
        this.settings = settings;
        this.devices = devices;

        hardwareButtonsPref.setChecked(settings.getSnoozeMode() == SnoozeActivity.SnoozeMode.SNOOZE);
        progressiveSnoozePref.setChecked(settings.isProgressiveSnooze());
        challengeSnoozePref.setChecked(settings.isChallengeToSnooze());
        // Stored durations are converted to the list units, seconds for fade length and minutes
        // for snooze: a 5-minute snooze selects the value 5.
        fadeLengthPref.selectValue((int) settings.getFadeLength().getStandardSeconds());

        // The performance level is read from allUserPrefs rather than from Settings; -1 is used
        // when the key is absent.
        int performanceLevel = allUserPrefs.getInt("pref_key_performance_level", -1);
        performanceLevelPref.selectValue(performanceLevel);

        firstDayPref.selectValue(settings.getFirstDayOfWeek());
        snoozeDurationPref.selectValue((int) settings.getSnoozeLength().getStandardMinutes());

        // The referral row and its separator are hidden on every apply.
        referralPref.setVisibility(View.GONE);
        apSeparator.setVisibility(View.GONE);

        // Device management is only shown with more than one device.
        if(devices.size() > 1) {
            manageDevicesPref.setVisibility(View.VISIBLE);
            anSeparator.setVisibility(View.VISIBLE);
        } else {
            manageDevicesPref.setVisibility(View.GONE);
            anSeparator.setVisibility(View.GONE);
        }

        // Counts accounts of type com.google; the switch-account row appears only with two or
        // more.
        int numAccounts = AccountManager.get(getActivity()).getAccountsByType("com.google").length;

        if (numAccounts > 1) {
            switchAccountPref.setVisibility(View.VISIBLE);
            aoSeparator.setVisibility(View.VISIBLE);
        } else {
            switchAccountPref.setVisibility(View.GONE);
            aoSeparator.setVisibility(View.GONE);
        }
        sharePref.setSummary(-1);

        // Colors are recomputed after the next layout, because visibility changes above can move
        // rows.
        registerLayoutListener();
    }

    private void showAlarmVolumeDialog() {
        AlarmVolumeDialog_.newBuilder()
                .build()
                .show(getFragmentManager(), null);
    }

    private void showReferralDialog() {
        EnterReferralCodeDialog_.newBuilder()
                .build()
                .show(getFragmentManager(), null);
    }

    private void showDevicesDialog() {
        DevicesFragment_.builder()
                .build()
                .show(getFragmentManager(), null);
    }

    private void confirmSwitchAccount() {
        // Shown under its class name as tag, which lets onActivityCreated() find it again with findFragment.
        final ConfirmSwitchAccountFragment switchAccountFragment = ConfirmSwitchAccountFragment_.builder()
                .syncUnlocked(true)
                .keepOpen(true)
                .build();
        switchAccountFragment.show(getFragmentManager(), ConfirmSwitchAccountFragment.class.getName());
        switchAccountFragment.setListener(this);
    }

    @Override
    public void onPositiveClick() {
        loginManager.logout(false);
    }

    @Override
    public void onNegativeClick() {
        // Empty
    }

    /**
     * Ignores the click while another animation holds soloAnimationController. startAnimation() claims it
     * before the transaction starts.
     */
    private void showAbout() {
        if (!soloAnimationController.isIdle()) return;

        soloAnimationController.startAnimation();
        AboutFragment fragment = AboutFragment_.builder()
                .build();

        // Added to about_container with its class name as both tag and back-stack name, so a back
        // press pops it off again.
        getFragmentManager().beginTransaction()
                .add(R.id.about_container, fragment, AboutFragment.class.getName())
                .addToBackStack(AboutFragment.class.getName())
                .commit();
    }

    private MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    /**
     * Builds the screen once the views exist: first-show analytics, the rows, the data, the color
     * source, the action bar view, and, after re-creation, the bar and pager state that
     * animateIn() sets up otherwise.
     */
    void setupView() {
        if (savedState == null) {
            analytics.trackSettingsShown();
        }

        createPreferences();
        scrollView.setOnScrollListener(this);

        // Data handed in through setData() before this call is applied as is; otherwise it is read
        // from dataManager.
        if (settings == null) {
            loadSettings();
        } else {
            applySettings(settings, devices);
        }

        // createSamplers() reads colorScheme when the layout callback runs.
        colorScheme = getMainActivity().getSampler();
        registerLayoutListener();

        actionBarView = SettingsActionBarView.inflate(getMainActivity(), getMainActivity().getBarController().getActiveBar());
        actionBarView.setSampler(getMainActivity().getSampler());
        actionBarView.setOnActionClickListener(this);

        actionBarHidden = getMainActivity().isPagerLocked();
        hasTitleBar = !getMainActivity().getBarController().isSingleBar() && getMainActivity().getBarController().isShown();

        // On re-creation the end state of animateIn() is applied directly, passing false where
        // animateIn() passes true, and rootView is shown without the fade.
        if (savedState != null) {
            getMainActivity().getBarController().setViewVisible(actionBarView, false);
            if (hasTitleBar) {
                getMainActivity().getBarController().hideAll(false);
            }

            getMainActivity().fadeOutPages(false);

            if (!actionBarHidden) {
                getMainActivity().lockPagerAndTabs(false);
            }

            rootView.setVisibility(View.VISIBLE);
        }

        // Swallow all touches on the blocker view.
        touchBlocker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Each call adds the layout listener and clears layoutDone; onGlobalLayout() removes the
     * listener again, so one sampler rebuild follows each registration.
     */
    private void registerLayoutListener() {
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        layoutDone = false;
    }

    /**
     * Only stores the data; nothing is displayed until setupView() or applySettings() runs. Called
     * before setupView(), it takes the place of loading from dataManager.
     */
    public void setData(Settings settings, List<Device> devices) {
        this.settings = settings;
        this.devices = devices;
    }

    void loadSettings() {
        bindSettings(dataManager.getSettings(), dataManager.getDevices());
    }

    /**
     * Must run after layout, because the ramps span 0 to scrollView.getHeight(), which is zero
     * before the view is measured. The three ramps share the top sample and the scheme color at
     * each y, and differ only in their ContrastColors preset.
     */
    private void createSamplers() {
        final ColorLookup.Rgb top = colorScheme.getTopSample();

        brightTextSampler = ColorRamp.build(0, scrollView.getHeight(), 9, new ColorRamp.ColorSource() {
            @Override
            public ColorStyle colorAt(int y) {
                return ContrastColors.computeBackgroundColor(top, colorScheme.getIndexAtY(y), ContrastColors.ColorPreset.TEXT_BRIGHT);
            }
        });

        lowTextSampler = ColorRamp.build(0, scrollView.getHeight(), 9, new ColorRamp.ColorSource() {
            @Override
            public ColorStyle colorAt(int y) {
                return ContrastColors.computeBackgroundColor(top, colorScheme.getIndexAtY(y), ContrastColors.ColorPreset.TEXT_LOW);
            }
        });

        headerSampler = ColorRamp.build(0, scrollView.getHeight(), 9, new ColorRamp.ColorSource() {
            @Override
            public ColorStyle colorAt(int y) {
                return ContrastColors.computeBackgroundColor(top, colorScheme.getIndexAtY(y), ContrastColors.ColorPreset.HEADER);
            }
        });

        touchBlocker.setBackgroundColor(ColorUtils.withAlpha(colorScheme.getIndexAtY(0), 170));
    }

    /**
     * Requires createSamplers() to have run. Each view is sampled at its position within the
     * viewport: with scrollY 300, a row whose top is 450 is sampled at y 150.
     */
    public void applyScrollColors() {
        // Adding this offset to a child's top gives its position within the visible area.
        int offset = -scrollView.getScrollY();

        // Apply to all things visible.
        for (ColorablePreference preference : preferences) {
            if (!isVisible(offset, preference)) continue;
            brightTextSampler.setColorAt(preference.getTop() + offset, tintFront);
            lowTextSampler.setColorAt(preference.getTop() + offset, tintBack);
            preference.applyColors(tintFront, tintBack);
        }

        for (ColorableCategoryPreference preference : categories) {
            if (!isVisible(offset, preference)) continue;
            headerSampler.setColorAt(preference.getTop() + offset, tintFront);
            preference.applyColorScheme(tintFront);
        }

        for (View separator : separators) {
            if (!isVisible(offset, separator)) continue;
            brightTextSampler.setColorAt(separator.getTop() + offset, tintFront);
            tintFront.applyShadedToView(separator, 25);
        }
    }

    /**
     * True when the view overlaps the visible range 0 to the height. With a height of 800 and an
     * offset of -300, a view spanning 1150 to 1250 starts at 850 and is skipped, while one
     * spanning 250 to 350 ends at 50 and is kept.
     */
    private boolean isVisible(int offset, View v) {
        return v.getBottom() + offset > 0 && offset + v.getTop() < scrollView.getHeight();
    }

    /**
     * The listener removes itself first so that later layouts do not rebuild the samplers;
     * layoutDone keeps the rebuild to one per registration.
     */
    @Override
    public void onGlobalLayout() {
        scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        if (!layoutDone) {
            createSamplers();
            applyScrollColors();
            layoutDone = true;
        }
    }

    @Override
    public void onShowValueList(int requestId, String title, String[] displayValues, int[] values, int checkedIndex) {
        // The request id travels with the dialog so that onValueSelected() can tell which list
        // answered.
        SettingsListDialog_.newBuilder()
                .requestId(requestId)
                .title(title)
                .choices(displayValues)
                .values(values)
                .selectedIndex(checkedIndex)
                .build()
                .show(getFragmentManager(), null);
    }

    @Override
    public void onValueSelected(int requestId, int selectedValue) {
        // Fade length, first day and snooze length go into a SettingsChange saved by
        // saveSettings(). The performance level bypasses the database through performanceManager,
        // and applySettings() then only refreshes the rows. Choosing 10 for snooze stores a
        // 10-minute Duration, while 10 for fade stores 10 seconds.
        SettingsChange.SettingsChangeBuilder builder = SettingsChange.SettingsChangeBuilder.fromSettings(settings);
        boolean commitDatabase = true;
        switch (requestId) {
            case MENU_FADE_IN:
                builder.setFadeLength(Duration.standardSeconds(selectedValue));
                analytics.trackFadeLength(selectedValue);
                break;
            case MENU_FIRST_DAY:
                builder.setFirstDayOfWeek(selectedValue);
                break;
            case MENU_PERF_LEVEL:
                performanceManager.setPerformanceLevel(selectedValue);
                commitDatabase = false;
                applySettings(settings, devices);
                analytics.trackPerformanceLevel(selectedValue);
                break;
            case MENU_SNOOZE_DURATION:
                builder.setSnoozeLength(Duration.standardMinutes(selectedValue));
                analytics.trackSnoozeDuration(selectedValue);
                break;
        }

        if (commitDatabase) {
            saveSettings(builder);
        }
    }

    @Override
    public void onViewBoundsChanged(View v, int left, int top, int right, int bottom) {
        applyScrollColors();
    }

    @Override
    protected boolean onCreateAnimator(Transit anim, Animator.AnimatorListener listener) {
        // Enter and PopExit claim soloAnimationController and run this fragment's own animation
        // with the wrapped listener; any other transition returns false and starts nothing here.
        if (anim == Transit.Enter) {
            soloAnimationController.startAnimation();
            animateIn(soloAnimationController.wrapListener(listener));
        } else if (anim == Transit.PopExit) {
            soloAnimationController.startAnimation();
            animateOut(soloAnimationController.wrapListener(listener));
        } else {
            return false;
        }

        return true;
    }

    /**
     * Fades the pages out, hides the other bars if there are any, shows the settings action bar,
     * locks the pager unless it was already locked, then animates rootView in through
     * CardAnimator.
     */
    void animateIn(Animator.AnimatorListener listener) {
        getMainActivity().fadeOutPages(true);

        if (hasTitleBar) {
            getMainActivity().getBarController().hideAll(true);
        }

        getMainActivity().getBarController().setViewVisible(actionBarView, true);

        if (!actionBarHidden) {
            getMainActivity().lockPagerAndTabs(true);
        }

        rootView.setVisibility(View.VISIBLE);

        CardAnimator.fadeInView(rootView, 0.8F, 1.0F, 0.0F, 1.0F, listener);
    }

    /**
     * Undoes animateIn(): the pager is restored only if animateIn() locked it and the bars only if
     * it hid them, and each pair of CardAnimator values is swapped.
     */
    void animateOut(Animator.AnimatorListener listener) {
        if (!actionBarHidden) {
            getMainActivity().restoreTabsAndPager();
        }

        if (hasTitleBar) {
            getMainActivity().getBarController().showAll();
        }
        getMainActivity().showAllPages();
        getMainActivity().getBarController().hideBar();

        CardAnimator.fadeInView(rootView, 1.0F, 0.8F, 1.0F, 0.0F, listener);
    }

    /**
     * Set in setupView() as the action bar view's action click listener; the tap is passed to the
     * activity's back handling.
     */
    @Override
    public void onClick(View v) {
        getMainActivity().handleBackPress();
    }

    /**
     * Fades in the content.
     */
    public void fadeIn() {
        // The scroll view is made visible before its animation starts; the listener adds no
        // behavior.
        scrollView.setVisibility(View.VISIBLE);
        AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
        };
        CardAnimator.fadeInView(scrollView, 1.0F, 1.0F, 0.0F, 1.0F, listener);

    }

    public void setContentVisible(boolean visible) {
        // true animates with fadeIn()'s last two values swapped and hides the scroll view when the
        // animation ends; false hides it at once.
        if (visible) {
            CardAnimator.fadeInView(scrollView, 1.0F, 1.0F, 1.0F, 0.0F, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    scrollView.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            scrollView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onChanged(ChangeIds ids, DataTopic topic) {
        // Skips this fragment's own commits, which carry DATA_SETTINGS_UI, and reloads from
        // dataManager only when the change includes settings.
        if (topic == DataTopic.DATA_SETTINGS_UI) return;

        if (ids.hasSettings()) {
            loadSettings();
        }
    }

    @Override
    public void onItemChecked(int layoutPosition, boolean checked) {
        // Rebuilds the samplers before recoloring, whereas onViewBoundsChanged() only recolors.
        createSamplers();
        applyScrollColors();
    }
}
