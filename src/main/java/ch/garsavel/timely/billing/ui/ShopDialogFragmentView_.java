/*
 * Wires the shop dialog view to its inflated layout and defers its transition methods. The
 * background drawable is loaded during construction, and the subview fields are looked up once in
 * onFinishInflate, before the base class finishes inflating. Four transition overrides hand their
 * work to runnables instead of running it directly: three on the next animation frame, and
 * restoreContent after 2200 ms. The superX methods keep the base implementations reachable.
 */
package ch.garsavel.timely.billing.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ch.garsavel.timely.R;

public final class ShopDialogFragmentView_ extends ShopDialogFragmentView {

    private boolean initialized = false;
    /**
     * Created during construction, so it posts to the looper of the thread that builds the view.
     */
    private Handler handler = new Handler();
    private Context context;

    public ShopDialogFragmentView_(Context context) {
        super(context);
        init();
    }

    public ShopDialogFragmentView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShopDialogFragmentView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        context = getContext();
        if (context instanceof Activity) {
            Activity activity_ = (Activity) context;
        }
        // Loaded in every constructor path, so the drawable exists before the base class's onDraw
        // sets its bounds.
        background = context.getResources().getDrawable(R.drawable.dialog_full_holo_light);
    }

    /**
     * Every field is looked up by id; updateButtonBackground and tintIcon run last because they
     * dereference those fields.
     */
    private void bindViews() {
        titleText = ((TextView) findViewById(R.id.title_text));
        codeDescription = ((TextView) findViewById(R.id.code_text_description));
        titleDivider = (findViewById(R.id.title_divider));
        balanceShareIcon = ((ImageView) findViewById(R.id.balance_share_icon));
        balanceAmount = ((TextView) findViewById(R.id.balance_amount));
        listView = ((ShopListView) findViewById(R.id.shop_list_view));
        purchaseContent = (findViewById(R.id.purchase_content));
        scrollView = ((ShopScrollView) findViewById(R.id.content_scrollview));
        footerDivider = (findViewById(R.id.footer_divider));
        successContainer = (findViewById(R.id.success_message_container));
        titleView = ((TextView) findViewById(R.id.or_text));
        progressBar = ((ProgressBar) findViewById(R.id.progress_bar));
        errorText = ((TextView) findViewById(R.id.error_message));
        errorContainer = (findViewById(R.id.error_message_container));
        primaryButton = ((Button) findViewById(R.id.buy_button));
        iconLabel = ((TextView) findViewById(R.id.success_timely));
        referralButton = ((Button) findViewById(R.id.referrals_button));

        this.updateButtonBackground();
        this.tintIcon();
    }

    @Override
    public void slideViews(boolean isAnimated) {
        // postOnAnimation defers the slide to the next animation frame instead of running it
        // inside the caller.
        ShowReferralRunnable showReferralRunnable_ = new ShowReferralRunnable(this, this, isAnimated);
        ViewCompat.postOnAnimation(this, showReferralRunnable_);
    }

    @Override
    public void restoreContent() {
        // The content restore waits 2200 ms on the handler instead of running at once.
        handler.postDelayed(new SuccessMessageRunnable(this), 2200);
    }

    @Override
    public void crossfadeToSuccess() {
        ViewCompat.postOnAnimation(this, new ShowBuyButtonRunnable(this, this));
    }

    @Override
    public void crossfadeToError() {
        ViewCompat.postOnAnimation(this, new HideErrorRunnable(this, this));
    }

    @Override
    public void onFinishInflate() {
        // The guard keeps the lookups from running twice if onFinishInflate is called again.
        // Binding comes before super.onFinishInflate so the fields are already set when the base
        // class runs.
        if(!initialized) {
            initialized = true;
            bindViews();
        }
        super.onFinishInflate();
    }

    /**
     * Package-private paths to the base implementations, which the overrides above replace with
     * posted runnables.
     */
    void superRestoreContent() {
        super.restoreContent();
    }

    void superSlideViews(boolean isAnimated) {
        super.slideViews(isAnimated);
    }

    void superCrossfadeToSuccess() {
        super.crossfadeToSuccess();
    }

    void superCrossfadeToError() {
        super.crossfadeToError();
    }
}
