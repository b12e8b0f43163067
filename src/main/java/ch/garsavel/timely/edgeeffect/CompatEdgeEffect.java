/*
 * Gives scroll views an edge effect that can be recolored. Each instance keeps an opaque handle
 * made by the shared impl and passes it with every call; ApiImpl forwards to EdgeEffectBridge,
 * while LegacyImpl ignores it.
 */
package ch.garsavel.timely.edgeeffect;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.widget.EdgeEffect;

/**
 * An edge effect whose calls go to an implementation picked once per process. API 14 and up
 * wrap a platform EdgeEffect, older releases do nothing.
 */
public class CompatEdgeEffect
{
	/**
	 * A PlatformEdgeEffect from ApiImpl, null from LegacyImpl; only impl interprets it.
	 */
	private Object handle;
	private static EdgeEffectImpl impl;

	static
	{
		if (Build.VERSION.SDK_INT >= 14)
		{
			impl = new ApiImpl();
		}
		else
		{
			impl = new LegacyImpl();
		}
	}

	/**
	 * Swaps the scroll view's own top or bottom glow for one drawing through this handle; does
	 * nothing under LegacyImpl.
	 */
	public void attachTo(ColorableScrollView view, boolean topGlow)
	{
		impl.injectGlows(handle, view, topGlow);
	}

	/**
	 * A platform EdgeEffect that draws through this handle, for a view that keeps its glow in an
	 * EdgeEffect field (ViewPager). API 14 and up only.
	 */
	public EdgeEffect toEdgeEffect(Context context)
	{
		return new GlowEdgeEffect(context, (EdgeEffectDelegate) handle);
	}

	/**
	 * Every operation takes the handle returned by this impl's create.
	 */
	static interface EdgeEffectImpl
	{
		Object create(Context context);

		void setSize(Object handle, int width, int height);

		boolean isFinished(Object handle);

		void finish(Object handle);

		boolean onPull(Object handle, float deltaDistance);

		boolean onRelease(Object handle);

		boolean draw(Object handle, Canvas canvas);

		void setColor(Object handle, int color);

		void injectGlows(Object handle, ColorableScrollView view, boolean topGlow);
	}

	/**
	 * Each method is a one-line pass to the static EdgeEffectBridge method of the same name.
	 */
	static class ApiImpl implements EdgeEffectImpl
	{
		@Override
		public Object create(Context context)
		{
			return EdgeEffectBridge.create(context);
		}

		@Override
		public void setSize(Object handle, int width, int height)
		{
			EdgeEffectBridge.setSize(handle, width, height);
		}

		@Override
		public boolean isFinished(Object handle)
		{
			return EdgeEffectBridge.isFinished(handle);
		}

		@Override
		public void finish(Object handle)
		{
			EdgeEffectBridge.finish(handle);
		}

		@Override
		public boolean onPull(Object handle, float deltaDistance)
		{
			return EdgeEffectBridge.onPull(handle, deltaDistance);
		}

		@Override
		public boolean onRelease(Object handle)
		{
			return EdgeEffectBridge.onRelease(handle);
		}

		@Override
		public boolean draw(Object handle, Canvas canvas)
		{
			return EdgeEffectBridge.draw(handle, canvas);
		}

		@Override
		public void setColor(Object handle, int color)
		{
			EdgeEffectBridge.setColor(handle, color);
		}

		@Override
		public void injectGlows(Object handle, ColorableScrollView view, boolean topGlow)
		{
			EdgeEffectBridge.injectGlows(handle, view, topGlow);
		}
	}

	/**
	 * Handle is null and nothing runs: isFinished reports true, and onPull, onRelease and draw
	 * report false, so callers never see an active glow.
	 */
	static class LegacyImpl implements EdgeEffectImpl
	{
		@Override
		public Object create(Context context)
		{
			return null;
		}

		@Override
		public void setSize(Object handle, int width, int height)
		{
		}

		@Override
		public boolean isFinished(Object handle)
		{
			return true;
		}

		@Override
		public void finish(Object handle)
		{
		}

		@Override
		public boolean onPull(Object handle, float deltaDistance)
		{
			return false;
		}

		@Override
		public boolean onRelease(Object handle)
		{
			return false;
		}

		@Override
		public boolean draw(Object handle, Canvas canvas)
		{
			return false;
		}

		@Override
		public void setColor(Object handle, int color)
		{
		}

		@Override
		public void injectGlows(Object handle, ColorableScrollView view, boolean topGlow)
		{
		}
	}

	public void setColor(int color)
	{
		// The glow attached through attachTo shares this handle, so it shows the new color too.
		impl.setColor(handle, color);
	}

	public CompatEdgeEffect(Context context)
	{
		// The handle exists from construction on, so every other method can rely on it under
		// ApiImpl.
		handle = impl.create(context);
	}

	public void setSize(int width, int height)
	{
		impl.setSize(handle, width, height);
	}

	public boolean isFinished()
	{
		return impl.isFinished(handle);
	}

	public void finish()
	{
		impl.finish(handle);
	}

	public boolean onPull(float deltaDistance)
	{
		// Under ApiImpl this always returns true.
		return impl.onPull(handle, deltaDistance);
	}

	public boolean onRelease()
	{
		return impl.onRelease(handle);
	}

	public boolean draw(Canvas canvas)
	{
		return impl.draw(handle, canvas);
	}
}
