/*
 * Concrete MainActivity that reads resource values before super.onCreate, binds its views after
 * each setContentView, and reroutes several MainActivity calls. restartActivity,
 * showSettingsFragment, showRingtoneDialog, onSyncStopped and showLoginScreen are posted to
 * handler_ and run later on the thread that created the activity. openSettingsDialog and
 * showRingtonePicker run on the library's BackgroundExecutor, away from the caller's thread. The
 * three fade methods wait two animation frames of viewPager. In each case the wrapper returns at
 * once and the super method runs afterwards.
 */
package ch.garsavel.timely.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ch.garsavel.timely.background.BackgroundView;
import ch.garsavel.timely.data.Device;
import ch.garsavel.timely.data.Settings;
import ch.garsavel.timely.fragment.BaseFragment;
import ch.garsavel.timely.notification.MessageContainer;
import ch.garsavel.timely.view.ActionBarView;
import ch.garsavel.timely.view.ColorableProgressBar;
import ch.garsavel.timely.view.LockableViewPager;
import ch.garsavel.timely.view.TabViewBase;

import java.util.List;

public final class MainActivity_ extends MainActivity {
    /**
     * Created with the activity, so it is bound to the looper of the thread that constructed it.
     * Posted runnables run there after the current message finishes.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so these fields already hold resource values when
        // MainActivity's creation code and initBackground run.
        initResources(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(ch.garsavel.timely.R.layout.main_activity);
    }

    /**
     * sideBySide and instantTransition come from boolean resources; the three paddings are pixel
     * sizes taken from dimension resources.
     */
    private void initResources(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        sideBySide = resources_.getBoolean(ch.garsavel.timely.R.bool.two_pane_clock_view);
        instantTransition = resources_.getBoolean(ch.garsavel.timely.R.bool.isTablet);
        extraPadding = resources_.getDimensionPixelSize(ch.garsavel.timely.R.dimen.action_bar_height);
        actionBarPadding = resources_.getDimensionPixelSize(ch.garsavel.timely.R.dimen.add_view_height);
        basePadding = resources_.getDimensionPixelSize(ch.garsavel.timely.R.dimen.message_container_padding_base);
    }

    /**
     * setUpContent runs inside initBackground, so every view field bound above is already set when
     * it does.
     */
    private void afterSetContentView() {
        topActionBar = (ActionBarView) findViewById(ch.garsavel.timely.R.id.action_bar);
        progressBar = (ColorableProgressBar) findViewById(ch.garsavel.timely.R.id.sync_progress);
        rootView = (ViewGroup) findViewById(ch.garsavel.timely.R.id.root);
        fullContainer = (FrameLayout) findViewById(ch.garsavel.timely.R.id.fragment_full_container);
        secondaryActionBar = (ActionBarView) findViewById(ch.garsavel.timely.R.id.cab);
        fragmentContainer = (FrameLayout) findViewById(ch.garsavel.timely.R.id.fragment_container);
        viewPager = (LockableViewPager) findViewById(ch.garsavel.timely.R.id.view_pager);
        contentView = findViewById(ch.garsavel.timely.R.id.menu_key_popup_location);
        tabs = (TabViewBase) findViewById(ch.garsavel.timely.R.id.activity_tabs);
        messageContainer = (MessageContainer) findViewById(ch.garsavel.timely.R.id.message_container);
        backgroundView = (BackgroundView) findViewById(ch.garsavel.timely.R.id.background);
        initBackground();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        afterSetContentView();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        afterSetContentView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On API levels below 5, a first back press calls onBackPressed and then falls through to
        // the default branch. Every path returns super.onKeyDown, so the key event is always
        // passed on as well.
        if (com.googlecode.androidannotations.api.SdkVersionHelper.getSdkInt() < 5) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (event.getRepeatCount() == 0) {
                        onBackPressed();
                    } else {
                        return super.onKeyDown(keyCode, event);
                    }
                default: 
                    return super.onKeyDown(keyCode, event);
            }

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void restartActivity(final boolean force) {
        // Posting defers the restart so it never runs inside the caller's own call stack; force is
        // captured as final for the later run.
        handler_.post(new Runnable() {
            public void run() {
                MainActivity_.super.restartActivity(force);
            }
        }
        );
    }

    @Override
    public void showSettingsFragment(final Settings settings, final List<Device> devices) {
        // No copy of settings or devices is made, so changes to those objects before the runnable
        // runs are seen by the super method.
        handler_.post(new Runnable() {
            public void run() {
                MainActivity_.super.showSettingsFragment(settings, devices);
            }
        }
        );
    }

    @Override
    public void showRingtoneDialog(final long id) {
        handler_.post(new Runnable() {
            public void run() {
                MainActivity_.super.showRingtoneDialog(id);
            }
        }
        );
    }

    @Override
    public void onSyncStopped() {
        handler_.post(new Runnable() {
            public void run() {
                MainActivity_.super.onSyncStopped();
            }
        }
        );
    }

    @Override
    public void showLoginScreen() {
        handler_.post(new Runnable() {
            public void run() {
                MainActivity_.super.showLoginScreen();
            }
        }
        );
    }

    @Override
    public void openSettingsDialog() {
        // The caller does not wait for the dialog logic, and that logic runs off the calling
        // thread.
        com.googlecode.androidannotations.api.BackgroundExecutor.execute( new Runnable() {
            public void run() {
                MainActivity_.super.openSettingsDialog();
            }
        }
        );
    }

    @Override
    public void showRingtonePicker() {
        com.googlecode.androidannotations.api.BackgroundExecutor.execute( new Runnable() {
            public void run() {
                MainActivity_.super.showRingtonePicker();
            }
        }
        );
    }

    @Override
    public void fadeInView(final BaseFragment fragment, final View view, final boolean fromSide) {
        // viewPager is captured when the call is made, so both nested postOnAnimation calls use that same view
        // even if the field is reassigned later.
        final View _viewPager_ = viewPager;
        // The outer post waits for the next animation frame and the inner one for the frame after
        // that, so super.fadeInView runs two frames after the call.
        ViewCompat.postOnAnimation(_viewPager_, new Runnable() {
            public void run() {
                ViewCompat.postOnAnimation(_viewPager_, new Runnable(){
                    public void run() {
                        MainActivity_.super.fadeInView(fragment, view, fromSide);
                    }
                });
            }
        }
        );
    }

    @Override
    public void startFadeOut(final View view) {
        // Same two-frame delay as fadeInView, keyed to the viewPager captured at call time.
        final View _viewPager_ = viewPager;
        ViewCompat.postOnAnimation(_viewPager_, new Runnable() {
            public void run() {
                ViewCompat.postOnAnimation(_viewPager_, new Runnable(){
                    public void run() {
                        MainActivity_.super.startFadeOut(view);
                    }
                });
            }
        }
        );
    }

    @Override
    public void startFadeIn(final View view) {
        // Same two-frame deferral; the view argument is the one passed at call time.
        final View _viewPager_ = viewPager;
        ViewCompat.postOnAnimation(_viewPager_, new Runnable() {
            public void run() {
                ViewCompat.postOnAnimation(_viewPager_, new Runnable(){
                    public void run() {
                        MainActivity_.super.startFadeIn(view);
                    }
                });
            }
        }
        );
    }
}
