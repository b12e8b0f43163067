package ch.garsavel.timely.fragment;

import android.os.Bundle;

import ch.garsavel.timely.view.MultiSelectController;

/**
 * Leaves selection mode when created and clears the selection on onDestroy(). Both steps happen only if a
 * controller was set beforehand.
 */
public class MultiSelectFragment extends BaseFragment {
    private MultiSelectController selectionListener;

    public void setSelectionListener(MultiSelectController selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The controller must be set before creation for this to take effect.
        if (selectionListener != null) {
            selectionListener.exitSelection(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (selectionListener != null) {
            selectionListener.clearSelection();
        }
    }
}
