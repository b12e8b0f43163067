package ch.garsavel.timely.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A settings row whose summary is the label of the selected value. A tap asks the listener to
 * show the value list; the chosen value comes back through selectValue.
 */
public class ColorableListPreference extends ColorablePreference implements View.OnClickListener {

    private int requestId;
    private int titleRes;
    private String[] labels;
    private int[] values;
    private int checkedIndex = -1;
    private OnValueSelectedListener listener;

    public ColorableListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * labels[i] names values[i].
     */
    public void configure(int requestId, int titleRes, String[] labels, int[] values, OnValueSelectedListener listener) {
        this.requestId = requestId;
        this.titleRes = titleRes;
        this.labels = labels;
        this.values = values;
        this.listener = listener;
        setTitle(titleRes);
        setOnClickListener(this);
    }

    /**
     * A value not in the list checks nothing and hides the summary.
     */
    public void selectValue(int value) {
        checkedIndex = -1;
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                checkedIndex = i;
            }
        }

        if (checkedIndex == -1) {
            summary.setVisibility(GONE);
        } else {
            summary.setText(labels[checkedIndex]);
            summary.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        listener.onShowValueList(requestId, getResources().getString(titleRes), labels, values, checkedIndex);
    }

    public interface OnValueSelectedListener {
        void onShowValueList(int requestId, String title, String[] displayValues, int[] values, int checkedIndex);
    }
}
