/*
 * Completes an inflated normal in-house ad. On the first onFinishInflate it binds the two text
 * views, wires the click listener, and then fills the texts. The order matters, because bindText
 * dereferences the fields bound here.
 */
package ch.garsavel.timely.ads;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import ch.garsavel.timely.R;

/**
 * A subclass of the normal InhouseAdViewNormal that binds its views.
 *
 */
public final class InhouseAdViewNormal_ extends InhouseAdViewNormal {
  private Context context;
  private boolean initialized = false;

  public InhouseAdViewNormal_(Context context) {
    super(context);
    initContext();
  }

  public InhouseAdViewNormal_(Context context, AttributeSet attrs) {
    super(context, attrs);
    initContext();
  }

  public InhouseAdViewNormal_(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initContext();
  }

  private void initContext() {
    context = getContext();
    if (context instanceof Activity) {
      Activity activity = ((Activity) context);
    }
  }

  private void initViews() {
    // Either lookup returns null if the layout lacks that id, and bindText would then fail on the
    // null field.
    upgradeToProText = ((TextView) findViewById(R.id.upgrade_to_pro_text));
    likeTimelyText = ((TextView) findViewById(R.id.like_timely_text));
    View view0 = findViewById(R.id.ad_view_inhouse);
    if (view0 != null) {
      view0.setOnClickListener(new InhouseClickListener(this));
    }
    // This runs last, once both text fields are assigned.
    bindText();
  }

  @Override
  public void onFinishInflate() {
    if (!initialized) {
      initialized = true;
      initViews();
    }
    super.onFinishInflate();
  }

}
