/*
 * Builds one TypefaceCache from the context's assets on the first getFonts call and returns that
 * same instance afterward.
 */
package ch.garsavel.timely.cache;

import android.content.Context;

import ch.garsavel.timely.view.TypefaceCache;

import javax.inject.Singleton;

@Singleton
public class Cache {

  Context context;

  public Cache(Context context) {
    this.context = context;
  }

  private TypefaceCache fonts;

  public TypefaceCache getFonts() {
    if (fonts == null) {
      fonts = new TypefaceCache(context.getAssets());
    }
    return fonts;
  }
}
