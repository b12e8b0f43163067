/*
 * ViewPager that can be frozen. While locked, it ignores both setCurrentItem overloads and returns
 * false from touch handling and interception, so neither code nor gestures change the page. The
 * lock flag is saved with the pager's own state in a Bundle and restored from it.
 * createEdgeEffects replaces the pager's private edge glows by reflection with colorable ones,
 * which setEdgeAlphas can then color.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import ch.garsavel.timely.edgeeffect.CompatEdgeEffect;

import java.lang.reflect.Field;

public class LockableViewPager extends ViewPager {
    private boolean locked = false;
    private CompatEdgeEffect leftEdge;
    private CompatEdgeEffect rightEdge;

    public LockableViewPager(Context context) {
        super(context);
    }

    public LockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void lock() {
        locked = true;
    }

    public void unlock() {
        locked = false;

    }

    @Override
    public void setCurrentItem(int item) {
        if (locked) {
            return;
        }

        super.setCurrentItem(item);
    }

    @Override public void setCurrentItem(int item, boolean smoothScroll) {
        if (locked) {
            return;
        }

        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (locked) {
            // Not intercepting leaves child views free to handle every gesture while the pager is
            // locked.
            return false;
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // The keys match those written by onSaveInstanceState, and the pager's own state is
            // unwrapped from the bundle before it reaches super.
            locked = bundle.getBoolean("isLocked");
            super.onRestoreInstanceState(bundle.getParcelable("instanceState"));
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putBoolean("isLocked", locked);
        return bundle;
    }

    public boolean isLocked() {
        return locked;
    }

    public void createEdgeEffects() {
        // Both wrappers are kept so that setEdgeAlphas can recolor them later, even when the
        // reflective swap finds no field.
        this.leftEdge = new CompatEdgeEffect(getContext());
        setLeftEdge(leftEdge);
        this.rightEdge = new CompatEdgeEffect(getContext());
        setRightEdge(rightEdge);
    }

    private void setLeftEdge(CompatEdgeEffect edge) {
        setEdge("mLeftEdge", edge);
    }

    private void setRightEdge(CompatEdgeEffect edge) {
        setEdge("mRightEdge", edge);
    }

    /**
     * Swaps a private edge glow of ViewPager for one drawn through the given effect, the way
     * EdgeEffectBridge.injectGlows does for ScrollView. Without the field the default glow stays.
     */
    private void setEdge(String fieldName, CompatEdgeEffect edge) {
        try {
            Field field = ViewPager.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(this, edge.toEdgeEffect(getContext()));
        } catch (IllegalAccessException e) {
            // An access failure is rethrown as an unchecked exception.
            throw new RuntimeException(e);
        } catch (NoSuchFieldException e) {
            // the pager keeps its default glow
        }
    }

    public void setEdgeAlphas(int leftColor, int rightColor) {
        // Does nothing until createEdgeEffects has run; each argument is passed to its edge effect
        // as a color.
        if (leftEdge == null || rightEdge == null) {
            return;
        }

        leftEdge.setColor(leftColor);
        rightEdge.setColor(rightColor);
    }
}
