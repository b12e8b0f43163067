/*
 * Builds short toasts from the toast layout, with its background tinted by multiplying it with a
 * darkened copy of the given color. The message is a string resource id.
 */
package ch.garsavel.timely.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import ch.garsavel.timely.R;

public class ToastHelper {
    /**
     * Scratch HSV array that every darkenColor call overwrites.
     */
    private static float[] hsvBuffer = new float[3];

    public static void showToast(Context context, int message, int color) {
        makeToast(context, message, color).show();
    }

    public static Toast makeToast(Context context, int message, int color) {
        Toast toast = new Toast(context);
        View v = LayoutInflater.from(context).inflate(R.layout.toast, null);
        v.getBackground().setColorFilter(darkenColor(color), PorterDuff.Mode.MULTIPLY);
        TextView textView = (TextView) v.findViewById(R.id.toast_text);
        textView.setText(message);
        toast.setView(v);
        toast.setDuration(Toast.LENGTH_SHORT);
        return toast;
    }

    /**
     * Keeps hue and scales saturation by 0.9 and value by 0.6, so HSV (200, 1.0, 1.0) becomes
     * (200, 0.9, 0.6).
     */
    private static int darkenColor(int color) {
        Color.colorToHSV(color, hsvBuffer);
        hsvBuffer[1] = hsvBuffer[1] * 0.9f;
        hsvBuffer[2] = hsvBuffer[2] * 0.6f;
        return Color.HSVToColor(hsvBuffer);
    }
}
