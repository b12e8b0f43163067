/*
 * Concrete math challenge fragment. It inflates the math_challenge layout when the base creates no
 * view. Once the view is created, it finds the challenge view and calls updateVisibility, which
 * gives the view the activity's sampler and this fragment as its listener.
 */
package ch.garsavel.timely.challenge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.garsavel.timely.R;

/**
 * Subclass that inflates the math layout and binds the challenge view once the view exists.
 */
public final class MathChallengeFragment_
    extends MathChallengeFragment
{

    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        restoreArguments(savedInstanceState);
        super.onCreate(savedInstanceState);

    }

    private void bindViews() {
        // Must come before updateVisibility, which uses mathView.
        mathView = ((MathChallengeView) findViewById(R.id.math_challenge));
        updateVisibility();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container,savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.math_challenge, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so contentView_ is already set for the lookups.
        bindViews();
    }

    public View findViewById(int id) {
        if (contentView_ == null) {
            // Before onCreateView there is no view to search, so lookups return null.
            return null;
        }
        return contentView_.findViewById(id);
    }

    private void restoreArguments(Bundle args) {
    }

}
