package ch.garsavel.timely.billing;

import android.graphics.drawable.Drawable;

/**
 * One app that takes shared text: its label and icon for the share grid, and its activity as a
 * flattened ComponentName for the share intent.
 */
public class ShareApp {

    private final CharSequence label;
    private final Drawable icon;
    private final String component;

    public ShareApp(CharSequence label, Drawable icon, String component) {
        this.label = label;
        this.icon = icon;
        this.component = component;
    }

    public CharSequence getLabel() {
        return label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getComponent() {
        return component;
    }
}
