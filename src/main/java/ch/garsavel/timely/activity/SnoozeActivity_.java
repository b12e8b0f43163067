/*
 * Subclass of SnoozeActivity that adds a few steps around the base activity. It fills fields from
 * boolean resources and from the saved Bundle before super.onCreate. After every setContentView it
 * looks up the view fields by id. It also reroutes several callbacks. showLabel, setChallengeId,
 * updateAlarms and onChanged are posted to a Handler, and refreshWindow is posted with a
 * one-second delay. fetchAlarms and applyLockedOrientation are passed to BackgroundExecutor.
 * deviceLocked is saved under the key "wasActive" and read back on the next creation.
 */
package ch.garsavel.timely.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import ch.garsavel.timely.background.BackgroundView;
import ch.garsavel.timely.data.AlarmClock;
import ch.garsavel.timely.data.ChangeIds;
import ch.garsavel.timely.data.DataListener;
import ch.garsavel.timely.view.AlphaFrameLayout;
import ch.garsavel.timely.view.DigitalClockView;
import ch.garsavel.timely.view.DismissBarHandleView;
import ch.garsavel.timely.view.LabelTextView;
import ch.garsavel.timely.view.SnoozeButtonView;
import ch.garsavel.timely.view.SnoozeButtonViewGroup;
import ch.garsavel.timely.view.SnoozeDismissContainer;
import ch.garsavel.timely.view.SnoozeUntilView;

import java.util.List;
import java.util.Map;

public final class SnoozeActivity_
    extends SnoozeActivity
{

    /**
     * Built with the no-argument constructor, so it is tied to the Looper of the thread that
     * creates the activity. Every posted super call runs on that thread.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the resource values and any restored state are already in
        // the fields while the superclass's onCreate runs.
        initFromResources(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void initFromResources(Bundle bundle) {
        Resources resources_ = this.getResources();
        // Boolean resources can vary by configuration qualifier. They are read again on each
        // creation, so a recreated activity sees the values for its current configuration.
        alarmsPending = resources_.getBoolean(ch.garsavel.timely.R.bool.is_landscape);
        dismissRequested = resources_.getBoolean(ch.garsavel.timely.R.bool.show_ads_in_snooze);
        // On a first start the bundle is null, and deviceLocked keeps the value it already had.
        restoreState(bundle);
    }

    /**
     * findViewById returns null for an id missing from the current layout, and casting null does
     * not fail. initBackground is called last so that backgroundView is already assigned when it
     * runs.
     */
    private void updateSnoozeButtons() {
        snoozeUntil = ((SnoozeUntilView) findViewById(ch.garsavel.timely.R.id.snooze_until));
        challengeView = findViewById(ch.garsavel.timely.R.id.snooze_root);
        dismissContainer = ((SnoozeDismissContainer) findViewById(ch.garsavel.timely.R.id.snooze_dismiss_container));
        snoozeButtonGroup = ((SnoozeButtonViewGroup) findViewById(ch.garsavel.timely.R.id.snooze_button_view));
        overlayLayout = ((AlphaFrameLayout) findViewById(ch.garsavel.timely.R.id.challenge_container));
        clockView = ((DigitalClockView) findViewById(ch.garsavel.timely.R.id.clock_view));
        rootLayout = ((RelativeLayout) findViewById(ch.garsavel.timely.R.id.clock_label_container));
        labelView = ((LabelTextView) findViewById(ch.garsavel.timely.R.id.label_text));
        dismissBar = ((DismissBarHandleView) findViewById(ch.garsavel.timely.R.id.dismiss_bar_handle));
        snoozeButton = ((SnoozeButtonView) findViewById(ch.garsavel.timely.R.id.snooze_button));
        backgroundView = ((BackgroundView) findViewById(ch.garsavel.timely.R.id.background));
        initBackground();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Views exist only after the content is set, so each of the three overloads binds the
        // fields after calling super.
        super.setContentView(layoutResID);
        updateSnoozeButtons();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        updateSnoozeButtons();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        updateSnoozeButtons();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Platforms before API level 5 do not route the back key to onBackPressed()
        if (com.googlecode.androidannotations.api.SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // onBackPressed is called here, and then the event still goes to super.onKeyDown.
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showLabel(final String label) {
        // Posting defers the super call, so this method returns before the label is shown. The
        // label is captured by the anonymous Runnable and used when it runs.
        handler.post(new Runnable() {

            @Override
            public void run() {
                SnoozeActivity_.super.showLabel(label);
            }

        });
    }

    @Override
    public void setChallengeId(final long id) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                SnoozeActivity_.super.setChallengeId(id);
            }

        });
    }

    @Override
    public void refreshWindow() {
        // Every call posts a new Runnable and none are removed. Three calls within a second
        // therefore produce three refreshes, each about 1000 ms after its own call.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                SnoozeActivity_.super.refreshWindow();
            }

        }, 1000L);
    }

    @Override
    public void updateAlarms(final Map<AlarmClock.Id, AlarmClock> alarms) {
        // The same map reference is passed to the super call when the Runnable runs. Anything the
        // caller changes in the map before then is visible to that call.
        handler.post(new Runnable() {

            @Override
            public void run() {
                SnoozeActivity_.super.updateAlarms(alarms);
            }

        });
    }

    @Override
    public void onChanged(final ChangeIds changes, final DataListener.DataTopic topic) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                SnoozeActivity_.super.onChanged(changes, topic);
            }

        });
    }

    @Override
    public void fetchAlarms(final List<AlarmClock.Id> alarmIds) {
        // Unlike the handler-posted overrides, this super call is wrapped in a Runnable and passed
        // to BackgroundExecutor.execute. When and where it runs is decided there.
        com.googlecode.androidannotations.api.BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SnoozeActivity_.super.fetchAlarms(alarmIds);
            }
        });
    }

    @Override
    public void applyLockedOrientation() {
        // Like fetchAlarms, the super call runs when and where BackgroundExecutor runs it, not
        // during this method.
        com.googlecode.androidannotations.api.BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SnoozeActivity_.super.applyLockedOrientation();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Must use the same key that restoreState reads.
        savedInstanceState.putBoolean("wasActive", deviceLocked);
    }

    private void restoreState(Bundle bundle) {
        if (bundle == null) {
            return ;
        }
        // Bundle.getBoolean returns false when the key is absent.
        deviceLocked = bundle.getBoolean("wasActive");
    }

}
