/*
 * Base for alert dialogs whose subclasses supply the title, the message, the positive button text
 * and, optionally, a negative button. onCreateView builds a two-button body or, when
 * getNegativeButtonRes keeps its -1 default, a single-button one. bindContent shows the message
 * and routes both buttons to onClick, which notifies an optional ButtonListener and then
 * dismisses. alertText and dialogView must be assigned before bindContent and onActivityCreated
 * run.
 */
package ch.garsavel.timely.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.garsavel.timely.R;

/**
 * Base class for a simple alert-style dialog.
 */
public abstract class BaseAlertDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    AlertTextView alertText;
    /**
     * When true, a positive click notifies the listener but leaves the dialog open; a negative
     * click always dismisses.
     */
    boolean keepOpen;
    private ButtonListener listener;

    void bindContent() {
        CharSequence message = getMessage();
        alertText.setText(message);
        dialogView.getPositiveButton().setOnClickListener(this);
        dialogView.getNegativeButton().setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DialogView view = (DialogView) super.onCreateView(inflater, container, savedInstanceState);
        int negativeButton = getNegativeButtonRes();
        // -1 means no negative button, so the body falls back to setContentWithTitle with the
        // positive button alone.
        if (negativeButton != -1) {
            view.setContent(
                    getTitleRes(),
                    inflater.inflate(R.layout.alert_dialog_content, view, false),
                    getPositiveButtonRes(), negativeButton);
        } else {
            view.setContentWithTitle(
                    getTitleRes(),
                    inflater.inflate(R.layout.alert_dialog_content, view, false),
                    getPositiveButtonRes());
        }
        return view;
    }

    protected abstract int getTitleRes();
    protected abstract CharSequence getMessage();
    protected abstract int getPositiveButtonRes();
    protected int getNegativeButtonRes() {
        return -1;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // sampler is the one the base class set in bindSampler; the text view needs it before its
        // first recolor run.
        alertText.setSampler(sampler);
    }

    @Override
    public void onClick(View view) {
        if (view == dialogView.getPositiveButton()) {
            // The listener is optional and is always called before any dismiss.
            if (listener != null) listener.onPositiveClick();
            if (keepOpen == false) dismiss();
        } else if (view == dialogView.getNegativeButton()) {
            if (listener != null) listener.onNegativeClick();
            dismiss();
        }
    }

    public void setListener(ButtonListener listener) {
        this.listener = listener;
    }

    public interface ButtonListener {
        void onPositiveClick();
        void onNegativeClick();
    }
}
