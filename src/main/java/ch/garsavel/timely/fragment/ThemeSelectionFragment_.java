/*
 * Subclasses ThemeSelectionFragment to fit it into the fragment lifecycle. Resource dimensions and
 * the inflater are loaded before the superclass onCreate, the layout is inflated if the superclass
 * supplies no view, and the view fields are looked up by id once onViewCreated fires. Several
 * superclass methods are rerouted: theme list changes are posted to a Handler, updateVisibility is
 * posted one second later, loadThemes runs on BackgroundExecutor, and the enter and exit
 * animations wait two animation frames. Instances come from builder(), which attaches an empty
 * argument Bundle.
 */
package ch.garsavel.timely.fragment;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ch.garsavel.timely.data.UserTheme;
import ch.garsavel.timely.view.ObservableHorizontalScrollView;
import ch.garsavel.timely.view.ThemePacksView;
import ch.garsavel.timely.view.ThemePageIndicatorView;

import java.util.List;

public final class ThemeSelectionFragment_
    extends ThemeSelectionFragment
{

    /**
     * Created when the fragment is constructed, so it posts to the Looper of the thread that
     * constructed it; the overridden UI methods below go through it and run in posting order.
     */
    private Handler handler = new Handler();
    /**
     * Null until onCreateView runs, and findViewInRoot returns null while it is unset.
     */
    private View rootView_;

    /**
     * Called before super.onCreate(Bundle), so these fields are already set when the superclass code
     * runs.
     */
    private void init_(Bundle savedInstanceState) {
        // Needs an attached activity, which exists here because onCreate runs only after the
        // fragment is attached.
        Resources resources_ = getActivity().getResources();
        sidePadding = resources_.getDimensionPixelSize(ch.garsavel.timely.R.dimen.theme_selection_padding);
        position = resources_.getDimensionPixelSize(ch.garsavel.timely.R.dimen.theme_selection_total_packet_height);
        itemWidth = resources_.getDimensionPixelSize(ch.garsavel.timely.R.dimen.theme_selection_item_size);
        scrollOffset = resources_.getDimensionPixelSize(ch.garsavel.timely.R.dimen.action_bar_height);
        spacerWidth = resources_.getDimensionPixelSize(ch.garsavel.timely.R.dimen.theme_selection_packet_padding);
        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs from onViewCreated, after rootView_ is set, so each lookup searches the inflated
     * layout; an id missing from it leaves its field null.
     */
    private void initViews() {
        container = ((LinearLayout) findViewInRoot(ch.garsavel.timely.R.id.theme_items_container));
        scrollView = ((ObservableHorizontalScrollView) findViewInRoot(ch.garsavel.timely.R.id.theme_selection_scrollview));
        pageIndicator = ((ThemePageIndicatorView) findViewInRoot(ch.garsavel.timely.R.id.theme_page_indicator_view));
        spacerFrame = ((FrameLayout) findViewInRoot(ch.garsavel.timely.R.id.add_button_container));
        buttonBar = ((RelativeLayout) findViewInRoot(ch.garsavel.timely.R.id.select_root));
        doneButton = ((Button) findViewInRoot(ch.garsavel.timely.R.id.add_button));
        packsView = ((ThemePacksView) findViewInRoot(ch.garsavel.timely.R.id.themeHeaders));
        {
            // Looks up the add_button view already held in doneButton a second time, and attaches
            // the listener only if the view exists.
            View addButton = findViewInRoot(ch.garsavel.timely.R.id.add_button);
            if (addButton!= null) {
                addButton.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ThemeSelectionFragment_.this.transitionToMain();
                    }

                }
                );
            }
        }
        // These two calls come after every view field is assigned, so the fields are already set
        // when they run.
        initThemeManager();
        registerPageListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates theme_selection_fragment only when the superclass returns null; attachToRoot is
        // false, so the fragment manager adds the view to container.
        rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView_ == null) {
            rootView_ = inflater.inflate(ch.garsavel.timely.R.layout.theme_selection_fragment, container, false);
        }
        return rootView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    /**
     * Returns null before onCreateView has stored a root view, and also when the id is absent from
     * it.
     */
    public View findViewInRoot(int id) {
        if (rootView_ == null) {
            return null;
        } else {
            return rootView_.findViewById(id);
        }
    }

    public static ThemeSelectionFragment_ .Builder builder() {
        return new ThemeSelectionFragment_ .Builder();
    }

    @Override
    public void populateThemes(final List<UserTheme> themes, final Bundle savedInstanceState) {
        // Posting defers the superclass work to the Handler's thread; this method returns at once
        // and the themes are populated on a later loop turn.
        handler.post(new Runnable() {


            @Override
            public void run() {
                ThemeSelectionFragment_.super.populateThemes(themes, savedInstanceState);
            }

        }
        );
    }

    @Override
    public void removeThemeView(final UserTheme.Id themeId) {
        handler.post(new Runnable() {


            @Override
            public void run() {
                ThemeSelectionFragment_.super.removeThemeView(themeId);
            }

        }
        );
    }

    @Override
    public void updateThemeView(final UserTheme theme) {
        handler.post(new Runnable() {


            @Override
            public void run() {
                ThemeSelectionFragment_.super.updateThemeView(theme);
            }

        }
        );
    }

    @Override
    public void insertTheme(final UserTheme theme) {
        handler.post(new Runnable() {


            @Override
            public void run() {
                ThemeSelectionFragment_.super.insertTheme(theme);
            }

        }
        );
    }

    @Override
    public void updateVisibility() {
        // The superclass update runs 1000 ms after the call; quick repeated calls each schedule
        // their own delayed run.
        handler.postDelayed(new Runnable() {


            @Override
            public void run() {
                ThemeSelectionFragment_.super.updateVisibility();
            }

        }
        , 1000);
    }

    @Override
    public void loadThemes(final Bundle savedInstanceState) {
        // The superclass load runs on a BackgroundExecutor thread, not the caller's; any calls it
        // makes to the overridden populateThemes, insertTheme, updateThemeView or removeThemeView
        // are posted back through the Handler.
        com.googlecode.androidannotations.api.BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                ThemeSelectionFragment_.super.loadThemes(savedInstanceState);
            }

        }
        );
    }

    @Override
    public void animateOut(final Animator.AnimatorListener listener) {
        // The superclass animation starts only after two nested postOnAnimation calls on the same view,
        // captured from getView() at call time.
        final View view = getView();
        ViewCompat.postOnAnimation(view, new Runnable() {


            @Override
            public void run() {
                ViewCompat.postOnAnimation(view, new Runnable() {


                    @Override
                    public void run() {
                        ThemeSelectionFragment_.super.animateOut(listener);
                    }

                }
                );
            }

        }
        );
    }

    @Override
    public void animateIn(final boolean revealed, final Animator.AnimatorListener listener) {
        // Uses the same two-frame delay as animateOut with the view captured at call time, so the
        // superclass animateIn starts only after two animation frames of that view.
        final View view = getView();
        ViewCompat.postOnAnimation(view, new Runnable() {


            @Override
            public void run() {
                ViewCompat.postOnAnimation(view, new Runnable() {


                    @Override
                    public void run() {
                        ThemeSelectionFragment_.super.animateIn(revealed, listener);
                    }

                }
                );
            }

        }
        );
    }

    public static class Builder {

        /**
         * One Bundle per Builder; build hands this same object to setArguments, so two fragments
         * built from one Builder share it.
         */
        private Bundle args = new Bundle();

        private Builder() {
        }

        /**
         * Declared to return the base type, but it creates the ThemeSelectionFragment_ subclass,
         * so the lifecycle wiring above applies.
         */
        public ThemeSelectionFragment build() {
            ThemeSelectionFragment_ fragment_ = new ThemeSelectionFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
