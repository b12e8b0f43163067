/*
 * Concrete ChallengeActivity that fills its fields from the intent and the layout. Extras are read
 * before super.onCreate, so challengeId is ready when setContentView triggers initBackground and
 * setUpContent. Each setContentView overload binds the views afterwards. IntentBuilder writes the
 * same "challengeId" extra that injectExtras reads.
 */
package ch.garsavel.timely.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import ch.garsavel.timely.R;
import ch.garsavel.timely.background.BackgroundView;
import ch.garsavel.timely.view.ActionBarView;
import ch.garsavel.timely.view.ChallengePreviewView;

public final class ChallengeActivity_ extends ChallengeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        loadState(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.challenge_activity);
    }

    private void loadState(Bundle savedInstanceState) {
        injectExtras();
    }

    /**
     * backgroundView must be bound before initBackground, which hands it to every background
     * collaborator and then runs setUpContent.
     */
    private void afterSetContentView() {
        previewView = (ChallengePreviewView) findViewById(R.id.challenge_preview_container);
        actionBar = (ActionBarView) findViewById(R.id.cab);
        backgroundView = (BackgroundView) findViewById(R.id.background);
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
        // Below API level 5 the platform has no onBackPressed dispatch, so the first, non-repeated
        // back press calls it here. super.onKeyDown is still called for every key.
        if (com.googlecode.androidannotations.api.SdkVersionHelper.getSdkInt() < 5) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (event.getRepeatCount() == 0) {
                        onBackPressed();
                    }
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public static ChallengeActivity_.IntentBuilder builder(Context context) {
        return new ChallengeActivity_.IntentBuilder(context);
    }

    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // A missing extra leaves challengeId at 0. An extra of another type is logged and also
            // leaves the field unchanged.
            if (extras_.containsKey("challengeId")) {
                try {
                    challengeId = ((Long) extras_.get("challengeId")).longValue();
                } catch (ClassCastException e) {
                    Log.e("ChallengeActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
        }
    }

    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        // Re-reads the extras so challengeId follows the new intent; views already set up are not
        // rebuilt here.
        injectExtras();
    }

    public static class IntentBuilder {
        private Context context;
        private final Intent intent;

        public IntentBuilder(Context context) {
            this.context = context;
            intent = new Intent(context, ChallengeActivity_.class);
        }

        public void startForResult(int requestCode) {
            // With a non-Activity context the activity is started without a request code, so no
            // result comes back.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        }

        public ChallengeActivity_.IntentBuilder setChallengeId(long challengeId) {
            intent.putExtra("challengeId", challengeId);
            return this;
        }
    }
}
