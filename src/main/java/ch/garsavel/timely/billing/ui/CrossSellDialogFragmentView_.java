/*
 * Completes CrossSellDialogFragmentView: init loads the background drawable, and onFinishInflate
 * binds child views by id, wires the expand button, and prepares the rotation matrix and icon
 * tint. The animation entry points are overridden to post runnables instead of running at once.
 * The runnables call back through the static callSuper helpers into the superclass
 * implementations, so the base animations run on a later frame or after a delay.
 */
package ch.garsavel.timely.billing.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.garsavel.timely.R;

public final class CrossSellDialogFragmentView_ extends CrossSellDialogFragmentView {

    private boolean viewsInjected = false;
    private Context context;
    private Handler handler = new Handler();


    public CrossSellDialogFragmentView_(Context context) {
        super(context);
        init();
    }

    public CrossSellDialogFragmentView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CrossSellDialogFragmentView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    // Let the posted runnables reach the superclass implementations.
    static void callSuperRestoreContent(CrossSellDialogFragmentView_ view) {
        view.superRestoreContent();
    }

    static void callSuperSlideViews(CrossSellDialogFragmentView_ view, boolean show) {
        view.superSlideViews(show);
    }

    static void callSuperCrossfadeToSuccess(CrossSellDialogFragmentView_ view) {
        view.superCrossfadeToSuccess();
    }

    static void callSuperCrossfadeToError(CrossSellDialogFragmentView_ view) {
        view.superCrossfadeToError();
    }

    /**
     * Runs from every constructor, so background is set before any onDraw can use it.
     */
    private void init() {
        context = getContext();
        Activity activity = null;
        if (context instanceof Activity) {
            activity = ((Activity) context);
        }
        background = context.getResources().getDrawable(R.drawable.dialog_full_holo_light);
    }

    /**
     * Needs the children to exist, so it runs from onFinishInflate; updateButtonBackground reads
     * the expand image's drawable and therefore comes after binding.
     */
    private void injectViews() {
        listView = ((CrossSellListView) findViewById(R.id.cross_sell_list_view));
        expandButtonImage = ((ImageView) findViewById(R.id.expand_button_image));
        contentContainer = ((RelativeLayout) findViewById(R.id.purchase_content));
        expandButtonContainer = findViewById(R.id.expand_button_container);
        errorText = ((TextView) findViewById(R.id.error_message));
        referralButton = ((Button) findViewById(R.id.referrals_button));
        titleView = ((TextView) findViewById(R.id.or_text));
        progressBar = ((ProgressBar) findViewById(R.id.progress_bar));
        primaryButton = ((Button) findViewById(R.id.buy_button));
        iconLabel = ((TextView) findViewById(R.id.success_timely));
        errorContainer = findViewById(R.id.error_message_container);
        successContainer = findViewById(R.id.success_message_container);
        View view = findViewById(R.id.expand_button_container);
        if (view != null) {
            // Clicks on the container toggle the list; toggleExpanded itself ignores them while
            // the list animates.
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    CrossSellDialogFragmentView_.this.toggleExpanded();
                }
            });
        }
        {
            updateButtonBackground();
        }
        {
            tintIcon();
        }
    }

    @Override
    public void slideViews(boolean show) {
        // Posted for the next animation frame through ViewCompat, so the slide starts after the
        // current frame.
        ViewCompat.postOnAnimation(this, new ToggleAnimationRunnable(this, this, show));
    }

    @Override
    public void restoreContent() {
        // ExpandHintRunnable runs after a 2200 ms delay.
        handler.postDelayed(new ExpandHintRunnable(this), 2200);
    }

    @Override
    public void crossfadeToSuccess() {
        ViewCompat.postOnAnimation(this, new HideAnimationRunnable(this, this));
    }

    @Override
    public void crossfadeToError() {
        ViewCompat.postOnAnimation(this, new ShowAnimationRunnable(this, this));
    }

    @Override
    public void onFinishInflate() {
        // The flag makes view binding happen once even if onFinishInflate is called again.
        if (!viewsInjected) {
            viewsInjected = true;
            injectViews();
        }
        super.onFinishInflate();
    }

    void superRestoreContent() {
        super.restoreContent();
    }

    void superSlideViews(boolean show) {
        super.slideViews(show);
    }

    void superCrossfadeToSuccess() {
        super.crossfadeToSuccess();
    }

    void superCrossfadeToError() {
        super.crossfadeToError();
    }
}
