/*
 * Sets an activity's task colour to a sampled colour blended toward black at 0.7, on Lollipop and
 * later only.
 */
package ch.garsavel.timely.background;

import android.app.Activity;
import android.app.ActivityManager;
import android.graphics.Color;
import android.os.Build;

import ch.garsavel.timely.util.ColorUtils;

public class TaskDescriptionTinter {
    private final Activity activity;

    public TaskDescriptionTinter(Activity activity) {
        this.activity = activity;
    }

    public void setTaskColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            color = ColorUtils.blend(color, Color.BLACK, .7f);
            // Sets the alpha byte to 0xFF so the task colour is fully opaque.
            color |= 0xFF000000;
            ActivityManager.TaskDescription td = new ActivityManager.TaskDescription(null, null, color);
            activity.setTaskDescription(td);
        }
    }
}
