/*
 * Callback reporting a view's new left, top, right and bottom bounds.
 */
package ch.garsavel.timely.view;

import android.view.View;

public interface ViewBoundsListener {
    void onViewBoundsChanged(View view, int left, int top, int right, int bottom);
}
