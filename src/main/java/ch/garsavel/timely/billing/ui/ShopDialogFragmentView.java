/*
 * Draws the shop dialog's card background and keeps it in step with the purchase content as that
 * content changes height. The subview fields are assigned by a subclass. On each layout pass,
 * onLayout compares the content height before and after. It then either records the new top and
 * bottom in boundsTop and boundsBottom, or, once animation is enabled and bounds are known, pins
 * the moved views in place and starts an animator that gets both the stored and the new edges.
 * onDraw paints the background between the recorded bounds, so those two fields are the state
 * shared by layout, animation and drawing.
 */
package ch.garsavel.timely.billing.ui;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.garsavel.timely.R;
import ch.garsavel.timely.billing.BillingDataStore;
import ch.garsavel.timely.billing.Sku;
import ch.garsavel.timely.billing.SkuGroup;
import ch.garsavel.timely.billing.TrialManager;

import java.util.ArrayList;

public class ShopDialogFragmentView extends PurchaseView {

    View purchaseContent;
    ShopListView listView;
    ShopScrollView scrollView;
    ImageView balanceShareIcon;
    TextView titleText;
    TextView balanceAmount;
    View titleDivider;
    View footerDivider;
    TextView codeDescription;
    Drawable background;
    /**
     * Last recorded top and bottom of the purchase content, which onDraw uses to size the
     * background; a top of 0 counts as not yet recorded.
     */
    int boundsTop;
    int boundsBottom;
    private boolean contentInitialized = false;
    private ValueAnimator animator;
    private boolean animationEnabled;

    public ShopDialogFragmentView(Context context) {
        this(context, null);
    }

    public ShopDialogFragmentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShopDialogFragmentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Turning off clipping lets children that are translated during the height animation draw
        // outside their laid-out bounds, and setWillNotDraw(false) is required for a ViewGroup's
        // onDraw to run at all.
        setClipToPadding(false);
        setClipChildren(false);
        setWillNotDraw(false);
    }

    // Returns the offset below the list item with the given key, including all items above it.
    int measureItemsUntil(ShopListView v, Sku productId) {
        // Adds the top padding plus each child's measured height and both margins, stopping after
        // the first SkuListItem whose key equals productId; with no match it returns the sum over
        // all children. E.g. padding 8 and two 40px items with 4px top and bottom margins give 8 +
        // 48 + 48 = 104 when the second item matches. Every child must carry
        // LinearLayout.LayoutParams or the cast fails.
        int top = v.getPaddingTop();

        int count = v.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = v.getChildAt(i);
            top += child.getMeasuredHeight();
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
            top += lp.bottomMargin;
            top += lp.topMargin;

            if (child instanceof SkuListItem && ((SkuListItem) child).getSkuKey().equals(productId)) {
                break;
            }
        }

        return top;
    }

    private void applyColors() {
        int baseColor = getLoadingColor();

        listView.setBaseColor(baseColor);
        titleText.setTextColor(baseColor);
        // Masking with 0x88FFFFFF keeps the RGB bits and caps the alpha byte at 0x88, so an opaque
        // 0xFF3366CC becomes the translucent 0x883366CC used for the divider and the scroll edge.
        titleDivider.setBackgroundColor(baseColor & 0x88FFFFFF);
        scrollView.setEdgeColor(baseColor & 0x88FFFFFF);

        super.applyColor(baseColor);
    }

    /**
     * Puts the header in a neutral state: the share icon's channels are multiplied by gray, the
     * balance shows 0 and the code label is emptied. It dereferences the bound fields, so it must
     * run after they are assigned.
     */
    void updateButtonBackground() {
        int color = Color.GRAY;
        balanceShareIcon.setColorFilter(new LightingColorFilter(color, 0));
        setBalance(0);
        setCode("");
        listView.setShopScrollView(scrollView);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    void animateHeight(int previousTop, int previousBottom, float previousButtonTop, int buttonTop) {
        // Cancelling the running animator first keeps two animators from moving the same views
        // when layouts change in quick succession.
        if (animator != null) {
            animator.cancel();
        }

        // On the animated path onLayout does not update these fields, so they still hold the edges
        // recorded before the change.
        final int targetTop = this.boundsTop;
        final int targetBottom = this.boundsBottom;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(new HeightAnimatorListener(this,
                targetTop, previousTop, targetBottom, previousBottom, previousButtonTop, buttonTop));

        animator.start();
    }

    public void setSkus(ArrayList<SkuGroup> skuItems, BillingDataStore shopSettings, TrialManager trialManager, Sku selectedSku) {
        listView.populate(skuItems, shopSettings, trialManager, selectedSku);
        // Refreshing is posted rather than run directly, so it happens later on the UI thread,
        // after populate has returned and the new items exist.
        post(new RefreshItemsRunnable(this, selectedSku));
    }

    @Override
    public void setReferralText(boolean isBuyButton, int referralCredit) {
        if (getContext() == null) {
            return;
        }

        // Both strings are formatted with referralCredit; isBuyButton picks the buy wording,
        // otherwise the share wording is used.
        String text = null;
        if (!isBuyButton) {
            text = getContext().getResources().getString(R.string.referral_button_share, referralCredit);
        } else {
            text = getContext().getResources().getString(R.string.referral_button_buy, referralCredit);
        }
        referralButton.setText(text);
    }

    public void enableAnimation() {
        animationEnabled = true;
    }

    public void setCode(String code) {
        // Splits the code into groups of four joined by hyphens, with the last group possibly
        // shorter: "ABCDEFGHIJ" becomes "ABCD-EFGH-IJ". A null or empty code gives an empty label,
        // because the trailing-hyphen trim only runs when something was appended.
        code = code == null ? "" : code;

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < code.length(); i += 4) {
            sb.append(code.substring(i, Math.min(i + 4, code.length())));
            sb.append('-');
        }
        if (sb.length() > 0) {
            sb.setLength(sb.length() - 1);
        }

        codeDescription.setText(sb.toString());
    }

    public void setBalance(int availableFreeDays) {
        balanceAmount.setText(Integer.toString(availableFreeDays));
    }

    @Override
    protected View getContentContainer() {
        return purchaseContent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background spans the full width and extends past the recorded content edges by the
        // top and bottom padding; it moves only as boundsTop and boundsBottom change.
        background.setBounds(0, boundsTop - getPaddingTop(), getWidth(), boundsBottom + getPaddingBottom());
        background.draw(canvas);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Content height and button position are read before super.onLayout moves them, so a
        // change can be detected and the button held where it was.
        final int oldContentHeight = purchaseContent.getHeight();
        final float oldButtonTop = primaryButton.getY();

        super.onLayout(changed, l, t, r, b);

        // Colors are applied once, on the first layout that reports a change.
        if (changed && !contentInitialized) {
            applyColors();
            contentInitialized = true;
        }

        if (purchaseContent.getHeight() != oldContentHeight) {
            // Despite the names, these are the content edges after this layout pass.
            final int previousTop = purchaseContent.getTop();
            final int previousBottom = purchaseContent.getBottom();

            // Animation runs only when it is enabled, when bounds were recorded earlier and when
            // the top actually moved. Otherwise the new edges are simply stored, so the first
            // height change, and any change with animation off, snaps immediately.
            if (previousTop != boundsTop && boundsTop != 0 && animationEnabled) {
                // The content is put back at its recorded top and the button at its old Y. The
                // referral button, title and footer divider copy the button's translation, so they
                // move as one group while the animator runs.
                purchaseContent.setY(boundsTop);
                primaryButton.setY(oldButtonTop);
                referralButton.setTranslationY(primaryButton.getTranslationY());
                titleView.setTranslationY(primaryButton.getTranslationY());
                footerDivider.setTranslationY(primaryButton.getTranslationY());
                animateHeight(previousTop, previousBottom, oldButtonTop, primaryButton.getTop());
            } else {
                boundsTop = previousTop;
                boundsBottom = previousBottom;
            }
        }
    }

    public void setOnSkuSelectedListener(OnSkuSelectedListener onSkuSelectedListener) {
        listView.setOnSkuSelectedListener(onSkuSelectedListener);
    }
}
