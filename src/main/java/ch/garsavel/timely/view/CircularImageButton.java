/*
 * An image button that centres its image without enlarging it and keeps a radius value that
 * callers can set and read.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class CircularImageButton extends ImageButton {

    private float radius;

    public CircularImageButton(Context context) {
        this(context, null);
    }

    public CircularImageButton(Context context, AttributeSet attrs) {
        // Passing the platform image-button style attribute gives the standard button look when no
        // style is supplied.
        this(context, attrs, android.R.attr.imageButtonStyle);
    }

    public CircularImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.CENTER_INSIDE);
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public float getRadius() {
        return radius;
    }

}
