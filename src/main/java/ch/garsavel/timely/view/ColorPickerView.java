/*
 * Touchable color wheel with a draggable selector. The wheel bitmap comes from the hosting
 * MainActivity, either at once or later through a callback that fades it in; until then only the
 * translucent backdrop disc is drawn. A touch inside the wheel maps to a color through ColorWheel
 * by its direction and distance from the center, and a touch just outside is clamped to the rim.
 * Each change is reported to the listener with the stored color index. setColor moves the selector
 * to the point ColorWheel gives for that color, and the chosen color survives state save and
 * restore.
 */
package ch.garsavel.timely.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import ch.garsavel.timely.R;
import ch.garsavel.timely.activity.MainActivity;
import ch.garsavel.timely.inject.ViewInjector;
import ch.garsavel.timely.util.ColorWheel;

public class ColorPickerView extends View implements View.OnTouchListener {
    private Paint fillPaint = new Paint();
    /**
     * Wheel diameter in pixels. The radius derives from it through updateRadius, which must run
     * after it is set.
     */
    protected int pickerSize;
    private Rect bounds = new Rect();
    private float radius;
    private float margin = 0;
    private Paint strokePaint = new Paint();
    /**
     * Offset from the view's top-left corner to the wheel's top-left, computed from the height but
     * applied on both axes for touches and the selector.
     */
    private float centerOffset;
    private boolean hasPicker = false;
    private float selectorX = 0.0f;
    private float selectorY = 0.0f;
    private Bitmap selectorBitmap;
    private Bitmap pickerBitmap;
    private MainActivity activity;
    private int color;
    private float[] hsv = new float[3];
    private CellChangeListener listener;
    private Paint pickerPaint = new Paint();
    private int colorIndex;

    public ColorPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewInjector.injectView(this);
        fillPaint.setColor(0x33FFFFFF);
        fillPaint.setAntiAlias(true);
        strokePaint.setColor(0xDDFFFFFF);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        setOnTouchListener(this);
        // The context must be a MainActivity, since both the wheel bitmap and its ready callback
        // come from it.
        activity = (MainActivity) context;
        selectorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.picker_selection);
        // null until the bitmap is ready; the listener then receives it
        pickerBitmap = activity.getColorPickerBitmap(new BitmapReadyListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                pickerBitmap = bitmap;
                hasPicker = true;
                pickerPaint.setAlpha(0);
                // Animates pickerAlpha from 0 to 1 through setPickerAlpha, which maps it to paint
                // alpha 0 to 255 and redraws on each frame.
                ObjectAnimator.ofFloat(ColorPickerView.this, "pickerAlpha", new float[]{0, 1}).start();
                invalidate();
            }
        });

        if (pickerBitmap != null) {
            hasPicker = true;
            pickerPaint.setAlpha(255);
        }
    }

    public void setPickerAlpha(float alpha) {
        pickerPaint.setAlpha((int) (alpha * 255));
        invalidate();
    }

    public void setOnColorSelectedListener(CellChangeListener cellChangeListener) {
        this.listener = cellChangeListener;
    }

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    void updateRadius() {
        radius = pickerSize / 2;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (changed) {
            bounds.left = 0;
            bounds.top = 0;
            bounds.bottom = b - t;
            bounds.right = r - l;
            // This uses integer division. margin is the free space on each side of the wheel and
            // also how far outside the rim a down touch still counts.
            margin = (bounds.width() - pickerSize) / 2;
            centerOffset = (bounds.height() - pickerSize) / 2.0f;
            updateSelectorPosition();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(bounds.width() / 2, bounds.height() / 2, bounds.width() / 2, fillPaint);
        float margin = (bounds.height() - pickerSize) / 2;
        if (hasPicker) {
            canvas.drawBitmap(pickerBitmap, margin, margin, pickerPaint);
            drawSelector(canvas);
        }
    }

    private final void drawSelector(Canvas canvas) {
        canvas.drawBitmap(selectorBitmap, (selectorX - selectorBitmap.getWidth() / 2), (selectorY - selectorBitmap.getHeight() / 2), null);
    }

    public void setColor(int color) {
        this.color = color;
        updateSelectorPosition();
        invalidate();
    }

    private void updateSelectorPosition() {
        PointF p = ColorWheel.pointForColor(color, radius);
        selectorX = centerOffset + p.x;
        selectorY = centerOffset + p.y;
    }

    public void setColorIndex(int index) {
        this.colorIndex = index;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        boolean isMove = ev.getAction() == MotionEvent.ACTION_MOVE;

        if (ev.getAction() == MotionEvent.ACTION_DOWN || isMove) {
            float x = ev.getX();
            float y = ev.getY();
            // Touch coordinates are shifted into wheel space and truncated to whole pixels, then
            // measured from the center at (radius, radius).
            int offsetX = (int) (x - centerOffset);
            int offsetY = (int) (y - centerOffset);

            float dx = offsetX - radius;
            float dy = offsetY - radius;
            float distance = (float) Math.sqrt(dx * dx + dy * dy);

            // Example: radius 100 and a wheel-space touch at (130, 100) give dx 30, dy 0 and
            // distance 30, so the direction is (1, 0) and the distance fraction passed to
            // fromPolar is 0.3.
            if (distance <= radius) {
                selectorX = x;
                selectorY = y;

                color = ColorWheel.fromPolar(dx / distance, dy / distance, distance / radius, true);

                // The flag is true for a down touch and false for a move, so the listener can tell
                // the first press from a drag.
                notifyListener(!isMove);
                invalidate();
            } else if (distance - radius < margin || isMove) {
                // outside the wheel: clamp the selection to its edge
                float nx = dx / distance;
                float ny = dy / distance;
                color = ColorWheel.fromPolar(nx, ny, 1, true);
                // The selector goes on the rim along the touch direction, converted back to view
                // coordinates.
                selectorX = centerOffset + radius + nx * radius;
                selectorY = centerOffset + radius + ny * radius;

                notifyListener(!isMove);
                invalidate();
            } else {
                // A down touch more than margin beyond the rim is not consumed. Moves never reach
                // this branch, because a move outside the wheel is always clamped.
                return false;
            }
        }

        // Up, cancel and other actions are consumed without changing the color.
        return true;
    }

    private void notifyListener(boolean promise) {
        // A listener must be set before the first touch that changes the color.
        listener.onCellChanged(color, colorIndex, promise);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            setColor(bundle.getInt("chosenColor"));
            super.onRestoreInstanceState(bundle.getParcelable("instanceState"));
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putInt("chosenColor", color);
        return bundle;
    }
}
