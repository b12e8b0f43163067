package ch.garsavel.timely.ads;

import android.view.View;

/**
 * The remove button beside an ad offers to remove the ads.
 */
class RemoveButtonClickListener implements View.OnClickListener {
    private final AdView adView;

    RemoveButtonClickListener(AdView adView) {
        this.adView = adView;
    }

    @Override
    public void onClick(View view) {
        adView.onRemoveAdClicked();
    }
}
