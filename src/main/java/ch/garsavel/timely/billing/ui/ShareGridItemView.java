/*
 * One share grid cell: the app's label, with its icon drawn above the text as a top compound
 * drawable, on a background filled with a base colour that is also kept in a field.
 */
package ch.garsavel.timely.billing.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import ch.garsavel.timely.billing.ShareApp;

/**
 * One cell of the share grid: the app's icon above its name, on a base-coloured tile.
 */
public class ShareGridItemView extends FrameLayout {

    /**
     * Must be set before setShareAppObject is called.
     */
    TextView appName;
    int baseColor;

    public ShareGridItemView(Context context) {
        super(context);
    }

    public ShareGridItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareGridItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setShareAppObject(ShareApp shareApp) {
        appName.setText(shareApp.getLabel());
        // Intrinsic bounds draw the icon at its own size; only the top slot is filled.
        appName.setCompoundDrawablesWithIntrinsicBounds(null, shareApp.getIcon(), null, null);
    }

    public void setBaseColor(int baseColor) {
        this.baseColor = baseColor;
        setBackgroundColor(baseColor);
    }
}
