/*
 * A list row for a user sound that switches between a plain ringtone entry and a manage mode with
 * an editable name, a delete icon and a locate icon. bind must run after inflation, when
 * onFinishInflate has found the child views, and before any click, since the callbacks use the
 * sound and the SoundActionListener it stores. showManageGroup fades between the two modes. A
 * delete click shows an undo bar and posts undoTimeout, which reports the deletion after five
 * seconds unless undo is pressed or manage mode ends first. Name edits go to onSoundRenamed when
 * the keyboard closes, Done is pressed or manage mode is left.
 */
package ch.garsavel.timely.sound;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.garsavel.timely.R;
import ch.garsavel.timely.alarm.RingtoneRegistry;
import ch.garsavel.timely.data.UserSound;
import ch.garsavel.timely.dialog.RingtoneItem;
import ch.garsavel.timely.theme2.ColorStyle;
import ch.garsavel.timely.view.EditTextExpandButton;
import ch.garsavel.timely.view.ExpandableEditText;
import ch.garsavel.timely.view.RobotoLightTextView;

public class OwnSoundsRingtoneItem extends FrameLayout implements View.OnClickListener, TextView.OnEditorActionListener, ExpandableEditText.KeyboardClosedListener {

    RingtoneItem ringtoneItem;
    ImageView deleteIcon;
    ImageView locateIcon;
    ExpandableEditText soundNameEdit;
    EditTextExpandButton expandButton;
    private RelativeLayout manageSoundsGroup;
    private RingtoneRegistry.Ringtone ringtone;
    private boolean manageShown;
    private UserSound sound;
    private SoundActionListener listener;
    private View undoDivider;
    private RobotoLightTextView undoButton;
    private RobotoLightTextView soundDeletedText;
    private RelativeLayout undoContainer;
    private boolean undoVisible;
    private ValueAnimator expandAnimator;
    private final AccelerateDecelerateInterpolator interpolator;
    private boolean hasLocalUri = true;
    /**
     * Horizontal pixel offset from which the undo button slides in; the undo divider uses half of
     * it.
     */
    private final int movement;

    public OwnSoundsRingtoneItem(Context context) {
        this(context, null);
    }

    public OwnSoundsRingtoneItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OwnSoundsRingtoneItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        interpolator = new AccelerateDecelerateInterpolator(context, attrs);
        movement = getResources().getDimensionPixelSize(R.dimen.undo_button_movement);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ringtoneItem = (RingtoneItem) findViewById(R.id.ringtone_item);
        deleteIcon = (ImageView) findViewById(R.id.delete_icon);
        locateIcon = (ImageView) findViewById(R.id.locate_icon);
        soundNameEdit = (ExpandableEditText) findViewById(R.id.sound_name);
        expandButton = (EditTextExpandButton) findViewById(R.id.expand_button);
        manageSoundsGroup = (RelativeLayout) findViewById(R.id.manage_sounds_group);

        undoDivider = findViewById(R.id.undo_divider);
        undoButton = (RobotoLightTextView) findViewById(R.id.undo_button);
        soundDeletedText = (RobotoLightTextView) findViewById(R.id.sound_deleted_text);
        undoContainer = (RelativeLayout) findViewById(R.id.undo_container);

        undoButton.setOnClickListener(this);
        expandButton.setOnClickListener(this);
        expandButton.setEditText(soundNameEdit);
        soundNameEdit.setButton(expandButton);

        soundNameEdit.setOnKeyboardClosedListener(this);
        soundNameEdit.setOnEditorActionListener(this);
        // Read here because bind applies it as the expand button's right padding, so bind is only
        // correct after inflation.
        editTextPadding = getResources().getDimensionPixelSize(R.dimen.manage_device_item_edit_text_padding);
    }

    int editTextPadding;

    public void bind(UserSound sound,
                     RingtoneRegistry.Ringtone ringtone,
                     SoundActionListener listener) {
        this.listener = listener;
        this.sound = sound;
        this.ringtone = ringtone;
        ringtoneItem.setRingtone(ringtone);
        // Each bind resets the text to the stored name, which replaces any unsaved edit left in a
        // reused row.
        soundNameEdit.setText(sound.getName());
        // mutate gives this row its own drawable state, so the tint applied in applyTheme does not
        // alter the same icon in other rows.
        soundNameEdit.setRightDrawable(getResources().getDrawable(R.drawable.edit_icon).mutate());
        expandButton.setRightPadding(editTextPadding);
        deleteIcon.setOnClickListener(this);
        locateIcon.setOnClickListener(this);
    }

    public RingtoneRegistry.Ringtone getRingtone() {
        return ringtone;
    }

    public void setOnRingtoneClickListener(OnClickListener listener) {
        ringtoneItem.setOnClickListener(listener);
    }

    public void applyTheme(ColorStyle colorStyle) {
        colorStyle.applyToText(ringtoneItem);
        // Index 2 of getCompoundDrawables is the right-hand drawable: the dismiss icon that
        // showManageGroup also fades.
        Drawable ringtoneDrawable = ringtoneItem.getCompoundDrawables()[2];
        ringtoneDrawable.mutate();
        colorStyle.applyToDrawable(ringtoneDrawable);

        Drawable editDrawable = soundNameEdit.getRightDrawable();
        editDrawable.mutate();
        colorStyle.applyToDrawable(editDrawable);

        Drawable deleteDrawable = deleteIcon.getDrawable();
        deleteDrawable.mutate();
        colorStyle.applyToDrawable(deleteDrawable);

        Drawable locateDrawable = locateIcon.getDrawable();
        locateDrawable.mutate();
        colorStyle.applyToDrawable(locateDrawable);

        colorStyle.applyToEditText(soundNameEdit, 115);
        colorStyle.applyToView(expandButton);
        colorStyle.applyShadedToView(expandButton, 115);

        // The mask keeps the RGB bits and limits the alpha byte. For example, opaque 0xFF336699
        // becomes 0x88336699, a partly transparent divider.
        undoDivider.setBackgroundColor(colorStyle.color & 0x88ffffff);

        Drawable undoDrawable = undoButton.getCompoundDrawables()[2];
        undoDrawable.mutate();
        colorStyle.applyToDrawable(undoDrawable);

        colorStyle.applyToText(undoButton);
        colorStyle.applyToText(soundDeletedText);
    }

    public void resetRingtoneItem() {
        ringtoneItem.animateDeselect();
    }

    public void showManageGroup(final boolean manage, boolean animate, int priority) {
        // Leaving manage mode saves any pending name edit first. If a delete is waiting for undo,
        // the deletion is reported at once instead of after the timeout, and the method returns
        // without switching modes.
        if (manageShown && !manage) {
            commitEdit();
            if (undoVisible) {
                removeCallbacks(undoTimeout);
                undoTimeout.run();
                return;
            }
        }

        // Applies the final visibility and alpha for the target mode. It runs at once when not
        // animating, or from an end listener after the fades finish.
        final Runnable updateViews = new Runnable() {

            @Override
            public void run() {
                if (!manage) {
                    // When returning to the ringtone row, the row gets the name from expandButton,
                    // since entering manage mode blanked it.
                    ringtoneItem.setText(expandButton.getText());
                }
                int groupVisibility = manage ? VISIBLE : GONE;
                int ringtoneVisibility = manage ? GONE : VISIBLE;
                manageSoundsGroup.setVisibility(groupVisibility);
                ringtoneItem.setVisibility(ringtoneVisibility);
                deleteIcon.setAlpha(manage ? 1 : 0);
                locateIcon.setAlpha(manage ? 1 : 0);
                Drawable dismissIcon = ringtoneItem.getCompoundDrawables()[2];
                // (manage ? 0 : 1) * 255 gives 0 in manage mode, which hides the dismiss icon, and
                // 255 otherwise.
                dismissIcon.setAlpha((int) ((manage ? 0 : 1) * 255));

            }
        };
        // Stored before animating, so a second call during the fade compares against the new mode.
        manageShown = manage;
        if (!animate) {
            updateViews.run();
            return;
        } else {
            // The pair drives the dismiss icon's alpha, and from alone is the target alpha of the
            // delete and locate icons. Entering manage mode fades those icons to 1 and the dismiss
            // icon from 1 to 0.
            float from = manage ? 1 : 0;
            float to = manage ? 0 : 1;

            final AnimatorListenerAdapter animatorEndListener = new AnimatorListenerAdapter() {
                // Android also calls onAnimationEnd after onAnimationCancel, so this flag keeps a
                // cancelled run from applying its end state.
                boolean cancelled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    cancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (!cancelled) {
                        updateViews.run();
                    }
                }
            };

            // Cancelling also fires the old animator's end listeners: the one that nulls
            // expandAnimator, and a cancelled updateViews that stays idle.
            if (expandAnimator != null) {
                expandAnimator.cancel();
            }

            // Later rows start later: priority 0 waits 50 ms, priority 2 waits 150 ms, and
            // priority 3 or above is capped at 200 ms.
            int delay = Math.min((priority + 1) * 50, 200);
            // Entering manage mode starts the text fade first and the icons 100 ms later, and
            // leaving reverses the order. With delay 50, the icons start at 150 ms on entry and
            // the dismiss fade starts at 150 ms on exit.
            int iconStartDelay = manage ? delay + 100 : delay;
            int textStartDelay = manage ? delay : delay + 100;

            // update the views once the animation ends
            AnimatorListenerAdapter viewEndListener = null;
            AnimatorListenerAdapter alphaEndListener = null;

            // Both fades last 200 ms, and the end listener goes on whichever starts later. That is
            // locateIcon's fade when entering and expandAnimator when leaving, so updateViews runs
            // after both have finished.
            if (manage) {
                manageSoundsGroup.setVisibility(VISIBLE);
                viewEndListener = animatorEndListener;
                // The row text is blanked while the manage group is shown, and updateViews refills
                // it only when leaving.
                ringtoneItem.setText("");
            } else {
                ringtoneItem.setVisibility(VISIBLE);
                alphaEndListener = animatorEndListener;
            }

            expandAnimator = ValueAnimator.ofFloat(from, to);
            expandAnimator.setInterpolator(interpolator);
            expandAnimator.setDuration(200);
            if (alphaEndListener != null) {
                expandAnimator.addListener(alphaEndListener);
            }
            expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Drawable dismissIcon = ringtoneItem.getCompoundDrawables()[2];
                    dismissIcon.setAlpha((int) (255 * (float) animation.getAnimatedValue()));
                }
            });
            expandAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Cleared on end, and so also after a cancel, so that the next call does not
                    // cancel an animator that has already finished.
                    expandAnimator = null;
                }
            });
            expandAnimator.setStartDelay(textStartDelay);
            expandAnimator.start();

            deleteIcon.animate().alpha(from).setInterpolator(interpolator)
                    .setDuration(200).setStartDelay(iconStartDelay);
            locateIcon.animate().alpha(from).setInterpolator(interpolator)
                    .setDuration(200).setListener(viewEndListener).setStartDelay(iconStartDelay);
            soundNameEdit.animateRightDrawableAlpha(manage, 200, iconStartDelay, interpolator);
            // An unavailable sound's name is shown at half alpha outside manage mode and at full
            // alpha inside it.
            if (ringtoneItem.isUnavailable()) {
                float textFrom = manage ? .5f : 1f;
                float textTo = manage ? 1f : .5f;
                expandButton.setAlpha(textFrom);
                expandButton.animate().alpha(textTo).setInterpolator(interpolator)
                        .setDuration(200).setStartDelay(iconStartDelay);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Delete does not remove the sound yet; it shows the undo bar and starts the five-second
        // timeout.
        if (v == deleteIcon) {
            showUndo(true, true);
        } else if (v == expandButton) {
            // replay the gesture on the edittext
            soundNameEdit.expand();
            // Each recorded event of the button's last gesture is sent, in order, to the edit text
            // after it has expanded.
            for (MotionEvent e : expandButton.getLastGesture()) {
                soundNameEdit.dispatchTouchEvent(e);
            }
        } else if (v == locateIcon) {
            listener.onSoundSelected(sound);
        } else if (v == undoButton && undoVisible) {
            showUndo(false, true);
        }
    }

    /**
     * showUndo posts this after five seconds, and showManageGroup may run it early. Clearing
     * undoVisible makes later undo clicks do nothing.
     */
    private Runnable undoTimeout = new Runnable() {

        @Override
        public void run() {
            listener.onSoundDeleted(sound);
            undoVisible = false;
        }
    };


    private void showUndo(final boolean show, boolean animate) {
        if (!show) {
            removeCallbacks(undoTimeout);
        } else {
            // Removing first keeps at most one pending timeout, so repeated delete clicks restart
            // the five seconds instead of queueing several deletions.
            removeCallbacks(undoTimeout);
            postDelayed(undoTimeout, 5000);
        }

        final Runnable updateViews = new Runnable() {

            @Override
            public void run() {
                int undoVis = show ? VISIBLE : GONE;
                int visConrols = show ? GONE : VISIBLE;
                undoContainer.setVisibility(undoVis);
                deleteIcon.setVisibility(visConrols);
                expandButton.setVisibility(visConrols);
                locateIcon.setVisibility(visConrols);
                soundNameEdit.setVisibility(visConrols);
            }
        };
        if (!animate) {
            updateViews.run();
        } else {
            // from is the undo bar's target alpha and to is the controls' target alpha: showing
            // fades the undo bar in and the controls out, and hiding does the reverse.
            float from = show ? 1 : 0;
            float to = show ? 0 : 1;

            final AnimatorListenerAdapter animatorEndListener = new AnimatorListenerAdapter() {
                boolean cancelled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    cancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (!cancelled) {
                        updateViews.run();
                    }
                }
            };

            int iconStartDelay = 0;
            int undoStartDelay = 0;

            // update the views once the animation ends
            AnimatorListenerAdapter viewEndListener = null;
            AnimatorListenerAdapter alphaEndListener = null;

            // Showing starts the undo button movement pixels to the right and the divider half
            // that far, then slides both to 0 after 200 ms while the controls fade at once. Hiding
            // slides them out immediately and fades the controls back in 200 ms later.
            float movementStart = 0;
            float movementEnd = 0;
            if (show) {
                undoContainer.setVisibility(VISIBLE);
                movementStart = movement;
                undoStartDelay = 200;
                // In both directions the end listener sits on the delayed animation:
                // undoContainer's fade when showing and locateIcon's fade when hiding.
                alphaEndListener = animatorEndListener;
                undoButton.setTranslationX(movementStart);
                undoDivider.setTranslationX(movementStart / 2);
            } else {
                deleteIcon.setVisibility(VISIBLE);
                expandButton.setVisibility(VISIBLE);
                locateIcon.setVisibility(VISIBLE);
                soundNameEdit.setVisibility(VISIBLE);
                movementEnd = movement;
                iconStartDelay = 200;
                viewEndListener = animatorEndListener;
            }
            deleteIcon.animate().alpha(to).setInterpolator(interpolator)
                    .setDuration(200).setStartDelay(iconStartDelay);
            expandButton.animate().alpha(to).setInterpolator(interpolator)
                    .setDuration(200).setStartDelay(iconStartDelay);
            soundNameEdit.animate().alpha(to).setInterpolator(interpolator)
                    .setDuration(200).setStartDelay(iconStartDelay);
            locateIcon.animate().alpha(to).setInterpolator(interpolator)
                    .setDuration(200).setStartDelay(iconStartDelay).setListener(viewEndListener);

            undoContainer.animate().alpha(from).setInterpolator(interpolator)
                    .setDuration(200).setStartDelay(undoStartDelay).setListener(alphaEndListener);
            undoButton.animate().setInterpolator(interpolator)
                    .setDuration(200).setStartDelay(undoStartDelay)
                    .translationX(movementEnd);
            undoDivider.animate().setInterpolator(interpolator)
                    .setDuration(200).setStartDelay(undoStartDelay)
                    .translationX(movementEnd/2);
        }
        // Set at once rather than when the animation ends, so onClick and showManageGroup see the
        // new state during the fade.
        undoVisible = show;
    }

    @Override
    public void onKeyboardClosed() {
        finishEditing();
    }

    void finishEditing() {
        commitEdit();
    }

    private void commitEdit() {
        soundNameEdit.collapse();
        saveName();
    }

    private void saveName() {
        // Only a changed name is reported, so closing the keyboard or leaving manage mode without
        // editing does not trigger onSoundRenamed.
        if (!soundNameEdit.getText().toString().equals(sound.getName())) {
            listener.onSoundRenamed(sound, soundNameEdit.getText().toString());
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (i == EditorInfo.IME_ACTION_DONE) {
            commitEdit();
        }
        // Returning false leaves the action unconsumed, so the editor's default handling of Done
        // still runs after the commit.
        return false;
    }

    public void setChecked(boolean checked) {
        ringtoneItem.setChecked(checked);
    }

    public RingtoneItem getRingtoneItem() {
        return ringtoneItem;
    }

    public boolean getHasLocalUri() {
        return hasLocalUri;
    }

    public void setHasLocalUri(boolean hasLocalUri) {
        // Returns early when the value is unchanged, so the ringtone row is not updated again.
        if (hasLocalUri == this.hasLocalUri) {
            return;
        }

        this.hasLocalUri = hasLocalUri;

        ringtoneItem.setUnavailable(!hasLocalUri);
    }
}
