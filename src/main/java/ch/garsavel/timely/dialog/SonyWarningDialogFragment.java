/*
 * A warning dialog with formatted message text, a tappable link line and a close button. A
 * subclass binds messageView, linkView and dialogView and then calls setUpViews. onActivityCreated
 * hands the sampler to both text views. The positive button dismisses the dialog, while tapping
 * the link starts an activity built from a link string resource and leaves the dialog open.
 */
package ch.garsavel.timely.dialog;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.garsavel.timely.R;
import ch.garsavel.timely.fragment.AboutFragment;

public class SonyWarningDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    AlertTextView messageView;

    ColorableTextView linkView;

    void setUpViews() {
        // The message resource is HTML, which is rendered to styled text here.
        messageView.setText(Html.fromHtml(getResources().getString(R.string.sony_warning_message)));
        dialogView.getPositiveButton().setOnClickListener(this);
        linkView.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DialogView dialogView = (DialogView) super.onCreateView(inflater, container, savedInstanceState);
        View content = inflater.inflate(R.layout.sony_warning_fragment, dialogView, false);

        dialogView.setContentWithTitle(R.string.warning, content, R.string.close);

        return dialogView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        messageView.setSampler(sampler);
        linkView.setSampler(sampler);
    }

    @Override
    public void onClick(View view) {
        if (view == dialogView.getPositiveButton()) {
            dismiss();
        } else if (view == linkView) {
            // AboutFragment.createUrlIntent builds the intent from the link string. The dialog is
            // not dismissed, so it is still shown when the user comes back.
            startActivity(AboutFragment.createUrlIntent(getString(R.string.sony_warning_link)));
        }
    }
}
