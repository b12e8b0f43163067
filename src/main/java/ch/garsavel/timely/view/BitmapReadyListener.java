/*
 * Callback that receives a Bitmap once it is ready to use.
 */
package ch.garsavel.timely.view;

import android.graphics.Bitmap;

public interface BitmapReadyListener {
    void onBitmapReady(Bitmap map);
}
