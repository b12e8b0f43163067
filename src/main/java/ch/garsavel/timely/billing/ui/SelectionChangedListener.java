package ch.garsavel.timely.billing.ui;

/**
 * Told when the user picks another offer of the cross-sell list.
 */
public interface SelectionChangedListener {
    void onSelectionChanged(int index);
}
