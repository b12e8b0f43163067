package ch.garsavel.timely.billing.iab;

import android.content.Context;
import android.widget.Toast;

import ch.garsavel.timely.R;
import ch.garsavel.timely.billing.ui.PurchaseDialogFragment;

/**
 * The user's side of one purchase: the purchase dialog attaches itself before it closes, and the
 * outcome the billing helper reports is shown to the user.
 */
public class IabPurchaseFlow {
    private Context context;

    public void attach(PurchaseDialogFragment fragment) {
        context = fragment.getActivity().getApplicationContext();
    }

    private void show(int message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    public void onPurchaseFinished() {
    }

    public void onPurchaseFailed() {
        show(R.string.purchase_failed);
    }

    public void onPurchaseCancelled() {
    }

    public void onItemAlreadyOwned() {
        show(R.string.purchase_already_owned);
    }

    public void onItemUnavailable() {
        show(R.string.purchase_unavailable);
    }
}
