/*
 * Callback that receives the set of items confirmed in a multi-selection.
 */
package ch.garsavel.timely.view;

import android.widget.Checkable;

import java.util.Set;

public interface SelectionConfirmListener {
    void onSelectionConfirmed(Set<Checkable> items);
}
