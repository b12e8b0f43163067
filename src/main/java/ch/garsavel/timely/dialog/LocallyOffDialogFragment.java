/*
 * Shows a warning dialog whose content is a formatted description and a checkbox, closed by a
 * single button. onCreateView wraps the inflated content in the base DialogView with a warning
 * title and a close label. The subclass binds warningText, checkBox and dialogView, then calls
 * setUpViews. Clicking the button dismisses the dialog, and onDismiss calls
 * locallyOffWarningManager.dismiss() only when the checkbox is ticked.
 */
package ch.garsavel.timely.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.garsavel.timely.R;
import ch.garsavel.timely.util.LocallyOffWarningManager;
import ch.garsavel.timely.view.SelfColorableCheckBox;

import javax.inject.Inject;

public class LocallyOffDialogFragment extends BaseDialogFragment implements View.OnClickListener
{
    AlertTextView warningText;

    SelfColorableCheckBox checkBox;

    @Inject
    LocallyOffWarningManager locallyOffWarningManager;

    /**
     * Instantiates LocallyOffDialogFragment_ rather than this class, because only that subclass
     * assigns the view fields; the tag passed is null.
     */
    public static void show(FragmentManager supportFragmentManager)
    {
        LocallyOffDialogFragment_.builder().build().show(supportFragmentManager, null);
    }

    void setUpViews()
    {
        dialogView.getPositiveButton().setOnClickListener(this);

        warningText.setText(Html.fromHtml(getResources().getString(R.string.locally_off_description)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        DialogView dialogView = (DialogView) super.onCreateView(inflater, container, savedInstanceState);

        View content = inflater.inflate(R.layout.locally_off_content, dialogView, false);
        dialogView.setContentWithTitle(R.string.warning, content, R.string.close);

        return dialogView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        warningText.setSampler(sampler);
        checkBox.setSampler(sampler);
    }

    @Override
    public void onClick(View v)
    {
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);

        // onDismiss runs on every dismissal, not only after the button click, so a ticked checkbox
        // is reported either way.
        if (checkBox.isChecked())
        {
            locallyOffWarningManager.dismiss();
        }
    }
}
