package ch.garsavel.timely.billing;

import ch.garsavel.timely.billing.iab.IabManager;

/**
 * An activity that hosts purchases holds the IabManager.
 */
public interface IabManagerProvider {
    IabManager getIabManager();
}
