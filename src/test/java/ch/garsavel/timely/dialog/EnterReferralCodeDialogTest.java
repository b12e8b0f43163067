/*
 * Drives the main screen from sign-in through the overflow menu into Settings, finds the hidden
 * referral row by its text and taps it to open the referral-code dialog. The test types a code,
 * presses OK and polls until the dialog's error label becomes visible. It then checks that the
 * label holds the message of ReferralStatus.ERROR and that the code field is still enabled, so the
 * user can type again.
 */
package ch.garsavel.timely.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import ch.garsavel.timely.MainScreen;
import ch.garsavel.timely.R;
import ch.garsavel.timely.TestApp;
import ch.garsavel.timely.activity.MainActivity_;
import ch.garsavel.timely.fragment.SettingsFragment;

import com.google.api.services.billing.model.ReferralStatus;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * H3, referral code: Settings' "Enter referral code" row (which the settings keep hidden) opens the
 * referral-code dialog; a submitted code goes to the referral backend, which the backend stand-in
 * does not serve, so the dialog shows the error and lets the user try again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EnterReferralCodeDialogTest {

    @Test
    public void referralRow_opensTheDialog_andASubmittedCodeFailsCleanly() throws Exception {
        // Sign-in comes before open, so the activity starts with the account already in place.
        MainScreen.signIn("a@b.c");
        MainActivity_ activity = MainScreen.open();
        MainScreen.overflow(activity, "Settings");
        View settingsView = MainScreen.waitForFragment(activity, SettingsFragment.class).getView();
        // The row is hidden, so it is looked up with findHidden, which matches on text alone and
        // never checks visibility.
        View row = findHidden(settingsView, "Enter referral code");
        assertNotNull(row);
        MainScreen.tap(row);

        final EnterReferralCodeDialog dialog = MainScreen.waitForFragment(activity, EnterReferralCodeDialog.class);
        // The OK button sits in the dialog's window rather than in the fragment's content view, so
        // the click searches the window's decor view.
        View window = dialog.getDialog().getWindow().getDecorView();
        ((EditText) dialog.getView().findViewById(R.id.enter_referral_code_text)).setText("abcd-efgh-ijkl");
        MainScreen.click(window, "OK");

        final TextView error = (TextView) dialog.getView().findViewById(R.id.referral_error);
        // The refusal arrives after the click returns, so the test polls for the error's
        // visibility instead of asserting at once.
        TestApp.waitFor("the refused code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return error.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(activity.getString(ReferralStatus.ERROR.getMessageId()), error.getText().toString());
        assertTrue(dialog.getView().findViewById(R.id.enter_referral_code_text).isEnabled());
    }

    /**
     * The row with this text, shown or not.
     */
    private static View findHidden(View view, String text) {
        // contentEquals compares characters with any CharSequence, so a styled text still matches
        // the plain string. The search is depth first in child order, returns the first match and
        // returns null when nothing matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findHidden(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
