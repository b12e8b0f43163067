/*
 * Vertical list of selectable challenge items grouped by pack, with every row tinted to contrast
 * with the background behind it. populate builds the rows and tags each kind with an ItemTag.
 * onLayout asks the DeferredCallback to run and dispatchDraw runs it if pending, which builds
 * colour ramps from the sampler at the rows' screen heights and then tints each row. Selecting an
 * item unchecks the others and notifies an outer listener. selectChallenge also queues a scroll
 * that the next layout carries out.
 */
package ch.garsavel.timely.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.garsavel.timely.R;
import ch.garsavel.timely.alarm.ChallengeRegistry;
import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.theme2.ColorRamp;
import ch.garsavel.timely.theme2.ColorStyle;
import ch.garsavel.timely.theme2.ContrastColors;
import ch.garsavel.timely.util.Callback;
import ch.garsavel.timely.util.DeferredCallback;
import ch.garsavel.timely.view.ChallengeItem;
import ch.garsavel.timely.view.ObservableScrollView;

import com.google.api.client.util.Strings;

import java.util.List;

public class ChallengeListView extends LinearLayout implements Callback, ChallengeItem.SelectionListener {

    /**
     * Kept as each child's default tag so applyColors and refreshItems can tell headers,
     * separators and items apart.
     */
    private enum ItemTag {
        HEADER, HEADER_SEPERATOR, RADIO_BUTTON, SEPERATOR
    }

    private ColorLookup sampler;
    private ChallengeItem.PreviewListener previewListener;

    private ColorRamp headerBands;
    private ColorRamp brightBands;
    /**
     * Reused buffer for the scroll view's screen position; index 1 is the screen y added to every
     * ramp position.
     */
    private final int[] location = new int[2];

    /**
     * Item waiting to be centred; set by selectChallenge and consumed by the next onLayout, once
     * positions are valid.
     */
    private View pendingScroll;
    private ObservableScrollView scrollView;

    private ColorStyle tinter = new ColorStyle();
    private DeferredCallback drawHelper = new DeferredCallback(this);

    public ChallengeListView(Context context) {
        super(context);
    }

    public ChallengeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSampler(ColorLookup sampler) {
        this.sampler = sampler;
    }

    public void setPreviewListener(ChallengeItem.PreviewListener previewListener) {
        this.previewListener = previewListener;
    }

    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        drawHelper.requestRun(changed);

        // Scrolling waits until layout because a newly checked item has no valid top before then.
        // Clearing the field stops later layouts from scrolling again.
        if (pendingScroll != null) {
            scrollToView(pendingScroll);
            pendingScroll = null;
        }
    }

    private void scrollToView(View view) {
        // Places the view's top edge at the middle of the scroll view; for example top 800 and
        // height 600 scrolls to y 500.
        scrollView.scrollTo(0, view.getTop() - scrollView.getHeight() / 2);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Pending colour work runs before the children draw, so they appear with their new tint in
        // the same frame.
        drawHelper.runIfPending();
        super.dispatchDraw(canvas);
    }

    @Override
    public void run() {
        // The bands must exist before applyColors reads them, so they are rebuilt first.
        createColorBands();
        applyColors();
    }


    private void createColorBands() {
        scrollView.getLocationOnScreen(location);
        final ColorLookup.Rgb top = sampler.getTopSample();

        // Both ramps span 0 to the list height with the same arguments and sampling. They differ
        // only in preset: TEXT_BRIGHT serves items and plain separators, and HEADER serves headers
        // and their separators.
        brightBands = ColorRamp.build(0, getHeight(), 9, new ColorRamp.ColorSource() {
            @Override
            public ColorStyle colorAt(int pos) {
                int sample = sampler.getIndexAtScreenY(location[1] + pos);
                return ContrastColors.computeBackgroundColor(top, sample, ContrastColors.ColorPreset.TEXT_BRIGHT);
            }
        });

        headerBands = ColorRamp.build(0, getHeight(), 9, new ColorRamp.ColorSource() {
            @Override
            public ColorStyle colorAt(int pos) {
                int sample = sampler.getIndexAtScreenY(location[1] + pos);
                return ContrastColors.computeBackgroundColor(top, sample, ContrastColors.ColorPreset.HEADER);
            }
        });
    }

    public void applyColors() {
        // Nothing is tinted until run has built the ramps at least once.
        if (brightBands == null)
            return;

        // The parent's scroll is subtracted so a row is coloured where it currently sits; for
        // example a top of 900 with the parent scrolled by 300 reads the ramp at 600. The parent
        // must be a View.
        int yOffset = -((View) getParent()).getScrollY();

        for (int i = 0, m = getChildCount(); i < m; i++) {
            View view = getChildAt(i);
            final ItemTag tag = (ItemTag) view.getTag();
            if (tag == ItemTag.HEADER) {
                headerBands.setColorAt(yOffset + view.getTop(), tinter);
                tinter.applyToText(((TextView) view));

                // right-hand compound drawable
                Drawable drawable = ((TextView) view).getCompoundDrawables()[2];
                if (drawable != null)
                    tinter.applyToDrawable(drawable);
            } else if (tag == ItemTag.HEADER_SEPERATOR) {
                headerBands.setColorAt(yOffset + view.getTop(), tinter);
                tinter.applyShadedToView(view, 180);
            } else if (tag == ItemTag.RADIO_BUTTON) {
                brightBands.setColorAt(yOffset + view.getTop(), tinter);
                tinter.applyToChallengeItem((ChallengeItem) view, 200);
            } else if (tag == ItemTag.SEPERATOR) {
                brightBands.setColorAt(yOffset + view.getTop(), tinter);
                tinter.applyShadedToView(view, 25);
            }
        }
    }

    /**
     * Returns the challenge of the first checked item found, or null when no item is checked.
     */
    public ChallengeRegistry.ChallengeInfo getCheckedChallenge() {
        for (int i = 0, m = getChildCount(); i < m; i++) {
            View view = getChildAt(i);
            if (view instanceof ChallengeItem) {
                ChallengeItem item = ((ChallengeItem)view);
                if (item.isChecked())
                    return item.getChallenge();
            }
        }

        return null;
    }

    public void populate(ChallengeRegistry registry) {
        // Clears old rows so repeated calls don't duplicate. The first row is an item bound to a
        // null challenge, which selectChallenge matches with id 0.
        removeAllViews();
        addView(createItem((ChallengeRegistry.ChallengeInfo)null));
        addView(createSeparator(false));

        // Packs are walked in enum order. A pack without a title still lists its items, just
        // without a header.
        for (ChallengeRegistry.ChallengePack pack : ChallengeRegistry.ChallengePack.values()) {
            // The header and its separator are added only when Strings.isNullOrEmpty returns false for the pack
            // title.
            if (!Strings.isNullOrEmpty(registry.getPackTitle(pack))) {
                addView(createHeader(registry, pack));
                addView(createSeparator(true));
            }

            List<Long> challenges = registry.getChallengeIds(pack);
            for (int i = 0, m = challenges.size(); i < m; i++) {
                long id = challenges.get(i);
                addView(createItem(registry.getChallenge(id)));
                // Separators go only between items of one pack; for example three ids give item,
                // separator, item, separator, item.
                if (i != challenges.size() - 1)
                    addView(createSeparator(false));
            }
        }
    }

    public void selectChallenge(long challengeId) {
        for (int i = 0, m = getChildCount(); i < m; i++) {
            View view = getChildAt(i);
            if (view instanceof ChallengeItem) {
                ChallengeItem challengeItem = (ChallengeItem) view;
                ChallengeRegistry.ChallengeInfo challenge = challengeItem.getChallenge();
                // Id 0 matches the item bound to a null challenge. Only the first match is
                // checked, and this method unchecks no other item.
                if ((challenge == null && challengeId == 0) || (challenge != null && challenge.getId() == challengeId)) {
                    challengeItem.setChecked(true);
                    challengeItem.requestFocus();
                    // The scroll is left to onLayout because the item's position may not be final
                    // yet.
                    pendingScroll = view;
                    break;
                }
            }
        }
    }

    public View createHeader(ChallengeRegistry registry, ChallengeRegistry.ChallengePack pack) {
        TextView header = ((TextView) inflater.inflate(R.layout.ringtone_header, this, false));
        header.setText(registry.getPackTitle(pack));
        header.setTag(ItemTag.HEADER);
        // The pack is kept under a second tag key, apart from the ItemTag default tag that
        // applyColors reads.
        header.setTag(R.id.challenge_tag, pack);
        return header;
    }

    public View createSeparator(boolean forHeader) {
        View view = inflater.inflate(R.layout.dialog_list_separator, this, false);
        view.setTag(forHeader ? ItemTag.HEADER_SEPERATOR : ItemTag.SEPERATOR);
        return view;
    }

    public View createItem(ChallengeRegistry.ChallengeInfo challenge) {
        ChallengeItem item = (ChallengeItem) inflater.inflate(R.layout.challenge_item, this, false);
        item.setPreviewListener(previewListener);
        item.bindChallenge(challenge);
        item.setTag(ItemTag.RADIO_BUTTON);
        // The list listens to each item itself so onSelected can clear the other items before the
        // outer listener hears of it.
        item.setListener(this);

        return item;
    }

    /**
     * Only RADIO_BUTTON rows animate; headers and separators are skipped.
     */
    public void refreshItems() {
        for (int i = 0, m = getChildCount(); i < m; i++) {
            View view = getChildAt(i);
            ItemTag tag = (ItemTag) view.getTag();
            if (tag == ItemTag.RADIO_BUTTON) {
                ((ChallengeItem) view).animateSelection();
            }
        }
    }

    /**
     * Set by ChallengeListView_ from the context's layout inflater service in its constructors.
     * The create methods need it before populate is called.
     */
    LayoutInflater inflater;

    private ChallengeItem.SelectionListener outerListener;

    public void setOuterListener(ChallengeItem.SelectionListener listener) {
        this.outerListener = listener;
    }

    @Override
    public void onSelected(ChallengeItem source) {
        for (int i = 0, m = getChildCount(); i < m; i++) {
            View view = getChildAt(i);
            if (view instanceof ChallengeItem) {
                ChallengeItem challengeItem = (ChallengeItem) view;
                if (source != challengeItem)
                    challengeItem.setChecked(false);
            }
        }

        // outerListener must be set before any item can be selected, as it is called without a
        // null check.
        outerListener.onSelected(source);
    }

    /**
     * Returns the item whose challenge title resource is challenge_random_pattern, skipping the
     * item with a null challenge, or null if no pack holds it.
     */
    public ChallengeItem getTutorialItem() {
        for (int i = 0, m = getChildCount(); i < m; i++) {
            View view = getChildAt(i);
            if (view instanceof ChallengeItem) {
                ChallengeItem item = (ChallengeItem) view;
                if (item.getChallenge() != null && item.getChallenge().getTitleRes() == R.string.challenge_random_pattern) {
                    return item;
                }
            }
        }

        return null;
    }

    public void setScrollView(ObservableScrollView scrollView) {
        this.scrollView = scrollView;
    }
}
