/*
 * View that draws one IconLibrary icon, chosen by an integer XML attribute and sized to the space
 * it is given while keeping the icon's aspect ratio. The constructor resolves the attribute to an
 * IconType, and onMeasure shrinks the offered size to that ratio. onLayout fetches a drawable
 * rendered at the final size whenever the width changes, and onDraw paints it. getScaledDrawable
 * exposes the same drawable to other code.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import ch.garsavel.timely.R;
import ch.garsavel.timely.util.IconLibrary;

public class MipMapImageView extends View {
	IconLibrary.IconType mipMapType;
	Drawable scaledDrawable;
	/**
	 * Starts at -1 so the first changed layout always builds the drawable, since a real width is
	 * never negative.
	 */
	int lastWidth = -1;

	public MipMapImageView(Context context) {
		this(context, null);
	}

	public MipMapImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MipMapImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		int mipMapIndex;
		Resources.Theme theme = context.getTheme();
		TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.MipMapResource, defStyleAttr, 0);
		if (typedArray != null) {
			try {
				// Index 0 is the first attribute of the MipMapResource styleable, and -1 marks it
				// as absent.
				mipMapIndex = typedArray.getInteger(0, -1);
			}
			finally {
				typedArray.recycle();
			}
		} else {
			mipMapIndex = -1;
		}

		IconLibrary.IconType[] mipMapTypes = IconLibrary.IconType.values();
		// An absent attribute (-1) or an index past the last IconType fails here, at inflation
		// time.
		if (mipMapIndex == -1 || mipMapIndex >= mipMapTypes.length)
			throw new IllegalArgumentException("Unknown mipMapIndex: " + mipMapIndex);
		mipMapType = mipMapTypes[mipMapIndex];
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		float aspectRatio = IconLibrary.getAspectRatio(mipMapType);

		// The smaller offered side bounds both dimensions. For example, with 200x100 offered,
		// ratio 2 gives width 50 and height 100, and ratio 0.5 gives width 100 and height 50.
		int minDimension = Math.min(width, height);
		if (aspectRatio > 1) {
			width = (int) (minDimension / aspectRatio);
			height = minDimension;
		}
		else {
			width = minDimension;
			height = (int) (minDimension * aspectRatio);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
				int width = getWidth();
				int height = getHeight();
				// Only a width change rebuilds the drawable; a change in height alone keeps the
				// old one.
				if (width != lastWidth) {
					scaledDrawable = IconLibrary.getIcon(mipMapType, width, height, getContext());
					// The bounds cover the whole view from its top-left corner, so draw fills it.
					scaledDrawable.setBounds(0, 0, width, height);
					lastWidth = width;
				}
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		scaledDrawable.draw(canvas);
	}

	public Drawable getScaledDrawable() {
		return scaledDrawable;
	}

}
