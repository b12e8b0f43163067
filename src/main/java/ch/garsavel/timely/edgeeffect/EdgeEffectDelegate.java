/*
 * Platform EdgeEffect operations plus color and context, implemented by PlatformEdgeEffect and
 * forwarded to by GlowEdgeEffect.
 */
package ch.garsavel.timely.edgeeffect;

import android.content.Context;
import android.graphics.Canvas;

public interface EdgeEffectDelegate
{
	void onPull(float deltaDistance);

	void onAbsorb(int velocity);

	void setSize(int width, int height);

	boolean isFinished();

	boolean draw(Canvas canvas);

	void finish();

	void setColor(int color);

	void onRelease();

	Context getContext();
}
