/*
 * Supplies the layout for the matching fragment. onCreateView inflates match_challenge unless the
 * superclass returned a view, and onViewCreated finds the MatchChallengeView in it and calls
 * updateVisibility. findViewById searches only the stored content view, so it returns null before
 * onCreateView, and bindViews depends on the callbacks running in that order.
 */
package ch.garsavel.timely.challenge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.garsavel.timely.R;

public final class MatchChallengeFragment_
    extends MatchChallengeFragment
{

    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        restoreArguments(savedInstanceState);
        super.onCreate(savedInstanceState);

    }

    private void bindViews() {
        matchView = ((MatchChallengeView) findViewById(R.id.match_challenge));
        updateVisibility();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container,savedInstanceState);
        // A view returned by the superclass takes precedence over this layout.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.match_challenge, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
    }

    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    private void restoreArguments(Bundle args) {
    }

}
