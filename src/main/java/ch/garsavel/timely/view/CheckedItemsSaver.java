/*
 * Callback that writes the set of checked items into a Bundle.
 */
package ch.garsavel.timely.view;

import android.os.Bundle;
import android.widget.Checkable;

import java.util.Set;

public interface CheckedItemsSaver {
    void saveCheckedItems(Set<Checkable> checked, Bundle state);
}
