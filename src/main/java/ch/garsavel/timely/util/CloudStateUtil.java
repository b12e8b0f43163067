/*
 * Decides how a cloud card is shown, based on the cloud count and a stored hint-dismissed flag.
 * Dismissing the hint saves the flag and then notifies cloud-state listeners, so they can
 * recompute the state.
 */
package ch.garsavel.timely.util;

import ch.garsavel.timely.preference.UserSharedPreferences;
import ch.garsavel.timely.view.CardView;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class CloudStateUtil {

    @Inject
    CloudStateChangedRegistry cloudStateChangedRegistry;

    @Inject
    UserSharedPreferences userPrefs;

    @Inject
    public CloudStateUtil() {
    }

    /**
     * One cloud shows the hint until it is dismissed and is hidden after that. More than one is
     * available, and zero or a negative count is hidden.
     */
    public CardView.CardState getCardState(int numClouds) {
        if (numClouds == 1 && !isHintDismissed()) {
            return CardView.CardState.HINT;
        } else if (numClouds > 1) {
            return CardView.CardState.AVAILABLE;
        } else {
            return CardView.CardState.HIDDEN;
        }
    }

    private boolean isHintDismissed() {
        return userPrefs.getBoolean("cloudstateutil.dismissedHint", false);
    }

    public void dismissHint() {
        userPrefs.edit().putBoolean("cloudstateutil.dismissedHint", true).apply();
        cloudStateChangedRegistry.notifyListeners();
    }

}
