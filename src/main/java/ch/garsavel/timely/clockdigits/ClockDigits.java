package ch.garsavel.timely.clockdigits;

import android.graphics.PointF;
import android.graphics.RectF;

import ch.garsavel.timely.util.MathUtils;
import ch.garsavel.timely.util.TranslatingCanvas;

/**
 * A "logical" digit pair as shown in the clock. Responsible for drawing itself,
 * positioning it correctly within a canvas, and (optionally) animating between
 * different states.
 */
public class ClockDigits {

    /**
     * first and second are the shown pair. third and fourth are their transition partners, blended
     * in by drawTransition and interpolateBounds.
     */
    private int firstDigit, secondDigit;
    private int thirdDigit, fourthDigit;
    private float firstSize, secondSize;
    private PointF position = new PointF();
    private Alignment alignment = Alignment.LEFT;
    private boolean showLeadingDigit = true;
    private Separator separator = Separator.NONE;

    private DigitRenderer firstSlot;
    private DigitRenderer secondSlot;

    private ClockDigits neighbor;

    // for animation:
    private boolean animating;
    private float firstTarget, secondTarget;
    private DigitRenderer.State firstStart, secondStart;
    private DigitRenderer.State firstEnd, secondEnd;
    private float colonOffsetA, colonOffsetB, baseBlend1, baseBlend2;
    private float secondOffsetA, secondOffsetB;

    /**
     * Constructs a new {@link ClockDigits} instance whose slots use the given size.
     */
    public ClockDigits(int size) {
        float slotSize = size;
        firstSlot = new DigitRenderer(slotSize);
        secondSlot = new DigitRenderer(slotSize);
        // State is an inner class, so each state is tied to the slot that created it.
        firstStart = firstSlot.new State();
        secondStart = secondSlot.new State();
        firstEnd = firstSlot.new State();
        secondEnd = secondSlot.new State();
    }

    /**
     * The intended alignment of the {@link ClockDigits}; indicates if the
     * digits are anchored to the left or the right.
     */
    public enum Alignment {
        LEFT, RIGHT
    }

    /**
     * The separator that appears between the digits.
     */
    public enum Separator {
        NONE, COLON, SECOND
    }

    /**
     * Draws the {@link ClockDigits} to the provided {@link TranslatingCanvas}.
     */
    public void draw(TranslatingCanvas canvas) {
        // While animating, each slot draws between its start and end State. Otherwise it draws the
        // transition between the current digit and its partner.
        if (animating) {
            switch (alignment) {
                case LEFT:
                    // The leading digit is hidden only when showLeadingDigit is false and the
                    // first digit is 0.
                    if (showLeadingDigit || firstDigit > 0) {
                        canvas.translate(computeLeftEdge(), position.y);
                        firstSlot.drawInterpolated(canvas.getCanvas(),
                                firstStart, firstEnd, firstTarget);
                    }
                    canvas.translate(computeSecondEdge(), position.y);
                    secondSlot.drawInterpolated(canvas.getCanvas(), secondStart,
                            secondEnd, secondTarget);
                    break;
                case RIGHT:
                    // With RIGHT alignment the second slot takes the outer edge and the first slot
                    // the inner one.
                    canvas.translate(computeLeftEdge(), position.y);
                    secondSlot.drawInterpolated(canvas.getCanvas(), secondStart,
                            secondEnd, secondTarget);
                    if (showLeadingDigit || firstDigit > 0) {
                        canvas.translate(computeSecondEdge(), position.y);
                        firstSlot.drawInterpolated(canvas.getCanvas(),
                                firstStart, firstEnd, firstTarget);
                    }
                    break;
            }
        } else {
            switch (alignment) {
                case LEFT:
                    if (showLeadingDigit || firstDigit > 0) {
                        canvas.translate(computeLeftEdge(), position.y);
                        firstSlot.drawTransition(canvas.getCanvas(),
                                firstDigit, thirdDigit, firstSize);
                    }
                    canvas.translate(computeSecondEdge(), position.y);
                    secondSlot.drawTransition(canvas.getCanvas(), secondDigit,
                            fourthDigit, secondSize);
                    break;
                case RIGHT:
                    canvas.translate(computeLeftEdge(), position.y);
                    secondSlot.drawTransition(canvas.getCanvas(), secondDigit,
                            fourthDigit, secondSize);
                    if (showLeadingDigit || firstDigit > 0) {
                        canvas.translate(computeSecondEdge(), position.y);
                        firstSlot.drawTransition(canvas.getCanvas(),
                                firstDigit, thirdDigit, firstSize);
                    }
                    break;
            }
        }
    }

    /**
     * Sets the first (left) digit in the digit pair.
     *
     * @param value the value of the desired digit in the range [0,9]
     */
    public void setFirstDigit(int value) {
        // Values of 10 or more wrap, so 12 becomes 2.
        value %= 10;
        firstDigit = value;
    }

    /**
     * Sets the second (right) digit in the digit pair.
     *
     * @param value the value of the desired digit in the range [0,9]
     */
    public void setSecondDigit(int value) {
        value %= 10;
        secondDigit = value;
    }

    /**
     * Sets the third digit, the transition partner of the first digit.
     *
     * @param value the value of the desired digit in the range [0,9]
     */
    public void setThirdDigit(int value) {
        value %= 10;
        thirdDigit = value;
    }

    /**
     * Sets the fourth digit, the transition partner of the second digit.
     *
     * @param value the value of the desired digit in the range [0,9]
     */
    public void setFourthDigit(int value) {
        value %= 10;
        fourthDigit = value;
    }

    /**
     * Increases the spacing between digits to render a colon between them.
     */
    public void showColon() {
        // showColon and linkTo both set the separator, so whichever is called last wins.
        separator = Separator.COLON;
    }

    /**
     * Indicates that this digit pair will be adjacent to another digit pair.
     */
    public void linkTo(ClockDigits adjacentDigits) {
        separator = Separator.SECOND;
        // The neighbour's spacing from its column 11 kerning shifts this pair's edges.
        neighbor = adjacentDigits;
    }

    /**
     * Sets the position and alignment of the {@link ClockDigits}.
     *
     * @param position  the desired position
     * @param alignment the digit alignment
     */
    public void setPositionAndAlignment(PointF position, Alignment alignment) {
        // The caller's PointF is kept without copying, so later changes to it move the digits.
        this.position = position;
        this.alignment = alignment;
    }

    /**
     * Return the position of the {@link ClockDigits}.
     */
    public PointF getPosition() {
        return position;
    }

    /**
     * The font size to use for the first digit in the digit pair.
     */
    public void setFirstSize(float size) {
        firstSize = size;
    }

    /**
     * The font size to use for the second (right) digit in the digit pair.
     */
    public void setSecondSize(float size) {
        secondSize = size;
    }

    /**
     * Calculates the width and height of the {@link ClockDigits}.
     *
     * @param scaled whether scaled slot bounds are used
     * @return a {@link PointF} in which x = width and y = height
     */
    public PointF measure(boolean scaled) {
        RectF left = firstSlot.interpolateBounds(firstDigit, thirdDigit,
                firstSize, scaled);
        RectF right = secondSlot.interpolateBounds(secondDigit, fourthDigit,
                secondSize, scaled);
        // Animation bounds replace the static ones. Height always comes from the first slot.
        if (animating) {
            // also take animation target into account if rapidly scrolling
            // through numbers
            left = firstSlot.interpolateStateBounds(firstStart, firstEnd,
                    firstTarget, scaled);
            right = secondSlot.interpolateStateBounds(secondStart, secondEnd,
                    secondTarget, scaled);
        }

        // Width is both slot widths plus the kerning gap between them.
        return new PointF(left.width() + right.width() + computeGap(),
                left.height());
    }

    /**
     * Returns the clipping rectangle that represents the {@link ClockDigits}'
     * current configuration.
     *
     * @return the {@link RectF}
     */
    public RectF getBounds(boolean scaled) {
        PointF current = measure(scaled);
        RectF result = new RectF();
        switch (alignment) {
            case LEFT:
                // Bounds include colon spacing but not the neighbour gap. Scaled bounds start
                // below the slot margin.
                result.left = position.x + computeColonSpacing();
                result.top = position.y;
                if (scaled) {
                    result.top = position.y + firstSlot.getMargin();
                }

                result.right = result.left + current.x;
                result.bottom = result.top + current.y;
                break;
            case RIGHT:
                result.right = position.x - computeColonSpacing();
                result.top = position.y;
                if (scaled) {
                    result.top = position.y + firstSlot.getMargin();
                }

                result.left = result.right - current.x;
                result.bottom = result.top + current.y;
                break;
        }
        return result;
    }

    /**
     * Returns the digit's vertical margin.
     *
     * @param zoom the desired zoom level
     * @return the offset
     */
    public float getSlotOffset(float zoom) {
        // The zoom argument does not affect the result.
        return firstSlot.getMargin();
    }

    /**
     * Enables or disables animation on this {@link ClockDigits} instance.
     */
    public void setAnimating(boolean animation) {
        animating = animation;
    }

    /**
     * Enables or disables caching on this {@link ClockDigits} instance.
     */
    public void setSlotsEnabled(boolean caching) {
        firstSlot.setDirectDraw(!caching);
        secondSlot.setDirectDraw(!caching);
    }

    /**
     * Indicates whether or not the left digit should be shown.
     */
    public void setShowLeadingDigit(boolean show) {
        showLeadingDigit = show;
    }

    /**
     * Passes the given color to both slots.
     *
     * @param color the desired color
     */
    public void setSlotsFrame(int color) {
        firstSlot.setColor(color);
        secondSlot.setColor(color);
    }

    /**
     * Calculates the x coordinate of the furthest left point of the intended
     * digit pair.
     */
    private float computeLeftEdge() {
        RectF left = firstSlot.interpolateBounds(firstDigit, thirdDigit,
                firstSize, true);
        RectF right = secondSlot.interpolateBounds(secondDigit, fourthDigit,
                secondSize, true);
        if (animating) {
            // also take animation target into account if rapidly scrolling
            // through numbers
            left = firstSlot.interpolateStateBounds(firstStart, firstEnd,
                    firstTarget, true);
            right = secondSlot.interpolateStateBounds(secondStart, secondEnd,
                    secondTarget, true);
        }

        float neighborGap = 0;
        if (neighbor != null) {
            neighborGap = neighbor.computeSecondSpacing();
        }

        switch (alignment) {
            case LEFT:
                // Shifts the first slot so its bounding box starts at position.x, plus any colon
                // and neighbour spacing.
                return position.x - left.left + computeColonSpacing()
                        + neighborGap;
            case RIGHT:
                // With RIGHT alignment, the right edge of the second slot's bounds lands on
                // position.x.
                return position.x - (right.left + right.width())
                        - computeColonSpacing() - neighborGap;
        }
        return 0;
    }

    /**
     * Calculates the x coordinate of the furthest left point of the intended
     * second digit.
     */
    private float computeSecondEdge() {
        RectF left = firstSlot.interpolateBounds(firstDigit, thirdDigit,
                firstSize, true);
        RectF right = secondSlot.interpolateBounds(secondDigit, fourthDigit,
                secondSize, true);
        if (animating) {
            // also take animation target into account if rapidly scrolling
            // through numbers
            left = firstSlot.interpolateStateBounds(firstStart, firstEnd,
                    firstTarget, true);
            right = secondSlot.interpolateStateBounds(secondStart, secondEnd,
                    secondTarget, true);
        }
        float gap = computeGap();

        float neighborGap = 0;
        if (neighbor != null) {
            neighborGap = neighbor.computeSecondSpacing();
        }

        switch (alignment) {
            case LEFT:
                // The second slot starts after the first slot's width and the kerning gap,
                // corrected by its own left bearing.
                return position.x + left.width() - right.left + gap
                        + computeColonSpacing() + neighborGap;
            case RIGHT:
                return position.x - (left.width() + left.left) - right.width()
                        - gap - computeColonSpacing() - neighborGap;
        }
        return 0;
    }

    /**
     * Calculates the distance between the two digits, taking kerning and the
     * intended alignment into account.
     */
    private float computeGap() {
        // Outside animation, secondSize serves as the blend factor between the kerning of the
        // current pair and that of the partner pair.
        float size = firstSlot.getHeight();
        if (animating) {
            return MathUtils.lerp(baseBlend1, baseBlend2, secondTarget);
        } else {
            return MathUtils.lerp(KerningTable.kerning(firstDigit, secondDigit, size), KerningTable.kerning(thirdDigit, fourthDigit, size), secondSize);
        }
    }

    /**
     * Calculates the extra distance between the digits if a colon is to be
     * drawn between them.
     *
     * @return the calculated extra distance
     */
    private float computeColonSpacing() {
        // Only COLON adds spacing. LEFT kerns the colon against the first digit, and RIGHT kerns
        // the second digit against the colon.
        if (separator != Separator.COLON) {
            return 0;
        }
        float size = firstSlot.getHeight();
        if (animating) {
            return MathUtils.lerp(colonOffsetA, colonOffsetB, secondTarget);
        }
        float a = 0, b = 0;
        switch (alignment) {
            case LEFT:
                a = KerningTable.kerning(10, firstDigit, size);
                b = KerningTable.kerning(10, thirdDigit, size);
                break;
            case RIGHT:
                a = KerningTable.kerning(secondDigit, 10, size);
                b = KerningTable.kerning(fourthDigit, 10, size);
                break;
        }
        return MathUtils.lerp(a, b, secondSize);
    }

    /**
     * Similar to {@link #computeColonSpacing()}: calculates the gap needed for
     * shifting the second digit pair.
     *
     * @return the gap
     */
    private float computeSecondSpacing() {
        // Column 11 of the kerning table gives the spacing after the second digit toward the
        // linked pair.
        float size = firstSlot.getHeight();

        if (animating) {
            return MathUtils.lerp(secondOffsetA, secondOffsetB, secondTarget);
        }

        return MathUtils.lerp(KerningTable.kerning(secondDigit, 11, size), KerningTable.kerning(fourthDigit, 11, size), secondSize);
    }

    /**
     * Sets up the spacing values used while animating from the current digits
     * to the given ones.
     */
    private void updateTargets(int f, int s, int t, int fo, float sSize) {
        // Computes start (A, baseBlend1) and end (B, baseBlend2) spacings, blended by secondTarget
        // while animating. The start values read the current digit fields, so this must run before
        // they are overwritten.
        float size = firstSlot.getHeight();
        baseBlend1 = MathUtils.lerp(KerningTable.kerning(firstDigit, secondDigit, size), KerningTable.kerning(thirdDigit, fourthDigit, size), secondSize);
        baseBlend2 = MathUtils.lerp(KerningTable.kerning(f, s, size), KerningTable.kerning(t, fo, size), sSize);

        // Colon offsets are refreshed only for COLON. Otherwise the previous values stay unused.
        if (separator == Separator.COLON) {
            float k0 = 0, k1 = 0, k2 = 0, k3 = 0;
            switch (alignment) {
                case LEFT:
                    k0 = KerningTable.kerning(10, firstDigit, size);
                    k1 = KerningTable.kerning(10, thirdDigit, size);
                    k2 = KerningTable.kerning(10, f, size);
                    k3 = KerningTable.kerning(10, t, size);
                    break;
                case RIGHT:
                    k0 = KerningTable.kerning(secondDigit, 10, size);
                    k1 = KerningTable.kerning(fourthDigit, 10, size);
                    k2 = KerningTable.kerning(s, 10, size);
                    k3 = KerningTable.kerning(fo, 10, size);
                    break;
            }
            colonOffsetA = MathUtils.lerp(k0, k1, secondSize);
            colonOffsetB = MathUtils.lerp(k2, k3, sSize);
        }

        float sLeft0 = KerningTable.kerning(secondDigit, 11, size);
        float sRight0 = KerningTable.kerning(fourthDigit, 11, size);
        float sLeft1 = KerningTable.kerning(s, 11, size);
        float sRight1 = KerningTable.kerning(fo, 11, size);
        secondOffsetA = MathUtils.lerp(sLeft0, sRight0, secondSize);
        secondOffsetB = MathUtils.lerp(sLeft1, sRight1, sSize);
    }

    /**
     * Initiates an animation to the specified target numbers and sizes.
     */
    public void animateTo(int f, int s, int t, int fo, float fSize, float sSize) {
        // Start states are captured from the current digits before the fields are replaced.
        // Reordering these steps would make start equal end.
        firstSlot.interpolate(firstDigit, thirdDigit, firstSize, firstStart);
        secondSlot.interpolate(secondDigit, fourthDigit, secondSize,
                secondStart);
        firstSlot.interpolate(f, t, fSize, firstEnd);
        secondSlot.interpolate(s, fo, sSize, secondEnd);
        updateTargets(f, s, t, fo, sSize);
        firstDigit = f;
        secondDigit = s;
        thirdDigit = t;
        fourthDigit = fo;
        firstSize = fSize;
        secondSize = sSize;
    }

    /**
     * Sets the target numbers and sizes without updating the animation start.
     */
    public void setDigitsImmediate(int f, int s, int t, int fo, float fSize,
                                   float sSize) {
        // Start states are left as they are, so a running animation continues from its old start
        // toward the new end.
        firstSlot.interpolate(f, t, fSize, firstEnd);
        secondSlot.interpolate(s, fo, sSize, secondEnd);
        float keptBase = baseBlend1, keptColon = colonOffsetA, keptSecond = secondOffsetA;
        updateTargets(f, s, t, fo, sSize);
        baseBlend1 = keptBase;
        colonOffsetA = keptColon;
        secondOffsetA = keptSecond;
        firstDigit = f;
        secondDigit = s;
        thirdDigit = t;
        fourthDigit = fo;
        firstSize = fSize;
        secondSize = sSize;
    }

    /**
     * Makes the current interpolated state the new start of the animation.
     */
    public void commitAnimation() {
        // Fresh State objects take the result, so the start and end being read are not written
        // during the call.
        DigitRenderer.State newFirstStart = firstSlot.new State();
        firstSlot.interpolateState(firstStart, firstEnd, firstTarget,
                newFirstStart);
        firstStart = newFirstStart;

        DigitRenderer.State newSecondStart = secondSlot.new State();
        secondSlot.interpolateState(secondStart, secondEnd, secondTarget,
                newSecondStart);
        secondStart = newSecondStart;

        baseBlend1 = MathUtils.lerp(baseBlend1, baseBlend2, secondTarget);
        colonOffsetA = MathUtils.lerp(colonOffsetA, colonOffsetB, secondTarget);
        secondOffsetA = MathUtils.lerp(secondOffsetA, secondOffsetB, secondTarget);
    }

    /**
     * Sets the interpolation values used for the first and second digit while
     * animating.
     *
     * @param s1 interpolation value of the first digit
     * @param s2 interpolation value of the second digit
     */
    public void setTargetSizes(float s1, float s2) {
        // These are the blend factors for drawing, bounds and every spacing lerp while animating.
        // s2 alone drives all gap and offset blends.
        firstTarget = s1;
        secondTarget = s2;
    }
}
