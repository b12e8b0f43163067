package ch.garsavel.timely.util;

import android.widget.RelativeLayout;

public class LayoutParamsUtils {
    /**
     * A copy of params with its size, margins and rules.
     */
    public static RelativeLayout.LayoutParams copy(RelativeLayout.LayoutParams params) {
        return new RelativeLayout.LayoutParams(params);
    }
}
