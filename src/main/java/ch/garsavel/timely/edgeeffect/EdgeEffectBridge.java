/*
 * Static helpers behind ApiImpl: create makes a PlatformEdgeEffect, every other method casts the
 * handle to EdgeEffectDelegate and forwards, and injectGlows writes a GlowEdgeEffect sharing that
 * delegate into a private ScrollView field by reflection.
 */
package ch.garsavel.timely.edgeeffect;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.ScrollView;

import java.lang.reflect.Field;

class EdgeEffectBridge
{
	public static Object create(Context context)
	{
		PlatformEdgeEffect edgeEffect = new PlatformEdgeEffect(context);
		return edgeEffect;
	}

	public static void setSize(Object handle, int width, int height)
	{
		EdgeEffectDelegate pee = (EdgeEffectDelegate) handle;
		pee.setSize(width, height);
	}

	public static boolean isFinished(Object handle)
	{
		EdgeEffectDelegate pee = (EdgeEffectDelegate) handle;
		return pee.isFinished();
	}

	public static void finish(Object handle)
	{
		EdgeEffectDelegate pee = (EdgeEffectDelegate) handle;
		pee.finish();
	}

	public static boolean onPull(Object handle, float deltaDistance)
	{
		EdgeEffectDelegate pee = (EdgeEffectDelegate) handle;
		pee.onPull(deltaDistance);
		// Always true, since the delegate's onPull returns nothing.
		return true;
	}

	public static boolean onRelease(Object handle)
	{
		EdgeEffectDelegate pee = (EdgeEffectDelegate) handle;
		pee.onRelease();
		// True once the released glow has already finished.
		return pee.isFinished();
	}

	public static boolean draw(Object handle, Canvas canvas)
	{
		EdgeEffectDelegate pee = (EdgeEffectDelegate) handle;
		return pee.draw(canvas);
	}

	public static void setColor(Object handle, int color)
	{
		EdgeEffectDelegate pee = (EdgeEffectDelegate) handle;
		pee.setColor(color);
	}

	public static void injectGlows(Object handle, ColorableScrollView view, boolean topGlow)
	{
		EdgeEffectDelegate pee = (EdgeEffectDelegate) handle;
		try
		{
			// A missing field, or one whose type cannot hold the wrapper, leaves the default glow;
			// denied access is rethrown unchecked.
			String fieldName = topGlow ? "mEdgeGlowTop" : "mEdgeGlowBottom";
			Field field = ScrollView.class.getDeclaredField(fieldName);
			field.setAccessible(true);
			// Shares the delegate, so colors set through the CompatEdgeEffect reach the glow the
			// view draws.
			GlowEdgeEffect glowEdgeEffect = new GlowEdgeEffect(pee.getContext(), pee);
			field.set(view, glowEdgeEffect);
		}
		catch (IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
		catch (NoSuchFieldException e)
		{
			// the scroll view keeps its default glow
		}
		catch (IllegalArgumentException e)
		{
			// the scroll view keeps its default glow
		}
	}
}
