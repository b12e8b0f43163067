/*
 * A single-choice dialog that shows a title, a scrollable list of radio choices and a cancel
 * button. choices gives the labels, values gives the integer reported for each index, and key
 * tells the host which setting was picked. When the user checks a different item, the host
 * activity gets key and the matching value through ValueSelectionListener, and the dialog closes.
 * A subclass must bind settingsList, scrollView and dialogView and then call setUpListeners before
 * onActivityCreated, because that callback uses settingsList.
 */
package ch.garsavel.timely.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import ch.garsavel.timely.R;
import ch.garsavel.timely.view.ObservableScrollView;
import ch.garsavel.timely.view.ViewBoundsListener;

public class SettingsListDialog extends BaseDialogFragment
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ViewBoundsListener {

    SettingsDialogListView settingsList;
    ObservableScrollView scrollView;

    String title;
    String[] choices;
    int[] values;
    int initialIndex;
    int key;

    /**
     * This is the index currently chosen. onCheckedChanged compares against it, so checking the
     * same item again reports nothing.
     */
    int selectedIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DialogView dialogView = (DialogView) super.onCreateView(inflater, container, savedInstanceState);
        dialogView.setTitleContent(title,
                inflater.inflate(R.layout.settings_dialog_list, dialogView, false), android.R.string.cancel);

        return dialogView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        settingsList.setSampler(sampler);

        // On first creation the checked item comes from initialIndex. After recreation,
        // selectedIndex was already restored from saved state, so the user's last choice replaces
        // the initial one.
        if (savedInstanceState == null) {
            selectedIndex = initialIndex;
            settingsList.checkItem(initialIndex);
        } else {
            settingsList.checkItem(selectedIndex);
        }
    }

    void setUpListeners() {
        settingsList.setOnCheckedChangeListener(this);
        settingsList.addItems(choices);

        // A click on the positive button only dismisses the dialog and reports no value.
        dialogView.getPositiveButton().setOnClickListener(this);

        scrollView.setOnScrollListener(this);
    }

    // OnClickListener
    @Override
    public void onClick(View view) {
        if (view == dialogView.getPositiveButton()) {
            dismiss();
        }
    }

    // OnCheckedChangeListener
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        int selectedIndex = settingsList.getCheckedSelection();
        // A value of -1 means nothing is checked. Example: with selectedIndex 2, tapping item 2
        // again does nothing, while tapping item 0 reports values[0] and closes the dialog.
        if ((selectedIndex != -1) && (selectedIndex != this.selectedIndex)) {
            this.selectedIndex = selectedIndex;
            ((ValueSelectionListener) getActivity()).onValueSelected(key, values[selectedIndex]);
            dismiss();
        }
    }

    // ViewBoundsListener

    @Override
    public void onViewBoundsChanged(View view, int left, int top, int right, int bottom) {
        // The scroll view calls this on each bounds change, so the list's tints are recomputed
        // while it scrolls.
        settingsList.applyTints();
    }

    public interface ValueSelectionListener {
        void onValueSelected(int key, int value);
    }
}
