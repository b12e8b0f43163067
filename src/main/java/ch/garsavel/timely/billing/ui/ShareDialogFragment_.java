/*
 * Concrete share dialog fragment. It reads the textMode argument before the base onCreate and
 * inflates the share layout when the base creates no view. Once the view exists, it binds the
 * share view and close button and runs setUpViews. Builder puts textMode into a Bundle that
 * becomes the fragment's arguments.
 */
package ch.garsavel.timely.billing.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.garsavel.timely.R;

/**
 * Inflates the share layout, binds the share view and the close button, and reads the
 * "textMode" argument that Builder stores.
 */
public final class ShareDialogFragment_
    extends ShareDialogFragment
{

    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so textMode is already set when the base class and later
        // steps use it.
        readArguments_();
        super.onCreate(savedInstanceState);
    }

    private void bindViews_() {
        // Looked up in the inflated content view through the findViewById below.
        shareView = ((ShareDialogFragmentView) findViewById(R.id.share_dialog_view));
        findViewById(R.id.share_close_button).setOnClickListener(this);
        // Called last, because it needs shareView bound.
        setUpViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fragment's own onCreateView returns null, so the layout is inflated with container used
        // only for layout params, not attached.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.share_dialog_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews_();
    }

    public View findViewById(int id) {
        // Null until onCreateView has stored the content view.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static ShareDialogFragment_.Builder builder() {
        return new ShareDialogFragment_.Builder();
    }

    private void readArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // A missing key leaves textMode at NoText; a value of another type is logged and
            // likewise leaves the default.
            if (args_.containsKey("textMode")) {
                try {
                    textMode = ((TextMode) args_.getSerializable("textMode"));
                } catch (ClassCastException e) {
                    Log.e("ShareDialogFragment_", "Could not cast argument to the expected type, the field is left to its default value", e);
                }
            }
        }
    }

    /**
     * Each builder starts with an empty Bundle, which build hands to a fresh fragment.
     */
    public static class Builder {

        private Bundle args_;

        private Builder() {
            args_ = new Bundle();
        }

        public ShareDialogFragment build() {
            ShareDialogFragment_ fragment_ = new ShareDialogFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

        public ShareDialogFragment_.Builder textMode(TextMode textMode) {
            args_.putSerializable("textMode", textMode);
            return this;
        }
    }
}
