/*
 * Draws and drives a drag-to-dismiss control. At rest it paints five columns of pulsing arrow
 * trails near the bottom; a touch turns them into an icon on a "fence" arc centred at the bottom
 * middle. Touch events move touchX/touchY and report eased drag progress to a DragListener.
 * Releasing beyond dismissRadius calls onDismissed and the open listener; otherwise beginSnapBack
 * stores a direction and start progress so advanceAnimation can carry the handle back. A
 * self-posting frame callback, started by startAnimation and ended by stopAnimation, advances the
 * transition, snap and wobble state, then restyles the text and redraws. onLayout needs
 * setColorSampler to have been called, a SnoozeActivity context, and arrowDrawable and dismissText
 * already set.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import ch.garsavel.timely.R;
import ch.garsavel.timely.activity.SnoozeActivity;
import ch.garsavel.timely.alarm.OnTimerStateListener;
import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.theme2.ContrastColors;
import ch.garsavel.timely.util.ColorUtils;
import ch.garsavel.timely.util.MathUtils;

import javax.inject.Inject;

public class DismissBarHandleView extends InjectableFramelayout {

    // Widgets
    TextView dismissText;
    /**
     * Gives colour samples by y position; onLayout dereferences it, so it must be set before the
     * first layout change.
     */
    private ColorLookup colorSampler;

    // Dimensions
    int fadeOutPadding;
    int handlePadding;
    int handleHeight;
    int handleDisplacementY;
    /**
     * Vertical step between consecutive arrows within one trail, applied in the trail's rotated
     * frame.
     */
    int handleDeltaY;
    int fenceWidth;
    private int arrowHalfWidth;
    private int centerX;
    /**
     * Radius of the fence circle centred at (centerX, bottom), computed in updateGeometry.
     */
    private int arcRadius;
    /**
     * zoneTop and zoneBottom bound the vertical band in which ACTION_DOWN starts a drag;
     * updateTouchZone recomputes them.
     */
    private int zoneTop;
    private int zoneBottom;
    Drawable arrowDrawable;
    int fencePadding;
    int fenceCutOffPadding;

    // Colors
    private int baseColor;
    private int highlightColor;
    private int ultraHighlightColor;
    private int ultraGlowColor;
    private int glowColor;

    private Bitmap iconBitmap;
    private Bitmap dockedArrowsBitmap;
    /**
     * Cached from the decoded glow bitmap and used to centre the glow on the touch point.
     */
    private final int glowWidth;
    private final int glowHeight;
    private Bitmap glowBitmap;
    private Bitmap arrowBitmap;

    // Animation parameters
    private long animStartTime;
    private long dragStartTime;
    private int iconX;
    private int iconY;
    /**
     * Distance from the bottom centre beyond which a release counts as dismissal; it sits half the
     * docked-arrows height inside the arc.
     */
    private int dismissRadius;
    private float wobbleOffset;
    /**
     * Sweeps from 1 down toward 0 every 2 seconds while idle and is the moving input of wobble().
     */
    private float phase;
    /**
     * 0 shows only the trails and 1 the fully formed handle; onDraw blends the two with the eased
     * value.
     */
    private float transitionProgress = 1;
    private float touchX;
    private float touchY;
    /**
     * Distance of the first touch from the bottom centre, which counts as zero drag progress; it
     * is 0 when a drag starts docked.
     */
    private float minRadius;
    /**
     * dirX and dirY form the unit vector from the bottom centre to the touch at the moment the
     * snap-back began.
     */
    private float dirX;
    private float dirY;
    /**
     * Normalized drag progress at the start of the snap-back, used to scale the return path.
     */
    private float startProgress;
    private float startTransition;
    private float arcStartAngle;
    private float arcEndAngle;
    /**
     * Runs from 0 to 1 over 300 ms during an automatic snap, after open().
     */
    private float snapProgress;
    private long lastFrameTime;

    // States
    private boolean transitioning = false;
    private boolean fullyOpen = false;
    private boolean docked = false;
    private boolean autoSnapping;
    private boolean touching = false;
    private boolean inDismissZone;
    private boolean hapticTriggered;
    /**
     * True while the trail-to-handle transition runs forward because a finger is down.
     */
    private boolean touchHeld;
    private boolean wasAlreadyDragging;
    /**
     * Docked state captured in open(); it decides whether the arrows flip gradually or stay
     * flipped during the snap.
     */
    private boolean wasDocked;
    private boolean snoozeChallengeVisible;
    private boolean openNotified = false;
    /**
     * True while no drag is active; only then does the frame loop advance the idle wobble.
     */
    private boolean idle = true;

    // Objects
    private RectF arcBounds;
    /**
     * This view's window position minus the activity root's, refreshed in onLayout and added by
     * toWindowX and toWindowY.
     */
    private int[] windowOffset = new int[2];
    private Paint glowPaint;
    private Paint arrowPaint = new Paint();
    private Paint arcPaint = new Paint();
    private Paint iconPaint = new Paint();
    private Paint trailPaint = new Paint();
    private DragListener dragListener;
    private OnTimerStateListener openListener;
    private AccelerateDecelerateInterpolator interpolator;

    @Inject
    protected Analytics analytics;

    /**
     * Runs once per animation frame and posts itself again, so the loop lasts until stopAnimation() removes
     * it.
     */
    private Runnable frameCallback = new Runnable() {
        @Override
        public void run() {
            long animTime = AnimationUtils.currentAnimationTimeMillis();
            // Milliseconds since the previous frame; the first frame after startAnimation measures
            // from animStartTime.
            long frameTime = animTime - lastFrameTime;
            lastFrameTime = animTime;
            advanceAnimation(frameTime);

            if (idle) {
                // p counts 2-second units since animStartTime. For example, at 500 ms p is 0.25,
                // so wobbleOffset is 10·sin(1) ≈ 8.4, and phase falls from 1 to 0 each cycle.
                float p = (animTime - animStartTime) / 2000f;
                wobbleOffset = (float) (10 * Math.sin(p * 4));
                phase = 1 - (p % 1);
            }

            if (autoSnapping) {
                advanceSnapBack(frameTime);
            }

            updateViews();
            invalidate();

            // Reposts itself for the next frame, so frames continue until stopAnimation removes
            // the callback.
            scheduleFrame();
        }
    };

    public DismissBarHandleView(Context context) {
        this(context, null);
    }

    public DismissBarHandleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DismissBarHandleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A FrameLayout is flagged to skip onDraw by default, and this view paints everything in
        // onDraw.
        setWillNotDraw(false);
        glowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dismiss_handle_drag_glow);
        iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dismiss_drag_icon);
        dockedArrowsBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dismiss_docked_arrows);
        glowWidth = glowBitmap.getWidth();
        glowHeight = glowBitmap.getHeight();

        interpolator = new AccelerateDecelerateInterpolator(context, attrs);

        iconPaint.setFilterBitmap(true);
        arrowPaint.setFilterBitmap(true);
        trailPaint.setFilterBitmap(true);
    }

    public void reset() {
        resetDrag();
    }

    public void setColorSampler(ColorLookup colorSampler) {
        this.colorSampler = colorSampler;
    }

    /**
     * Casts to BitmapDrawable, so it throws unless arrowDrawable is a bitmap; arrowDrawable must
     * be set before this is called.
     */
    void updateArrowBitmap() {
        arrowHalfWidth = arrowDrawable.getIntrinsicWidth() / 2;
        arrowBitmap = ((BitmapDrawable) arrowDrawable).getBitmap();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Colours, geometry and offsets are recomputed only when the bounds changed; otherwise the
        // cached values stay.
        if (changed) {
            centerX = getWidth() / 2;
            // baseColor first holds the raw bottom sample, which feeds both highlight presets
            // before the next statement replaces it with the base preset; doing that earlier would
            // derive the highlights from the adjusted colour.
            baseColor = colorSampler.getIndexAtY(bottom);
            highlightColor = ContrastColors.computeArgb(baseColor, ContrastColors.ColorPreset.DISMISS_BAR_HANDLE_HIGHLIGHT);
            ultraHighlightColor = ContrastColors.computeArgb(baseColor, ContrastColors.ColorPreset.DISMISS_BAR_HANDLE_ULTRAHIGHLIGHT);
            baseColor = ContrastColors.computeArgb(baseColor, ContrastColors.ColorPreset.DISMISS_BAR_HANDLE_BASE);
            ContrastColors.computeBackgroundColor(colorSampler.getTopSample(), colorSampler.getIndexAtY(bottom), ContrastColors.ColorPreset.TEXT_NORMAL).applyToText(dismissText);
            glowPaint = new Paint();
            glowPaint.setColorFilter(new LightingColorFilter(highlightColor, 0));
            glowPaint.setAlpha(0xdc);
            // Must run before updateTouchZone, because the docked touch zone depends on arcRadius.
            updateGeometry();
            updateTouchZone();
            int[] activityOffset = new int[2];
            SnoozeActivity snoozeActivity = getSnoozeActivity();
            View rootView = snoozeActivity.updateOrientation();
            rootView.getLocationInWindow(activityOffset);
            getLocationInWindow(windowOffset);
            // Subtracts the activity root's window position, so windowOffset is relative to the
            // activity content rather than the whole window.
            windowOffset[0] -= activityOffset[0];
            windowOffset[1] -= activityOffset[1];
        }
    }

    private void updateTouchZone() {
        // Docked: a handleHeight band centred on the icon at the top of the arc. Otherwise: the
        // bottom 2·handleHeight, with its top pushed down to the snooze button's bottom when the
        // challenge is visible.
        if (docked) {
            zoneTop = getBottom() - arcRadius - (handleHeight / 2);
            zoneBottom = zoneTop + handleHeight;
        } else {
            zoneTop = getHeight() - handleHeight * 2;
            if (snoozeChallengeVisible) {
                zoneTop = (int) Math.max(zoneTop, getSnoozeButtonAbsoluteBottom());
            }
            zoneBottom = getHeight();
        }
    }

    private void updateGeometry() {
        // The arc reaches from the bottom up to the snooze button top plus half the fence padding,
        // capped at the height minus a quarter of the glow height. For example, height 600, button
        // top 300 and padding 40 give 320.
        arcRadius = getHeight() - getSnoozeButtonAbsoluteTop() + fencePadding / 2;
        arcRadius = Math.min(arcRadius, getHeight() - glowBitmap.getHeight() / 4);
        dismissRadius = arcRadius - dockedArrowsBitmap.getHeight() / 2;
        iconX = centerX;
        iconY = getBottom() - arcRadius;
        int index = colorSampler.getIndexAtY(iconY);
        ultraGlowColor = ContrastColors.computeArgb(index, ContrastColors.ColorPreset.DISMISS_BAR_HANDLE_ULTRAHIGHLIGHT);
        glowColor = ContrastColors.computeArgb(index, ContrastColors.ColorPreset.DISMISS_BAR_HANDLE_HIGHLIGHT);
        arcPaint.setStrokeWidth(fenceWidth);
        arcPaint.setStyle(Paint.Style.STROKE);
        // Radial fade centred on the icon, running from ultraGlowColor to fully transparent at
        // distance centerX.
        RadialGradient gradient = new RadialGradient(
                centerX,
                iconY,
                centerX,
                ultraGlowColor, ColorUtils.withAlpha(ultraGlowColor, 0),
                Shader.TileMode.CLAMP);
        arcPaint.setShader(gradient);
        arcPaint.setAntiAlias(true);
        Paint filterPaint = new Paint();
        filterPaint.setColorFilter(new LightingColorFilter(ultraGlowColor, 0));
        // Decodes fresh copies so the tint is applied to the original resource, not stacked on a
        // bitmap tinted by an earlier layout.
        iconBitmap = ColorUtils.applyPaint(BitmapFactory.decodeResource(getResources(), R.drawable.dismiss_drag_icon), filterPaint);
        dockedArrowsBitmap = ColorUtils.applyPaint(BitmapFactory.decodeResource(getResources(), R.drawable.dismiss_docked_arrows), filterPaint);
        iconPaint.setAntiAlias(true);
        // Square bounds of the fence circle: its top edge is iconY, which is bottom minus
        // arcRadius.
        arcBounds = new RectF(centerX - arcRadius, iconY, centerX + arcRadius, getBottom() + arcRadius);
        computeArcAngles();
    }

    private void computeArcAngles() {
        // centerX/arcRadius is the cosine of the angle at which the circle meets the view's side
        // edges. If it exceeds 1, the whole upper half (180°–360°) fits. For example, 300/600
        // gives acos 60°, so the arc spans 240° to 300° around 270°, which points straight up.
        float angle = (float) centerX / arcRadius;
        if ((angle > 1) || (angle < -1)) {
            arcStartAngle = 180;
            arcEndAngle = 360;
        } else {
            angle = (float) Math.toDegrees(Math.acos(angle));
            arcEndAngle = 360 - angle;
            arcStartAngle = angle + 180;
        }
    }

    private int getSnoozeButtonAbsoluteTop() {
        return getSnoozeActivity().getSnoozeButtonTop();
    }

    private double getSnoozeButtonAbsoluteBottom() {
        return getSnoozeActivity().getSnoozeButtonBottom();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!fullyOpen) {
            float touchDistAlpha = 1f;
            float transitionAlpha = 0f;
            float tx = centerX;
            // Anchor point 1.5 heights down, below the view; each trail is rotated to point away
            // from it, so the columns fan outward.
            float ty = getHeight() * 1.5f;
            if (transitioning) {
                transitionAlpha = interpolate(transitionProgress);
                touchDistAlpha = 1f - transitionAlpha;
                drawPullHandle(canvas, transitionAlpha);
            }
            // Starts two handlePadding steps left of centre and moves one step per column, so the
            // five columns are centred on centerX.
            int wl = centerX - (handlePadding * 2);
            arrowDrawable.setColorFilter(highlightColor, PorterDuff.Mode.MULTIPLY);
            for (int i = 0; i < 5; i++) {
                int distFromMid = i - 2;
                int absDist = Math.abs(distFromMid);
                // Outer columns sit lower by handleDisplacementY for each step from the middle.
                // The wobble is scaled by 1 + (2 − absDist)/8, so the middle column moves 1.25× as
                // far as the outer ones.
                int wy = (int) (absDist * handleDisplacementY + wobbleOffset * (1 + ((2 - absDist) / 8f))) + getHeight() - handleHeight;
                float x;
                float y;
                if (transitioning) {
                    // During the transition each column slides linearly toward the touch point as
                    // transitionAlpha grows.
                    x = wl * touchDistAlpha + transitionAlpha * touchX;
                    y = wy * touchDistAlpha + transitionAlpha * touchY;
                } else {
                    x = wl;
                    y = wy;
                }
                int trailCount = 6;
                if (i == 2) {
                    trailCount = 7;
                }
                // Column opacity falls from 1 in the middle to 0.68 and then 0.36 at the edges.
                float opacity = 1 - (Math.abs(distFromMid) * .32f);
                drawTrail(canvas, (int) x, (int) y, trailCount, opacity, touchDistAlpha, absDist, tx, ty);
                wl += handlePadding;
            }
        } else {
            // Once fully open, only the handle is drawn, at full strength.
            drawPullHandle(canvas, 1f);
        }
    }

    private void drawPullHandle(Canvas canvas, float touchDistAlpha) {
        arcPaint.setAlpha((int) (touchDistAlpha * 0xff));
        float distFromEdge = getLeft() - touchX;
        if (distFromEdge >= 0) {
            // When the touch lies left of the view's left edge, the handle fades over
            // fadeOutPadding. For example, with a padding of 100 and a touch 50 past the edge,
            // edgeWeight is 0.5. An automatic snap restores brightness as snapProgress eases to 1.
            float pushingAlphaPreserve = distFromEdge / fadeOutPadding;
            float edgeWeight = Math.max(0, 1 - pushingAlphaPreserve);
            float snoozeAlpha = 1f;
            if (autoSnapping) {
                float brightness = 1 - edgeWeight;
                snoozeAlpha = edgeWeight + brightness * interpolate(snapProgress);
            } else if (touching) {
                snoozeAlpha = edgeWeight;
            }
            touchDistAlpha *= snoozeAlpha;
        }
        int handleAlpha = (int) (touchDistAlpha * 0xff);
        iconPaint.setAlpha(handleAlpha);
        arrowPaint.setAlpha(handleAlpha);

        canvas.save();
        float centerDistX = touchX - centerX;
        float centerDistY = touchY - getBottom();
        double sumSquared = centerDistX * centerDistX + centerDistY * centerDistY;
        float dist = (float) Math.sqrt(sumSquared);
        // Angle between straight up and the direction from the bottom centre to the touch; it is 0
        // when the touch is directly above.
        float phi = (float) Math.acos(-(centerDistY) / Math.sqrt(sumSquared));
        float distanceFromBase = (dist - minRadius) / (dismissRadius - minRadius);
        // Rotation is held at zero for the first 20% of drag progress and then scaled by the
        // square of the rest. For example, progress 0.6 gives a fadeIn of 0.5, so phi is
        // multiplied by 0.25.
        float fadeIn = Math.max(distanceFromBase - 0.2f, 0) / 0.8f;
        phi *= fadeIn * fadeIn;
        // acos gives only 0 to π, so the side of the touch supplies the rotation direction.
        int dockSign = centerDistX < 0 ? -1 : 1;
        if (inDismissZone) {
            drawDockedArrows(canvas, phi, dockSign);
        } else {
            drawHandleArc(canvas, phi, dockSign);
        }
        canvas.restore();
    }

    private final void drawHandleArc(Canvas canvas, float phi, int dockSign) {
        if (!inDismissZone) {
            float bottomDistance = getBottom() - touchY;
            float distanceScaled = bottomDistance / dismissRadius;
            // 0.8627 is 220/255, the same ratio as the 0xdc glow alpha set in onLayout.
            glowPaint.setAlpha((int) (arrowPaint.getAlpha() * 0.86274509803922f));
            // The blend weight depends on how high the touch is above the bottom, relative to
            // dismissRadius.
            glowPaint.setColorFilter(new LightingColorFilter(ColorUtils.blend(highlightColor, glowColor, 1f - distanceScaled), 0));
            canvas.drawBitmap(glowBitmap, touchX - glowWidth / 2, touchY - glowHeight / 2, glowPaint);
        }
        float rotation = (float) Math.toDegrees(phi) * dockSign;
        float arcAngle = rotation + 270;
        float angleForXOffset = arcRadius * (float) (2 * Math.PI);
        // Converts half the icon width plus padding into degrees of arc, leaving a gap around the
        // icon. For example, radius 400 (circumference ≈ 2513) and 50 px give ≈ 7.2° on each side.
        float angleXOffset = ((iconBitmap.getWidth() / 2 + fenceCutOffPadding) * 360f) / angleForXOffset;
        // Draws the fence as two arcs on either side of the icon's gap, each reaching to the end
        // angles from computeArcAngles.
        canvas.drawArc(arcBounds, arcAngle + angleXOffset, arcEndAngle - (arcAngle + angleXOffset), false, arcPaint);
        canvas.drawArc(arcBounds, arcStartAngle, arcAngle - angleXOffset - arcStartAngle, false, arcPaint);
        // Rotating about the bottom centre swings the icon, drawn at the arc top, to the touch
        // direction.
        canvas.rotate(rotation, centerX, getBottom());
        if (docked) {
            canvas.rotate(180, iconX, iconY);
        }
        canvas.drawBitmap(iconBitmap, iconX - iconBitmap.getWidth() * .5f, iconY - iconBitmap.getHeight() * .65f, iconPaint);
    }

    private final void drawDockedArrows(Canvas canvas, float phi, int dockSign) {
        float scaledArcRadius = arcRadius * (float) (2 * Math.PI);
        // Subtracts four cut-off paddings from half the bitmap width, so the gap is narrower than
        // the arrows bitmap.
        float angleXOffset = ((dockedArrowsBitmap.getWidth() / 2 - fenceCutOffPadding * 4) * 360f) / scaledArcRadius;
        // Resting docked state: the gap stays at 270° and the arrows are flipped, with no
        // rotation.
        if (docked && !autoSnapping && !touching) {
            canvas.drawArc(arcBounds, arcStartAngle, 270 - angleXOffset - arcStartAngle, false, arcPaint);
            canvas.drawArc(arcBounds, 270 + angleXOffset, arcEndAngle - (270 + angleXOffset), false, arcPaint);
            canvas.rotate(180, iconX, iconY);
        } else {
            float angle;
            // During an automatic snap the rotation eases from phi back to 0 as snapProgress goes
            // from 0 to 1.
            angle = autoSnapping ? (float) Math.toDegrees(interpolate(1 - snapProgress) * phi) : (float) Math.toDegrees(phi);
            angle *= dockSign;
            float rotation = angle + 270;
            canvas.drawArc(arcBounds, rotation + angleXOffset, arcEndAngle - (rotation + angleXOffset), false, arcPaint);
            canvas.drawArc(arcBounds, arcStartAngle, rotation - angleXOffset - arcStartAngle, false, arcPaint);
            canvas.rotate(angle, centerX, getBottom());
            // Arrows that were not docked turn gradually through 180° during the snap; docked
            // ones, whether touched or snapping, are already flipped.
            if (autoSnapping && !wasDocked) {
                canvas.rotate(interpolate(snapProgress) * 180 * dockSign, iconX, iconY);
            } else if ((touching && docked) || (autoSnapping && wasDocked)) {
                canvas.rotate(180, iconX, iconY);
            }
        }
        canvas.drawBitmap(dockedArrowsBitmap, iconX - dockedArrowsBitmap.getWidth() * .5f, iconY - dockedArrowsBitmap.getHeight() * .5f, arrowPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        float x = event.getX();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // ACTION_DOWN counts only strictly inside the touch zone. Returning false there means
            // this view gets no more events from that gesture. Orientation stays locked until up
            // or cancel.
            if (y > zoneTop && y < zoneBottom) {
                getSnoozeActivity().lockOrientation();
                startDrag(y, x);
                return true;
            }
            return false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            setTouchPosition(x, y);
            float centerDistX = touchX - centerX;
            float fromBottom = touchY - getBottom();
            float dist = (float) Math.sqrt(centerDistX * centerDistX + fromBottom * fromBottom);
            // Beyond dismissRadius the haptic fires once per crossing, progress is pinned at 1 and
            // the touch is clamped onto that circle.
            if (dist > dismissRadius) {
                if (!hapticTriggered) {
                    performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                }
                hapticTriggered = true;
                dragListener.onProgress(1);
                moveAlongDirection(centerDistX, fromBottom, dist);
                inDismissZone = true;
            } else {
                hapticTriggered = false;
                // Progress is (dist − minRadius)/(dismissRadius − minRadius), clamped at 0 and
                // eased. For example, minRadius 100, dismissRadius 400 and dist 250 give 0.5,
                // which the accelerate-decelerate curve maps to 0.5.
                float controlled = Math.max((dist - minRadius) / (dismissRadius - minRadius), 0);
                dragListener.onProgress(interpolate(controlled));
                inDismissZone = false;
            }
            invalidate();
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            touching = false;
            if (inDismissZone) {
                dragListener.onDismissed();
                // openNotified makes onOpened fire once per open; advanceAnimation clears it after
                // calling onClosed.
                if (!openNotified) {
                    openListener.onOpened();
                    openNotified = true;
                }
            } else {
                beginSnapBack();
            }
            getSnoozeActivity().unlockOrientation();
            hapticTriggered = false;
            return true;
        }
        return false;
    }

    public void open() {
        // Captures the docked state before changing it, then docks (moving the touch zone onto the
        // icon) and starts a 300 ms automatic snap.
        wasDocked = docked;
        setIsInDismissState(true);
        autoSnapping = true;
        snapProgress = 0f;

        analytics.markChallengeStarted();
    }

    public void resetDrag() {
        inDismissZone = false;
        beginSnapBack();
    }

    private void beginSnapBack() {
        if (transitioning) {
            if (touchHeld) {
                wasAlreadyDragging = true;
            }
        } else {
            wasAlreadyDragging = false;
        }
        transitioning = true;
        touchHeld = false;
        fullyOpen = false;
        float centerDistX = touchX - centerX;
        float centerDistY = touchY - getBottom();
        float dist = (float) Math.sqrt(centerDistX * centerDistX + centerDistY * centerDistY);
        // startProgress is the current normalized drag progress, and dirX and dirY form the unit
        // vector toward the touch; advanceAnimation replays the return along that line.
        startProgress = Math.max((dist - minRadius) / (dismissRadius - minRadius), 0);
        dirX = centerDistX / dist;
        dirY = centerDistY / dist;
        // Remembers where the transition stood, so advanceAnimation can scale the return by the
        // fraction still remaining.
        startTransition = transitionProgress;
    }

    private void moveAlongDirection(float dirX, float dirY, float dist) {
        // The caller passes the offset vector and its length, so scaling by dismissRadius/dist
        // lands the point on the dismiss circle. For example, offset (0, −600) with radius 400
        // gives (centerX, bottom − 400).
        float magnitude = dismissRadius / dist;
        float localCenterX = centerX + (dirX * magnitude);
        float localCenterY = getBottom() + (dirY * magnitude);
        setTouchPosition(localCenterX, localCenterY);
    }

    private void startDrag(float y, float x) {
        touching = true;
        // A touch during a running transition makes it run forward again. From rest it starts the
        // morph from trails unless the view is already open or docked, and it gives haptic
        // feedback.
        if (transitioning) {
            if (!touchHeld) {
                touchHeld = true;
            }
        } else {
            if (!fullyOpen && !docked) {
                transitionProgress = 0;
                transitioning = true;
                touchHeld = true;
            }
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        setTouchPosition(x, y);
        float centerDistX = touchX - centerX;
        float fromBottom = touchY - getBottom();
        float edgeDistance = (float) Math.sqrt(centerDistX * centerDistX + fromBottom * fromBottom);
        // Undocked, progress counts from the finger's starting distance. Docked, the touch is
        // snapped onto the dismiss circle and minRadius is 0, so progress starts at 1.
        if (!docked) {
            minRadius = edgeDistance;
        } else {
            autoSnapping = false;
            moveAlongDirection(centerDistX, fromBottom, edgeDistance);
            minRadius = 0;
        }
        // Records when the idle wobble paused, so advanceAnimation can shift animStartTime and
        // resume the wobble without a jump.
        if (idle) {
            dragStartTime = AnimationUtils.currentAnimationTimeMillis();
            idle = false;
        }
        invalidate();
    }

    private void setIsInDismissState(boolean dismissable) {
        docked = dismissable;
        updateTouchZone();
    }

    private void setTouchPosition(float x, float y) {
        touchX = x;
        touchY = y;
    }

    public void setListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    public void setOpenListener(OnTimerStateListener openListener) {
        this.openListener = openListener;
    }

    void updateViews() {
        updateTextColor();
        dismissText.setTranslationY(wobbleOffset / 3);
    }

    private void drawTrail(Canvas canvas, int trailStartWX, int trailStartWY, int trailLength, float trailAlpha, float touchDistAlpha, int distFromMid, float tx, float ty) {
        // The rotation is the angle of the vector from the anchor (tx, ty) to the trail start,
        // measured from straight up and signed by side. It is applied about the trail start.
        float tdx = trailStartWX - tx;
        float tdy = trailStartWY - ty;
        double radius = Math.sqrt(tdx * tdx + tdy * tdy);
        float phi = (float) Math.acos(-tdy / radius);
        float rotation = (float) Math.toDegrees(phi);
        canvas.save();
        int dockSign = tdx < 0 ? -1 : 1;
        rotation *= dockSign;
        canvas.rotate(rotation, trailStartWX, trailStartWY);
        for (int i = 0; i < trailLength; i++) {
            // The sample position advances 0.05 per arrow and shifts 0.04 per column away from the
            // middle, so wobble gives each arrow its own value as phase sweeps.
            float distFromCenterAlpha = i / 20f;
            float wobbleAlpha = 0.4f + distFromCenterAlpha - distFromMid / 25f;
            float wobble = wobble(wobbleAlpha);
            float alpha = trailAlpha;
            // Odd arrows mix the wobble into their alpha and blend base with highlight; even
            // arrows blend highlight toward ultra-highlight.
            if (i % 2 == 1) {
                alpha = 0.4f * wobble + 0.6f * trailAlpha;
                trailPaint.setColorFilter(new LightingColorFilter(ColorUtils.blend(baseColor, highlightColor, 0.5f - (wobble / 2f)), 0));
            } else {
                float wobbleWeight = 1 - wobble;
                trailPaint.setColorFilter(new LightingColorFilter(ColorUtils.blend(highlightColor, ultraHighlightColor, wobbleWeight), 0));
            }
            // Earlier arrows fade more. For example, with 6 arrows, arrow 0 keeps 75% of its alpha
            // and arrow 5 keeps all of it.
            float indexWeight = (trailLength - 1 - i) / 20f;
            alpha *= (1 - indexWeight);
            // Multiplying by touchDistAlpha makes the trails fade out as the transition proceeds.
            trailPaint.setAlpha((int) (alpha * 255 * touchDistAlpha));
            canvas.drawBitmap(arrowBitmap, trailStartWX - arrowHalfWidth, trailStartWY, trailPaint);
            trailStartWY += handleDeltaY;
        }
        canvas.restore();
    }

    private float wobble(float position) {
        return (float) MathUtils.gaussian(phase, 0.06f, position);
    }

    public void startAnimation() {
        // Setting lastFrameTime to the start time makes the first frame's delta near zero.
        dragStartTime = AnimationUtils.currentAnimationTimeMillis();
        animStartTime = AnimationUtils.currentAnimationTimeMillis();
        lastFrameTime = animStartTime;
        scheduleFrame();
    }

    public void stopAnimation() {
        removeCallbacks(frameCallback);
    }

    private void scheduleFrame() {
        ViewCompat.postOnAnimation(this, frameCallback);
    }

    private void updateTextColor() {
        int textAlpha = 0xff;
        if (transitioning) {
            dismissText.setVisibility(View.VISIBLE);
            if (touchHeld) {
                // The text fades as the transition advances; when the view is fully open it is
                // hidden with alpha 0.
                textAlpha = (int) ((1f - interpolate(transitionProgress)) * 0xff);
            } else {
                textAlpha = (int) ((1f - interpolate(transitionProgress)) * 0xff);
            }
        } else if (fullyOpen) {
            dismissText.setVisibility(View.INVISIBLE);
            textAlpha = 0;
        }
        float pulseNormal = wobble(0.7f);
        textAlpha *= (0.5f + 0.5f * pulseNormal);
        final int c = Color.argb(textAlpha, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor));
        dismissText.setTextColor(c);
    }

    private float interpolate(float normalizedTime) {
        return interpolator.getInterpolation(normalizedTime);
    }

    private final void advanceSnapBack(long frameTime) {
        // Reaches 1 after 300 ms of frames, then clamps and ends the automatic snap.
        snapProgress += frameTime / 300f;
        if (snapProgress >= 1f) {
            autoSnapping = false;
            snapProgress = 1f;
        }
    }

    private void advanceAnimation(long frameTime) {
        if (transitioning) {
            if (!touchHeld) {
                transitionProgress -= frameTime / 300f;
                // This reduces to transitionProgress/startTransition, which falls from 1 to 0. For
                // example, startTransition 1 and startProgress 0.8 after 150 ms give
                // interpolate(0.4), and the radius shrinks from the release point toward
                // minRadius.
                float remainingNormal = 1f - (startTransition - transitionProgress) / startTransition;
                float normalizedTime = interpolate(remainingNormal * startProgress);
                float radius = minRadius + ((dismissRadius - minRadius) * normalizedTime);
                setTouchPosition(centerX + radius * dirX, getBottom() + radius * dirY);
                dragListener.onProgress(normalizedTime);
                if (transitionProgress <= 0) {
                    transitionProgress = 0;
                    transitioning = false;
                    fullyOpen = false;
                    final long now = AnimationUtils.currentAnimationTimeMillis();
                    // Adds the time spent dragging, so the idle wobble continues from where it
                    // paused.
                    animStartTime += now - dragStartTime;
                    idle = true;
                    dragListener.onProgress(0);
                    // Finishing the return undocks the view and calls onClosed, but only if
                    // onOpened had fired.
                    setIsInDismissState(false);
                    if (openNotified) {
                        openListener.onClosed();
                        openNotified = false;
                    }
                }
            } else {
                // The forward transition takes 400 ms from 0 to 1, then the view is marked fully
                // open.
                transitionProgress += frameTime / 400f;
                if (transitionProgress >= 1f) {
                    transitionProgress = 1f;
                    transitioning = false;
                    fullyOpen = true;
                }
            }
        }
    }

    public SnoozeActivity getSnoozeActivity() {
        // The cast throws unless the view's context is a SnoozeActivity itself.
        return (SnoozeActivity) getContext();
    }

    public void setSnoozeChallengeVisible(boolean snoozeChallengeVisible) {
        this.snoozeChallengeVisible = snoozeChallengeVisible;
        updateTouchZone();
    }

    public int toWindowY(int activityTopInWindow) {
        // Adds the offset from the last changed layout; before the first layout windowOffset is
        // {0, 0}.
        return windowOffset[1] + activityTopInWindow;
    }

    public int toWindowX(int x) {
        return windowOffset[0] + x;
    }


    /**
     * Receives eased drag progress from 0 to 1 during drags and returns, and a callback when a
     * release lands in the dismiss zone.
     */
    public interface DragListener {
        void onProgress(float progress);

        void onDismissed();
    }
}
