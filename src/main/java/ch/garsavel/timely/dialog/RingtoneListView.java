/*
 * Builds a vertical ringtone list: a section per pack with an optional header, then an own-sounds
 * section whose header holds overflow and done buttons, followed by the user's sounds and an
 * add-sound button. Each child carries a RingtoneItemType tag, and tinting, editing, removal and
 * counting walk the children and dispatch on that tag. After a layout, a deferred run samples the
 * background behind the scroll view into color ramps and tints the on-screen children. Checking
 * keeps one checkedItem, and an id with no row yet waits as pending until the own sounds are
 * added.
 */
package ch.garsavel.timely.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import ch.garsavel.timely.R;
import ch.garsavel.timely.alarm.RingtoneRegistry;
import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.data.Device;
import ch.garsavel.timely.data.UserSound;
import ch.garsavel.timely.fragment.ManageSoundsItems;
import ch.garsavel.timely.sound.OwnSoundsRingtoneItem;
import ch.garsavel.timely.sound.SoundActionListener;
import ch.garsavel.timely.theme2.ColorRamp;
import ch.garsavel.timely.theme2.ColorStyle;
import ch.garsavel.timely.theme2.ContrastColors;
import ch.garsavel.timely.util.Callback;
import ch.garsavel.timely.util.DeferredCallback;
import ch.garsavel.timely.util.ListPopupMenu;
import ch.garsavel.timely.util.SoloAnimationController;
import ch.garsavel.timely.view.ObservableScrollView;

import com.google.api.client.util.Strings;

import java.io.File;
import java.util.List;

/**
 * Acts as the click listener for the own-sounds header buttons, the overflow menu's item listener
 * and the Callback whose run the draw helper invokes.
 */
public class RingtoneListView extends LinearLayout implements View.OnClickListener, ListPopupMenu.ItemListener, Callback {
    /**
     * Assigned by RingtoneListView_ while it is constructed; every create method inflates through
     * it.
     */
    LayoutInflater inflater;

    /**
     * Stored as each child's plain tag; most walks over the children choose what to do with a
     * child by this value.
     */
    private enum RingtoneItemType {
        HEADER,
        HEADER_SEPERATOR,
        RADIO_BUTTON,
        SEPERATOR,
        OWN_SOUNDS_HEADER,
        OWN_SOUNDS_RADIO_BUTTON,
        ADD_SOUND_BUTTON
    }

    // Sampling.
    private final int[] samplerLocation = new int[2];

    /**
     * The helper calls run, which rebuilds the gradients and then reapplies tints. It is
     * requested on every layout and gets its chance in dispatchDraw, before the children draw.
     */
    private DeferredCallback drawHelper = new DeferredCallback(this);
    /**
     * Rebuilt together by updateGradients. The text ramp tints rows, plain separators and the add
     * button, the header ramp tints headers and header separators, and the neutral ramp only
     * colors the overflow menu. textGradient stays null until the first run.
     */
    private ColorRamp textGradient;
    private ColorRamp headerGradient;
    private ColorRamp neutralGradient;
    private ColorLookup sampler;

    /**
     * Supplies the sampling position, the viewport height for isOnScreen and the scroll used by
     * scrollIntoView.
     */
    private ObservableScrollView scrollView;

    /**
     * Shared style: each setColorAt fills it and the apply calls right after read it, so a lookup
     * must directly precede the apply calls it feeds.
     */
    private ColorStyle tinter = new ColorStyle();

    // Editing.
    private ListPopupMenu overflowMenu;
    private ImageButton overflowButton;
    private TextView doneButton;

    private boolean editing;

    private ManageSoundsItems manageSoundsItems = new ManageSoundsItems();

    // Interpolator for the 200ms done/overflow animation.
    private final AccelerateDecelerateInterpolator interpolator;

    // Dependencies.
    private SoloAnimationController animationController;
    private DataManager dataManager;
    private RingtoneRegistry registry;
    private SoundActionListener soundsController;

    // Own checked item.
    private RingtoneItem checkedItem;
    /**
     * -1 means nothing is pending, so a ringtone whose id is -1 can't wait here; addOwnSounds
     * applies a pending id and then clears it.
     */
    private long pendingCheckedId = -1;
    private CheckedChangeListener checkedListener;

    // Scrolling. We need to remember where the checked ringtone is in order to scroll there, since
    // it may not be laid out yet.
    private View pendingScrollTarget;

    public RingtoneListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        interpolator = new AccelerateDecelerateInterpolator(context, attrs);
    }

    public RingtoneListView(Context context) {
        this(context, null);
    }

    public void setSampler(ColorLookup sampler) {
        this.sampler = sampler;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        drawHelper.requestRun(changed);

        // There is a pending scroll target. See if it's in view yet.
        if (pendingScrollTarget != null) {
            // getTop is only meaningful once the target has been laid out, so the scroll waits for
            // a layout and the target is cleared so it happens once.
            scrollIntoView(pendingScrollTarget);
            pendingScrollTarget = null;
        }

        // Children may have moved, so tints are reapplied with the existing ramps; this returns
        // early until run has built them.
        applyTints();
    }

    /**
     * Leaves the scroll alone when the whole view fits in the viewport. Otherwise, with a viewport
     * 800 high and a view at top 1500, it scrolls to 1100, which puts the view's top at the
     * viewport's middle.
     */
    private void scrollIntoView(View view) {
        // View is already visible.
        int topVis = view.getTop() - scrollView.getScrollY();
        if (topVis >= 0 && topVis + view.getHeight() <= scrollView.getHeight()) {
            return;
        }

        // Scroll so the item's top is centered.
        scrollView.scrollTo(0, view.getTop() - scrollView.getHeight() / 2);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Runs any requested rebuild before super draws the children, so new tints show in this
        // same frame.
        drawHelper.runIfPending();
        super.dispatchDraw(canvas);
    }

    public RingtoneRegistry.Ringtone getCheckedRingtone() {
        return checkedItem != null ?
                checkedItem.getRingtone() : null;
    }

    /**
     * Discards all children and rebuilds them in pack order; refreshOwnSounds then appends the
     * own-sounds section after every other pack. Needs registry from setDependencies.
     */
    public void addRingtoneGroups(List<RingtoneRegistry.RingtonePack> ringtonePacks) {
        removeAllViews();

        for (RingtoneRegistry.RingtonePack ringtonePack : ringtonePacks) {
            // Hide headers when they don't exist.
            String headerText = registry.getPackTitle(ringtonePack);
            // The own-sounds pack is skipped wherever it appears in the list. A pack whose title
            // is null or empty gets no header, so its rows follow the previous pack's last row
            // directly.
            if (ringtonePack.equals(RingtoneRegistry.RingtonePack.OWN_SOUNDS)) {
                // Own sounds added separately.
                continue;
            } else if (!Strings.isNullOrEmpty(headerText)) {
                // Header.
                addView(createHeader(registry, ringtonePack));
                addView(createSeparator(true));
            }

            List<Long> packRingtoneIds = registry.getPackRingtoneIds(ringtonePack);
            for (int i = 0, n = packRingtoneIds.size(); i < n; i++) {
                View ringtoneItem = createRingtoneItem(registry.getRingtone(packRingtoneIds.get(i)));
                addView(ringtoneItem);
                // Separators go only between rows of one pack: three rows give row, separator,
                // row, separator, row.
                if (i != n - 1) {
                    addView(createSeparator(false));
                }
            }
        }

        // RingtoneListView_ runs this on a background thread and adds the section later on the
        // handler's thread, so ids checked in between go through pendingCheckedId.
        refreshOwnSounds();
    }

    protected void refreshOwnSounds() {
        addOwnSounds(dataManager.getUserSounds(), dataManager.getCurrentDeviceId());
    }

    /**
     * Ends with the add-sound button as the last child, which insertOwnSound relies on.
     */
    protected void addOwnSounds(List<UserSound> userSounds, Device.Id currentDevice) {
        addView(createOwnSoundsHeader(RingtoneRegistry.RingtonePack.OWN_SOUNDS));
        addView(createSeparator(true));

        // Each sound.
        for (UserSound userSound : userSounds) {
            addOwnSound(currentDevice, userSound);
        }

        // And add sound button.
        addView(createAddSoundButton());

        // Check pending items.
        if (pendingCheckedId != -1) {
            checkRingtoneView(pendingCheckedId, true);
            pendingCheckedId = -1;
        }

        // Installed after the children are in place, so this first fill isn't animated while later
        // inserts and removals are.
        enableLayoutTransitions();
    }

    private void addOwnSound(Device.Id currentDevice, UserSound userSound) {
        addOwnSoundAt(currentDevice, userSound, getChildCount());
    }

    /**
     * The item goes to index and its separator right after it, so every own sound is followed by a
     * separator; removeOwnSound relies on that pairing.
     */
    private void addOwnSoundAt(Device.Id currentDevice, UserSound userSound, int index) {
        addView(createOwnSoundItem(userSound, userSound.toRingtone(currentDevice)), index);
        addView(createSeparator(false), index + 1);
    }

    /**
     * select also focuses the row and scrolls to it after the next layout.
     */
    public void checkRingtone(long ringtoneId, boolean select) {
        checkRingtoneView(ringtoneId, select);

        // Set pending state for application to UI.
        if (checkedItem == null) {
            // No row matched, for instance an own sound whose section isn't added yet, so the id
            // waits for addOwnSounds; a match clears any older pending id.
            pendingCheckedId = ringtoneId;
        } else {
            pendingCheckedId = -1;
        }
    }

    /**
     * Stops at the first row with the id. For an own sound row the inner item becomes checkedItem,
     * the same view its click passes to setCheckedItem. With no match checkedItem is cleared
     * without unchecking any row.
     */
    private void checkRingtoneView(long ringtoneId, boolean select) {
        for (int i = 0, n = getChildCount(); i < n; i++) {
            View view = getChildAt(i);
            if (view instanceof RadioButton) {
                RingtoneItem ringtoneItem = (RingtoneItem) view;
                if (ringtoneItem.getRingtone().getId() == ringtoneId) {
                    ringtoneItem.setChecked(true);
                    if (select) {
                        ringtoneItem.requestFocus();
                        pendingScrollTarget = view;
                    }
                    setCheckedItem(ringtoneItem);
                    return;
                }
            } else if (view instanceof OwnSoundsRingtoneItem) {
                OwnSoundsRingtoneItem ownSoundsRingtoneItem = (OwnSoundsRingtoneItem) view;
                if (ownSoundsRingtoneItem.getRingtone().getId() == ringtoneId) {
                    ownSoundsRingtoneItem.setChecked(true);
                    if (select) {
                        ownSoundsRingtoneItem.requestFocus();
                        pendingScrollTarget = view;
                    }
                    setCheckedItem(ownSoundsRingtoneItem.getRingtoneItem());
                    return;
                }
            }
        }

        checkedItem = null;
    }

    public View createOwnSoundsHeader(RingtoneRegistry.RingtonePack ringtonePack) {
        // Keeps references to this header's overflow and done buttons, routes their clicks to
        // onClick, builds the overflow menu and sets the buttons' visibility for the current mode
        // without animation; another call replaces those references.
        View view = inflater.inflate(R.layout.ringtone_header_own_sounds, this, false);
        view.setTag(RingtoneItemType.OWN_SOUNDS_HEADER);
        // The keyed tag leaves the plain RingtoneItemType tag in place.
        view.setTag(R.id.ringtone_tag, ringtonePack);

        // Grab header text and edit buttons.
        TextView headerText = (TextView) view.findViewById(R.id.ringtone_header_text);
        overflowButton = (ImageButton) view.findViewById(R.id.own_sounds_overflow);
        doneButton = (TextView) view.findViewById(R.id.own_sounds_done);

        // Click listeners for overflow and done button.
        overflowButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        // Overflow menu.
        overflowMenu = new ListPopupMenu(getContext(), overflowButton, manageSoundsItems, animationController, this);
        overflowMenu.setListener(this);

        animateOverflowButtons(false);

        return view;
    }

    public View createHeader(RingtoneRegistry registry, RingtoneRegistry.RingtonePack ringtonePack) {
        TextView header = (TextView) inflater.inflate(R.layout.ringtone_header, this, false);

        header.setText(registry.getPackTitle(ringtonePack));
        header.setTag(RingtoneItemType.HEADER);
        header.setTag(R.id.ringtone_tag, ringtonePack);

        return header;
    }

    public View createSeparator(boolean header) {
        View separator = inflater.inflate(R.layout.dialog_list_separator, this, false);
        // applyTints tints header separators from the header ramp and plain ones from the text
        // ramp, each with its own shade value.
        separator.setTag(header ? RingtoneItemType.HEADER_SEPERATOR : RingtoneItemType.SEPERATOR);
        return separator;
    }

    public View createRingtoneItem(RingtoneRegistry.Ringtone ringtone) {
        RingtoneItem view = (RingtoneItem) inflater.inflate(R.layout.ringtone_item, this, false);
        view.setRingtone(ringtone);
        view.setTag(RingtoneItemType.RADIO_BUTTON);

        // On select method for deselecting other items when it is picked.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Makes this row checkedItem and unchecks the previous one.
                setCheckedItem(view);
            }
        });

        return view;
    }

    public View createOwnSoundItem(final UserSound sound,
                                   final RingtoneRegistry.Ringtone ringtone) {
        // The local-URI flag comes from the sound's URI map for the current device; only when a
        // URI is recorded does checkAvailability probe it and possibly clear the flag. The row
        // starts in the current editing mode without animation.
        final OwnSoundsRingtoneItem item = (OwnSoundsRingtoneItem)inflater.inflate(R.layout.ringtone_item_own_sounds, this, false);
        item.setTag(RingtoneItemType.OWN_SOUNDS_RADIO_BUTTON);
        item.bind(sound, ringtone, soundsController);

        // Determine if this sound has a URI on this device.
        boolean hasLocalUri = hasLocalUri(sound);
        item.setHasLocalUri(hasLocalUri);

        if (hasLocalUri) {
            // Can be really slow in our current thread, so check it on a background thread.
            checkAvailability(sound, item);
        }

        // Startup as not editing.
        item.showManageGroup(editing, false, 0);

        // On select method for deselecting other items when it is picked.
        item.setOnRingtoneClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Without a usable URI the row is never selected: soundsController.onSoundSelected
                // gets the sound and the radio is reset to whether this row is already
                // checkedItem, so the click doesn't leave it looking checked.
                if (item.getHasLocalUri()) {
                    setCheckedItem(view);
                } else {
                    if (soundsController != null) {
                        soundsController.onSoundSelected(sound);

                        // Keep the radio state matching the checked item.
                        ((RingtoneItem)view).setChecked(checkedItem == view);
                    }
                }
            }
        });

        return item;
    }

    protected void checkAvailability(UserSound sound, OwnSoundsRingtoneItem item) {
        if( ! isSoundAvailable(sound)) {
            setUnavailable(item);
        }
    }

    protected void setUnavailable(OwnSoundsRingtoneItem item) {
        item.setHasLocalUri(false);
    }

    /**
     * A file URI counts as available when the file exists, any other URI when a content query
     * returns a cursor with at least one row. No URI for this device, a null cursor or any
     * exception all mean unavailable.
     */
    private boolean isSoundAvailable(UserSound sound) {
        String uriString = sound.getRingtoneUris().get(dataManager.getCurrentDeviceId().getId());
        if (uriString == null) {
            return false;
        }

        Uri uri = Uri.parse(uriString);
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath()).exists(); // Ask the filesystem.
        } else {
            ContentResolver contentResolver = getContext().getContentResolver();
            try {
                Cursor cursor = contentResolver.query(uri, null, null, null, null);
                if (cursor == null) {
                    return false;
                }
                try {
                    return cursor.moveToFirst();
                } finally {
                    cursor.close();
                }
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Only checks that a URI is recorded for this device, not that it still resolves.
     */
    private boolean hasLocalUri(UserSound sound) {
        return sound.getRingtoneUris().get(dataManager.getCurrentDeviceId().getId()) != null;
    }

    /**
     * Clicking a different row unchecks the old checkedItem and stores the new one; clicking the
     * current one again changes nothing. The listener is told either way, with true when the
     * selection stayed the same.
     */
    private void setCheckedItem(View view) {
        boolean selectionChanged = checkedItem != view;
        if (selectionChanged) {
            if (checkedItem != null) {
                checkedItem.setChecked(false);
            }
            checkedItem = (RingtoneItem)view;
        }

        if (checkedListener != null) {
            checkedListener.onSelectionChanged(!selectionChanged);
        }
    }

    public View createAddSoundButton() {
        View view = inflater.inflate(R.layout.ringtone_add_sound, this, false);
        view.setTag(RingtoneItemType.ADD_SOUND_BUTTON);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (soundsController != null) {
                    soundsController.onPlaybackStopped();
                }
            }
        });

        return view;
    }

    /**
     * Each ramp's source turns an offset i within the list into screen row samplerLocation[1] + i
     * and computes a contrasting color there with its preset; with the scroll view at screen y
     * 200, offset 50 samples row 250. All three ramps share one top sample.
     */
    private void updateGradients() {
        // Sample relative to the scroll view's position on screen.
        scrollView.getLocationOnScreen(samplerLocation);

        final ColorLookup.Rgb sample = sampler.getTopSample();

        // Text gradients.
        textGradient = ColorRamp.build(0, getHeight(), 9, new ColorRamp.ColorSource() {
            @Override
            public ColorStyle colorAt(int i) {
                return ContrastColors.computeBackgroundColor(sample, sampler.getIndexAtScreenY(samplerLocation[1] + i),
                        ContrastColors.ColorPreset.TEXT_BRIGHT);
            }
        });

        // Header gradients.
        headerGradient = ColorRamp.build(0, getHeight(), 9, new ColorRamp.ColorSource() {
            @Override
            public ColorStyle colorAt(int i) {
                return ContrastColors.computeBackgroundColor(sample, sampler.getIndexAtScreenY(samplerLocation[1] + i),
                        ContrastColors.ColorPreset.HEADER);
            }
        });

        // Button gradients.
        neutralGradient = ColorRamp.build(0, getHeight(), 9, new ColorRamp.ColorSource() {
            @Override
            public ColorStyle colorAt(int i) {
                return ContrastColors.computeBackgroundColor(sample, sampler.getIndexAtScreenY(samplerLocation[1] + i),
                        ContrastColors.ColorPreset.NEUTRAL);
            }
        });
    }

    /**
     * Invoked by drawHelper from dispatchDraw after a layout has requested it.
     */
    @Override
    public void run() {
        updateGradients();
        applyTints();
    }

    /**
     * Only children inside the viewport are tinted, so rows outside it keep older tints until a
     * later pass reaches them.
     */
    public void applyTints() {
        // There is nothing to apply until run has built the gradients at least once.
        if (textGradient == null) {
            return;
        }
        invalidate(); // Ensure the background gets redrawn.

        // Negated parent scroll: adding a child's top gives its y from the visible top, matching
        // how the ramps are indexed, so the parent must be the scrolled view.
        int screenTop = -((View) getParent()).getScrollY();

        for (int i = 0, n = getChildCount(); i < n; i++) {
            View child = getChildAt(i);

            if (!isOnScreen(screenTop, child)) {
                continue; // off screen, skip.
            }

            final RingtoneItemType type = (RingtoneItemType) child.getTag();
            if (type == RingtoneItemType.HEADER) {
                headerGradient.setColorAt(screenTop + child.getTop(), tinter);
                tinter.applyToText((TextView) child);

                // And Drawable.
                Drawable expandCollapseIndicator = ((TextView) child).getCompoundDrawables()[2];
                if (expandCollapseIndicator != null) {
                    tinter.applyToDrawable(expandCollapseIndicator);
                }
            } else if (type == RingtoneItemType.OWN_SOUNDS_HEADER) {
                TextView headerText = (TextView) child.findViewById(R.id.ringtone_header_text);
                ImageView overflow = (ImageView) child.findViewById(R.id.own_sounds_overflow);

                headerGradient.setColorAt(screenTop + child.getTop(), tinter);
                tinter.applyToText(headerText);
                tinter.applyToImage(overflow);

                // Done button and its icon.
                tinter.applyToText(doneButton);
                // Index 0 is the left-hand drawable; mutate gives this icon its own state so the
                // tint doesn't reach other drawables loaded from the same resource.
                Drawable doneIcon = doneButton.getCompoundDrawables()[0];
                doneIcon.mutate();
                tinter.applyToDrawable(doneIcon);

                // And Drawable.
                Drawable expandCollapseIndicator = ((TextView) headerText).getCompoundDrawables()[2];
                if (expandCollapseIndicator != null) {
                    tinter.applyToDrawable(expandCollapseIndicator);
                }
            } else if (type == RingtoneItemType.HEADER_SEPERATOR) {
                headerGradient.setColorAt(screenTop + child.getTop(), tinter);
                tinter.applyShadedToView(child, 180);
            } else if (type == RingtoneItemType.RADIO_BUTTON) {
                textGradient.setColorAt(screenTop + child.getTop(), tinter);
                tinter.applyToText((TextView) child);

                // And Drawable.
                tinter.applyToDrawable(((TextView) child)
                        .getCompoundDrawables()[2]);
            } else if (type == RingtoneItemType.OWN_SOUNDS_RADIO_BUTTON) {
                textGradient.setColorAt(screenTop + child.getTop(), tinter);
                ((OwnSoundsRingtoneItem) child).applyTheme(tinter);
            } else if (type == RingtoneItemType.SEPERATOR) {
                textGradient.setColorAt(screenTop + child.getTop(), tinter);
                tinter.applyShadedToView(child, 25);
            } else if (type == RingtoneItemType.ADD_SOUND_BUTTON) {
                textGradient.setColorAt(screenTop + child.getTop(), tinter);

                tinter.applyToText((Button) child);
                tinter.applyToDrawable(((Button) child).getCompoundDrawables()[0]);
            }
        }
    }

    /**
     * With scroll 300 and a viewport 800 high, a child spanning 250 to 350 maps to -50 to 50 and
     * counts, while one whose top is 1100 maps to 800 and doesn't.
     */
    private boolean isOnScreen(int screenTop, View child) {
        return (child.getBottom() + screenTop > 0 && screenTop + child.getTop() < scrollView.getHeight());
    }

    /**
     * Resets the look of each row; checkedItem itself is left unchanged.
     */
    public void refreshItemStates() {
        for (int i = 0, n = getChildCount(); i < n; i++) {
            View child = getChildAt(i);
            RingtoneItemType type = (RingtoneItemType) child.getTag();

            if (type == RingtoneItemType.RADIO_BUTTON) {
                ((RingtoneItem) child).animateDeselect();
            } else if (type == RingtoneItemType.OWN_SOUNDS_RADIO_BUTTON) {
                ((OwnSoundsRingtoneItem) child).resetRingtoneItem();
            }
        }
    }

    public void setScrollView(ObservableScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public void onItemSelected(ListPopupMenu.PopupItem popupItem) {
        if (popupItem == manageSoundsItems.getManageSoundsItem()) {
            setEditing(true, true);
        }
    }

    /**
     * Stores the mode, shows or hides each own sound row's manage group, syncs the header buttons
     * and reports the mode to soundsController through onPlayingChanged.
     */
    public void setEditing(boolean editing, boolean animate) {
        this.editing = editing;

        // Animate each.
        int delay = 0;
        for (int i = 0, n = getChildCount(); i < n; i++) {
            View view = getChildAt(i);
            RingtoneItemType type = (RingtoneItemType) view.getTag();

            if (type == RingtoneItemType.OWN_SOUNDS_RADIO_BUTTON) {
                OwnSoundsRingtoneItem item = (OwnSoundsRingtoneItem) view;
                // delay counts own sound rows only: the first gets 0, the second 1, and so on.
                item.showManageGroup(editing, animate, delay++);
            }
        }

        // Animate overflow buttons in addition to group icons.
        if (overflowButton != null) {
            animateOverflowButtons(animate);
        }

        // Delegate is interested if we are editing or not.
        if (soundsController != null) {
            soundsController.onPlayingChanged(this.editing);
        }
    }

    /**
     * Overflow shows when not editing, done when editing. When animated, the incoming button is
     * made visible, both fade over 200ms and the incoming fade starts 100ms later: entering
     * editing, overflow fades from 0 to 200ms and done from 100 to 300ms, and the listener on that
     * later fade applies the final visibilities.
     */
    private void animateOverflowButtons(final boolean animate) {
        final Runnable updateVisibility = new Runnable() {
            @Override
            public void run() {
                final int overflowVisibility = !editing ? View.VISIBLE : View.INVISIBLE;
                final int doneVisibility = editing ? View.VISIBLE : View.INVISIBLE;
                overflowButton.setVisibility(overflowVisibility);
                doneButton.setVisibility(doneVisibility);
            }
        };

        // Buttons synchronized state.
        if (!animate) {
            updateVisibility.run();
        } else {
            final float doneAlpha = editing ? 1f : 0f;
            final float overflowAlpha = 1f - doneAlpha;

            // Applies the final visibility when the animation ends without being cancelled.
            AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
                // Set when the animation is cancelled, such as by a newer toggle, so a stale end
                // doesn't overwrite newer visibilities.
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
                        updateVisibility.run();
                    }
                }
            };


            // Ensure the "proper" button is visible and calculate delays for "back" and "proper".
            long doneDelay = 100;
            long overflowDelay = 0;
            AnimatorListenerAdapter doneListener = listener;
            // The other button gets a null listener, clearing one left by an earlier toggle, so
            // only one animation end applies visibilities.
            AnimatorListenerAdapter overflowListener = null;
            if (editing) {
                doneButton.setVisibility(VISIBLE);
            } else {
                overflowButton.setVisibility(VISIBLE);
                doneDelay = 0;
                overflowDelay = 100;
                overflowListener = listener;
                doneListener = null;
            }

            // Animate.
            doneButton.animate()
                    .alpha(doneAlpha)
                    .setInterpolator(interpolator)
                    .setDuration(200)
                    .setStartDelay(doneDelay)
                    .setListener(doneListener);
            overflowButton.animate()
                    .alpha(overflowAlpha)
                    .setInterpolator(interpolator)
                    .setDuration(200)
                    .setStartDelay(overflowDelay)
                    .setListener(overflowListener);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == overflowButton) {
            // Determine expected top position (for slide in animation).
            final int screenTop = -((View) getParent()).getScrollY();
            final int deviceTop = ((View) overflowButton.getParent()).getTop();
            neutralGradient.setColorAt(screenTop + deviceTop, tinter);

            // Show menu.
            overflowMenu.show(sampler.getTopSample(), tinter.color, true, false);
        } else if (view == doneButton) {
            setEditing(false, true);
        }
    }

    /**
     * Must come before the list is filled: registry feeds addRingtoneGroups, and dataManager
     * supplies the own sounds and the device id.
     */
    public void setDependencies(SoloAnimationController animationController, DataManager dataManager, RingtoneRegistry registry, SoundActionListener soundsController) {
        this.animationController = animationController;
        this.registry = registry;
        this.dataManager = dataManager;
        this.soundsController = soundsController;
    }

    /**
     * removeView drops the matching row, shifting its trailing separator into index i, which
     * removeViewAt(i) then drops.
     */
    public void removeOwnSound(UserSound.Id id) {
        for (int i = 0, n = getChildCount(); i < n; i++) {
            View view = getChildAt(i);
            RingtoneItemType type = (RingtoneItemType) view.getTag();
            if (type == RingtoneItemType.OWN_SOUNDS_RADIO_BUTTON) {
                OwnSoundsRingtoneItem item = (OwnSoundsRingtoneItem) view;
                if (item.getRingtone().getId() == id.getId()) {
                    removeView(view);
                    removeViewAt(i);
                    return;
                }
            }
        }
    }

    /**
     * Rebinds the matching row and resets its flag from the URI map alone; when no row matches
     * nothing changes.
     */
    public void updateOwnSound(UserSound userSound) {
        for (int i = 0, n = getChildCount(); i < n; i++) {
            View view = getChildAt(i);
            RingtoneItemType type = (RingtoneItemType) view.getTag();
            if (type == RingtoneItemType.OWN_SOUNDS_RADIO_BUTTON) {
                OwnSoundsRingtoneItem item = (OwnSoundsRingtoneItem) view;
                if (item.getRingtone().getId() == userSound.getId().getId()) {
                    item.bind(userSound, userSound.toRingtone(dataManager.getCurrentDeviceId()), soundsController);
                    item.setHasLocalUri(hasLocalUri(userSound));
                    return;
                }
            }
        }
    }

    /**
     * getChildCount() - 1 is the add button's index: with 10 children, the sound lands at 9, its
     * separator at 10, and the button moves to 11.
     */
    public void insertOwnSound(UserSound userSound) {
        Device.Id currentDevice = dataManager.getCurrentDeviceId();
        // Subtract one to add before the add view.
        addOwnSoundAt(currentDevice, userSound, getChildCount() - 1);
    }

    public void enableLayoutTransitions() {
        // Animate add+remove of items for sounds.
        LayoutTransition transition = new LayoutTransition();

        setLayoutTransition(transition);
    }

    /**
     * Receives true when a click repeated the current selection, false when it changed it.
     */
    public interface CheckedChangeListener {
        void onSelectionChanged(boolean isNoSelection);
    }

    public void setOnCheckedChangeListener(CheckedChangeListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    public int getNumberOfCustomSounds() {
        int result = 0;

        for(int i = 0, n = getChildCount(); i < n; i++) {
            RingtoneItemType type = (RingtoneItemType) getChildAt(i).getTag();
            if(type == RingtoneItemType.OWN_SOUNDS_RADIO_BUTTON) {
                result++;
            }
        }

        return result;
    }
}
