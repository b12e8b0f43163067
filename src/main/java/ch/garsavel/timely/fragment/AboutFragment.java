/*
 * Shows the About card in the settings area, animates it in and out as a fragment transition, and
 * turns taps into browser, store, dialog or sync-screen launches. onCreate keeps the saved state.
 * After aboutView is bound, updateVisibility inflates the action bar, restores the visible state
 * after recreation and fills in the version text. The fragment stays registered with the
 * background theme registry while its view exists, and rebuilds its gradients whenever an item is
 * checked. The six link fields are read here but not assigned, so they must be filled before
 * onClick runs.
 */
package ch.garsavel.timely.fragment;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import ch.garsavel.timely.R;
import ch.garsavel.timely.activity.MainActivity;
import ch.garsavel.timely.activity.SyncActivity;
import ch.garsavel.timely.dialog.CreditsDialogFragment;
import ch.garsavel.timely.dialog.LicensesDialogFragment;
import ch.garsavel.timely.util.CardAnimator;
import ch.garsavel.timely.util.FragmentUtils;
import ch.garsavel.timely.view.AboutFragmentView;
import ch.garsavel.timely.view.BackgroundThemeChangeRegistry;
import ch.garsavel.timely.view.ItemCheckListener;
import ch.garsavel.timely.view.SettingsActionBarView;

import javax.inject.Inject;

public class AboutFragment extends BaseFragment implements View.OnClickListener, ItemCheckListener {
    // Constants and Settings
    String twitterLink, plusLink, privacyLink, tosLink, supportLink, fbLink;

    // Services
    @Inject BackgroundThemeChangeRegistry backgroundThemeChangeRegistry;

    // Views
    private SettingsActionBarView actionBar;
    /**
     * Package-private so a subclass can bind it; it stays null until then, yet updateVisibility,
     * onClick and onItemChecked all dereference it.
     */
    AboutFragmentView aboutView;

    // Private
    private Bundle savedState;
    /**
     * Not written to the saved state, so the count starts from zero for each new fragment
     * instance.
     */
    private int logoTapCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Save this for later when the views are created.
        savedState = savedInstanceState;
    }

    private MainActivity getMainActivity() {
        // Throws ClassCastException if getActivity() returns anything other than a MainActivity.
        return (MainActivity) getActivity();
    }

    private SettingsFragment getSettingsFragment() {
        return FragmentUtils.findFragment(SettingsFragment.class, getFragmentManager());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister in onDestroyView(). Both must stay so the registry does not keep this
        // fragment.
        backgroundThemeChangeRegistry.register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        backgroundThemeChangeRegistry.unregister(this);
    }

    void updateVisibility() {
        // Inflates the bar into the controller's currently active bar, so it must run after
        // MainActivity has set up its bar controller.
        actionBar = SettingsActionBarView.inflate(
                getMainActivity(), getMainActivity().getBarController().getActiveBar());
        actionBar.setSampler(getMainActivity().getSampler());
        actionBar.setTitleRes(R.string.preference_about_title);
        actionBar.setOnActionClickListener(this);

        // After recreation no Enter transition runs showAnimated, so the card is made visible here
        // directly.
        if (savedState != null) {
            getMainActivity().getBarController().setViewVisible(actionBar, false);
            aboutView.setVisibility(View.VISIBLE);
            getSettingsFragment().setContentVisible(false);
        }

        aboutView.setSampler(getMainActivity().getSampler());
        updateVersionText();

        aboutView.setActionClickListener(this);
    }

    private void updateVersionText() {
        // The version comes from this app's own PackageInfo, not from a resource.
        aboutView.getVersionText().setText(getResources().getString(R.string.version_template, getVersionName()));
    }

    private String getVersionName() {
        try {
            PackageInfo info =
                    getMainActivity().getPackageManager().getPackageInfo(getMainActivity().getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package manager cannot find this app's own package, the version text gets an
            // empty name rather than failing.
            return "";
        }
    }

    @Override
    protected boolean onCreateAnimator(Transit transit, Animator.AnimatorListener listener) {
        // Only Enter and PopExit are animated here, each wrapped by soloAnimationController.
        // Returning false for any other transit signals that this method did not handle it.
        if (transit == Transit.Enter) {
            soloAnimationController.startAnimation();
            showAnimated(soloAnimationController.wrapListener(listener));
        } else if (transit == Transit.PopExit) {
            soloAnimationController.startAnimation();
            hideAnimated(soloAnimationController.wrapListener(listener));
        } else {
            return false;
        }

        return true;
    }

    void showAnimated(Animator.AnimatorListener listener) {
        getMainActivity().getBarController().setViewVisible(actionBar, true);
        aboutView.setVisibility(View.VISIBLE);

        // hideAnimated passes the same four numbers in reverse order, so the exit animation
        // mirrors this one.
        CardAnimator.fadeInView(
                aboutView,
                0.8f,
                1.0f,
                0.0f,
                1.0f,
                listener);

        getSettingsFragment().setContentVisible(true);
    }

    void hideAnimated(Animator.AnimatorListener listener) {
        getMainActivity().getBarController().hideBar();

        CardAnimator.fadeInView(
                aboutView,
                1.0f,
                0.8f,
                1.0f,
                0.0f,
                listener);
        getSettingsFragment().fadeIn();
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by identity against each child of aboutView. Any other view routed
        // here, such as the action bar's action, pops the back stack.
        if (v == aboutView.getRateApplicationText()) {
            this.startActivity(createMarketIntent(this.getMainActivity()));
        } else if (v == aboutView.getSendFeedbackText()) {
            this.startActivity(createUrlIntent(supportLink));
        } else if (v == aboutView.getOpenSourceText()) {
            LicensesDialogFragment.show(getFragmentManager());
        } else if (v == aboutView.getTosText()) {
            this.startActivity(createUrlIntent(tosLink));
        } else if (v == aboutView.getPrivacyText()) {
            this.startActivity(createUrlIntent(privacyLink));
        } else if (v == aboutView.getPlusButton()) {
            this.startActivity(createUrlIntent(plusLink));
        } else if (v == aboutView.getFbButton()) {
            this.startActivity(createUrlIntent(fbLink));
        } else if (v == aboutView.getTwitterButton()) {
            this.startActivity(createUrlIntent(twitterLink));
        } else if (v == aboutView.getCreditsButton()) {
            CreditsDialogFragment.show(getFragmentManager());
        } else if (v == aboutView.getIcon()) {
            logoTapCount ++;
            // Seven taps on the icon open the sync screen.
            if (logoTapCount >= 7) {
                logoTapCount = 0;
                this.startActivity(new Intent(this.getActivity(), SyncActivity.class));
            }
        } else {
            this.getFragmentManager().popBackStack();
        }
    }

    public static Intent createUrlIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // With NEW_TASK set, these public helpers also work when started from a non-Activity
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent createMarketIntent(Context context) {
        String appName = context.getPackageName();
        // The store URI carries this app's own package name as its id.
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "market://details?id=" + appName));

        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return marketIntent;
    }

    @Override
    public void onItemChecked(int position, boolean checked) {
        // Position and checked state are ignored; any change rebuilds the gradients first and then
        // reapplies the scroll colors that use them.
        aboutView.createGradients();
        aboutView.applyScrollColors();
    }
}
