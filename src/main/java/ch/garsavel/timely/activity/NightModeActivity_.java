/*
 * Shows a full-screen layout whose background view is looked up and initialized every time content
 * is set. On creation, and whenever the intent is replaced, it copies the integer extra
 * "notificationHeight" into the brightness field. It then builds its view from the clock_dream
 * layout. The nested builder is the launch path: it creates an intent aimed at this class,
 * optionally adds that extra, and starts it from the given context.
 */
package ch.garsavel.timely.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import ch.garsavel.timely.R;
import ch.garsavel.timely.background.BackgroundView;

public final class NightModeActivity_
        extends NightModeActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extra is copied before super.onCreate, so brightness already holds the intent's
        // value while the parent's creation runs.
        loadExtrasOnCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        // This call goes through the setContentView override below, so the background view is
        // bound and initialized right after inflation.
        setContentView(R.layout.clock_dream);
    }

    private void loadExtrasOnCreate(Bundle savedInstanceState) {
        applyLockedOrientation();
    }

    /**
     * Every setContentView variant ends here, so backgroundView is looked up again after each
     * content change and never refers to a view from replaced content.
     */
    private void updateOrientation() {
        backgroundView = ((BackgroundView) findViewById(R.id.background));
        initBackground();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        updateOrientation();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        updateOrientation();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        updateOrientation();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is forwarded, not auto-repeats of a held key, and only while
        // com.googlecode.androidannotations.api.SdkVersionHelper.getSdkInt() is below 5; super.onKeyDown still runs either way.
        if ((com.googlecode.androidannotations.api.SdkVersionHelper.getSdkInt() < 5) && ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))) {
            this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public static NightModeActivity_.NightModeActivityBuilder builder(Context context) {
        return new NightModeActivity_.NightModeActivityBuilder(context);
    }

    /**
     * If there are no extras or no such key, brightness keeps its current value. If the value is
     * not an Integer, the error is logged and the field is likewise left as it was.
     */
    private void applyLockedOrientation() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("notificationHeight")) {
                try {
                    brightness = ((Integer) extras_.get("notificationHeight"));
                } catch (ClassCastException e) {
                    Log.e("NightModeActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // The extra is read again because the replaced intent may carry a different value.
        applyLockedOrientation();
    }

    /**
     * Use builder(context), optionally withNotificationHeight, then start; each call with values
     * adds them to the one intent created in the constructor.
     */
    public static class NightModeActivityBuilder {
        private final Intent intent;
        private Context context;

        public NightModeActivityBuilder(Context context) {
            this.context = context;
            intent = new Intent(context, NightModeActivity_.class);
        }

        public void start() {
            context.startActivity(intent);
        }

        public NightModeActivity_.NightModeActivityBuilder withNotificationHeight(int notificationHeight) {
            intent.putExtra("notificationHeight", notificationHeight);
            return this;
        }
    }
}
