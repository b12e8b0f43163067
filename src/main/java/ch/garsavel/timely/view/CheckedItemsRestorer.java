/*
 * Callback that rebuilds the checked items from a saved Bundle.
 */
package ch.garsavel.timely.view;

import android.os.Bundle;
import android.widget.Checkable;

import java.util.ArrayList;

public interface CheckedItemsRestorer {
    public ArrayList<Checkable> restoreCheckedItems(Bundle state);
}
