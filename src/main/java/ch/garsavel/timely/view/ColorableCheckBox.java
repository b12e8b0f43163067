/*
 * Check box that can tint its button drawable with a multiplied color and plays a click sound on
 * every toggle.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;

public class ColorableCheckBox extends RobotoLightCheckBox {

    private Drawable buttonDrawable;

    public ColorableCheckBox(Context context) {
        super(context);
    }

    public ColorableCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorableCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setButtonDrawable(Drawable d) {
        // The drawable is kept so setColor can tint it later, so one must be set here before
        // setColor is called.
        buttonDrawable = d;
        super.setButtonDrawable(d);
    }

    @Override
    public void toggle() {
        super.toggle();
        // The sound plays after the checked state flips, whether the toggle comes from a tap or
        // from code.
        playSoundEffect(SoundEffectConstants.CLICK);
    }

    public void setColor(int color) {
        buttonDrawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }
}
