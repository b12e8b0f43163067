package ch.garsavel.timely.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import ch.garsavel.timely.theme2.ColorStyle;
import ch.garsavel.timely.view.ColorableCheckBox;

/**
 * A settings row with a check box at its end. A tap anywhere on the row toggles the box.
 */
public class ColorableCheckBoxPreference extends ColorablePreference {

    private ColorableCheckBox checkBox;

    public ColorableCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The platform check box style gives the box its button drawable, which setColor tints.
        checkBox = new ColorableCheckBox(context, null, android.R.attr.checkboxStyle);
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        addView(checkBox);

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        checkBox.setOnCheckedChangeListener(listener);
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    @Override
    public void applyColors(ColorStyle front, ColorStyle back) {
        super.applyColors(front, back);
        front.applyToCheckBox(checkBox);
    }
}
