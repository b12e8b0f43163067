/*
 * Fills CardView's resource-driven fields and child-view references, and delays several CardView
 * calls. The constructors load strings, dimensions and system services through updateCardWidth.
 * onFinishInflate then binds the child views once through saveNotes, which ends by calling
 * setupViews. setLabelText and onNotesKeyboardClosed are posted to a Handler, and startAnimator
 * and hideCloudMessage wait two animation frames before the superclass version runs.
 */
package ch.garsavel.timely.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import ch.garsavel.timely.R;

import android.widget.Switch;

public final class CardView_
    extends CardView {
  private Context context;
  private boolean viewsBound = false;
	/**
	 * Created with no arguments, so it posts to the looper of the thread that builds the view, and
	 * that thread must have a looper.
	 */
	private Handler mainHandler = new Handler();

  public CardView_(Context context) {
    super(context)
    ;
    updateCardWidth();
  }

  public CardView_(Context context, AttributeSet attrs) {
    super(context, attrs)
    ;
    updateCardWidth();
  }

  public CardView_(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle)
    ;
    updateCardWidth();
  }

  /**
   * Runs in each constructor after super returns, so these fields still hold default values while
   * the superclass constructor runs.
   */
  private void updateCardWidth() {
    context = getContext();
    if (context instanceof Activity) {
      Activity activity = (Activity) context;
    }
    Resources resources_ = context.getResources();
    weekdaySeparator = resources_.getString( R.string.separator);
    timeGlowEnabled = resources_.getBoolean( R.bool.is_two_pane);
    // animationRange keeps the fractional value from getDimension, while the sizes below are
    // rounded to whole pixels by getDimensionPixelSize.
    animationRange = resources_.getDimension( R.dimen.card_view_alpha_fade_height);
    glowRadius = resources_.getDimensionPixelSize( R.dimen.time_glow_distance);
    defaultTextSize = resources_.getDimensionPixelSize( R.dimen.time_font_size_collapsed);
    hitSlop = (int) resources_.getDimensionPixelSize( R.dimen.on_off_delegate_padding);
    extraWidth = resources_.getDimensionPixelSize( R.dimen.additional_am_pm_width);
    defaultTopMargin = (int) resources_.getDimensionPixelSize( R.dimen.switch_collapsed_margin_top);
    expandedTopMargin = (int) resources_.getDimensionPixelSize( R.dimen.seperator_collapsed_margin_top);
    timeMargin = (int) resources_.getDimensionPixelSize( R.dimen.time_glow_margin_collapsed);
    sideMargin = (int) resources_.getDimensionPixelSize( R.dimen.seperator_collapsed_margin_left_right);
    baseWidth = (int) resources_.getDimensionPixelSize( R.dimen.card_width);
    layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
  }

  /**
   * Looks up child views by id. A cast fails if the layout gives one of these ids to another view
   * type, and the lookups only work once inflation is done.
   */
  private void saveNotes() {
    prealarmCheckBox = (ColorableCheckBox) findViewById( R.id.prealarm);
    soundHolder = findViewById( R.id.sound_container);
    prealarmInfoButton = (ImageButton) findViewById( R.id.prealarm_info);
    deviceList = (DeviceSelectionListView) findViewById( R.id.device_list);
    weekdaySelector = (WeekdaySelector) findViewById( R.id.weekday_selector);
    vibrateCheckBox = (ColorableCheckBox) findViewById( R.id.vibrate);
    expandedArea = findViewById( R.id.seperator_cloud);
    soundButton = (Button) findViewById( R.id.sound);
    soundLabel = (TextView) findViewById( R.id.sound_collapsed);
    separator = findViewById( R.id.seperator);
    onOffSwitch = (Switch) findViewById( R.id.onoff_switch);
    challengeButton = (Button) findViewById( R.id.challenge);
    editTextExpandButton = (EditTextExpandButton) findViewById( R.id.expand_button);
    notesEditText = (ExpandableEditText) findViewById( R.id.label);
    cloudLabel = (TextView) findViewById( R.id.cloud_title);
    timeLabel = (TextView) findViewById( R.id.notes_weekday);
    cloudIndicator = (CloudIndicatorView) findViewById( R.id.cloud_indicator);
    cloudOverflowButton = (ImageButton) findViewById( R.id.cloud_overflow);
    cloudMessageContainer = (CloudMessageContainerView) findViewById( R.id.cloud_message_container);
    timeGlow = (TimeGlowView) findViewById( R.id.time_glow);
    locallyOffIcon = (ImageView) findViewById( R.id.timezone_info);
    backgroundView = (CardBackgroundView) findViewById( R.id.background);
    detailTutorialIcon = (ImageView) findViewById( R.id.detail_tutorial);
    locallyOffText = (TextView) findViewById( R.id.timezone_warning);
    // setupViews comes last, so every reference above is set when it runs.
    setupViews();
  }

  @Override
  public void onFinishInflate() {
    // The flag keeps binding to a single run, and binding happens before the superclass's
    // onFinishInflate.
    if (!viewsBound ) {
      viewsBound = true;
      saveNotes();
    }
    super.onFinishInflate();
  }

	@Override
	public void setLabelText(final String text, final TextView label) {
		// The superclass call runs later on the handler's looper, so the new text is not applied
		// yet when this method returns.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				CardView_.super.setLabelText(text, label);
			}
		});
	}

	@Override
	public void onNotesKeyboardClosed() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				CardView_.super.onNotesKeyboardClosed();
			}
		});
	}

	@Override
	public void startAnimator(final ValueAnimator animator) {
		final View _view = (View)this;
		// The inner post is queued only when the outer one runs, so the superclass call waits for
		// a second animation frame.
		android.support.v4.view.ViewCompat.postOnAnimation(this, new Runnable() {

			@Override
			public void run() {
				android.support.v4.view.ViewCompat.postOnAnimation(_view, new Runnable() {

					@Override
					public void run() {
						CardView_.super.startAnimator(animator);
					}
				});
			}
		});
	}

	@Override
	public void hideCloudMessage() {
		// As with startAnimator, the two nested posts delay hiding by two animation frames.
		final View _view = (View)this;
		android.support.v4.view.ViewCompat.postOnAnimation(this, new Runnable() {

			@Override
			public void run() {
				android.support.v4.view.ViewCompat.postOnAnimation(_view, new Runnable() {

					@Override
					public void run() {
						CardView_.super.hideCloudMessage();
					}
				});
			}
		});
	}

}
