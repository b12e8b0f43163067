/*
 * Advertises the premium trial. The message is either a holiday-sale variant or the default text
 * with 5 formatted into it, and the positive button carries a half-transparent premium icon.
 * Pressing it starts the purchase flow for Sku.PRO_TRIAL through the host activity's billing
 * manager and then dismisses the dialog. The host must implement IabManagerProvider and be a
 * BillingActivity. A subclass has to assign alertText, premiumIcon and dialogView before
 * setupContent runs.
 */
package ch.garsavel.timely.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.garsavel.timely.R;
import ch.garsavel.timely.activity.BillingActivity;
import ch.garsavel.timely.billing.BillingHelper;
import ch.garsavel.timely.billing.IabManagerProvider;
import ch.garsavel.timely.billing.Sku;

public class TrialInfoDialog extends BaseDialogFragment implements View.OnClickListener {
    AlertTextView alertText;
    Drawable premiumIcon;

    void setupContent() {
        // mutate gives this drawable its own state, so the alpha change below does not affect
        // other users of the same resource.
        premiumIcon.mutate();
        // An alpha of 127 out of 255 draws the icon at about half opacity.
        premiumIcon.setAlpha(127);
        // setCompoundDrawables uses the drawable's own bounds, so they are set to the intrinsic
        // size here first.
        premiumIcon.setBounds(0, 0, premiumIcon.getIntrinsicWidth(), premiumIcon.getIntrinsicHeight());
        if(BillingHelper.isHolidaySale()) {
            alertText.setText(Html.fromHtml(getResources().getString(R.string.trial_info_message_holday_sale)));
        } else {
            // The number 5 is formatted into the message string before the HTML is parsed.
            alertText.setText(Html.fromHtml(getResources().getString(R.string.trial_info_message, 5)));
        }

        dialogView.getPositiveButton().setOnClickListener(this);
        dialogView.getNegativeButton().setOnClickListener(this);
        dialogView.getPremiumBanner().setVisibility(View.VISIBLE);
        dialogView.getPositiveButtonInner().setCompoundDrawables(null, null, premiumIcon, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DialogView dialogView = (DialogView) super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.alert_dialog_content, dialogView, false);
        // The label of the positive button follows the same holiday-sale check as the message in
        // setupContent.
        dialogView.setContent(R.string.premium_content_title, v, BillingHelper.isHolidaySale() ? R.string.upgrade : R.string.unlock_now,
                R.string.close);
        return dialogView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        alertText.setSampler(sampler);
    }

    @Override
    public void onClick(View v) {
        if (v == dialogView.getPositiveButton()) {
            ((IabManagerProvider) getActivity()).getIabManager().launchPurchaseFlow(Sku.PRO_TRIAL, getActivity(), ((BillingActivity) getActivity()).getPurchaseFlow());
            dismiss();
        } else if (v == dialogView.getNegativeButton()) {
            dismiss();
        }
    }
}
