/*
 * Subclass that reads the two-pane flag from resources in each constructor, tints the icon once
 * after inflation, and delays both fades. Each fade is posted to the next animation frame and
 * reposted from there, so the parent's alpha animation starts two frames after the call.
 */
package ch.garsavel.timely.view;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import ch.garsavel.timely.R;

public final class NextAlarmView_ extends NextAlarmView
{

	private Context context;
	private boolean initialized = false;

	public NextAlarmView_(Context context) {
		super(context);
		initContext();
	}

	public NextAlarmView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		initContext();
	}

	public NextAlarmView_(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initContext();
	}

	private void initContext()
	{
		context = getContext();
		if (context instanceof Activity) {
			Activity activity = ((Activity) context);
		}
		// updateColors, onItemChecked and onPageScrolled all branch on this flag.
		twoPane = context.getResources().getBoolean(R.bool.two_pane_clock_view);
	}

	private void bindViews()
	{
		// Runs after inflation, so the compound drawables declared in the layout exist when
		// tintIcon mutates the first one.
		tintIcon();
	}

	@Override
	public void onFinishInflate() {
		if (!initialized) {
			initialized = true;
			bindViews();
		}
		super.onFinishInflate();
	}

	@Override
	public void fadeOut(final Animator.AnimatorListener listener)
	{
		// Captured so the inner Runnable can post again to the same view.
		final NextAlarmView_ self = this;
		// deferred through two nested posts
		android.support.v4.view.ViewCompat.postOnAnimation(this, new Runnable() {
			@Override
			public void run() {
				android.support.v4.view.ViewCompat.postOnAnimation((View) self, new Runnable() {
					@Override
					public void run() {
						// Reaches the parent's fadeOut only two frames later, and the parent still
						// checks visibility at that point.
						NextAlarmView_.super.fadeOut(listener);
					}
				});
			}
		});
	}

	@Override
	public void fadeIn()
	{
		final NextAlarmView_ self = this;
		android.support.v4.view.ViewCompat.postOnAnimation(this, new Runnable() {
			@Override
			public void run() {
				android.support.v4.view.ViewCompat.postOnAnimation((View) self, new Runnable() {
					@Override
					public void run() {
						// Like fadeOut, this reaches the parent two frames after the call.
						NextAlarmView_.super.fadeIn();
					}
				});
			}
		});
	}


}
