/*
 * StateListDrawable that keeps one ColorFilter per child drawable and applies it whenever that
 * child becomes current. Plain addState goes through addStateWithFilter with a null filter, which
 * stores nothing, so such children keep whatever filter they already have.
 */
package ch.garsavel.timely.tint;

import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.google.api.client.util.Maps;

import java.util.Map;

public class TintedStateListDrawable extends StateListDrawable {

  Map<Drawable, ColorFilter> colorFilters;

  @Override
  public void addState(int[] stateSet, Drawable drawable) {
    addStateWithFilter(stateSet, drawable, null);
  }

  public void addStateWithFilter(int[] stateSet, Drawable drawable, ColorFilter colorFilter) {
    setColorFilterFor(drawable, colorFilter);
    super.addState(stateSet, drawable);
  }

  public void setColorFilterFor(Drawable drawable, ColorFilter colorFilter) {
    // A null filter or drawable is ignored, so an existing entry is never removed here; the map is
    // created on the first real filter.
    if ((colorFilter != null) && (drawable != null)) {
      if (colorFilters == null) {
        colorFilters = Maps.newHashMap();
      }
      colorFilters.put(drawable, colorFilter);

      final Drawable currentDrawable = getCurrent();
      // A child that is already showing gets the filter at once instead of waiting for the next
      // state change.
      if ((currentDrawable != null) && (currentDrawable == drawable)) {
        currentDrawable.setColorFilter(colorFilter);
      }
    }
  }

  @Override
  protected boolean onStateChange(int[] stateSet) {
    final boolean changed = super.onStateChange(stateSet);
    // Filters are reapplied only when the superclass reports a change.
    if (changed && colorFilters != null) {
      final Drawable currentDrawable = getCurrent();
      if (currentDrawable != null) {
        ColorFilter filter = colorFilters.get(currentDrawable);
        if (filter != null) {
          getCurrent().setColorFilter(filter);
        }
      }
    }
    return changed;
  }
}
