/*
 * Shows one alarm as a card in a scrolling list and turns the user's edits on it into alarm
 * changes. bindAlarm fills the collapsed face, and bindAlarmWithSound also fills the expanded
 * controls. Each control callback builds an AlarmEditor from the current alarm, and applyChange
 * swaps in the rebuilt alarm, refreshes the affected views and reports to the AlarmChangeListener.
 * Expansion is driven from outside: applyExpandState and captureLayout record start values,
 * applyTransition blends toward the new layout for progress 0..1, and restoreLayout reverts.
 * Scroll updates recolour children from the ThemeColorSet by vertical position, so
 * setColorParamsRange must come first.
 */
package ch.garsavel.timely.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.garsavel.timely.R;
import ch.garsavel.timely.alarm.AlarmEditor;
import ch.garsavel.timely.alarm.AlarmTimeCalculator;
import ch.garsavel.timely.alarm.ChallengeRegistry;
import ch.garsavel.timely.alarm.RingtoneRegistry;
import ch.garsavel.timely.data.AlarmClock;
import ch.garsavel.timely.data.Change;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.data.Device;
import ch.garsavel.timely.data.Settings;
import ch.garsavel.timely.data.UserSound;
import ch.garsavel.timely.inject.ViewInjector;
import ch.garsavel.timely.sound.OwnSoundManager;
import ch.garsavel.timely.sound.SoundSelectionListener;
import ch.garsavel.timely.theme2.ColorStyle;
import ch.garsavel.timely.util.AlarmUtils;
import ch.garsavel.timely.util.AmPmHelper;
import ch.garsavel.timely.util.LayoutParamsUtils;
import ch.garsavel.timely.util.LocallyOffWarningManager;
import ch.garsavel.timely.util.ViewLayerUtils;

import com.google.api.client.util.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.inject.Inject;

import org.joda.time.DateTime;
import android.widget.Switch;

public class CardView extends RelativeLayout
        implements View.OnClickListener, Checkable, CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener,
        DeviceSelectionListView.SelectionListener, ExpandableEditText.KeyboardClosedListener, WeekdaySelector.DaysChangeListener {

    /**
     * These seven fields are assigned directly by CardView$$InjectAdapter.injectMembers, which is
     * why they are not private.
     */
    @Inject
    AlarmUtils alarmUtils;
    @Inject
    RingtoneRegistry ringtoneRegistry;
    @Inject
    ChallengeRegistry challengeRegistry;
    @Inject
    AmPmHelper amPmHelper;
    @Inject
    DataManager dataManager;
    @Inject
    LocallyOffWarningManager locallyOffWarningManager;
    @Inject
    protected OwnSoundManager ownSoundManager;

    /**
     * Child views used throughout the card. setupViews and applyExpandState treat a null
     * prealarmCheckBox as meaning that the expanded-only controls are absent.
     */
    Switch onOffSwitch;
    CardBackgroundView backgroundView;
    View separator;
    TimeGlowView timeGlow;
    WeekdaySelector weekdaySelector;
    ExpandableEditText notesEditText;
    TextView timeLabel;
    View soundHolder;
    Button soundButton;
    TextView soundLabel;
    Button challengeButton;
    ColorableCheckBox prealarmCheckBox;
    ImageButton prealarmInfoButton;
    ColorableCheckBox vibrateCheckBox;
    DeviceSelectionListView deviceList;
    CloudMessageContainerView cloudMessageContainer;
    TextView cloudLabel;
    View expandedArea;
    ImageButton cloudOverflowButton;
    EditTextExpandButton editTextExpandButton;
    CloudIndicatorView cloudIndicator;
    TextView locallyOffText;
    ImageView locallyOffIcon;
    ImageView detailTutorialIcon;

    /**
     * Sizes and flags used by layout, width, alpha and transition code. This class only reads
     * them, so they must hold values before setupViews, bindAlarm or any transition runs.
     */
    int defaultTopMargin;
    int expandedTopMargin;
    int timeMargin;
    int defaultTextSize;
    int sideMargin;
    float animationRange;
    int baseWidth;
    int extraWidth;
    String weekdaySeparator;
    int glowRadius;
    boolean timeGlowEnabled;
    /**
     * Extra pixels that updateHitRect adds above and below the switch's hit rectangle.
     */
    int hitSlop;

    private Rect hitRect = new Rect();
    /**
     * Decided on ACTION_DOWN and kept for the whole gesture, so later move events still reach the
     * switch after the finger leaves the rectangle.
     */
    private boolean touchInRect;

    /**
     * Scroll position last coloured. A non-forced update at the same position is skipped.
     */
    private int lastScrollY;
    /**
     * Stays null until setColorParamsRange is called, and applyScrollColors dereferences it
     * without a check.
     */
    private ThemeColorSet colorRange;
    /**
     * Reused colour holders filled by setColorAt on every scroll update. First holds the footer
     * colour, Second the switch colour and Third the header or bright blends.
     */
    private ColorStyle colorParamsFirst = new ColorStyle();
    private ColorStyle colorParamsSecond = new ColorStyle();
    private ColorStyle colorParamsThird = new ColorStyle();

    private TimeChangingListener timeChangingListener;
    private LocallyOffWarningListener locallyOffWarningListener;
    private TimezoneWarningListener timezoneWarningListener;
    private AlarmChangeListener alarmChangeListener;
    private AlarmClock alarm;
    private Settings settings;
    private List<Device> devices;
    private Device device;
    private CardState cloudState;

    /**
     * Produces short weekday names for buildWeekdayText.
     */
    private org.joda.time.format.DateTimeFormatter weekdayFormat = new org.joda.time.format.DateTimeFormatterBuilder().appendDayOfWeekShortText().toFormatter();

    /**
     * Height of the scroll container, refreshed on every layout. It is the divisor in
     * updateScrollProgress.
     */
    private int scrollHeight;
    private boolean checked;
    private boolean removed;
    private boolean dismissing;
    /**
     * Doubles as the expanded flag, since isExpanded returns it. While it is true, applyChange
     * leaves the device list alone and setAlpha does not touch the expanded children.
     */
    private boolean suppressLayout;
    private boolean clippingEnabled;
    /**
     * Set together with cachedHeight when the cloud area has faded out. The next layout that
     * reports a change consumes them in animateHeight.
     */
    private boolean pendingHeightAnimation;
    private int cachedHeight;
    private int cardWidth;
    /**
     * Paints used by the hardware layers; recolouring a child means changing the colour filter on
     * its paint. labelPaint is shared by timeLabel and detailTutorialIcon, and overflowPaint by
     * three views.
     */
    private Paint separatorPaint = new Paint();
    private Paint soundPaint = new Paint();
    private Paint labelPaint = new Paint();
    private Paint locallyOffPaint = new Paint();
    private Paint cloudPaint = new Paint();
    private Paint overflowPaint = new Paint();
    private AlarmListScrollView scrollView;
    private View.OnClickListener outerClickListener;
    /**
     * Last scrollY passed in, including skipped ones, so rebinding can repaint at the current
     * position.
     */
    private int scrollOffset;
    InputMethodManager inputMethodManager;
    LayoutInflater layoutInflater;
    /**
     * Records which warning is showing, and onClick uses it to pick the listener for the warning
     * icon.
     */
    private boolean locallyOffActive;

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Injection runs during construction, so the services are ready before any bind call. The
        // child view fields are not touched here and need setupViews afterwards.
        ViewInjector.injectView(this);
    }

    /**
     * Wires listeners, pivots and layers once the child view fields are assigned. Controls of the
     * expanded layout are wired only when prealarmCheckBox exists. It calls updateCardWidth, so
     * amPmHelper, baseWidth and extraWidth must already be set.
     */
    void setupViews() {
        onOffSwitch.setOnCheckedChangeListener(this);
        if (prealarmCheckBox != null) {
            prealarmCheckBox.setOnCheckedChangeListener(this);
            vibrateCheckBox.setOnCheckedChangeListener(this);

            soundButton.setOnClickListener(this);
            challengeButton.setOnClickListener(this);
            editTextExpandButton.setOnClickListener(this);
            cloudOverflowButton.setOnClickListener(this);
            prealarmInfoButton.setOnClickListener(this);
            editTextExpandButton.setEditText(notesEditText);
            notesEditText.setButton(editTextExpandButton);
            notesEditText.setOnKeyboardClosedListener(this);
            notesEditText.setOnEditorActionListener(this);
            weekdaySelector.setListener(this);
            deviceList.setListener(this);

            // A pivot at x 0 makes the setScaleX calls in applyTransition shrink toward the left
            // edge instead of the centre.
            expandedArea.setPivotX(0);
        }

        // mutate gives this drawable its own state, so colour changes to it do not spread to other
        // drawables loaded from the same resource.
        soundLabel.getCompoundDrawables()[0].mutate();

        separator.setPivotX(0);
        weekdaySelector.setPivotX(0);
        timeGlow.setPivotX(0);
        // A top-left pivot keeps the time's corner fixed while applyTransition scales it to fake a
        // text-size change.
        timeGlow.setPivotY(0);
        timeGlow.setOnClickListener(this);
        locallyOffText.getCompoundDrawables()[0].mutate();
        locallyOffIcon.setOnClickListener(this);

        updateCardWidth();

        // Each child draws through a hardware layer with its own paint, so the scroll code can
        // recolour it through ViewLayerUtils.applyLayerPaint by changing only the paint's colour
        // filter.
        separator.setLayerType(LAYER_TYPE_HARDWARE, separatorPaint);
        soundLabel.setLayerType(LAYER_TYPE_HARDWARE, soundPaint);
        timeLabel.setLayerType(LAYER_TYPE_HARDWARE, labelPaint);
        detailTutorialIcon.setLayerType(LAYER_TYPE_HARDWARE, labelPaint);
        locallyOffText.setLayerType(LAYER_TYPE_HARDWARE, locallyOffPaint);
        locallyOffIcon.setLayerType(LAYER_TYPE_HARDWARE, locallyOffPaint);
        cloudIndicator.setLayerType(LAYER_TYPE_HARDWARE, cloudPaint);

        if (expandedArea != null) {
            expandedArea.setLayerType(LAYER_TYPE_HARDWARE, overflowPaint);
            cloudLabel.setLayerType(LAYER_TYPE_HARDWARE, overflowPaint);
            cloudOverflowButton.setLayerType(LAYER_TYPE_HARDWARE, overflowPaint);
        }

        // Sets the resting alpha fractions. The sound label is then hidden again until a later
        // applyAlpha or applyTransition shows it.
        applyAlpha(1f);
        soundLabel.setAlpha(0f);
    }

    /**
     * Gets the switch's hit rectangle in card coordinates and grows it vertically only. For
     * example, a switch spanning 40 to 80 with hitSlop 16 accepts touches from 24 to 96. onLayout
     * refreshes it after each changed layout.
     */
    void updateHitRect() {
        onOffSwitch.getHitRect(hitRect);
        hitRect.top -= hitSlop;
        hitRect.bottom += hitSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchInRect = hitRect.contains((int) event.getX(), (int) event.getY());
        }

        boolean result;
        if (touchInRect) {
            // Moves the event into the switch's own coordinates by subtracting its left and top.
            // For example, a touch at (300, 30) on a switch at left 280, top 40 arrives as (20,
            // -10). The event object itself is changed.
            event.setLocation(event.getX() - onOffSwitch.getLeft(), event.getY() - onOffSwitch.getTop());
            result = onOffSwitch.dispatchTouchEvent(event);
        } else {
            result = super.onTouchEvent(event);
        }

        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_UP) {
            // Clearing the flag when the finger lifts lets the next ACTION_DOWN decide the routing
            // afresh.
            touchInRect = false;
        }

        return result;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The card sits two levels below the scroll view. The grandparent is kept only when it is
        // an AlarmListScrollView, and onLayout reads its height.
        ViewParent grandParent = getParent().getParent();
        if (grandParent instanceof AlarmListScrollView) {
            scrollView = (AlarmListScrollView) grandParent;
        }
    }

    public TimeGlowView getTimeView() {
        return timeGlow;
    }

    public CardBackgroundView getBackgroundView() {
        return backgroundView;
    }

    public AlarmClock getAlarmClock() {
        return alarm;
    }

    public CardState getCloudState() {
        return cloudState;
    }

    public int getCardWidth() {
        return cardWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The background is measured to exactly the card's final size, whatever its own layout
        // params say.
        backgroundView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (scrollView != null) {
            scrollHeight = scrollView.getHeight();
        } else {
            // Without an AlarmListScrollView, the grandparent's height is used instead. This
            // requires the card to have a grandparent that is a ViewGroup.
            scrollHeight = ((ViewGroup) getParent().getParent()).getHeight();
        }

        // Spans from the left padding to width + paddingLeft - paddingRight. For example, width
        // 400 with paddings 16 and 24 gives left 16 and right 392, with full height.
        backgroundView.layout(getPaddingLeft(), 0, getWidth() + getPaddingLeft() - getPaddingRight(), getHeight());
        if (changed) {
            updateHitRect();
            // Runs only on a layout that reported a change, which happens after hideCloudMessage
            // has set its views to GONE.
            if (pendingHeightAnimation) {
                animateHeight(getHeight());
            }
        }
    }

    /**
     * Starts the background at the height recorded before the cloud area vanished and animates it
     * to the new layout height, for example from 600 down to 480. The parent is invalidated on
     * every frame. Child clipping is off while the animation runs and is turned back on when it
     * ends.
     */
    private void animateHeight(int height) {
        pendingHeightAnimation = false;
        backgroundView.setHeight(cachedHeight);

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(cachedHeight, height);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is a boxed Float. It is unboxed and then truncated to whole
                // pixels.
                backgroundView.setHeight((int) (float) (Float) animation.getAnimatedValue());
                ((View) getParent()).invalidate();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setClipChildren(true);
            }
        });

        setClipChildren(false);
        startAnimator(valueAnimator);
    }

    /**
     * Every animation this class builds is started here, so overriding this method changes how
     * they run.
     */
    void startAnimator(ValueAnimator valueAnimator) {
        valueAnimator.start();
    }

    public void setOnTimeChangingListener(TimeChangingListener timeChangingListener) {
        this.timeChangingListener = timeChangingListener;
    }

    public void setOnLocallyOffWarningClickedListener(LocallyOffWarningListener locallyOffWarningListener) {
        this.locallyOffWarningListener = locallyOffWarningListener;
    }

    public void setOnTimezoneWarningClickedListener(TimezoneWarningListener listener) {
        this.timezoneWarningListener = listener;
    }

    public void setOuterClickListener(View.OnClickListener outerClickListener) {
        this.outerClickListener = outerClickListener;
    }

    /**
     * Binds the collapsed face. The alarm fields are assigned before onOffSwitch.setChecked, so
     * the resulting onCheckedChanged sees a matching state and makes no edit. devices and device
     * must be non-null, because their size and id are read below.
     */
    public void bindAlarm(AlarmClock alarm, List<Device> devices, Device device, Settings settings, CardState cloudState, boolean showTutorial, AlarmChangeListener alarmChangeListener, boolean updateScroll) {
        this.settings = settings;
        this.alarm = alarm;
        this.devices = devices;
        this.device = device;

        DateTime timeLocal = alarmUtils.toDateTime(alarm);
        boolean enabled = alarm.isEnabled();

        timeGlow.setTexts(amPmHelper.formatHourMinute(timeLocal), amPmHelper.formatAmPm(timeLocal));
        timeGlow.setActive(enabled);
        onOffSwitch.setChecked(enabled);
        timeLabel.setText(buildLabel(alarm, settings));

        // With at most one device, or when the cloud state is not AVAILABLE, the sound line is
        // shown and the label is anchored left of it. Otherwise the per-device cloud indicator
        // replaces the sound line and becomes the label's anchor.
        if (devices.size() <= 1 || cloudState != CardState.AVAILABLE) {
            soundLabel.setVisibility(View.VISIBLE);
            bindSound(alarm);

            cloudIndicator.setVisibility(View.GONE);

            RelativeLayout.LayoutParams timeLayoutParams = (RelativeLayout.LayoutParams) timeLabel.getLayoutParams();
            timeLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.sound_collapsed);
            timeLabel.setLayoutParams(timeLayoutParams);
        } else {
            cloudIndicator.setVisibility(View.VISIBLE);
            cloudIndicator.setItems(buildCloudIndicators(alarm, devices, device), enabled);

            soundLabel.setVisibility(View.GONE);

            RelativeLayout.LayoutParams timeLayoutParams = (RelativeLayout.LayoutParams) timeLabel.getLayoutParams();
            timeLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.cloud_indicator);
            timeLabel.setLayoutParams(timeLayoutParams);
        }

        updateLocallyOffWarning(alarm, enabled);

        updateCardWidth();

        // The tutorial icon appears only when it is requested and the label is empty, meaning no
        // notes and no weekdays.
        if (showTutorial && timeLabel.getText().length() == 0) {
            detailTutorialIcon.setVisibility(VISIBLE);
        } else {
            detailTutorialIcon.setVisibility(GONE);
        }

        this.alarmChangeListener = alarmChangeListener;

        // Colours are reapplied only once the card has been laid out. Collapse animation effects
        // are enabled only while the card is not expanded.
        if (getWidth() > 0 && updateScroll) {
            updateScroll(scrollOffset, true, !isExpanded());
        }
    }

    /**
     * The 12-hour format adds extraWidth for the AM/PM text. For example, base 300 plus extra 40
     * gives 340. The background is told the new width.
     */
    private void updateCardWidth() {
        if (amPmHelper.is24HourFormat()) {
            cardWidth = baseWidth;
        } else {
            cardWidth = baseWidth + extraWidth;
        }

        backgroundView.setCardWidth(cardWidth);
    }

    /**
     * The two warnings share one text and one icon. The locally-off warning takes priority over
     * the time-zone warning, and locallyOffActive records which one is showing so onClick can
     * route the icon tap.
     */
    private void updateLocallyOffWarning(AlarmClock alarm, boolean enabled) {
        if (shouldShowLocallyOff(alarm, enabled)) {
            locallyOffText.setVisibility(VISIBLE);
            locallyOffText.setText(getResources().getString(R.string.locally_off));
            locallyOffIcon.setVisibility(VISIBLE);
            locallyOffActive = true;
        } else if (shouldShowTimezone(alarm, enabled)) {
            locallyOffText.setVisibility(VISIBLE);

            // The next ring time is computed from the alarm's time of day in the alarm's own zone,
            // counted from the current UTC instant over its selected weekdays. It is then
            // formatted into the warning text.
            DateTime nextAlarmTime = AlarmTimeCalculator.nextAlarmTime(AlarmTimeCalculator.toDateTime(alarm.getTimeOfDaySeconds()), alarm.getTimeZone(), DateTime.now(org.joda.time.DateTimeZone.UTC), alarm.getWeekdays());
            String timeLabel = AlarmUtils.formatTime(getContext(), nextAlarmTime);
            locallyOffText.setText(getResources().getString(R.string.different_timezone, timeLabel));

            locallyOffIcon.setVisibility(VISIBLE);
            locallyOffActive = false;
        } else {
            locallyOffText.setVisibility(GONE);
            locallyOffIcon.setVisibility(GONE);
        }
    }

    private boolean shouldShowLocallyOff(AlarmClock alarm, boolean enabled) {
        // Shown only for an enabled alarm whose device list lacks this device's id, and only while
        // the warning has not been dismissed.
        return enabled && !locallyOffWarningManager.isDismissed() && !alarm.getDevices().contains(device.getId());
    }

    private boolean shouldShowTimezone(AlarmClock alarm, boolean enabled) {
        // Compares the alarm zone's UTC offset with the default zone's offset at the alarm's own
        // date-time. For example, +1h against +2h shows the warning, while two differently named
        // zones with the same offset do not.
        return enabled && alarm.getTimeZone().getOffset(alarm.getDateTime()) != org.joda.time.DateTimeZone.getDefault().getOffset(alarm.getDateTime());
    }

    /**
     * Builds one indicator per device, capped at ten. count++ is compared before it increments, so
     * items 0 to 9 pass and the eleventh iteration breaks. An item is on only if the alarm is
     * enabled and selects that device. It is big when its id equals the current device's id.
     */
    private List<CloudIndicatorView.CloudItem> buildCloudIndicators(AlarmClock alarm, List<Device> devices, Device currentDevice) {
        List<CloudIndicatorView.CloudItem> items = Lists.newArrayList();
        int max = 10;
        int count = 0;
        for (Device device : devices) {
            if (count++ >= max) {
                break;
            }

            CloudIndicatorView.CloudItem cloudItem = new CloudIndicatorView.CloudItem();
            cloudItem.on = alarm.getDevices().contains(device.getId()) && alarm.isEnabled();
            cloudItem.big = currentDevice.getId().equals(device.getId());
            items.add(cloudItem);
        }

        return items;
    }

    /**
     * Binds the collapsed face with a null listener and no scroll update, then fills the expanded
     * controls. The real listener is stored only after every setter has run, so any applyChange
     * those setters trigger is not reported to it.
     */
    public void bindAlarmWithSound(AlarmClock alarm, List<Device> devices, Device device, Settings settings, CardState cloudState, boolean showTutorial, AlarmChangeListener alarmChangeListener) {
        bindAlarm(alarm, devices, device, settings, cloudState, showTutorial, null, false);
        weekdaySelector.setCheckedDays(alarm.getWeekdays(), settings);
        bindSoundLabel(alarm, soundButton);
        vibrateCheckBox.setChecked(alarm.isVibrate());
        prealarmCheckBox.setChecked(alarm.isPreAlarm());
        challengeButton.setText(getChallengeName(alarm));
        notesEditText.setText(alarm.getLabel());
        deviceList.setDevices(alarm, devices, device);

        this.alarmChangeListener = alarmChangeListener;

        updateCloudState(cloudState);

        // Once bound for expansion, the card stops handling clicks itself.
        setClickable(false);

        if (getWidth() > 0) {
            // An expanded card repaints with transition 0 and without collapse animation. A
            // collapsed card repaints with transition 1 and with it.
            updateScrollProgress(scrollOffset, true, !isExpanded(), isExpanded() ? 0f : 1f, getHeight());
        }
    }

    /**
     * AVAILABLE shows the device list and HINT shows the expired message. Both also show the cloud
     * label, area and overflow button. HIDDEN hides everything. A null state hides the label group
     * but leaves the list and the message as they were.
     */
    private void updateCloudState(CardState cloudState) {
        this.cloudState = cloudState;

        boolean showCloudState = true;
        if (cloudState == CardState.AVAILABLE) {
            cloudMessageContainer.setVisibility(GONE);
            deviceList.setVisibility(VISIBLE);
        } else if (cloudState == CardState.HINT) {
            cloudMessageContainer.setVisibility(VISIBLE);
            deviceList.setVisibility(GONE);
            cloudMessageContainer.showExpiredMessage(this);
        } else {
            if (cloudState == CardState.HIDDEN) {
                cloudMessageContainer.setVisibility(GONE);
                deviceList.setVisibility(GONE);
            }
            showCloudState = false;
        }

        if (showCloudState) {
            cloudLabel.setVisibility(VISIBLE);
            expandedArea.setVisibility(VISIBLE);
            cloudOverflowButton.setVisibility(VISIBLE);
        } else {
            cloudLabel.setVisibility(GONE);
            expandedArea.setVisibility(GONE);
            cloudOverflowButton.setVisibility(GONE);
        }
    }

    /**
     * getTime2 is the ringtone key. A built-in ringtone's title is set directly. Otherwise the
     * title arrives through the SoundSelectionListener: a checked toggle goes through the
     * overridable setLabelText, an unchecked one sets the text directly, and onRefresh falls back
     * to the default ringtone's title.
     */
    private void bindSoundLabel(final AlarmClock alarm, final TextView textView) {
        if(!ringtoneRegistry.isMissingRingtone(alarm.getTime2())) {
            textView.setText(ringtoneRegistry.getRingtone(alarm.getTime2()).getTitle(getContext()));
        } else {
            // own ringtone
            ownSoundManager.loadSound(alarm.getTime2(), new SoundSelectionListener() {
                @Override
                public void onSoundToggled(UserSound userSound, boolean isChecked) {
                    if(isChecked) {
                        setLabelText(userSound.getName(), textView);
                    } else {
                        textView.setText(userSound.getName());
                    }
                }

                @Override
                public void onRefresh() {
                    // own sound was not found, show the default ringtone
                    String defaultTitle = ringtoneRegistry.getDefaultRingtone().getTitle(getContext());
                    setLabelText(defaultTitle, textView);
                }
            });
        }
    }

    /**
     * Overriding this method changes how user-sound and fallback titles are shown.
     */
    protected void setLabelText(String label, TextView textView) {
        textView.setText(label);
    }

    private String getChallengeName(AlarmClock alarmClock) {
        // Challenges are looked up by getRingtone. A missing entry yields the no-challenge string.
        ChallengeRegistry.ChallengeInfo info = challengeRegistry.getChallenge(alarmClock.getRingtone());
        if (info != null) {
            return getResources().getString(info.getTitleRes());
        }
        return getResources().getString(R.string.no_challenge);
    }

    public Button getSound() {
        return soundButton;
    }

    public Button getChallenge() {
        return challengeButton;
    }


    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        // Events that arrive before an alarm is bound are ignored.
        if (alarm == null) {
            return;
        }

        if (view == onOffSwitch) {
            // An edit is made only when the new state differs from the alarm. Programmatic
            // setChecked calls that match the alarm, such as those in bindAlarm and applyChange,
            // therefore do not loop back into applyChange.
            if (isChecked != alarm.isEnabled()) {
                AlarmEditor editor = AlarmEditor.fromClock(alarm, dataManager, settings);
                editor.setEnabled(isChecked);
                applyChange(editor);
            }
        } else if (view == prealarmCheckBox) {
            if (isChecked != alarm.isPreAlarm()) {
                AlarmEditor editor = AlarmEditor.fromClock(alarm, dataManager, settings);
                editor.setPreAlarm(isChecked);
                applyChange(editor);
            }
        } else if (view == vibrateCheckBox) {
            if (isChecked != alarm.isVibrate()) {
                AlarmEditor editor = AlarmEditor.fromClock(alarm, dataManager, settings);
                editor.setVibrate(isChecked);
                applyChange(editor);
            }
        }
    }

    @Override
    public void onDaysChanged(ImmutableList<Boolean> days) {
        if (alarm == null) {
            return;
        }

        AlarmEditor alarmEditor = AlarmEditor.fromClock(alarm, dataManager, settings);
        alarmEditor.setDays(days);
        applyChange(alarmEditor);
    }

    @Override
    public void onSelectionChanged(ImmutableList<Device.Id> devices) {
        if (alarm == null) {
            return;
        }

        AlarmEditor alarmEditor = AlarmEditor.fromClock(alarm, dataManager, settings);
        alarmEditor.setDevices(devices, true);
        applyChange(alarmEditor);
    }

    /**
     * Keeps the old alarm, its enabled flag and its device list, then swaps in the editor's alarm
     * and settings. The switch and glow change only when the enabled flag changed. The device list
     * and cloud indicator are rebuilt when the enabled flag or the device selection changed, but
     * the device list is skipped while the card is expanded. The warning is always recomputed, and
     * the listener gets the editor's change list plus the new and old alarms.
     */
    private void applyChange(AlarmEditor editor) {
        AlarmClock before = alarm;
        boolean before_enabled = alarm.isEnabled();
        ImmutableList<Device.Id> before_devices = alarm.getDevices();

        alarm = editor.buildAlarmClock();
        settings = editor.getSettings();

        boolean enabledChanged = before_enabled != alarm.isEnabled();
        boolean enabled = alarm.isEnabled();

        if (enabledChanged) {
            timeGlow.setActive(enabled);
            onOffSwitch.setChecked(enabled);
        }

        if (enabledChanged || !before_devices.equals(alarm.getDevices())) {
            if (!suppressLayout) {
                deviceList.setDevices(alarm, devices, device);
            }

            cloudIndicator.setItems(buildCloudIndicators(alarm, devices, device), enabled);
        }

        updateLocallyOffWarning(alarm, enabled);

        if (alarmChangeListener != null) {
            alarmChangeListener.onAlarmChanged(editor.getClockData(), alarm, before, settings);
        }
    }

    /**
     * Rebuilds the label and sound line from the current alarm and settings. It needs a bound
     * alarm.
     */
    public void refreshTimeLabel() {
        timeLabel.setText(buildLabel(alarm, settings));
        bindSound(alarm);
    }

    private void bindSound(AlarmClock alarm) {
        bindSoundLabel(alarm, soundLabel);

        Context context = getContext();
        // A sound key of 0 shows the mute icon. Bounds are set to the intrinsic size because
        // setCompoundDrawables draws the drawable with the bounds it already has.
        if (alarm.getTime2() == 0) {
            Drawable muteIcon = context.getResources().getDrawable(R.drawable.no_sound_icon);
            muteIcon.setBounds(0, 0, muteIcon.getIntrinsicWidth(), muteIcon.getIntrinsicHeight());
            soundLabel.setCompoundDrawables(muteIcon, null, null, null);
        } else {
            Drawable soundIcon = context.getResources().getDrawable(R.drawable.sound_small);
            soundIcon.setBounds(0, 0, soundIcon.getIntrinsicWidth(), soundIcon.getIntrinsicHeight());
            soundLabel.setCompoundDrawables(soundIcon, null, null, null);
        }
    }

    /**
     * With expand true, it records copies of the current switch, separator and time params plus
     * the time text size for restoreLayout. With expand false, it removes the weekday selector,
     * plus the expanded-only controls when they exist, and returns null. Both branches then apply
     * the same time, switch, separator and margin values and set suppressLayout.
     */
    public LayoutSnapshot applyExpandState(boolean expand) {
        LayoutSnapshot snapshot;
        if (expand) {
            snapshot = new LayoutSnapshot();

            RelativeLayout.LayoutParams onOffLayoutParams = (RelativeLayout.LayoutParams) onOffSwitch.getLayoutParams();
            // Copies are needed because these same params objects are changed below. Without them,
            // the snapshot would hold the new values.
            snapshot.switchParams = LayoutParamsUtils.copy(onOffLayoutParams);

            RelativeLayout.LayoutParams seperatorLayoutParams = (RelativeLayout.LayoutParams) separator.getLayoutParams();
            snapshot.separatorParams = LayoutParamsUtils.copy(seperatorLayoutParams);

            RelativeLayout.LayoutParams timeLayoutParams = (RelativeLayout.LayoutParams) timeGlow.getLayoutParams();
            snapshot.timeParams = LayoutParamsUtils.copy(timeLayoutParams);
            snapshot.timeTextSize = timeGlow.getTextSize();

        } else {
            removeView(weekdaySelector);

            if (prealarmCheckBox != null) {
                removeView(notesEditText);
                removeView(prealarmCheckBox);
                removeView(challengeButton);
                removeView(soundButton);
                removeView(prealarmInfoButton);
                removeView(vibrateCheckBox);
                removeView(cloudLabel);
                removeView(expandedArea);
                removeView(cloudOverflowButton);
                removeView(deviceList);
                removeView(editTextExpandButton);
            }
            snapshot = null;
        }

        timeGlow.setTextSize(defaultTextSize);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) onOffSwitch.getLayoutParams();
        layoutParams.topMargin = defaultTopMargin;
        onOffSwitch.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams separatorLayoutParams = (RelativeLayout.LayoutParams) separator.getLayoutParams();
        // The separator is re-anchored below the time, with the side margins on both ends.
        separatorLayoutParams.addRule(RelativeLayout.BELOW, timeGlow.getId());
        separatorLayoutParams.topMargin = expandedTopMargin;
        separatorLayoutParams.leftMargin = sideMargin;
        separatorLayoutParams.rightMargin = sideMargin;
        separator.setLayoutParams(separatorLayoutParams);

        RelativeLayout.LayoutParams timeLayoutParams = (RelativeLayout.LayoutParams) timeGlow.getLayoutParams();
        timeLayoutParams.topMargin = timeMargin;
        timeLayoutParams.leftMargin = timeMargin;
        timeGlow.setLayoutParams(timeLayoutParams);

        if (timeGlowEnabled) {
            // The time stops being selectable while the layout changes, and restoreLayout
            // re-enables it.
            timeGlow.setSelectable(false);
        }

        soundLabel.setAlpha(0.78431374f);

        suppressLayout = true;
        return snapshot;
    }

    /**
     * Records the start values for applyTransition. Entries read with getLeft or getTop are layout
     * positions without translation. Entries read with getX or getY include any translation
     * currently applied.
     */
    public PositionSnapshot captureLayout() {
        PositionSnapshot snapshot = new PositionSnapshot();
        snapshot.width = getWidth();
        snapshot.switchLeft = onOffSwitch.getLeft();
        snapshot.switchTop = onOffSwitch.getTop();
        snapshot.separatorLeft = separator.getLeft();
        snapshot.separatorTop = separator.getTop();
        snapshot.separatorWidth = separator.getWidth();
        snapshot.timeLeft = timeGlow.getLeft();
        snapshot.timeTop = timeGlow.getTop();
        snapshot.labelLeft = timeLabel.getLeft();
        snapshot.labelTop = timeLabel.getTop();
        snapshot.soundLeft = soundLabel.getLeft();
        snapshot.soundTop = soundLabel.getTop();
        snapshot.timeTextSizeValue = timeGlow.getTextSize();
        snapshot.cloudX = cloudIndicator.getX();
        snapshot.cloudY = cloudIndicator.getY();
        snapshot.labelWidth = timeLabel.getWidth();

        snapshot.locallyOffX = locallyOffText.getX();
        snapshot.locallyOffY = locallyOffText.getY();
        snapshot.iconX = locallyOffIcon.getX();
        snapshot.iconY = locallyOffIcon.getY();
        snapshot.tutorialX = detailTutorialIcon.getX();
        snapshot.tutorialY = detailTutorialIcon.getY();

        return snapshot;
    }

    public void restoreLayout(LayoutSnapshot layoutSnapshot, PositionSnapshot positionSnapshot) {
        onOffSwitch.setLayoutParams(layoutSnapshot.switchParams);
        separator.setLayoutParams(layoutSnapshot.separatorParams);

        timeGlow.setLayoutParams(layoutSnapshot.timeParams);
        timeGlow.setTextSize(layoutSnapshot.timeTextSize);

        RelativeLayout.LayoutParams timeLabelLayoutParams = (RelativeLayout.LayoutParams) timeLabel.getLayoutParams();
        // An anchor of 0 removes the LEFT_OF rule. The label then keeps its recorded collapsed
        // width instead of stretching to an anchor.
        timeLabelLayoutParams.addRule(RelativeLayout.LEFT_OF, 0);
        timeLabelLayoutParams.width = positionSnapshot.labelWidth;
        timeLabel.setLayoutParams(timeLabelLayoutParams);

        if (timeGlowEnabled) {
            timeGlow.setSelectable(true);
        }

        // The collapsed-face labels start hidden after a restore and reappear through alpha
        // changes later.
        soundLabel.setAlpha(0);
        timeLabel.setAlpha(0);

        suppressLayout = false;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setDismissing(boolean dismissing) {
        this.dismissing = dismissing;
    }

    public boolean isDismissing() {
        return dismissing;
    }

    public Switch getOnOffSwitch() {
        return onOffSwitch;
    }

    /**
     * Produced by applyExpandState(true) and consumed by restoreLayout.
     */
    public static class LayoutSnapshot {
        RelativeLayout.LayoutParams switchParams;
        RelativeLayout.LayoutParams separatorParams;
        RelativeLayout.LayoutParams timeParams;
        float timeTextSize;
    }

    public View getSeperator() {
        return separator;
    }

    /**
     * Start values recorded by captureLayout. applyTransition blends from them to the live layout.
     */
    public static class PositionSnapshot {
        float width;
        float switchLeft;
        float switchTop;
        float separatorLeft;
        float separatorTop;
        float separatorWidth;
        float timeLeft;
        float timeTop;
        float labelLeft;
        float labelTop;
        float soundLeft;
        float soundTop;
        float timeTextSizeValue;
        float cloudX;
        float cloudY;
        int labelWidth;
        float locallyOffX;
        float locallyOffY;
        float iconX;
        float iconY;
        float tutorialX;
        float tutorialY;
    }

    /**
     * Four cases: weekdays only gives the weekdays in bold, notes only gives the plain notes, and
     * neither gives an empty string. Both give the notes, then the pattern string, then the
     * weekdays in bold. For example, notes "Gym" and weekdays "Mon, Wed" become "Gym" + pattern +
     * bold "Mon, Wed".
     */
    private CharSequence buildLabel(AlarmClock clock, Settings settings) {
        String weekdayLabel = buildWeekdayText(alarm, settings);
        String notes = clock.getLabel();

        boolean hasWeekday = !Strings.isNullOrEmpty(weekdayLabel);
        boolean hasNotes = !Strings.isNullOrEmpty(notes);

        if (hasWeekday && !hasNotes) {
            SpannableString result = new SpannableString(weekdayLabel);
            result.setSpan(new StyleSpan(Typeface.BOLD), 0, result.length(), 0);
            return result;
        } else if (!hasWeekday && hasNotes) {
            return notes;
        } else if (!hasWeekday && !hasNotes) {
            return "";
        } else {
            String weekdaysAndNotes = getResources().getString(R.string.notes_weekday_pattern);
            SpannableStringBuilder result = new SpannableStringBuilder();
            result.append(notes);
            result.append(weekdaysAndNotes);

            int startIndex = result.length();
            result.append(weekdayLabel);
            // The bold span starts after the notes and pattern, so only the weekday part is bold.
            result.setSpan(new StyleSpan(Typeface.BOLD), startIndex, result.length(), 0);

            return result;
        }
    }

    /**
     * Expects seven entries, where indices 0 to 4 form the weekdays group and 5 to 6 the weekend,
     * as the helpers below show. Named groups take priority. Otherwise checked days are listed in
     * the week order derived from settings, each followed by the separator.
     */
    private String buildWeekdayText(AlarmClock alarm, Settings settings) {
        StringBuilder result = new StringBuilder();
        ImmutableList<Boolean> checked = alarm.getWeekdays();
        if (isWeekdays(checked)) {
            return getResources().getString(R.string.weekdays);
        }

        if (isWeekend(checked)) {
            return getResources().getString(R.string.weekend);
        }

        if (isEveryDay(checked)) {
            return getResources().getString(R.string.every_day);
        }

        alarmUtils.updateWeekOrder(settings);
        for (int i = 0, n = checked.size(); i < n; i++) {
            int day = alarmUtils.getWeekOrder()[i];
            if (checked.get(day)) {
                result.append(WeekdaySelector.formatDayNameWithFormatter(day, weekdayFormat));
                result.append(weekdaySeparator);
            }
        }

        if (result.length() > 0) {
            // Cuts the trailing separator. For example, with separator ", " two days give "A, B, "
            // minus the last two characters. With no checked day, the result is the empty string.
            result.delete(result.length() - weekdaySeparator.length(), result.length());
            return result.toString();
        }

        return "";
    }

    private boolean isEveryDay(ImmutableList<Boolean> checked) {
        return checked.get(0) && checked.get(1) && checked.get(2) && checked.get(3) && checked.get(4) && checked.get(5) && checked.get(6);
    }

    private boolean isWeekdays(ImmutableList<Boolean> checked) {
        return checked.get(0) && checked.get(1) && checked.get(2) && checked.get(3) && checked.get(4) && !checked.get(5) && !checked.get(6);
    }

    private boolean isWeekend(ImmutableList<Boolean> checked) {
        return !checked.get(0) && !checked.get(1) && !checked.get(2) && !checked.get(3) && !checked.get(4) && checked.get(5) && checked.get(6);
    }

    public void setColorParamsRange(ThemeColorSet colorRange) {
        this.colorRange = colorRange;
    }

    public void resetBackground() {
        backgroundView.refresh();
    }

    public void updateScroll(int scrollY, boolean force, boolean enabled) {
        // A plain scroll update uses transition 0.
        updateScrollProgress(scrollY, force, enabled, 0f, getHeight());
    }

    /**
     * scrollOffset is stored even when the update is skipped. Unless forced, the method skips
     * positions where the card lies wholly above the viewport (scrollY below -height) or below it
     * (scrollY above scrollHeight), and repeats of the last position.
     */
    public void updateScrollProgress(int scrollY, boolean force, boolean animate, float transition, int height) {
        scrollOffset = scrollY;
        if (!force) {
            if (scrollY > scrollHeight || scrollY < -height) {
                return;
            }

            if (scrollY == lastScrollY) {
                return;
            }
        }

        // Uses the card's vertical centre over the viewport height, with height / 2 done as
        // integer division. For example, a card 200 tall at scrollY 300 in a 1000 viewport gives
        // (100 + 300) / 1000 = 0.4. The result is clamped to 0..1.
        float progress = (float) (height / 2 + scrollY) / (float) scrollHeight;
        if (progress > 1f) {
            progress = 1f;
        } else if (progress < 0f) {
            progress = 0f;
        }

        lastScrollY = scrollY;
        applyScrollColors(scrollY, animate, transition);

        backgroundView.setTransition(progress);
    }

    private void applyScrollColors(int scrollY, boolean animate, float transition) {
        // Colours are sampled at each child's position in scroll space, meaning scrollY plus its
        // offset in the card, so they follow the background gradient.
        colorRange.cardFooter.setColorAt((int) (scrollY + separator.getY()), colorParamsFirst);

        colorRange.neutral.setColorAt((int) (scrollY + onOffSwitch.getY()), colorParamsSecond);
        // Multiplying the switch's thumb and track by the sampled colour tints them without
        // replacing their artwork.
        onOffSwitch.getThumbDrawable().setColorFilter(colorParamsSecond.color, PorterDuff.Mode.MULTIPLY);
        onOffSwitch.getTrackDrawable().setColorFilter(colorParamsSecond.color, PorterDuff.Mode.MULTIPLY);
        applyScrollVisibility(scrollY, transition, animate);

        // Without animate, the expanded controls keep their current colours.
        if (!animate) {
            return;
        }

        applyCollapseTransforms(scrollY, transition);
    }

    private void applyScrollVisibility(int scrollY, float transition, boolean animate) {
        // At transition 0, the separator and cloud indicator take the footer colour directly.
        // Above 0, they are recoloured further down with the header blend instead.
        if (transition == 0) {
            colorParamsFirst.applyColorFilterToPaint(separatorPaint);
            ViewLayerUtils.applyLayerPaint(separator, separatorPaint);
        }

        if (soundLabel.getVisibility() == View.VISIBLE) {
            colorParamsFirst.applyColorFilterToPaint(soundPaint);
            ViewLayerUtils.applyLayerPaint(soundLabel, soundPaint);
        }

        if (timeLabel.getText().length() > 0) {
            colorParamsFirst.applyColorFilterToPaint(labelPaint);
            ViewLayerUtils.applyLayerPaint(timeLabel, labelPaint);
        }

        if (detailTutorialIcon.getVisibility() == VISIBLE) {
            colorParamsFirst.applyColorFilterToPaint(labelPaint);
            ViewLayerUtils.applyLayerPaint(detailTutorialIcon, labelPaint);
        }

        if (locallyOffText.getVisibility() == VISIBLE) {
            colorParamsFirst.applyColorFilterToPaint(locallyOffPaint);
            ViewLayerUtils.applyLayerPaint(locallyOffText, locallyOffPaint);
            ViewLayerUtils.applyLayerPaint(locallyOffIcon, locallyOffPaint);
        }

        if (cloudIndicator.getVisibility() == VISIBLE && transition == 0) {
            colorParamsFirst.applyColorFilterToPaint(cloudPaint);
            ViewLayerUtils.applyLayerPaint(cloudIndicator, cloudPaint);
        }

        if (transition > 0) {
            // The header colour is sampled at the weekday selector's vertical centre and blended
            // with the footer colour by transition.
            colorRange.header.setColorAt(scrollY + weekdaySelector.getTop() + (int) (weekdaySelector.getHeight() / 2), colorParamsThird);
            colorParamsThird.blend(colorParamsFirst, colorParamsThird, transition);
            colorParamsThird.applyColorFilterToPaint(separatorPaint);
            ViewLayerUtils.applyLayerPaint(separator, separatorPaint);

            // A second sample at the top of the expanded area serves the overflow group, which is
            // recoloured only when animate is set, and the cloud indicator.
            colorRange.header.setColorAt(scrollY + expandedArea.getTop(), colorParamsThird);
            colorParamsThird.blend(colorParamsFirst, colorParamsThird, transition);

            if (animate) {
                colorParamsThird.applyColorFilterToPaint(overflowPaint);
                ViewLayerUtils.applyLayerPaint(expandedArea, overflowPaint);
                ViewLayerUtils.applyLayerPaint(cloudLabel, overflowPaint);
                ViewLayerUtils.applyLayerPaint(cloudOverflowButton, overflowPaint);
            }

            if (cloudIndicator.getVisibility() == VISIBLE) {
                colorParamsThird.applyColorFilterToPaint(cloudPaint);
                ViewLayerUtils.applyLayerPaint(cloudIndicator, cloudPaint);
            }
        }
    }

    /**
     * Samples the bright text colour at four positions: the challenge button, device list, cloud
     * message and weekday selector centre. Each sample is reused by the controls below it. The
     * dimmed alpha (int) (255 * 0.45 + .5) is 114.75 + 0.5, truncated to 115. The challenge and
     * sound buttons use 255 with icon alpha 160 when set, and 115 with 80 when there is no
     * challenge or the sound key is 0. A bound alarm is required.
     */
    private void applyCollapseTransforms(int scrollY, float transition) {
        colorRange.textBright.setColorAt(scrollY + challengeButton.getTop(), colorParamsThird);
        colorParamsThird.applyToEditText(notesEditText, (int) (255 * 0.45f + .5));
        colorParamsThird.applyToView(editTextExpandButton);
        colorParamsThird.applyShadedToView(editTextExpandButton, (int) (255 * 0.45f + .5));
        colorParamsThird.applyToCheckBox(prealarmCheckBox);
        colorParamsThird.applyToText(prealarmCheckBox);
        colorParamsThird.applyToImage(prealarmInfoButton);
        boolean challenges = challengeRegistry.getChallenge(alarm.getRingtone()) != null;
        colorParamsThird.applyShadedToText(challengeButton, challenges ? 255 : (int) (255 * 0.45f + .5));
        colorParamsThird.applyShadedToDrawable(challengeButton.getCompoundDrawables()[0], challenges ? 160 : 80);
        colorParamsThird.applyShadedToText(soundButton, alarm.getTime2() == 0 ? (int) (255 * 0.45f + .5) : 255);
        colorParamsThird.applyShadedToDrawable(soundButton.getCompoundDrawables()[0], alarm.getTime2() == 0 ? 80 : 160);
        colorParamsThird.applyToText(vibrateCheckBox);
        colorParamsThird.applyToCheckBox(vibrateCheckBox);
        colorRange.textBright.setColorAt(scrollY + deviceList.getTop(), colorParamsThird);
        colorParamsThird.applyToDeviceList(deviceList, (int) (255 * 0.45f + .5));
        colorRange.textBright.setColorAt(scrollY + cloudMessageContainer.getTop(), colorParamsThird);
        colorParamsThird.applyToCloudMessage(cloudMessageContainer);
        colorRange.textBright.setColorAt(scrollY + weekdaySelector.getTop() + (int) (weekdaySelector.getHeight() / 2), colorParamsThird);
        colorParamsThird.applyToWeekdaySelector(weekdaySelector, (int) (255 * 0.45f + .5));
    }

    public ImageButton getCloudOverflow() {
        return cloudOverflowButton;
    }

    public CloudMessageContainerView getCloudMessageContainer() {
        return cloudMessageContainer;
    }

    public ImageButton getPrealarmInfo() {
        return prealarmInfoButton;
    }

    public void setDetailTutorial(boolean enabled) {
        if (enabled) {
            detailTutorialIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space, unlike the GONE used in bindAlarm.
            detailTutorialIcon.setVisibility(View.INVISIBLE);
        }
    }

    public void setExpandable(boolean expandable) {
        backgroundView.setExpandable(expandable);
    }

    /**
     * Each element goes linearly from its snapshot value at transition 0 to its live layout value
     * at 1, as start * (1 - t) + end * t. For example, a switch top of 20 moving to 60 is at 30
     * when t is 0.25.
     */
    public void applyTransition(float transition, PositionSnapshot snapshot) {
        backgroundView.setExpandingTransition(transition);
        onOffSwitch.setX(snapshot.switchLeft * (1f - transition) + onOffSwitch.getLeft() * transition);
        onOffSwitch.setY(snapshot.switchTop * (1f - transition) + onOffSwitch.getTop() * transition);

        separator.setX(snapshot.separatorLeft * (1f - transition) + separator.getLeft() * transition);
        separator.setY(snapshot.separatorTop * (1f - transition) + separator.getTop() * transition);

        float separatorWidth = snapshot.separatorWidth * (1f - transition) + separator.getWidth() * transition;
        // Width changes are done with scaleX from the left pivot. For example, an old width of 300
        // against a live width of 400 starts at scale 0.75.
        separator.setScaleX(separatorWidth / separator.getWidth());
        expandedArea.setScaleX(separatorWidth / separator.getWidth());

        timeGlow.setX(snapshot.timeLeft * (1f - transition) + timeGlow.getLeft() * transition + glowRadius / 1.571f);
        timeGlow.setY(snapshot.timeTop * (1f - transition) + timeGlow.getTop() * transition + glowRadius / 1.571f);

        // The label moves to where the weekday selector's first child sits, and the selector
        // starts where the label was. Alphas cross-fade between them, so the text appears to turn
        // into the selector.
        float selectorY = weekdaySelector.getTop() + weekdaySelector.getChildPaddingTop();
        float selectorX = weekdaySelector.getLeft() + weekdaySelector.getChildPaddingLeft();
        timeLabel.setX(snapshot.labelLeft * (1f - transition) + selectorX * transition);
        timeLabel.setY(snapshot.labelTop * (1f - transition) + selectorY * transition);

        detailTutorialIcon.setX(snapshot.tutorialX * (1f - transition) + detailTutorialIcon.getLeft() * transition);
        detailTutorialIcon.setY(snapshot.tutorialY * (1f - transition) + detailTutorialIcon.getTop() * transition);

        weekdaySelector.setX((snapshot.labelLeft - weekdaySelector.getChildPaddingLeft()) * (1f - transition) + weekdaySelector.getLeft() * transition);
        weekdaySelector.setY((snapshot.labelTop - weekdaySelector.getChildPaddingTop()) * (1f - transition) + weekdaySelector.getTop() * transition);
        weekdaySelector.setAlpha(transition);
        // The selector's width is blended from the old card width and applied as a scale against
        // the current width.
        float selectorWidth = snapshot.width * (1f - transition) + getWidth() * transition;
        weekdaySelector.setScaleX(selectorWidth / getWidth());
        detailTutorialIcon.setAlpha(0.5882353f * (1f - transition));

        timeLabel.setAlpha(0.78431374f * (1f - transition));

        soundLabel.setX(snapshot.soundLeft * (1f - transition) + (getWidth() - soundLabel.getWidth()) * transition);
        soundLabel.setAlpha(0.78431374f * (1f - transition));

        // Expanded controls fade in by their top position compared with the background's current
        // overridden height (see interpolateAlpha).
        float heightDelta = backgroundView.getOverridenHeight();

        // While the notes text is fading on its own, the notes and their button follow the plain
        // transition instead.
        notesEditText.setAlpha(notesEditText.isTextFading() ? transition : interpolateAlpha(notesEditText.getTop(), heightDelta, transition));
        editTextExpandButton.setAlpha(notesEditText.isTextFading() ? transition : interpolateAlpha(notesEditText.getTop(), heightDelta, transition));
        prealarmCheckBox.setAlpha(interpolateAlpha(prealarmCheckBox.getTop(), heightDelta, transition));
        prealarmInfoButton.setAlpha(interpolateAlpha(prealarmInfoButton.getTop(), heightDelta, transition));
        challengeButton.setAlpha(interpolateAlpha(challengeButton.getTop(), heightDelta, transition));
        soundButton.setAlpha(interpolateAlpha(soundHolder.getTop(), heightDelta, transition));
        vibrateCheckBox.setAlpha(interpolateAlpha(vibrateCheckBox.getTop(), heightDelta, transition));

        cloudLabel.setAlpha(0.7058824f * interpolateAlpha(cloudLabel.getTop(), heightDelta, transition));
        expandedArea.setAlpha(0.39215687f * interpolateAlpha(expandedArea.getTop(), heightDelta, transition));
        cloudOverflowButton.setAlpha(0.7058824f * interpolateAlpha(cloudOverflowButton.getTop(), heightDelta, transition));

        deviceList.setAlpha(interpolateAlpha(deviceList.getTop(), heightDelta, transition));
        cloudMessageContainer.setAlpha(interpolateAlpha(cloudMessageContainer.getTop(), heightDelta, transition));

        // Right-aligned controls start offset by the old width minus the new one. For example, 360
        // against 400 gives -40 at t 0, reaching 0 at t 1, so they slide from the old right edge.
        cloudOverflowButton.setTranslationX((snapshot.width - getWidth()) * (1f - transition));
        vibrateCheckBox.setTranslationX((snapshot.width - getWidth()) * (1f - transition));
        prealarmInfoButton.setTranslationX((snapshot.width - getWidth()) * (1f - transition));

        float newSize = snapshot.timeTextSizeValue * (1f - transition) + timeGlow.getTextSize() * transition;
        // The text size is faked with scale against the live text size, so the view does not need
        // to re-measure on every frame.
        timeGlow.setScaleX(newSize / timeGlow.getTextSize());
        timeGlow.setScaleY(newSize / timeGlow.getTextSize());

        // The sound label keeps its layout offset from the separator and follows the separator's
        // current Y position.
        float relativeTop = soundLabel.getTop() - separator.getTop();
        soundLabel.setY(separator.getY() + relativeTop);

        cloudIndicator.setX(snapshot.cloudX * (1f - transition) + cloudIndicator.getLeft() * transition);
        cloudIndicator.setY(snapshot.cloudY * (1f - transition) + cloudIndicator.getTop() * transition);

        locallyOffText.setX(snapshot.locallyOffX * (1f - transition) + locallyOffText.getLeft() * transition);
        locallyOffText.setY(snapshot.locallyOffY * (1f - transition) + locallyOffText.getTop() * transition);

        locallyOffIcon.setX(snapshot.iconX * (1f - transition) + locallyOffIcon.getLeft() * transition);
        locallyOffIcon.setY(snapshot.iconY * (1f - transition) + locallyOffIcon.getTop() * transition);
        locallyOffText.setAlpha(0.78431374f * (1f - transition));
        locallyOffIcon.setAlpha(0.78431374f * (1f - transition));

        // The warning icon stops taking clicks only when the card is fully expanded.
        if (transition == 1f) {
            locallyOffIcon.setClickable(false);
        } else {
            locallyOffIcon.setClickable(true);
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);

        // Collapsed-face items are hidden after a restore. Resetting the card alpha to 1 restores
        // the expanded children through the setAlpha override.
        locallyOffIcon.setAlpha(0f);
        locallyOffText.setAlpha(0f);
        soundLabel.setAlpha(0f);
        timeLabel.setAlpha(0f);
        detailTutorialIcon.setAlpha(0f);
        setAlpha(1f);
    }

    @Override
    public void onClick(View v) {
        if (v == timeGlow) {
            if (timeChangingListener != null) {
                timeChangingListener.onTimeChanging(this);
            }
        } else if (v == editTextExpandButton) {
            // The notes field expands, then receives the recorded gesture events that hit the
            // expand button.
            notesEditText.expand();
            for(MotionEvent event : editTextExpandButton.getLastGesture()) {
                notesEditText.dispatchTouchEvent(event);
            }
        } else if (v == locallyOffIcon) {
            if (locallyOffActive) {
                if (locallyOffWarningListener != null) {
                    locallyOffWarningListener.onLocallyOffWarningClicked();
                }
            } else {
                if (timezoneWarningListener != null) {
                    timezoneWarningListener.onTimezoneWarningClicked();
                }
            }
        } else {
            // Sound, challenge, overflow and pre-alarm info taps all go to the outer listener.
            if (outerClickListener != null) {
                outerClickListener.onClick(v);
            }
        }
    }

    public void collapseCloud() {
        hideCloudMessage();
    }

    void hideCloudMessage() {
        // Fades the cloud group out. When the expanded area's fade ends, it records the background
        // height and arms pendingHeightAnimation, then sets the views to GONE, and the following
        // changed layout runs animateHeight.
        cloudMessageContainer.animate().alpha(0f);
        cloudOverflowButton.animate().alpha(0f);
        cloudLabel.animate().alpha(0f);
        expandedArea.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                pendingHeightAnimation = true;
                cachedHeight = backgroundView.getHeight();

                // The listener stays on the view's property animator for later animate() calls, so
                // it is cleared here to stop it firing again.
                expandedArea.animate().setListener(null);
                cloudMessageContainer.setVisibility(GONE);
                cloudOverflowButton.setVisibility(GONE);
                cloudLabel.setVisibility(GONE);
                expandedArea.setVisibility(GONE);
            }
        });
    }

    public void disableNotes() {
        // Pending text is saved first, because the field is then disabled and the keyboard hidden.
        saveNotes();
        notesEditText.setEnabled(false);
        notesEditText.setFocusable(false);
        notesEditText.setFocusableInTouchMode(false);
        inputMethodManager.hideSoftInputFromWindow(notesEditText.getWindowToken(), 0);
    }

    @Override
    public void onKeyboardClosed() {
        onNotesKeyboardClosed();
    }

    void onNotesKeyboardClosed() {
        notesEditText.collapse();
        saveNotes();
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            notesEditText.collapse();
            saveNotes();
        }

        // Returning false lets the editor's default handling of the action go on.
        return false;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Saves edited notes to the alarm before the view state is captured.
        saveNotes();
        return super.onSaveInstanceState();
    }

    private void saveNotes() {
        // Writes only when an alarm is bound and the text differs from the label. A null label
        // never equals the text, so any text, even an empty one, is written in that case.
        if (alarm == null || notesEditText.getText().toString().equals(alarm.getLabel())) {
            return;
        }

        AlarmEditor editor = AlarmEditor.fromClock(alarm, dataManager, settings);
        editor.setLabel(notesEditText.getText().toString());
        applyChange(editor);
    }

    public boolean isExpanded() {
        return suppressLayout;
    }

    /**
     * While collapsed, alpha is passed down to the expanded children, times their resting
     * fractions. While expanded, applyTransition owns those alphas. The collapsed-face items
     * follow only when the card has no layer and is expanded.
     */
    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);

        if (!suppressLayout) {
            weekdaySelector.setAlpha(alpha);
            notesEditText.setAlpha(alpha);
            editTextExpandButton.setAlpha(alpha);
            prealarmCheckBox.setAlpha(alpha);
            challengeButton.setAlpha(alpha);
            prealarmInfoButton.setAlpha(alpha);
            soundButton.setAlpha(alpha);
            vibrateCheckBox.setAlpha(alpha);
            cloudLabel.setAlpha(0.7058824f * alpha);
            expandedArea.setAlpha(0.39215687f * alpha);
            cloudOverflowButton.setAlpha(0.7058824f * alpha);
            cloudIndicator.setAlpha(alpha);
            deviceList.setAlpha(alpha);
            cloudMessageContainer.setAlpha(alpha);
            separator.setAlpha(0.39215687f * alpha);
        }

        if (getLayerType() == LAYER_TYPE_NONE && isExpanded()) {
            applyAlpha(alpha);
        }
    }

    /**
     * Resting fractions of full opacity for the collapsed-face items, each multiplied by the given
     * alpha.
     */
    private void applyAlpha(float alpha) {
        separator.setAlpha(0.39215687f * alpha);
        soundLabel.setAlpha(0.78431374f * alpha);
        timeLabel.setAlpha(0.78431374f * alpha);
        detailTutorialIcon.setAlpha(0.5882353f * alpha);
        cloudIndicator.setAlpha(alpha);
        locallyOffText.setAlpha(0.78431374f * alpha);
        locallyOffIcon.setAlpha(0.78431374f * alpha);
    }

    /**
     * Fades controls in as the background height passes them. For example, with range 100,
     * heightDelta 500 and t 0, the threshold is 400: top 450 gives position 50, factor 0.5 and
     * alpha 0.25, while top 350 gives 1.5, clamped to 1. A negative factor is left unsquared and
     * clamped to 0.
     */
    private float interpolateAlpha(float top, float heightDelta, float transition) {
        float position = top - (heightDelta - animationRange + (animationRange * transition) / 2f);
        float toSquare = 1f - position / animationRange;
        float square = toSquare >= 0f ? toSquare * toSquare : toSquare;
        return Math.min(Math.max(square, 0f), 1f);
    }

    public CardBackgroundView getCardBackground() {
        return backgroundView;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        // The checked state is mirrored to the background, which draws it.
        backgroundView.setChecked(checked);
    }

    public void setContentEnabled(boolean enabled) {
        if (!enabled) {
            timeGlow.setSelectable(false);
            onOffSwitch.setEnabled(false);
        } else {
            timeGlow.setSelectable(true);
            onOffSwitch.setEnabled(true);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();

        // The pressed state is copied to the background only when the two differ.
        if (isPressed() != backgroundView.isPressed()) {
            backgroundView.setPressed(isPressed());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Save and restore keep the optional clip from affecting anything drawn after the
        // children.
        canvas.save();
        if (clippingEnabled) {
            canvas.clipRect(0, 0, getWidth(), getHeight());
        }
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    public void setClippingEnabled(boolean clippingEnabled) {
        this.clippingEnabled = clippingEnabled;
        invalidate();
    }

    @Override
    public boolean hasOverlappingRendering() {
        // Returning false lets the framework apply the card's alpha directly, without first
        // drawing it to an offscreen buffer.
        return false;
    }

    /**
     * Receives the editor's change list, the new and previous alarm, and the settings after the
     * edit.
     */
    public interface AlarmChangeListener {
        public void onAlarmChanged(ImmutableList<Change> changes, AlarmClock newAlarm, AlarmClock oldAlarm, Settings settings);
    }

    /**
     * Controls the cloud UI: AVAILABLE shows the device list and, with more than one device, the
     * indicator. HINT shows the expired message. HIDDEN hides both.
     */
    public enum CardState {
        AVAILABLE,
        HINT,
        HIDDEN
    }

    public interface TimeChangingListener {
        void onTimeChanging(CardView card);
    }

    public interface LocallyOffWarningListener {
        public void onLocallyOffWarningClicked();
    }

    public interface TimezoneWarningListener {
        public void onTimezoneWarningClicked();
    }
}
