/*
 * A dialog that wraps a TimePicker with OK and cancel buttons and no title. onCreateView inflates
 * the picker and sets it as content. A subclass then binds dialogView and calls setUpViews, which
 * passes the positive button's views to the picker and wires both buttons. On OK, the picked hours
 * and minutes go to the SetTimeFragment found among page 0's child fragments in MainActivity, and
 * the dialog closes; cancel only closes it.
 */
package ch.garsavel.timely.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.garsavel.timely.R;
import ch.garsavel.timely.activity.MainActivity;
import ch.garsavel.timely.fragment.SetTimeFragment;
import ch.garsavel.timely.stockclock.TimePicker;
import ch.garsavel.timely.util.FragmentUtils;

public class TimePickerDialog extends BaseDialogFragment implements View.OnClickListener {

    TimePicker timePicker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DialogView dialogView = (DialogView) super.onCreateView(inflater, container, savedInstanceState);
        // The picker is assigned straight from inflation, so it already exists when setUpViews and
        // onActivityCreated use it, without a lookup by id.
        timePicker = (TimePicker) inflater.inflate(R.layout.time_picker_view, dialogView, false);
        dialogView.setContent(View.NO_ID, timePicker, android.R.string.ok, android.R.string.cancel);
        return dialogView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        timePicker.setSampler(sampler);
    }

    void setUpViews() {
        // This needs dialogView to be bound, because both button views come from it.
        timePicker.setActionViews(dialogView.getPositiveButtonInner(), dialogView.getPositiveButton());
        dialogView.getPositiveButton().setOnClickListener(this);
        dialogView.getNegativeButton().setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == dialogView.getPositiveButton()) {
            // The host must be a MainActivity or this cast throws. Page 0's child fragment manager
            // must hold a SetTimeFragment to receive the time.
            MainActivity activity = (MainActivity) getActivity();
            SetTimeFragment setTimeFragment = FragmentUtils.findFragment(SetTimeFragment.class,
                    activity.getPageFragment(0).getChildFragmentManager());
            setTimeFragment.setTime(timePicker.getHours(), timePicker.getMinutes());
            dismiss();
        } else if (view == dialogView.getNegativeButton()) {
            dismiss();
        }
    }
}
