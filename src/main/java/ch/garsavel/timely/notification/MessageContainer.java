/*
 * Stacks message views upward from the bottom edge, centred horizontally with their width capped
 * at maxWidth, and tints them with colors derived from the background. Three ColorRamp samplers
 * turn background indexes 0, 1 and 2, sampled above the bottom edge, into dark, muted and soft
 * variants. onPageScrolled and setViewPagerPositionAbsolute move pagerPosition, and updateColors
 * samples each ramp at pagerPosition × 1000 and pushes the results into every MessageView child.
 * The first layout records the bottom edge and builds the samplers, so setBackgroundSampler has to
 * be called before that layout.
 */
package ch.garsavel.timely.notification;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.theme2.ColorRamp;
import ch.garsavel.timely.theme2.ColorStyle;

/**
 * The container used for displaying messages.
 *
 * Used with {@link UIMessageManager}.
 *
 */
public class MessageContainer extends ViewGroup implements ViewPager.OnPageChangeListener, ViewGroup.OnHierarchyChangeListener
{

	/**
	 * These pixel sizes stay 0 here; MessageContainer_ fills them from dimension resources.
	 */
	int messageSpacing;
	int maxWidth;
	int sidePadding;
	private ColorLookup backgroundSampler;
	private ColorRamp darkSampler;
	private ColorRamp mutedSampler;
	private ColorRamp softSampler;
	/**
	 * Position in pages, e.g. 1.25 for a quarter of the way from page 1 to page 2; it is scaled by
	 * 1000 when the ramps are sampled.
	 */
	private float pagerPosition;
	private int softColor;
	private int darkColor;
	private int mutedColor;
	/**
	 * Scratch HSV array shared by the three color helpers, so they must all run on one thread.
	 */
	private float[] hsvBuffer = new float[3];
	private ColorStyle colorHolder = new ColorStyle();
	private int selectedPosition = -1;

	/**
	 * Bottom of the content area at the first layout; backgroundAt samples above this y, and later
	 * size changes do not update it.
	 */
	private int bottomEdge;
	private boolean initialized;

	public MessageContainer(Context context)
	{
		this(context, null);
	}

	public MessageContainer(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public MessageContainer(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setOnHierarchyChangeListener(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Children get an exact width of min(width − 2·sidePadding, maxWidth), e.g. 600 for 1080
		// px with sidePadding 16 and maxWidth 600, or 468 for 500 px; heights use the container's
		// own spec.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(
				Math.min(MeasureSpec.getSize(widthMeasureSpec) - 2 * sidePadding, maxWidth), MeasureSpec.EXACTLY);

		measureChildren(childWidthSpec, heightMeasureSpec);
	}

	public void setViewPagerPositionAbsolute(float newViewPosition)
	{
		pagerPosition = newViewPosition;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int bottom = getHeight() - getPaddingBottom();

		// The first layout builds the samplers and colors the children; later layouts recolor only
		// when the bounds changed.
		if (!initialized)
		{
			bottomEdge = bottom;
			createSamplers();
			initialized = true;
		}
		else if (changed)
		{
			updateColors();
		}

		int childCount = getChildCount();
		int left = leftEdge(getWidth());
		int right = rightEdge(getWidth());
		// Walks from the last child to the first, so the last child sits on the bottom and index 0
		// ends up highest, each one messageSpacing above the one below it.
		for (int i = childCount - 1; i >= 0; i--)
		{
			View child = getChildAt(i);
			int top = bottom - child.getMeasuredHeight();
			child.layout(left, top, right, bottom);
			bottom = top - messageSpacing;
		}
	}

	public void createSamplers()
	{
		// Each ramp spans 0 to 2000 with three stops; its source turns the background at a ramp
		// position into one color variant.
		darkSampler = ColorRamp.build(0, 2000, 3, new ColorRamp.ColorSource()
		{
			@Override
			public ColorStyle colorAt(int i)
			{
				int bg = backgroundAt(i);
				int darkColor = darkColorOf(bg);
				ColorStyle stylized = new ColorStyle();
				stylized.color = darkColor;
				return stylized;
			}
		});
		mutedSampler = ColorRamp.build(0, 2000, 3, new ColorRamp.ColorSource()
		{
			@Override
			public ColorStyle colorAt(int i)
			{
				int bg = backgroundAt(i);
				int muteColor = mutedColorOf(bg);
				ColorStyle stylized = new ColorStyle();
				stylized.color = muteColor;
				return stylized;
			}
		});
		softSampler = ColorRamp.build(0, 2000, 3, new ColorRamp.ColorSource()
		{
			@Override
			public ColorStyle colorAt(int i)
			{
				int bg = backgroundAt(i);
				int softColor = paleColor(bg);
				ColorStyle stylized = new ColorStyle();
				stylized.color = softColor;
				return stylized;
			}
		});
		// Samples the new ramps immediately so existing children get their colors during the first
		// layout.
		updateColors();
	}

	private void updateColors()
	{
		int childCount = getChildCount();

		darkColor = sampleColor(darkSampler);
		mutedColor = sampleColor(mutedSampler);
		softColor = sampleColor(softSampler);

		for (int i = 0; i < childCount; i++)
		{
			View child = getChildAt(i);
			// Only MessageView children are tinted; any other child is skipped.
			if (child instanceof MessageView)
			{
				((MessageView) child).applyColors(darkColor, mutedColor, softColor);
			}
		}
	}

	private int sampleColor(ColorRamp ramp)
	{
		// A pagerPosition of 1.25 samples at 1250; colorHolder is reused for every sample, so its
		// color is read before the next call.
		ramp.setColorAt((int) (pagerPosition * 1000), colorHolder);
		return colorHolder.color;
	}

	private int paleColor(int baseColor)
	{
		Color.colorToHSV(baseColor, hsvBuffer);
		// Keeps the hue but forces saturation 0.4 and value 0.96, giving a light tint of the
		// background.
		hsvBuffer[1] = 0.4f;
		hsvBuffer[2] = 0.96f;
		return Color.HSVToColor(hsvBuffer);
	}

	private int mutedColorOf(int baseColor)
	{
		Color.colorToHSV(baseColor, hsvBuffer);
		hsvBuffer[1] = 0.25f;
		hsvBuffer[2] = 0.96f;
		return Color.HSVToColor(hsvBuffer);
	}

	private int darkColorOf(int baseColor)
	{
		Color.colorToHSV(baseColor, hsvBuffer);
		// Scales instead of replacing: saturation 1.0 and value 1.0 become 0.9 and 0.6.
		hsvBuffer[1] *= 0.90f;
		hsvBuffer[2] *= 0.6f;
		return Color.HSVToColor(hsvBuffer);
	}

	private int backgroundAt(int i)
	{
		// Ramp position 0 reads background index 0, exactly 1000 reads index 1, and any other
		// position reads index 2; backgroundSampler must be set by then.
		int bg = i == 0 ? backgroundSampler.getIndexAtYAbove(bottomEdge, 0)
				: i == 1000 ? backgroundSampler.getIndexAtYAbove(bottomEdge, 1) :
				backgroundSampler.getIndexAtYAbove(bottomEdge, 2);
		return bg;
	}

	private int leftEdge(int containerWidth)
	{
		// With width 1080, sidePadding 16 and maxWidth 600 the edges are max(16, 240) = 240 and
		// min(1064, 840) = 840; on narrow screens sidePadding wins.
		return Math.max(sidePadding, containerWidth / 2 - maxWidth / 2);
	}

	private int rightEdge(int containerWidth)
	{
		return Math.min(containerWidth - sidePadding, containerWidth / 2 + maxWidth / 2);
	}


	public void setBackgroundSampler(ColorLookup backgroundSampler)
	{
		this.backgroundSampler = backgroundSampler;
	}

	@Override
	public void onPageSelected(int i)
	{

	}

	@Override
	public void onPageScrolled(int i, float v, int i2)
	{
		// Page index plus offset fraction, e.g. page 1 at offset 0.25 gives 1.25; colors refresh
		// only once the samplers exist.
		pagerPosition = (float) i + v;
		if (initialized)
		{
			updateColors();
		}
	}

	@Override
	public void onPageScrollStateChanged(int i)
	{
	}

	@Override
	public void onChildViewAdded(View parent, View child)
	{
		// Children added before the first layout are colored instead when that layout builds the
		// samplers.
		if (initialized && child instanceof MessageView)
		{
			((MessageView) child).applyColors(darkColor, mutedColor, softColor);
		}
	}

	@Override
	public void onChildViewRemoved(View parent, View child)
	{
	}
}
