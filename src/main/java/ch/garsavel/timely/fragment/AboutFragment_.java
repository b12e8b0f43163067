/*
 * Concrete subclass that supplies AboutFragment's layout, link strings and view binding, and
 * defers its show and hide animations to a handler. onCreate loads the six links from resources
 * before the base onCreate runs. onCreateView inflates the layout unless the superclass already
 * returned a view. onViewCreated then binds aboutView and calls updateVisibility. The nested
 * builder creates instances with an arguments bundle attached.
 */
package ch.garsavel.timely.fragment;

import android.animation.Animator;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.garsavel.timely.R;
import ch.garsavel.timely.view.AboutFragmentView;

public final class AboutFragment_
        extends AboutFragment
{

    private View contentView_;
    /**
     * Handler() with no arguments binds to the looper of the thread that constructs the fragment,
     * so that thread must have one.
     */
    private Handler handler_ = new Handler();

    /**
     * The bundle parameter is unused; every value comes from the activity's resources, so the
     * fragment must already be attached when this runs.
     */
    private void loadLinks_(Bundle savedInstanceState_) {
        Resources resources_ = this.getActivity().getResources();
        this.twitterLink = resources_.getString(R.string.twitter_link);
        this.plusLink = resources_.getString(R.string.plus_link);
        this.privacyLink = resources_.getString(R.string.privacy_link);
        this.tosLink = resources_.getString(R.string.tos_link);
        this.supportLink = resources_.getString(R.string.support_link);
        this.fbLink = resources_.getString(R.string.fb_link);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so that all links are set before any later code reads them.
        loadLinks_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void bindViews() {
        this.aboutView = ((AboutFragmentView) findChildView(R.id.about_view));
        updateVisibility();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass is kept when there is one. Otherwise the layout is inflated
        // without attaching it, because the framework adds it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.about_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated so that aboutView is bound only once the superclass's view setup has
        // finished.
        bindViews();
    }

    public View findChildView(int id) {
        // Returns null before onCreateView has stored a view, in which case bindViews would leave
        // aboutView null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    /**
     * Retrieve a builder to initialize the relevent arguments.
     */
    public static AboutFragmentBuilder builder() {
        return new AboutFragmentBuilder();
    }

    @Override
    public void showAnimated(final Animator.AnimatorListener listener) {
        // The base animation starts on a later pass of the handler's queue rather than inside
        // onCreateAnimator; the listener is passed through unchanged.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                AboutFragment_.super.showAnimated(listener);
            }
        });
    }

    @Override
    public void hideAnimated(final Animator.AnimatorListener listener) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                AboutFragment_.super.hideAnimated(listener);
            }
        });
    }

    /**
     * A builder for creating {@link AboutFragment} fragments.
     */
    public static class AboutFragmentBuilder {

        /**
         * Nothing in this builder ever puts a value into it, so built fragments receive an empty
         * bundle.
         */
        private Bundle args = new Bundle();

        private AboutFragmentBuilder() {
        }

        /**
         * Creates a new instance of the fragment specified by this builder class.
         */
        public AboutFragment build() {
            AboutFragment_ fragment_ = new AboutFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
