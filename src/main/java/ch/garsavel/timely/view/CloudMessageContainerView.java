/*
 * Container for a cloud status message with a dismiss button. showExpiredMessage replaces any
 * current children with the expired-sync layout, sets its text and wires the dismiss listener.
 * setColors and getDismissButton then find those same children by id.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.garsavel.timely.R;

public class CloudMessageContainerView extends RelativeLayout {
    public CloudMessageContainerView(Context context) {
        super(context);
    }

    public CloudMessageContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CloudMessageContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setColors(int textColor, int accentColor) {
        TextView messageView = (TextView) findViewById(R.id.expired_message);
        ImageButton button = (ImageButton) findViewById(R.id.message_dismiss);

        // This is skipped when no message layout has been inflated yet. Otherwise the text takes
        // textColor and the dismiss icon is multiplied by accentColor.
        if (messageView != null) {
            messageView.setTextColor(textColor);
            button.setColorFilter(accentColor, PorterDuff.Mode.MULTIPLY);
        }
    }

    public void showExpiredMessage(OnClickListener dismissListener) {
        // Clearing the children first keeps repeated calls from stacking copies of the layout.
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.cloud_message_sync_expired, this, true);
        TextView expiredMessage = (TextView) findViewById(R.id.expired_message);
        expiredMessage.setText(R.string.cloud_message_info);
        findViewById(R.id.message_dismiss).setOnClickListener(dismissListener);
    }

    public View getDismissButton() {
        View view = findViewById(R.id.message_dismiss);
        return view;
    }
}
