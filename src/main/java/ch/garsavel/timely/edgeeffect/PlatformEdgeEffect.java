/*
 * Wraps a platform EdgeEffect and forwards its lifecycle calls, while setColor reaches its private
 * mEdge and mGlow drawables and, from Lollipop, its mPaint, all read once by reflection in the
 * constructor. Any part not found stays null and is skipped when coloring.
 */
package ch.garsavel.timely.edgeeffect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.EdgeEffect;

import java.lang.reflect.Field;

public class PlatformEdgeEffect implements EdgeEffectDelegate
{
	private final Drawable glowDrawable;
	private final Drawable edgeDrawable;
	private final EdgeEffect edgeEffect;
	private final Context context;
	private final Paint paint;

	public PlatformEdgeEffect(Context context)
	{
		edgeEffect = new EdgeEffect(context);
		this.context = context;
		Drawable glowDrawable1;
		Drawable edgeDrawable1;

		try
		{
			Field mEdge;
			mEdge = EdgeEffect.class.getDeclaredField("mEdge");
			mEdge.setAccessible(true);
			edgeDrawable1 = (Drawable) mEdge.get(edgeEffect);
			mEdge = EdgeEffect.class.getDeclaredField("mGlow");
			mEdge.setAccessible(true);
			glowDrawable1 = (Drawable) mEdge.get(edgeEffect);
			// mutate gives this effect its own drawable state, so the color filter doesn't tint
			// other drawables loaded from the same resource.
			if (edgeDrawable1 != null) edgeDrawable1.mutate();
			if (glowDrawable1 != null) glowDrawable1.mutate();
		}
		catch (IllegalAccessException e)
		{
			// Denied access is rethrown unchecked rather than ignored.
			throw new RuntimeException(e);
		}
		catch (NoSuchFieldException e)
		{
			// No such fields on this release: the drawables stay untinted while forwarding still
			// works.
			edgeDrawable1 = null;
			glowDrawable1 = null;
		}
		catch (IllegalArgumentException e)
		{
			edgeDrawable1 = null;
			glowDrawable1 = null;
		}

		Paint paint1;
		// Only Lollipop and later look up mPaint; older releases color through the drawables
		// alone.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			try
			{
				Field paintField = EdgeEffect.class.getDeclaredField("mPaint");
				paintField.setAccessible(true);
				paint1 = (Paint)paintField.get(edgeEffect);
			}
			catch (IllegalAccessException e)
			{
				throw new RuntimeException(e);
			}
			catch (NoSuchFieldException e)
			{
				paint1 = null;
			}
			catch (IllegalArgumentException e)
			{
				paint1 = null;
			}
		}
		else
		{
			paint1 = null;
		}
		paint = paint1;

		// Both drawables or neither, so one found alone is never tinted.
		if (edgeDrawable1 != null && glowDrawable1 != null)
		{
			edgeDrawable = edgeDrawable1;
			glowDrawable = glowDrawable1;
		}
		else
		{
			edgeDrawable = null;
			glowDrawable = null;
		}
		// -1 is 0xffffffff, opaque white, so the effect starts white until recolored.
		setColor(-1);
	}

	public void setSize(int width, int height)
	{
		edgeEffect.setSize(width, height);
	}

	public boolean isFinished()
	{
		return edgeEffect.isFinished();
	}

	public void finish()
	{
		edgeEffect.finish();
	}

	public void onAbsorb(int velocity)
	{
		edgeEffect.onAbsorb(velocity);
	}

	public void onRelease()
	{
		edgeEffect.onRelease();
	}

	@Override
	public void onPull(float deltaDistance)
	{
		edgeEffect.onPull(deltaDistance);
	}

	public boolean draw(Canvas canvas)
	{
		return edgeEffect.draw(canvas);
	}

	public void setColor(int color)
	{
		if (edgeDrawable != null)
		{
			edgeDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		}
		if (glowDrawable != null)
		{
			glowDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		}
		if (paint != null)
		{
			// Keeps RGB and forces alpha to 0x33, about 20%: 0xff336699 becomes 0x33336699.
			paint.setColor(color & 0xffffff | 0x33000000);
		}
	}

	@Override
	public Context getContext()
	{
		return context;
	}
}
