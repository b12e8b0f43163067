/*
 * Positions strings of digits and colons glyph by glyph and blends two layouts. The primary layout
 * uses the primary paint's advances plus pair kerning, and the second uses the secondary paint's
 * advances without kerning. Metrics for '0'..'9' and ':' are measured once in the constructor.
 * Each public call lays out both versions, mixes their positions by the interpolation value, and
 * then draws or returns a coordinate.
 */
package ch.garsavel.timely.clockdigits;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;

/**
 * Responsible for rendering text using a {@link Canvas} by calculating the
 * positions of all the characters manually and blending between two font
 * paints.
 */
public class TextPositioner {

	// cached glyph metrics of both paints
	private float pairKerning[][] = new float[11][];
	private float secondAdvance[] = new float[11];
	private float primaryAdvance[] = new float[11];
	private float primaryLeft[] = new float[11];
	private float secondLeft[] = new float[11];
	/**
	 * Each buffer holds one entry per character plus the end position, so text must be shorter
	 * than 100 characters.
	 */
	private float primaryPositions[] = new float[100];
	private float secondPositions[] = new float[100];
	private float blendedPositions[] = new float[100];
	private Rect bounds = new Rect();

	private TextPaint primaryPaint;
	private TextPaint secondaryPaint;

	public TextPositioner(TextPaint p1, TextPaint p2) {
		primaryPaint = p1;
		secondaryPaint = p2;
		buildTables();
	}

	public void drawText(Canvas canvas, String text, float interpolation,
			float leftOffset) {
		int len = text.length();
		layoutGlyphs(text, true, primaryAdvance, primaryLeft, primaryPositions);
		layoutGlyphs(text, false, secondAdvance, secondLeft, secondPositions);
		// The weight passed is 1 - interpolation, so 1 yields the primary layout and 0 the
		// secondary. For example, 0.25 gives primary * 0.25 + secondary * 0.75.
		interpolate(primaryPositions, secondPositions, blendedPositions, 1f
				- interpolation, len + 1);
		for (int i = 0; i < text.length(); ++i) {
			// Every glyph is drawn with primaryPaint, so the primary left bearing is subtracted
			// from the blended position to get the x where drawText starts.
			canvas.drawText(Character.toString(text.charAt(i)),
					blendedPositions[i]
							- primaryLeft[digitIndex(text.charAt(i))]
							+ leftOffset, 0, primaryPaint);
		}
	}

	public float measureWidth(String text, float interpolation) {
		int len = text.length();
		layoutGlyphs(text, true, primaryAdvance, primaryLeft, primaryPositions);
		layoutGlyphs(text, false, secondAdvance, secondLeft, secondPositions);
		interpolate(primaryPositions, secondPositions, blendedPositions, 1f
				- interpolation, len + 1);
		// Width runs from the first glyph's entry, which includes its left bearing, to the pen
		// position after the last glyph.
		return blendedPositions[len] - blendedPositions[0];
	}

	public float measureEnd(String text, float interpolation, float rightOffset) {
		int len = text.length();
		layoutGlyphs(text, true, primaryAdvance, primaryLeft, primaryPositions);
		layoutGlyphs(text, false, secondAdvance, secondLeft, secondPositions);
		interpolate(primaryPositions, secondPositions, blendedPositions, 1f
				- interpolation, len + 1);
		return blendedPositions[len] + rightOffset;
	}

	public float measureStart(String text, float interpolation, float leftOffset) {
		layoutGlyphs(text, true, primaryAdvance, primaryLeft, primaryPositions);
		layoutGlyphs(text, false, secondAdvance, secondLeft, secondPositions);
		// Only the first position is read, so only one entry is blended.
		interpolate(primaryPositions, secondPositions, blendedPositions, 1f
				- interpolation, 1);
		return blendedPositions[0] + leftOffset;
	}

	private void interpolate(float[] from, float[] to, float[] out,
			float interpolation, int count) {
		float inverse = 1f - interpolation;
		for (int i = 0; i < count; ++i) {
			out[i] = (from[i] * inverse + to[i] * interpolation);
		}
	}

	private void layoutGlyphs(String text, boolean kerning, float[] advance,
			float[] left, float[] widths) {
		int colon = text.indexOf(':');
		// without a colon, the last character is used as anchor
		if (colon == -1) {
			colon = text.length() - 1;
		}
		float val = 0;
		for (int i = 0; i < text.length(); ++i) {
			float currentAdvance = advance[digitIndex(text.charAt(i))];
			// Each entry is the glyph's left bearing plus the pen position before it.
			widths[i] = left[digitIndex(text.charAt(i))] + val;
			val += currentAdvance;
			// Kerning is added only between neighbours, never after the last character.
			if (kerning && i < text.length() - 1) {
				val += pairKerning[digitIndex(text.charAt(i))][digitIndex(text
						.charAt(i + 1))];
			}
		}
		widths[text.length()] = val;
		// The anchor sits half a colon advance past the anchor glyph's entry, and subtracting it
		// centres every position there. For "12:30" the anchor glyph is the colon at index 2.
		float middle = widths[colon] + advance[10] / 2f;
		for (int i = 0; i < text.length() + 1; ++i) {
			widths[i] -= middle;
		}
	}

	private void buildTables() {
		for (int i = 0; i < 11; ++i) {
			pairKerning[i] = new float[11];
			for (int j = 0; j < 11; ++j) {
				char left = digitChar(i);
				char right = digitChar(j);
				// Pair kerning is measured with the primary paint only and is used only by the
				// primary layout.
				pairKerning[i][j] = pairWidth(left, right);
			}
			primaryAdvance[i] = glyphAdvance(primaryPaint, digitChar(i));
			secondAdvance[i] = glyphAdvance(secondaryPaint, digitChar(i));
			primaryLeft[i] = glyphLeft(primaryPaint, digitChar(i));
			secondLeft[i] = glyphLeft(secondaryPaint, digitChar(i));
		}
	}

	private float glyphLeft(TextPaint paint, char glyph) {
		paint.getTextBounds(Character.toString(glyph), 0, 1, bounds);
		return bounds.left;
	}

	private float glyphAdvance(TextPaint paint, char glyph) {
		return paint.measureText(Character.toString(glyph));
	}

	private float pairWidth(char l, char r) {
		float left = primaryPaint.measureText(Character.toString(l));
		float right = primaryPaint.measureText(Character.toString(r));
		float middle = primaryPaint.measureText(Character.toString(l)
				+ Character.toString(r));
		// Pair kerning is how much the pair measured together differs from the two glyphs measured
		// apart.
		return middle - left - right;
	}

	private char digitChar(int digit) {
		if (digit < 10) {
			return (char) (digit + '0');
		}
		return ':';
	}

	private int digitIndex(char digit) {
		if (digit == ':') {
			return 10;
		}

		if (digit >= '0' && digit <= '9') {
			return digit - '0';
		}
		// Characters other than digits and ':' are measured as '0'.
		return 0;
	}
}
