/*
 * Creates a CardBackgroundCache whose pixel sizes come from dimension resources. Injection and
 * bitmap decoding finish in the superclass constructor first; then the three sizes are set, and
 * only after that does applyGlowStyle build the blur.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import ch.garsavel.timely.R;

public final class CardBackgroundCache_
    extends CardBackgroundCache {
  private Context context;

  private CardBackgroundCache_(Context context) {
    super(context)
    ;
    this.context = context;
    initDimensions();
  }

  private void initDimensions() {
    if (context instanceof Activity) {
      Activity activity = (Activity) this.context;
    }
    Resources resources_ = this.context.getResources();
    cutDistance = (int) resources_.getDimensionPixelSize(R.dimen.card_cut_distance);
    glowDistance = (int) resources_.getDimensionPixelSize(R.dimen.card_glow_distance);
    cornerRadius = (int) resources_.getDimensionPixelSize(R.dimen.card_radius);
    applyGlowStyle();
  }

  /**
   * Each call builds a new cache, so nothing is shared between callers.
   */
  public static CardBackgroundCache_ getInstance_(Context context) {
    return new CardBackgroundCache_(context);
  }
}
