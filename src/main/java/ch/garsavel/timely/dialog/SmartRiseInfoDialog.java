/*
 * An information dialog with a title, formatted message text, a sun illustration and a close
 * button. A subclass binds messageView, sunView and dialogView and then calls setUpViews.
 * onActivityCreated hands the sampler to both views, and onResume starts the sun's rays animation
 * on each resume.
 */
package ch.garsavel.timely.dialog;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.garsavel.timely.R;
import ch.garsavel.timely.view.SmartRiseSunView;

public class SmartRiseInfoDialog extends BaseDialogFragment implements View.OnClickListener {

    AlertTextView messageView;

    SmartRiseSunView sunView;

    void setUpViews() {
        // The string resource holds HTML markup, which Html.fromHtml turns into styled text.
        messageView.setText(Html.fromHtml(getResources().getString(R.string.smart_rise_message)));

        dialogView.getPositiveButton().setOnClickListener(this);
        dialogView.getNegativeButton().setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DialogView dialogView = (DialogView) super.onCreateView(inflater, container, savedInstanceState);
        dialogView.setContentWithTitle(R.string.prealarm,
                inflater.inflate(R.layout.smart_rise_dialog_content, dialogView, false),
                R.string.close);

        return dialogView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        messageView.setSampler(sampler);
        sunView.setSampler(sampler);
    }

    @Override
    public void onClick(View view) {
        // Only the positive button dismisses; any other click routed here falls through with no
        // action.
        if (view == dialogView.getPositiveButton()) {
            dismiss();
        }
    }

    @Override
    public void onResume() {
        // The rays sweep while the dialog shows.
        super.onResume();
        sunView.startRaysAnimation();
    }
}
