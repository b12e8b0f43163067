/*
 * Builds and caches the nine-patch bitmaps that paint a card background in its normal, pressed,
 * checked and glow states. Each create method draws a glow pass and then a base pass of one
 * rounded rectangle into a 45-pixel-wide bitmap, using the shared bounds and paints, and wraps the
 * bitmap with a nine-patch chunk. Each get method looks up an LRU cache by key and builds the
 * patch on a miss. The shown subclass sets glowDistance, cutDistance and cornerRadius, and only
 * then calls applyGlowStyle, so the blur uses the loaded radius. Every create method changes the
 * same Paint and RectF objects, so calls must not run at the same time on different threads.
 */
package ch.garsavel.timely.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;

import ch.garsavel.timely.R;
import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.inject.TimelyApp;
import ch.garsavel.timely.theme2.ContrastColors;
import ch.garsavel.timely.util.ColorUtils;
import ch.garsavel.timely.util.NinePatchChunkGenerator;

import javax.inject.Inject;

@SuppressLint("NewApi")
public class CardBackgroundCache {

	/**
	 * Filled through the object graph in the constructor; it supplies the height-dependent chunks
	 * for the normal, pressed and checked patches.
	 */
	@Inject NinePatchChunkGenerator ninePatchChunkGenerator;

	/**
	 * Pixel sizes that stay zero until the subclass reads them from resources. cutDistance insets
	 * the rectangle from every bitmap edge, glowDistance is the blur radius, and half of
	 * cornerRadius is used as the corner radius.
	 */
	int glowDistance;
	int cutDistance;
	int cornerRadius;

	/**
	 * Three entries per state fit the top, middle and bottom keys of one card, and a fourth
	 * distinct key evicts the least recently used entry.
	 */
	private android.support.v4.util.LruCache<PatchKey, NinePatch> normalCache = new android.support.v4.util.LruCache<PatchKey, NinePatch>(3);
	private android.support.v4.util.LruCache<PatchKey, NinePatch> pressedCache = new android.support.v4.util.LruCache<PatchKey, NinePatch>(3);
	private android.support.v4.util.LruCache<PatchKey, NinePatch> checkedCache = new android.support.v4.util.LruCache<PatchKey, NinePatch>(3);
	/**
	 * Holds a single glow patch, so a new GlowKey replaces the one before it.
	 */
	private android.support.v4.util.LruCache<GlowKey, NinePatch> glowCache = new android.support.v4.util.LruCache<GlowKey, NinePatch>(1);

	/**
	 * These objects are shared by every create method, and each method resets color, alpha and
	 * shader before it draws.
	 */
	private RectF bounds = new RectF();
	Paint basePaint = new Paint();
	Paint glowPaint = new Paint();
	private Bitmap ninePatchBitmap;

	public CardBackgroundCache(Context context) {
		((TimelyApp) context.getApplicationContext()).getObjectGraph().inject(this);
		// Only this resource's nine-patch chunk is used, by createGlowPatch; its pixels are never
		// drawn.
		ninePatchBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_detail_background_nine_patch);
	}

	/**
	 * The OUTER blur paints only outside the shape's edge. The radius is fixed when the filter is
	 * built, so this must run after glowDistance is set.
	 */
	void applyGlowStyle() {
		glowPaint.setMaskFilter(new BlurMaskFilter(glowDistance, BlurMaskFilter.Blur.OUTER));
		if (Build.VERSION.SDK_INT >= 19) {
			glowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		}
	}

	/**
	 * Brings the luminance of light colors down to 0.5 so the base layer is never lighter than mid
	 * level; colors at or below 0.5 are returned unchanged.
	 */
	private int darkenIfLight(int color) {
		if (ColorUtils.gammaLuminance(color) > 0.5) {
			return ColorUtils.setLuminance(color, 0.5);
		}
		return color;
	}

	public PatchKey createPatchKey(int height, int color) {
		return new PatchKey(height, color);
	}

	public GlowKey createGlowKey(int color, ColorLookup.Rgb rgb) {
		return new GlowKey(color, rgb);
	}

	/**
	 * Builds the patch on a cache miss and stores it, so keys with equal height and color reuse
	 * one bitmap.
	 */
	public NinePatch getNormalPatch(PatchKey patchKey) {
		NinePatch patch = normalCache.get(patchKey);
		if (patch == null) {
			patch = createNormalPatch(patchKey);
			normalCache.put(patchKey, patch);
		}
		return patch;
	}

	public NinePatch getGlowPatch(GlowKey glowKey) {
		NinePatch patch = glowCache.get(glowKey);
		if (patch == null) {
			patch = createGlowPatch(glowKey);
			glowCache.put(glowKey, patch);
		}
		return patch;
	}

	/**
	 * Uses a fixed 45x45 bitmap whatever the card height, and takes its stretch regions from the
	 * decoded resource's chunk instead of the generator.
	 */
	private NinePatch createGlowPatch(GlowKey glowKey) {
		int height = 45;
		Bitmap bitmap = Bitmap.createBitmap(45, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		int baseAlpha = computeGlowAlpha(glowKey);
		glowPaint.setColor(ContrastColors.computeArgb(glowKey.color, ContrastColors.ColorPreset.CARD_SCALABLE_GLOW));
		// Raises the glow alpha by 115/45 over the base alpha: a base of 45 gives 115, and a base
		// of 55 gives (int) 140.55 = 140.
		glowPaint.setAlpha((int) (baseAlpha / 45f * 115));
		glowPaint.setShader(null);
		basePaint.setColor(ContrastColors.computeArgb(darkenIfLight(glowKey.color), ContrastColors.ColorPreset.CARD_SCALABLE));
		basePaint.setAlpha(baseAlpha);
		basePaint.setShader(null);
		bounds.top = cutDistance;
		bounds.bottom = height - cutDistance;
		bounds.left = cutDistance;
		bounds.right = 45 - cutDistance;
		// The glow goes first so that the base fill lies on top of the shape and only the outer
		// blur stays visible around it.
		canvas.drawRoundRect(bounds, cornerRadius / 2, cornerRadius / 2, glowPaint);
		canvas.drawRoundRect(bounds, cornerRadius / 2, cornerRadius / 2, basePaint);
		byte[] chunk = ninePatchBitmap.getNinePatchChunk();
		return new NinePatch(bitmap, chunk, null);
	}

	// The wider the spread between the channel luminances, the weaker the base alpha.
	private int computeGlowAlpha(GlowKey glowKey) {
		double red = ColorUtils.gammaLuminance(glowKey.rgb.red);
		double green = ColorUtils.gammaLuminance(glowKey.rgb.green);
		double blue = ColorUtils.gammaLuminance(glowKey.rgb.blue);

		double minLum = Math.min(Math.min(red, green), blue);
		double maxLum = Math.max(Math.max(red, green), blue);

		return (int) (55 - (maxLum - minLum) * 35);
	}

	public NinePatch getPressedPatch(PatchKey patchKey) {
		NinePatch patch = pressedCache.get(patchKey);
		if (patch == null) {
			patch = createPressedPatch(patchKey);
			pressedCache.put(patchKey, patch);
		}
		return patch;
	}

	public NinePatch getCheckedPatch(PatchKey patchKey) {
		NinePatch patch = checkedCache.get(patchKey);
		if (patch == null) {
			patch = createCheckedPatch(patchKey);
			checkedCache.put(patchKey, patch);
		}
		return patch;
	}

	/**
	 * Uses the same geometry as the pressed patch but the checked presets, with flat colors
	 * because both shaders are cleared.
	 */
	private NinePatch createCheckedPatch(PatchKey patchKey) {
		Bitmap bitmap = Bitmap.createBitmap(45, patchKey.height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		glowPaint.setColor(ContrastColors.computeArgb(patchKey.color, ContrastColors.ColorPreset.CARD_CHECKED_GLOW));
		glowPaint.setAlpha(220);
		glowPaint.setShader(null);
		basePaint.setColor(ContrastColors.computeArgb(darkenIfLight(patchKey.color), ContrastColors.ColorPreset.CARD_CHECKED));
		basePaint.setAlpha(100);
		basePaint.setShader(null);
		bounds.top = cutDistance;
		bounds.bottom = patchKey.height - cutDistance;
		bounds.left = cutDistance;
		bounds.right = 45 - (cutDistance);
		canvas.drawRoundRect(bounds, cornerRadius / 2, cornerRadius / 2, glowPaint);
		canvas.drawRoundRect(bounds, cornerRadius / 2, cornerRadius / 2, basePaint);
		// The chunk depends on the bitmap height, so one is generated for each key.
		byte[] chunk = ninePatchChunkGenerator.withPaddingOffset(patchKey.height);
		return new NinePatch(bitmap, chunk, null);
	}

	private NinePatch createPressedPatch(PatchKey patchKey) {
		Bitmap bitmap = Bitmap.createBitmap(45, patchKey.height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		glowPaint.setColor(ContrastColors.computeArgb(patchKey.color, ContrastColors.ColorPreset.CARD_PRESSED_GLOW));
		glowPaint.setAlpha(220);
		glowPaint.setShader(null);
		basePaint.setColor(ContrastColors.computeArgb(darkenIfLight(patchKey.color), ContrastColors.ColorPreset.CARD_PRESSED));
		basePaint.setAlpha(100);
		basePaint.setShader(null);
		bounds.top = cutDistance;
		bounds.bottom = patchKey.height - cutDistance;
		bounds.left = cutDistance;
		bounds.right = 45 - (cutDistance);
		canvas.drawRoundRect(bounds, cornerRadius / 2, cornerRadius / 2, glowPaint);
		canvas.drawRoundRect(bounds, cornerRadius / 2, cornerRadius / 2, basePaint);
		byte[] chunk = ninePatchChunkGenerator.withPaddingOffset(patchKey.height);
		return new NinePatch(bitmap, chunk, null);
	}

	private NinePatch createNormalPatch(PatchKey patchKey) {
		Bitmap bitmap = Bitmap.createBitmap(45, patchKey.height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		glowPaint.setAlpha(220);
		// The gradients run over the full bitmap height, so the TOP and BOTTOM presets fall on the
		// card's top and bottom edges.
		glowPaint.setShader(new LinearGradient(0, 0, 0, patchKey.height,
				ContrastColors.computeArgb(patchKey.color, ContrastColors.ColorPreset.CARD_GLOW_TOP),
				ContrastColors.computeArgb(patchKey.color, ContrastColors.ColorPreset.CARD_GLOW_BOTTOM),
				Shader.TileMode.REPEAT));
		basePaint.setAlpha(100);
		basePaint.setShader(new LinearGradient(0, 0, 0, patchKey.height,
				ContrastColors.computeArgb(darkenIfLight(patchKey.color), ContrastColors.ColorPreset.CARD_BASE_TOP),
				ContrastColors.computeArgb(darkenIfLight(patchKey.color), ContrastColors.ColorPreset.CARD_BASE_BOTTOM),
				Shader.TileMode.REPEAT));
		bounds.top = cutDistance;
		bounds.bottom = patchKey.height - cutDistance;
		bounds.left = cutDistance;
		bounds.right = 45 - (cutDistance);
		canvas.drawRoundRect(bounds, cornerRadius / 2, cornerRadius / 2, glowPaint);
		canvas.drawRoundRect(bounds, cornerRadius / 2, cornerRadius / 2, basePaint);
		byte[] chunk = ninePatchChunkGenerator.withPaddingOffset(patchKey.height);
		return new NinePatch(bitmap, chunk, null);
	}

	/**
	 * Equality needs both color and rgb to match, and rgb must be non-null because equals and
	 * hashCode call methods on it.
	 */
	public static class GlowKey {
		private int color;
		private ColorLookup.Rgb rgb;

		private GlowKey(int color, ColorLookup.Rgb rgb) {
			this.color = color;
			this.rgb = rgb;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			GlowKey glowKey = (GlowKey) o;

			if (color != glowKey.color) return false;
			if (!rgb.equals(glowKey.rgb)) return false;

			return true;
		}

		@Override
		public int hashCode() {
			return 31 * color + rgb.hashCode();
		}
	}

	/**
	 * The private constructor means keys come only from createPatchKey; height and color together
	 * pick a cached patch in each state cache.
	 */
	public static class PatchKey {
		private int height;
		private int color;

		private PatchKey(int height, int color) {
			this.height = height;
			this.color = color;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			PatchKey patchKey = (PatchKey) o;

			if (color != patchKey.color) return false;
			if (height != patchKey.height) return false;

			return true;
		}

		@Override
		public int hashCode() {
			int result = height;
			result = 31 * result + color;
			return result;
		}
	}
}
