package ch.garsavel.timely.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.garsavel.timely.theme2.ColorStyle;

/**
 * A settings row: a title over a summary line. The settings screen colors it as it scrolls.
 * Subclasses add their control after the text column.
 */
public class ColorablePreference extends LinearLayout {

    protected TextView title;
    protected TextView summary;

    public ColorablePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        title = new TextView(context);
        title.setTextSize(18);
        summary = new TextView(context);
        summary.setTextSize(14);
        texts.addView(title);
        texts.addView(summary);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setTitle(int titleRes) {
        title.setText(titleRes);
    }

    /**
     * -1 hides the summary line.
     */
    public void setSummary(int summaryRes) {
        if (summaryRes == -1) {
            summary.setVisibility(GONE);
        } else {
            summary.setText(summaryRes);
            summary.setVisibility(VISIBLE);
        }
    }

    /**
     * front colors the title, back the summary.
     */
    public void applyColors(ColorStyle front, ColorStyle back) {
        front.applyToText(title);
        back.applyToText(summary);
    }
}
