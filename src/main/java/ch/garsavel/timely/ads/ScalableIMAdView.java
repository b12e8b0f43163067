/*
 * Wraps an InMobi ad view in a frame layout and draws it shrunk by a scaling factor that the owner
 * sets. The constructor requires an Activity context, creates the InMobi view at 320x50 dp, starts
 * loading an ad, and adds it as a child. dispatchDraw scales the canvas before the children draw.
 * Layout sizes are left unscaled, so the owner must place this view itself with the factor in
 * mind, as AdView does.
 */
package ch.garsavel.timely.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import ch.garsavel.timely.view.InjectableFramelayout;

import com.inmobi.androidsdk.IMAdListener;
import com.inmobi.androidsdk.IMAdRequest;
import com.inmobi.androidsdk.IMAdView;

/**
 * Wraps an InMobi ad view in a frame layout so that it can be drawn scaled.
 */
public class ScalableIMAdView extends InjectableFramelayout {
   
    private IMAdView adView;
    private Activity activity;
    /**
     * A factor of 1 draws the ad at full size; AdView sets a value below 1 when width is short.
     */
    private float scalingFactor = 1;
   
    public ScalableIMAdView(final Context context) {
        this(context, null);
    }

    public ScalableIMAdView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScalableIMAdView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
       
        // InMobi's view is built with the activity, so any other context type is rejected up
        // front.
        if (!(context instanceof Activity)) {
            throw new RuntimeException("Context is not an activity.");
        }
        activity = (Activity)context;

        // Create the InMobi ad view.
        adView = new IMAdView(activity,
                15, "YOUR_INMOBI_APP_ID");

        // Set the layout parameters of the advertisement.
        final float scale = getResources().getDisplayMetrics().density;
        // These convert dp to pixels, rounding to the nearest pixel. At density 1.5, for example,
        // the size is 480x75.
        int width = (int)(320*scale+0.5f);
        int height = (int)(50*scale+0.5f);
        adView.setLayoutParams(new LinearLayout.LayoutParams(width, height));

        // Set the ad request.
        IMAdRequest requestDetails = new IMAdRequest();
        adView.setIMAdRequest(requestDetails);

        // Loading starts at construction, before the owner has attached a listener through
        // setIMAdListener.
        adView.loadNewAd();

        addView(adView);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Scaling pivots on the top-left corner, so the shrunk ad stays at the view's left and top
        // edges.
        canvas.scale(scalingFactor, scalingFactor);
        super.dispatchDraw(canvas);
    }

    public float getScalingFactor() {
        return scalingFactor;
    }

    public void setIMAdListener(IMAdListener listener) {
        this.adView.setIMAdListener(listener);
    }

    public void setScalingFactor(float scalingFactor) {
        this.scalingFactor = scalingFactor;
    }
}
