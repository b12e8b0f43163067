/*
 * Shows a preview of one challenge and lets the user select it or cancel, and reports the choice
 * as the activity result. challengeId and the view fields are set before setUpContent runs.
 * setUpContent builds the done/cancel bar, adds the challenge's fragment in preview mode and fills
 * the preview view.
 */
package ch.garsavel.timely.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import ch.garsavel.timely.R;
import ch.garsavel.timely.alarm.ChallengeRegistry;
import ch.garsavel.timely.alarm.FragmentCallback;
import ch.garsavel.timely.fragment.BaseFragment;
import ch.garsavel.timely.util.ToastHelper;
import ch.garsavel.timely.view.ActionBarView;
import ch.garsavel.timely.view.ChallengePreviewView;
import ch.garsavel.timely.view.DoneCancelActionBarView;

import javax.inject.Inject;

public class ChallengeActivity extends BackgroundActivity
        implements View.OnClickListener, FragmentCallback {

    private DoneCancelActionBarView doneCancelBar;

    @Inject
    ChallengeRegistry challengeRegistry;

    ChallengePreviewView previewView;

    long challengeId;

    ActionBarView actionBar;

    @Override
    protected void setUpContent() {
        backgroundView.onPageState(false, 0);
        doneCancelBar = DoneCancelActionBarView.create(this, actionBar, getSampler());
        doneCancelBar.setDoneStringResource(R.string.select_allcaps);
        doneCancelBar.setTitleStringResource(R.string.challenge);
        actionBar.addTopView(doneCancelBar, false);
        doneCancelBar.setOnActionClickListener(this);

        // May return null; then no fragment is added, but the preview view is still filled.
        BaseFragment fragment = ChallengeRegistry.createChallengeFragment(challengeId);
        if (fragment != null) {

            Bundle bundle = new Bundle();
            bundle.putBoolean("fragment.challenge.arg.previewMode", true);
            fragment.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.challenge_container, fragment);
            transaction.commit();
        }
        // Default result, so leaving through cancel or back reports RESULT_CANCELED. Only done or
        // a solved puzzle switch it to RESULT_OK.
        setResult(RESULT_CANCELED);
        previewView.setSampler(sampler);
        previewView.showChallenge(challengeRegistry.getChallenge(challengeId));
    }

    @Override
    public void onPuzzleSolved(Fragment forFragment) {
        // The toast takes the background color index sampled at the bottom edge of the background
        // view.
        ToastHelper.showToast(this, R.string.puzzle_solved, sampler.getIndexAtY(backgroundView.getHeight()));
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity, so clicks from any other view do nothing.
        if (v == doneCancelBar.getDone()) {
            setResult(RESULT_OK);
            finish();
        } else if (v == doneCancelBar.getCancel()) {
            finish();
        }
    }
}
