/*
 * Scroll view whose top and bottom glows take colors suited to the background behind them, or one
 * fixed color. Every constructor swaps its own glows into the platform ScrollView and registers
 * with the theme-change registry. After a layout change, or an item check once laid out, each
 * edge's color is resolved and applied; an edge with no color available keeps its current one.
 */
package ch.garsavel.timely.edgeeffect;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.widget.ScrollView;

import ch.garsavel.timely.R;
import ch.garsavel.timely.activity.BackgroundActivity;
import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.inject.ViewInjector;
import ch.garsavel.timely.theme2.ColorStyle;
import ch.garsavel.timely.theme2.ContrastColors;
import ch.garsavel.timely.view.BackgroundThemeChangeRegistry;
import ch.garsavel.timely.view.ItemCheckListener;

public class ColorableScrollView extends ScrollView implements ItemCheckListener
{
	private int[] edgePixels = new int[2];
	/**
	 * Null until setEdgeColor; once set it overrides sampling for both edges for good.
	 */
	private Integer edgeColor;
	BackgroundThemeChangeRegistry themeRegistry;
	CompatEdgeEffect topGlow;
	CompatEdgeEffect bottomGlow;
	private boolean laidOut = false;
	private ColorLookup backgroundProvider;
	private int overwritePage;
	ColorStyle colorResult = new ColorStyle();

	public ColorableScrollView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public ColorableScrollView(Context context)
	{
		super(context, null);
		setOverwritePage(-1);
		initGlows(context);
	}

	public ColorableScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		// Attribute 0 of BackgroundSampling picks the page to sample; -1, the default, means
		// sampling by screen Y.
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BackgroundSampling, defStyle, 0);
		int overrideSampler = -1;
		if (a != null)
		{
			try
			{
				overrideSampler = a.getInteger(0, -1);
			}
			finally
			{
				// Recycled in finally so the typed array goes back to the pool even if reading
				// fails.
				a.recycle();
			}
		}

		setOverwritePage(overrideSampler);
		initGlows(context);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		laidOut = true;
		if (changed)
		{
			updateEdgeColors();
		}
	}

	private void initGlows(Context context)
	{
		themeRegistry = ViewInjector.getObjectGraph(this).get(BackgroundThemeChangeRegistry.class);

		topGlow = new CompatEdgeEffect(context);
		bottomGlow = new CompatEdgeEffect(context);

		// true targets ScrollView's top glow field, false its bottom one.
		topGlow.attachTo(this, true);
		bottomGlow.attachTo(this, false);
		themeRegistry.register(this);
	}

	private void resolveBackground()
	{
		// Looked up once and cached; an activity context gives its sampler, a themed wrapper
		// around one its status-bar helper, anything else null.
		if (backgroundProvider == null)
		{
			Context context = getContext();
			if (context instanceof BackgroundActivity)
			{
				backgroundProvider = ((BackgroundActivity) context).getSampler();
			}
			else if (context instanceof ContextThemeWrapper)
			{
				Context base = ((ContextThemeWrapper) context).getBaseContext();
				if (base instanceof BackgroundActivity)
				{
					backgroundProvider = ((BackgroundActivity) base).getStatusBarHelper();
				}
			}
		}
	}

	public void setEdgeColor(int color)
	{
		edgeColor = color;
		updateEdgeColors();
	}

	/**
	 * Fixed color if set, else sampled; null only when no sampler exists.
	 */
	protected Integer getBottomColor()
	{
		if (edgeColor != null)
		{
			return edgeColor;
		}
		return sampleBottomColor();
	}

	private Integer sampleBottomColor()
	{
		resolveBackground();

		if (backgroundProvider == null)
		{
			return null;
		}

		getLocationOnScreen(edgePixels);
		// Bottom pixel row: a view at y 200 with height 100 samples row 299.
		int colorIndex = sampleColor(edgePixels[1] + getHeight() - 1);
		ContrastColors.computeBackgroundColorInto(backgroundProvider.getTopSample(), colorIndex,
				ContrastColors.ColorPreset.EDGE_EFFECT, colorResult);
		// Boxed immediately, so later calls reusing colorResult can't change it.
		return colorResult.color;
	}

	protected Integer getTopColor()
	{
		if (edgeColor != null)
		{
			return edgeColor;
		}
		return sampleTopColor();
	}

	private Integer sampleTopColor()
	{
		resolveBackground();

		if (backgroundProvider == null)
		{
			return null;
		}

		getLocationOnScreen(edgePixels);
		int colorIndex = sampleColor(edgePixels[1]);
		ContrastColors.computeBackgroundColorInto(backgroundProvider.getTopSample(), colorIndex,
				ContrastColors.ColorPreset.EDGE_EFFECT, colorResult);
		return colorResult.color;
	}

	protected void updateEdgeColors()
	{
		Integer topColor = getTopColor();
		if (topColor != null)
		{
			topGlow.setColor(topColor);
		}

		Integer bottomColor = getBottomColor();
		if (bottomColor != null)
		{
			bottomGlow.setColor(bottomColor);
		}
	}

	private int sampleColor(int screenY)
	{
		assert backgroundProvider != null;
		// -1 samples by screen Y; a non-negative page samples that page's rotated location.
		if (overwritePage < 0)
			return backgroundProvider.getIndexAtScreenY(screenY);
		else
			return backgroundProvider.getIndexAtLocationRotated(overwritePage, screenY);
	}

	@Override
	public void onItemChecked(int position, boolean checked)
	{
		// Checks before the first layout are dropped, since position and height are not settled
		// yet.
		if (!laidOut)
		{
			return;
		}
		updateEdgeColors();
	}

	public void setOverwritePage(int overwritePage)
	{
		this.overwritePage = overwritePage;
	}
}
