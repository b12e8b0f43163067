package ch.garsavel.timely.billing;

import com.google.api.services.billing.model.ReferralRequest;

import java.io.Serializable;

/**
 * What a purchase dialog sells: bought through the store, or unlocked with shares through the
 * referral backend.
 */
public interface PurchaseItem extends Serializable {

    /** Shares needed to unlock the item without paying. */
    int getRequiredShares();

    /** The request that unlocks the item with shares. */
    ReferralRequest toRequest();
}
