package ch.garsavel.timely.billing.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * Hides a row's description once it has faded to the unchecked look.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
class CheckedHideListener extends AnimatorListenerAdapter {
    private final SkuListItem item;

    CheckedHideListener(SkuListItem item) {
        this.item = item;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        item.descriptionView.setVisibility(View.INVISIBLE);
    }
}
