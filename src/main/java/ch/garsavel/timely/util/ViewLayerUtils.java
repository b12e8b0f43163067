/*
 * Makes a view pick up a layer paint on its next draw. On API 17 and above it calls setLayerPaint.
 * On API 16 it forces the view to rebuild its display list through View internals found by
 * reflection, or invalidates the parent if those internals are absent. Below API 17 the paint
 * itself is not handed to the view; those paths only request redrawing, ending with a
 * postInvalidate of the view's area in its parent.
 */
package ch.garsavel.timely.util;

import android.annotation.TargetApi;
import android.graphics.Paint;
import android.os.Build;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewLayerUtils {
    /**
     * Both flags are fixed when the class loads, from the running platform's SDK level.
     */
    private static boolean hasLayerPaintApi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    private static boolean isJellyBean = Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN;

    /*
     * Determine if we have access to the Jelly Bean-only API and mangle the view
     */
    private static boolean reflectionInitialized;
    private static boolean reflectionAvailable;
    /**
     * Reflective handles into View internals, looked up once. They are used only when
     * reflectionAvailable is true.
     */
    private static Field recreateDisplayListField;
    private static Method getDisplayListMethod;

    static {
        if (!reflectionInitialized) {
            try {
                // If the field or the method is missing on this platform, reflectionAvailable
                // stays false and applyLayerPaint uses the parent-invalidate path.
                recreateDisplayListField = View.class.getDeclaredField("mRecreateDisplayList");
                recreateDisplayListField.setAccessible(true);

                getDisplayListMethod = View.class.getDeclaredMethod("getDisplayList");
                getDisplayListMethod.setAccessible(true);

                reflectionAvailable = true;
            } catch (NoSuchFieldException e) {
                reflectionAvailable = false;
            } catch (NoSuchMethodException e) {
                reflectionAvailable = false;
            }

            reflectionInitialized = true;
        }
    }

    /**
     * Ensures the provided paint is applied during the next draw call to the provided view.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void applyLayerPaint(View view, Paint layerPaint) {
        if (hasLayerPaintApi) {
            view.setLayerPaint(layerPaint);
        } else {
            if (isJellyBean) {
                if (reflectionAvailable) {
                    try {
                        // Setting the flag before calling getDisplayList makes the view rebuild
                        // its display list. Reflective failures are swallowed, and the
                        // post-invalidate below still runs.
                        recreateDisplayListField.setBoolean(view, true);
                        getDisplayListMethod.invoke(view, (Object[]) null);
                    } catch (IllegalArgumentException e) {

                    } catch (IllegalAccessException e) {

                    } catch (InvocationTargetException e) {

                    }
                } else {
                    // The parent is assumed to be a View and attached; a null or non-View parent
                    // would throw here.
                    View parent = (View) view.getParent();
                    parent.invalidate();
                }
            }

            View parent = (View) view.getParent();
            // The view's left, top, right and bottom are relative to its parent, so this rectangle
            // covers exactly the view's area in the parent. postInvalidate can be called off the
            // UI thread.
            parent.postInvalidate(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        }
    }
}
