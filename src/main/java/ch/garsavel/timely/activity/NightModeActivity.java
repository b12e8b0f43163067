/*
 * Full-screen night display driven by the injected DreamManager. setUpContent keeps the screen on,
 * dims the system UI and attaches the dream views with the brightness field. Attaching the window
 * starts dreaming, pause, resume and destroy are forwarded to the manager, and a tap on the dream
 * root closes the activity.
 */
package ch.garsavel.timely.activity;

import android.view.View;
import android.view.WindowManager;

import ch.garsavel.timely.R;
import ch.garsavel.timely.daydream.DreamManager;

import javax.inject.Inject;

public class NightModeActivity extends BackgroundActivity implements View.OnClickListener {

    @Inject
    DreamManager dreamManager;

    int brightness;

    @Override
    protected void setUpContent() {
        keepScreenOn();
        View dreamRoot = findViewById(R.id.dream_root);
        hideSystemUi(dreamRoot);

        // brightness keeps its int default of 0 unless something assigns it before setUpContent
        // runs.
        dreamManager.attachViews(true, dreamRoot, getWindow(), brightness);
        dreamRoot.setOnClickListener(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Start the dream once the window has been attached.
        dreamManager.startDreaming();

    }

    private void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void hideSystemUi(View view) {
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onPause() {
        super.onPause();
        dreamManager.pauseViews();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations removes the transition when the activity closes.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        dreamManager.resumeViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dreamManager.stopDreaming();
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
