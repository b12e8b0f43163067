/*
 * An EdgeEffect that views can hold in a glow field while every overridden call, from pull and
 * release to drawing, sizing and color, goes to the delegate; inherited methods not overridden
 * here still act on the superclass's own state.
 */
package ch.garsavel.timely.edgeeffect;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.EdgeEffect;

public class GlowEdgeEffect extends EdgeEffect
{
	private final EdgeEffectDelegate delegate;

	public GlowEdgeEffect(Context context, EdgeEffectDelegate delegate)
	{
		super(context);
		this.delegate = delegate;
	}

	@Override
	public void setColor(int color)
	{
		delegate.setColor(color);
	}

	@Override
	public boolean draw(Canvas canvas)
	{
		return delegate.draw(canvas);
	}

	@Override
	public void onPull(float deltaDistance)
	{
		delegate.onPull(deltaDistance);
	}

	@Override
	public void onRelease()
	{
		delegate.onRelease();
	}

	@Override
	public void onAbsorb(int velocity)
	{
		delegate.onAbsorb(velocity);
	}

	@Override
	public void finish()
	{
		delegate.finish();
	}

	@Override
	public boolean isFinished()
	{
		return delegate.isFinished();
	}

	@Override
	public void setSize(int width, int height)
	{
		delegate.setSize(width, height);
	}
}
