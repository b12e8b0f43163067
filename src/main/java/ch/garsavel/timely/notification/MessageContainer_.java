/*
 * Subclass of MessageContainer whose constructors each read the side padding, the vertical spacing
 * between messages and the maximum message width from dimension resources. These values go into
 * the parent's package-private fields, so they are set before any measure or layout.
 * onFinishInflate runs the onInflated hook only the first time and always forwards to the
 * superclass.
 */
package ch.garsavel.timely.notification;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import ch.garsavel.timely.R;

public final class MessageContainer_
    extends MessageContainer
{

    private boolean alreadyInflated = false;
    private Context context;

    public MessageContainer_(final Context context) {
        super(context);
        initResources();
    }

    public MessageContainer_(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        initResources();
    }

    public MessageContainer_(final Context context, final AttributeSet attributeSet, final int defStyle) {
        super(context, attributeSet, defStyle);
        initResources();
    }

    private void initResources() {
        context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
        }
        Resources resources_ = context.getResources();
        sidePadding = resources_.getDimensionPixelSize(R.dimen.message_padding_side);
        messageSpacing = resources_.getDimensionPixelSize(R.dimen.message_vertical_padding);
        maxWidth = resources_.getDimensionPixelSize(R.dimen.message_maximum_width);
    }

    public void onFinishInflate() {
        // alreadyInflated keeps onInflated from running twice if inflation finishes more than
        // once.
        if (!alreadyInflated) {
            alreadyInflated = true;
            onInflated();
        }
        super.onFinishInflate();
    }

    private void onInflated() {
    }

}
