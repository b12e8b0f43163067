package ch.garsavel.timely.fragment;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.animation.Animator;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import ch.garsavel.timely.R;
import ch.garsavel.timely.activity.MainActivity;
import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.sync.LoginManager;
import ch.garsavel.timely.theme2.ColorStyle;
import ch.garsavel.timely.theme2.ContrastColors;
import ch.garsavel.timely.util.ColorUtils;

import javax.inject.Inject;

/**
 * Shows the device's Google accounts as radio buttons and logs in with the chosen one. Text and
 * controls are tinted from colors sampled by the activity. updateVisibility fills the group,
 * checks the first account or finishes the activity when there are none, and registers for the
 * next global layout. onGlobalLayout unregisters itself and runs animateWelcome once, after
 * positions are known. onContinue logs in and tells MainActivity. The Exit transition fades the
 * root view.
 */
public class LoginFragment extends BaseFragment implements ViewTreeObserver.OnGlobalLayoutListener {
    TextView infoText;
    TextView headerText;
	RadioGroup accountGroup;
	Button continueButton;
	View welcomeRoot;
	/**
	 * This must be set before updateVisibility, because createAccountButton inflates with it.
	 */
	LayoutInflater inflater;
	/**
	 * Holds the view id of the checked radio button. The ids come from nextId.
	 */
	int selectedId;
	@Inject LoginManager loginManager;
    @Inject protected Analytics analytics;

	void updateVisibility() {
        AccountManager accountManager = AccountManager.get(getActivity());
        // Each account of type "com.google" becomes one radio button, in the order the
        // AccountManager returns them.
        Account[] googleAccounts = accountManager.getAccountsByType("com.google");

        for (Account account : googleAccounts) {
            accountGroup.addView(createAccountButton(account.name));
        }

        // The count is reported even when it is zero.
        analytics.trackAccountsCount(googleAccounts.length);

		// The listener is set before the first button is checked, so setChecked(true) below stores
		// that id and enables Continue.
		accountGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				selectedId = checkedId;
				continueButton.setEnabled(true);
			}
		});

		if (accountGroup.getChildCount() > 0) {
			((RadioButton) accountGroup.getChildAt(0)).setChecked(true);
		} else {
			// With no accounts the activity is finished, but the rest of this method still runs.
			Toast.makeText(getActivity(), getString(R.string.no_google_account), Toast.LENGTH_SHORT).show();
			getActivity().finish();
		}

		welcomeAnimator = getMainActivity().getSampler();
		// Colors depend on on-screen positions, so tinting waits for the next layout pass.
		getView().getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

    /**
     * Ids start at 1 and increase for each button, so three accounts get ids 1, 2 and 3.
     */
    int nextId = 1;

    private View createAccountButton(String name) {
		// The button is inflated against the group to get its layout params but is not attached.
		// updateVisibility adds it.
		RadioButton button = (RadioButton) inflater.inflate(R.layout.account_item, accountGroup, false);
		button.setText(name);
		button.setId(nextId++);

		return button;
	}

	void onContinue() {
        analytics.trackMultipleAccountsContinue();

		// If no button has selectedId, for example while it is still 0, Continue is disabled and
		// nothing else happens.
		RadioButton selected = (RadioButton) accountGroup.findViewById(selectedId);
		if (selected == null) {
			continueButton.setEnabled(false);
			return;
		}

		login(selected.getText().toString());
		// onLoginFinished is called right after login returns.
		getMainActivity().onLoginFinished(true);
	}

	void login(String accountName) {
		loginManager.login(accountName);
	}

	private MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

	@Override
	protected boolean onCreateAnimator(Transit transit, Animator.AnimatorListener listener) {
		// Only Exit is animated. Every other transit returns false.
		if (transit == Transit.Exit) {
			// The root is drawn on a hardware layer while it fades.
			welcomeRoot.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			animateOut(listener);
			return true;
		}

		return false;
	}

	void animateOut(Animator.AnimatorListener listener) {
		welcomeRoot.animate().setDuration(400).alpha(0).setListener(listener);
	}

    private ColorLookup welcomeAnimator;

    /**
     * Post-layout callback
     */
    @Override
    public void onGlobalLayout() {
        // Removing the listener first makes the tinting run once. Later layouts do not repeat it.
        getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
        animateWelcome();
    }

    /**
     * Blend theme colors into the welcome text, buttons and widgets
     */
    private void animateWelcome() {
        // One ColorStyle is reused. Each computeBackgroundColorInto overwrites it before the next
        // apply.
        ColorStyle computedStyle = new ColorStyle();

        // Header text
        float headerAlpha = 0.4392157f;
        // The header is sampled by getTop, its position within its parent, through getIndexAtY.
        // The other views use screen Y through getIndexAtScreenY.
        int headerColor = ColorUtils.blend(Color.TRANSPARENT, welcomeAnimator.getIndexAtY(headerText.getTop()), headerAlpha);
        ContrastColors.computeBackgroundColorInto(welcomeAnimator.getTopSample(), headerColor, ContrastColors.ColorPreset.WELCOME_HEADER, computedStyle);
        computedStyle.applyToText(headerText);

        // Info text, sampled at its position on screen
        int[] screenPoint = new int[2];
        // screenPoint is reused, and index 1 holds the view's Y position on screen.
        infoText.getLocationOnScreen(screenPoint);
        float infoAlpha = 0.2784314f;
        int infoColor = ColorUtils.blend(Color.TRANSPARENT, welcomeAnimator.getIndexAtScreenY(screenPoint[1]), infoAlpha);
        ContrastColors.computeBackgroundColorInto(welcomeAnimator.getTopSample(), infoColor, ContrastColors.ColorPreset.WELCOME_TEXT, computedStyle);
        computedStyle.applyToText(infoText);

        // Account radio buttons
        for (int child = 0; child < accountGroup.getChildCount(); child++) {
            RadioButton button = (RadioButton) accountGroup.getChildAt(child);
            button.getLocationOnScreen(screenPoint);
            float accountAlpha = 0.2784314f;
            int accountColor = ColorUtils.blend(Color.TRANSPARENT, welcomeAnimator.getIndexAtScreenY(screenPoint[1]), accountAlpha);
            ContrastColors.computeBackgroundColorInto(welcomeAnimator.getTopSample(), accountColor, ContrastColors.ColorPreset.WELCOME_ACCOUNTS, computedStyle);
            computedStyle.applyToView(button);

            // Radio glyph
            ContrastColors.computeBackgroundColorInto(welcomeAnimator.getTopSample(), accountColor, ContrastColors.ColorPreset.WELCOME_RADIO, computedStyle);
            // Index 0 of getCompoundDrawables is the start-side drawable, which receives the
            // WELCOME_RADIO style.
            computedStyle.applyToDrawable(button.getCompoundDrawables()[0]);
        }

        continueButton.getLocationOnScreen(screenPoint);
        // Continue button
        float buttonAlpha = 0.4392157f;
        int buttonImageY = screenPoint[1];
        int buttonColor = ColorUtils.blend(Color.TRANSPARENT, welcomeAnimator.getIndexAtScreenY(buttonImageY), buttonAlpha);
        ContrastColors.computeBackgroundColorInto(welcomeAnimator.getTopSample(), buttonColor, ContrastColors.ColorPreset.WELCOME_BUTTON, computedStyle);
        computedStyle.applyToText(continueButton);
    }
}
