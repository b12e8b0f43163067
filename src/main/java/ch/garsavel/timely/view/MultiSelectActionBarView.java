/*
 * Action bar shown during multi-selection, with one action button, a done view and a count label.
 * Instances come from the multi_select_action_bar layout through inflate, and the cast requires
 * that layout's root to be this type. A subclass binds the three fields after inflation, so the
 * setters work only once inflation has finished.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import ch.garsavel.timely.R;

public class MultiSelectActionBarView extends AlphaLinearLayout {
	ImageButton actionButton;

	View doneView;
	
	TextView selectionText;

    public static MultiSelectActionBarView inflate(Context context,
            ViewGroup parent) {
        // attachToRoot is false, so the caller must add the returned view to its parent itself.
        return (MultiSelectActionBarView) LayoutInflater.from(context).inflate(R.layout.multi_select_action_bar, parent,
                false);
    }

	public MultiSelectActionBarView(Context context) {
		super(context);
	}

	public MultiSelectActionBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnActionClickListener(OnClickListener onClickListener) {
		actionButton.setOnClickListener(onClickListener);
	}

	public void setOnDoneClickListener(OnClickListener onClickListener) {
		doneView.setOnClickListener(onClickListener);
	}

	public void setActionIconRessource(int resId) {
		actionButton.setImageResource(resId);
	}

	public View getAction() {
		return actionButton;
	}

	public View getDone() {
		return doneView;
	}

	public void setSelectedCount(int count) {
        // The count is passed twice: once to pick the plural form for the locale, and once as the
        // format argument that fills the text.
        String text = getResources().getQuantityString(R.plurals.multi_select_selected_text, count, count);
		selectionText.setText(text);
	}
}
