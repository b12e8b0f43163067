/*
 * Builds a banner bar that holds either an InMobi ad or an in-house promo, with a remove button
 * beside it. The static inflate helpers inflate the bar and call loadAd, which picks the in-house
 * ad when withProbability(50) holds or no network is connected, and otherwise picks InMobi. They
 * then attach the bar to a container. onMeasure sizes the bar to the taller of the ad and the
 * button. onLayout centres them, shrinking the InMobi ad when width runs short. removeInmobiAd
 * swaps in the in-house ad, and the remove button either starts the Pro purchase during a holiday
 * sale or shows a cross-sell dialog.
 */
package ch.garsavel.timely.ads;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import ch.garsavel.timely.R;
import ch.garsavel.timely.activity.BillingActivity;
import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.billing.BillingHelper;
import ch.garsavel.timely.billing.IabManagerProvider;
import ch.garsavel.timely.billing.Feature;
import ch.garsavel.timely.billing.Sku;
import ch.garsavel.timely.billing.ui.CrossSellDialogFragment;
import ch.garsavel.timely.util.ProbabilityProvider;
import ch.garsavel.timely.view.InjectableRelativeLayout;

import com.inmobi.androidsdk.IMAdListener;

import javax.inject.Inject;

/**
 * Shows an advertisement, along with a "remove banner" button.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class AdView extends InjectableRelativeLayout {
    @Inject protected ProbabilityProvider probabilityProvider;
    @Inject protected Analytics analytics;
    @Inject protected ConnectivityManager connectivityManager;

    /**
     * Both are set by AdView_ after inflation. At or above minCenterWidth the ad alone is centred
     * with the button to its right; below it, the ad and button are centred as a pair.
     */
    protected ImageButton removeButton;
    protected int minCenterWidth;

    Activity activity;
    IabManagerProvider iabProvider;
    BillingActivity purchaseActivity;
    AdViewListener adViewListener;
    Runnable interactListener; // Listener for ad interactions.
    private FragmentManager fragmentManager;
    private ScalableIMAdView scalableAdView;
    private InhouseAdView inhouseAdView;

    public AdView(final Context context) {
        this(context, null);
    }

    public AdView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        // The context must be an Activity that also implements IabManagerProvider and
        // BillingActivity, or construction fails with a RuntimeException.
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            throw new RuntimeException("Context is not an activity.");
        }

        if (activity instanceof IabManagerProvider) {
            iabProvider = (IabManagerProvider) activity;
        } else {
            throw new RuntimeException("Activity is not a IabManagerProvider.");
        }

        if (activity instanceof BillingActivity) {
            purchaseActivity = (BillingActivity) activity;
        } else {
            throw new RuntimeException("Activity is not a PurchaseActivity.");
        }
    }

    /**
     * Calculates the factor to use to scale an object with {@code itemWidth} so that it fits into an area
     * of {@code availableWidth}, with an additional item of {@code additionalItemWidth} to the left or
     * right, taking up space.
     * @return Scaling factor, at most 1.
     */
    private float scaleFactor(float availableWidth, float additionalItemWidth, float itemWidth) {
        // Only the item's own width counts against the space left after the side item. Example:
        // 300 available, a 40 button and a 320 ad give 260 / 320 = 0.8125.
        float totalNeededWidth = itemWidth;
        float totalAvailableWidth = availableWidth - additionalItemWidth;

        if (totalNeededWidth > totalAvailableWidth) {
            return totalAvailableWidth / totalNeededWidth;
        } else {
            return 1;
        }
    }

    /**
     * Inflates an AdView and adds it to the bottom of specified content container.
     */
    public static View inflateAd(FragmentActivity activity, ViewGroup contentContainer) {
        // Add an ad at the bottom
        View adViewContainer = activity.getLayoutInflater().inflate(R.layout.ad_view, contentContainer, false);
        // The AdView is the inner view of the inflated container. The ad is chosen here, before
        // the fragment manager is set, which is only read when the remove button is clicked.
        AdView adView = (AdView) adViewContainer.findViewById(R.id.ad_view_inner_container);
        adView.loadAd();
        adView.setFragmentManager(activity.getSupportFragmentManager());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        contentContainer.addView(adViewContainer, layoutParams);

        return adViewContainer;
    }

    /**
     * Inflates an AdView and adds it to the specified content container, below {@code belowView}.
     */
    public static View inflateAdBelow(FragmentActivity activity, ViewGroup contentContainer, View belowView) {
        View adViewContainer = activity.getLayoutInflater().inflate(R.layout.ad_view, contentContainer, false);
        AdView adView = (AdView) adViewContainer.findViewById(R.id.ad_view_inner_container);
        adView.loadAd();
        adView.setFragmentManager(activity.getSupportFragmentManager());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The BELOW rule refers to belowView by id, so that view needs an id within the same
        // RelativeLayout.
        layoutParams.addRule(RelativeLayout.BELOW, belowView.getId());
        contentContainer.addView(adViewContainer, layoutParams);

        return adViewContainer;
    }

    private void layoutScaledAd(int l, int t, int r, int b) {
        int adWidth = scalableAdView.getMeasuredWidth();
        int adHeight = scalableAdView.getMeasuredHeight();
        int removeButtonWidth = removeButton.getMeasuredWidth();
        int removeButtonHeight = removeButton.getMeasuredHeight();

        // Example: width 300, button 48x48, ad 320x50 gives a factor of 252 / 320 = 0.7875 and a
        // drawn height of 39.
        float scalingFactor = scaleFactor(r - l, removeButtonWidth, adWidth);
        scalableAdView.setScalingFactor(scalingFactor);
        // This is the button height minus the scaled ad height; in the example it is 48 - 39 = 9.
        int adExtraHeight = removeButtonHeight - (int) (adHeight * scalableAdView.getScalingFactor());
        // In the example this is 150 - 126 - 24 = 0, so the scaled ad and the button together fill
        // the width.
        int adLeft = (r - l) / 2 - ((int) (scalingFactor * adWidth)) / 2 - removeButtonWidth / 2;

        if (r - l >= minCenterWidth) {
            adLeft += removeButtonWidth / 2;
        }

        int adTop;
        // A positive gap centres the ad against the button, top 9 / 2 = 4, and the button top
        // stays at 4 - 4 = 0. A negative gap means the ad is taller, so the ad starts at 0 and the
        // button moves down by half the difference.
        if (adExtraHeight < 0) {
            adTop = 0;
        } else {
            adTop = adExtraHeight / 2;
        }

        // The child is laid out at full unscaled size. ScalableIMAdView scales its drawing, so
        // only factor * adWidth is visible, and the button is placed right after that visible
        // edge.
        scalableAdView.layout(adLeft, adTop, adLeft + adWidth, adTop + adHeight);
        removeButton.layout(adLeft + (int) (adWidth * scalableAdView.getScalingFactor()), adTop - adExtraHeight / 2,
                adLeft + (int) (adWidth * scalableAdView.getScalingFactor()) + removeButtonWidth,
                adTop - adExtraHeight / 2 + removeButtonHeight);
    }

    private void loadAd() {
        boolean networkAvailable;
        // getActiveNetworkInfo returns null when there is no default network, which is treated as
        // offline.
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        networkAvailable = (activeNetwork != null && activeNetwork.isConnected());

        // The Inmobi ad is only shown with a network connection
        if (probabilityProvider.withProbability(50) || !networkAvailable) {
            addDefaultAd();
        } else {
            addInmobiAd();
        }

    }

    private void layoutInhouseAd(int l, int t, int r, int b) {
        int adWidth = inhouseAdView.getMeasuredWidth();
        int adHeight = inhouseAdView.getMeasuredHeight();
        int removeButtonWidth = removeButton.getMeasuredWidth();
        int removeButtonHeight = removeButton.getMeasuredHeight();

        // The in-house ad is never scaled. Ad and button share top 0, and centring follows the
        // same minCenterWidth rule as the InMobi path.
        int adLeft = (r - l) / 2  - adWidth / 2 - removeButtonWidth / 2;

        if (r - l >= minCenterWidth) {
            adLeft += removeButtonWidth / 2;
        }

        int adTop = 0;
        inhouseAdView.layout(adLeft, adTop, adLeft + adWidth, adTop + adHeight);
        removeButton.layout(adLeft + adWidth, adTop, adLeft + adWidth + removeButtonWidth, adTop + removeButtonHeight);
    }

    /**
     * This one listener is passed to every InMobi view the bar creates, and it holds this AdView
     * so that it can call back into it.
     */
    private IMAdListener inmobiListener = new InmobiAdListener(this);

    private void addDefaultAd() {
        // A holiday sale chooses the holiday layout over the normal promo; both end up in
        // inhouseAdView.
        if (BillingHelper.isHolidaySale()) {
            addHolidayAd();
        } else {
            addNormalInhouseAd();
        }
    }

    private void addNormalInhouseAd() {
        // Passing this as the parent gives the inflated view matching layout params; attachToRoot
        // is false, so it is added explicitly below.
        View adView = activity.getLayoutInflater().inflate(R.layout.ad_view_inhouse, this, false);
        inhouseAdView = (InhouseAdView) adView;
        inhouseAdView.setOnClickCallback(new NormalAdCallback(AdView.this));

        addView(adView);
    }

    private void addHolidayAd() {
        View adView = activity.getLayoutInflater().inflate(R.layout.ad_view_inhouse_holiday, this, false);
        inhouseAdView = (InhouseAdView) adView;
        inhouseAdView.setOnClickCallback(new HolidayAdCallback(AdView.this));

        addView(adView);
    }

    private void addInmobiAd() {
        View adView = activity.getLayoutInflater().inflate(R.layout.ad_view_inmobi, this, false);
        scalableAdView = (ScalableIMAdView) adView;
        scalableAdView.setIMAdListener(inmobiListener);

        addView(adView);
    }

    final void removeInmobiAd() {
        // Nulling scalableAdView switches onMeasure and onLayout to the in-house path.
        removeView(scalableAdView);
        scalableAdView = null;
        // Try to load inhouse promo
        if (findViewById(R.id.ad_view_inhouse) == null) {
            addDefaultAd();
        }
    }

    protected void onRemoveAdClicked() {
        // The interaction callback runs on every click, before and independent of any purchase or
        // dialog.
        if (interactListener != null) {
            interactListener.run();
        }

        // Nothing is offered until setFragmentManager has been called; the helpers call it right
        // after inflation.
        if (fragmentManager != null) {
            if (BillingHelper.isHolidaySale()) {
                iabProvider.getIabManager().launchPurchaseFlow(Sku.PRO, activity, purchaseActivity.getPurchaseFlow());
            } else {
                CrossSellDialogFragment.show(Feature.ADFREE, fragmentManager);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean isChanged, int l, int t, int r, int b) {
        if (scalableAdView != null) {
            layoutScaledAd(l, t, r, b);
        } else {
            layoutInhouseAd(l, t, r, b);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured unconstrained so they report their natural size; any shrinking
        // happens later, in layout.
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        measureChildren(width, height);

        // This needs loadAd to have run, so that one of the two ad views exists. The InMobi height
        // is read unscaled.
        int adHeight = scalableAdView != null ? scalableAdView.getMeasuredHeight() : inhouseAdView.getMeasuredHeight();

        int adViewHeight = Math.max(removeButton.getMeasuredHeight(), adHeight);

        // The width is taken straight from the parent's spec size and the mode is ignored.
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec),
                adViewHeight);
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setInteractListener(Runnable interactListener) {
        this.interactListener = interactListener;
    }
}
