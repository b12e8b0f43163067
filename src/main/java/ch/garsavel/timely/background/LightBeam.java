/*
 * Describes one light beam as a segment between two points, with a width and an alpha that can
 * change later. The points are kept as the objects passed in, so moving them moves the beam.
 */
package ch.garsavel.timely.background;

import android.graphics.PointF;

public final class LightBeam {
    private PointF start;
    private PointF end;
    private float width;
    private float alpha;

    LightBeam(PointF start, PointF end, float width, float alpha) {
		super();
		this.start = start;
		this.end = end;
		this.width = width;
		this.alpha = alpha;
	}

	public PointF getStart() {
		return start;
	}

	public PointF getEnd() {
		return end;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getAlpha() {
		return alpha;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}
	
	
}
