/*
 * Adds, removes and fades tutorial overlay views inside four host ViewGroups (swipe, tap,
 * set-exact-time and challenge preview), following flags read from a shared TutorialManagerState.
 * The constructor registers with that state, and each onStateChanged call re-evaluates every
 * tutorial whose root has been set. UI event methods clear flags on the state and then update the
 * matching overlay. pauseTutorials and resumeTutorials take the swipe, tap and set-exact overlays
 * down and put them back. Overlays are found by id inside their roots instead of being held in
 * fields, so every update reads the current view tree.
 */
package ch.garsavel.timely.tutorial;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import ch.garsavel.timely.R;
import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.dialog.ChallengeListView;
import ch.garsavel.timely.view.SetTimeBarView;

public class TutorialViewManager implements TutorialManagerState.TutorialStateListener
{
    private ViewGroup swipeRoot;
    private ViewGroup tapRoot;
    private ViewGroup setExactTimeRoot;
    private ViewGroup challengePreviewRoot;
    private ChallengeListView challengeList;
    private View anchorView;
    /**
     * Handed to each overlay only when it is inflated; calling setSampler later does not reach
     * overlays already added.
     */
    private ColorLookup sampler;

    private LayoutInflater inflater;
    /**
     * Last page passed to setSwipePosition, recorded even when no swipe view exists, so
     * resumeTutorials can apply it to a freshly added swipe view.
     */
    private int swipePosition;
    private TutorialManagerState state;

    /**
     * While true, the swipe, tap and set-exact updates take their removal branch; the challenge
     * preview ignores this flag.
     */
    private boolean paused;

    public TutorialViewManager(Context context, TutorialManagerState state)
    {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.state = state;
        // Registration happens here, so onStateChanged can arrive before any root is set; the
        // refresh wrappers skip the tutorials whose root is still null.
        state.register(this);
    }

    /**
     * Sets paused before updating, so each update takes its removal branch: the swipe and tap
     * views are removed at once, and the set-exact view fades out.
     */
    public void pauseTutorials()
    {
        paused = true;
        if (swipeRoot != null)
        {
            updateSwipeTutorial();
        }
        if (tapRoot != null)
        {
            updateTapTutorial();
        }
        if (setExactTimeRoot != null)
        {
            updateSetExactTimeTutorial();
        }
    }

    /**
     * Clears paused and rebuilds each overlay whose root is set. The null checks matter because an
     * update can call an add method, and every add method throws when its root is null.
     */
    public void resumeTutorials()
    {
        paused = false;
        if (swipeRoot != null)
        {
            updateSwipeTutorial();

            // Restore the swipe tutorial's last position
            setSwipePosition(swipePosition);
        }
        if (tapRoot != null)
        {
            updateTapTutorial();

            // Re-attach the time bar
            SetTimeBarView bar = (SetTimeBarView) tapRoot;
            // The cast requires the root given to bindTimeBar to be a SetTimeBarView, or a
            // ClassCastException is thrown here.
            attachTimeBar(bar);
        }
        if (setExactTimeRoot != null)
        {
            updateSetExactTimeTutorial();

            // Re-attach the time bar
            SetTimeBarView bar = (SetTimeBarView) setExactTimeRoot;
            attachTimeBar(bar);
        }
    }

    public void setSampler(ColorLookup sampler)
    {
        this.sampler = sampler;
    }

    /**
     * Setting the root adds the swipe overlay right away if the state still needs it and the
     * manager is not paused.
     */
    public void setSwipeRoot(ViewGroup root)
    {
        swipeRoot = root;
        updateSwipeTutorial();
    }

    /**
     * A tap view added here stays invisible and fully transparent until attachTimeBar starts its
     * show animation.
     */
    public void bindTimeBar(ViewGroup root)
    {
        tapRoot = root;
        updateTapTutorial();
    }

    public void showTimeBarHint(ViewGroup root)
    {
        setExactTimeRoot = root;
        updateSetExactTimeTutorial();
    }

    /**
     * anchorView must be non-null whenever the preview is needed, because addChallengePreviewView
     * reads its id for the layout rules.
     */
    public void setChallengePreviewRoot(ViewGroup root, ChallengeListView list, View anchor)
    {
        challengePreviewRoot = root;
        challengeList = list;
        anchorView = anchor;
        updateChallengePreviewTutorial();
    }

    /**
     * Drops the references but leaves any preview view already in the root;
     * refreshChallengePreviewTutorial then does nothing until a new root is set.
     */
    public void clearChallengePreviewRoot()
    {
        challengePreviewRoot = null;
        anchorView = null;
        challengeList = null;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Refresh
    ///////////////////////////////////////////////////////////////////////////

    // Wrapper method that turns swipe tutorial on/off based on state
    private void refreshSwipeTutorial()
    {
        // Without this guard, an update with a null root and a pending swipe tutorial would reach
        // addSwipeView, which throws.
        if (swipeRoot == null)
        {
            return;
        }

        updateSwipeTutorial();
    }

    // Adds or removes the swipe tutorial depending on state
    private void updateSwipeTutorial()
    {
        TutorialSwipeView swipe = findSwipeView();
        // The swipe view is shown only when state.needsSwipeTutorial() is true and not paused. Animations
        // are reset before removal. Removal while paused is immediate; otherwise the view fades
        // over 400 ms.
        if (!state.needsSwipeTutorial() || paused)
        {
            if (swipe != null)
            {
                swipe.resetAnimations(false);
                if (!paused)
                {
                    // fadeOutAndRemove returns early if a fade is already running on this view, so
                    // repeated state changes do not start a second fade.
                    fadeOutAndRemove(swipe, swipeRoot);
                }
                else
                {
                    swipeRoot.removeView(swipe);
                }
            }
        }
        else if (swipe == null)
        {
            addSwipeView();
        }
    }

    private void refreshTapTutorial()
    {
        if (tapRoot == null)
        {
            return;
        }

        updateTapTutorial();
    }

    private void updateTapTutorial()
    {
        TutorialTapView tap = findTapView();
        // Only pausing removes an existing tap view. If no tap tutorial is needed but not paused, a
        // present tap view stays.
        if (!state.needsTapTutorial() || paused)
        {
            // stopAnimations runs before the view is detached, so no animation keeps running on a
            // view that is no longer attached.
            if (tap != null && paused)
            {
                tap.stopAnimations();
                tapRoot.removeView(tap);
            }
        }
        else if (tap == null)
        {
            addTapView();
        }

        // Uses the view found at the start, so a view just added by addTapView is not touched
        // here; that view already received both flags when it was created.
        if (tap != null)
        {
            // Each half fades on its own flag. For example, after dismissTapPlusTutorial only the
            // plus hint fades, and the minus hint stays.
            if (!state.needsTapPlusTutorial())
            {
                tap.fadeOutPlusTutorial();
            }
            if (!state.needsTapMinusTutorial())
            {
                tap.fadeOutMinusTutorial();
            }
        }
    }

    private void refreshSetExactTimeTutorial()
    {
        if (setExactTimeRoot == null)
        {
            return;
        }

        updateSetExactTimeTutorial();
    }

    private void updateSetExactTimeTutorial()
    {
        TutorialSetExactTimeView exact = findSetExactTimeView();

        // The set-exact view needs the tap tutorial done, the set tutorial pending, no tap view
        // present and no pause, so it and the tap view never show together.
        if (state.needsTapTutorial() ||
                !state.needsSetTutorial() ||
                findTapView() != null ||
                paused)
        {
            if (exact != null)
            {
                exact.cancelAll();
                fadeOutAndRemove(exact, setExactTimeRoot);
            }
        }
        else if (exact == null)
        {
            addSetExactTimeView();
        }
    }

    private void refreshChallengePreviewTutorial()
    {
        // challengeList is required as well, because addChallengePreviewView throws when it is
        // null.
        if (challengePreviewRoot == null ||
                challengeList == null)
        {
            return;
        }

        updateChallengePreviewTutorial();
    }

    private void updateChallengePreviewTutorial()
    {
        TutorialChallengePreviewView preview = findChallengePreviewView();
        // Shown only while the challenge preview tutorial is needed. Not affected by pausing.
        if (state.needsChallengePreviewTutorial())
        {
            if (preview == null)
            {
                addChallengePreviewView();
            }
        }
        else if (preview != null)
        {
            fadeOutAndRemove(preview, challengePreviewRoot);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Views
    ///////////////////////////////////////////////////////////////////////////

    private TutorialSwipeView findSwipeView()
    {
        // Returning null when the root is unset lets callers treat a missing root like a missing
        // view. The cast assumes that the view with this id has this class.
        if (swipeRoot == null)
        {
            return null;
        }

        View swipeView = swipeRoot.findViewById(R.id.tutorial_swipe_view);
        if (swipeView != null)
        {
            return (TutorialSwipeView) swipeView;
        }

        return null;
    }

    private TutorialTapView findTapView()
    {
        if (tapRoot == null)
        {
            return null;
        }

        View tapView = tapRoot.findViewById(R.id.tutorial_tap_view);
        if (tapView != null)
        {
            return (TutorialTapView) tapView;
        }

        return null;
    }

    private TutorialSetExactTimeView findSetExactTimeView()
    {
        if (setExactTimeRoot == null)
        {
            return null;
        }

        View exactView = setExactTimeRoot.findViewById(
                R.id.tutorial_set_exact_time_view);
        if (exactView != null)
        {
            return (TutorialSetExactTimeView) exactView;
        }

        return null;
    }

    private TutorialChallengePreviewView findChallengePreviewView()
    {
        if (challengePreviewRoot == null)
        {
            return null;
        }

        View previewView = challengePreviewRoot.findViewById(
                R.id.tutorial_challenge_preview_view);
        if (previewView != null)
        {
            return (TutorialChallengePreviewView) previewView;
        }

        return null;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Time bar
    ///////////////////////////////////////////////////////////////////////////

    public void onSwipeCompleted()
    {
        // Writes the flag only when it is still set, then updates, which fades out a present swipe
        // view unless the manager is paused.
        if (state.needsSwipeTutorial())
        {
            state.setNeedsSwipeTutorial(false);
        }
        updateSwipeTutorial();
    }

    /**
     * Clears the set flag, fades the set-exact view through its update, and then hides the tap
     * view, which is found in tapRoot independently of the set-exact root.
     */
    public void onSetTutorialDone()
    {
        if (state.needsSetTutorial())
        {
            state.setNeedsSetTutorial(false);
        }
        updateSetExactTimeTutorial();

        // The tap view fades out while the keypad sets the time.
        TutorialTapView tap = findTapView();
        if (tap != null)
        {
            tap.startHideAnimation();
        }
    }

    /**
     * Only hides the hints; no state flag changes here.
     */
    public void onSetTimeInteracted()
    {
        TutorialSetExactTimeView exact = findSetExactTimeView();
        if (exact != null)
        {
            exact.hideText();
        }

        TutorialTapView tap = findTapView();
        if (tap != null)
        {
            tap.startHideAnimation();
        }
    }

    /**
     * Each view starts showing its hint before receiving the bar. Views not present are skipped.
     */
    public void attachTimeBar(SetTimeBarView bar)
    {
        TutorialSetExactTimeView exact = findSetExactTimeView();
        if (exact != null)
        {
            exact.showText();
            exact.setTimeBar(bar);
        }

        TutorialTapView tap = findTapView();
        if (tap != null)
        {
            tap.startShowAnimation();
            tap.setTimeBar(bar);
        }
    }

    /**
     * Hides both hints without changing any state flag. Once the fade has removed the set-exact
     * view, a later update can add it back if the state still calls for it.
     */
    public void onMinusTapCompleted()
    {
        TutorialTapView tap = findTapView();
        TutorialSetExactTimeView exact = findSetExactTimeView();

        if (tap != null)
        {
            tap.startHideAnimation();
        }
        if (exact != null)
        {
            exact.cancelAll();
            fadeOutAndRemove(exact, setExactTimeRoot);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Adding
    ///////////////////////////////////////////////////////////////////////////

    private void addSwipeView()
    {
        // Throws when the root is missing; the refresh wrappers and the null checks in
        // pauseTutorials and resumeTutorials keep their paths from getting here.
        if (swipeRoot == null)
        {
            throw new RuntimeException("Swipe root not initialized.");
        }

        TutorialSwipeView swipe = (TutorialSwipeView) inflater.inflate(
                R.layout.tutorial_swipe_view, swipeRoot, false);
        swipe.setSampler(sampler);
        swipeRoot.addView(swipe);
    }

    private void addTapView()
    {
        if (tapRoot == null)
        {
            throw new RuntimeException("Tap root not initialized.");
        }

        TutorialTapView tap = (TutorialTapView) inflater.inflate(
                R.layout.tutorial_tap_view, tapRoot, false);
        tap.setSampler(sampler);
        // Starts transparent and invisible. startShowAnimation, called from attachTimeBar once the
        // bar rests, reveals it.
        tap.setAdditionalAlpha(0.0F);
        tap.setVisibility(View.INVISIBLE);
        tap.setNeedsPlusTutorial(state.needsTapPlusTutorial());
        tap.setNeedsMinusTutorial(state.needsTapMinusTutorial());
        tapRoot.addView(tap);
    }

    private void addSetExactTimeView()
    {
        if (setExactTimeRoot == null)
        {
            throw new RuntimeException("Set root not initialized.");
        }

        TutorialSetExactTimeView exact = (TutorialSetExactTimeView) inflater.inflate(
                R.layout.tutorial_set_exact_time_view, setExactTimeRoot, false);
        exact.setSampler(sampler);
        setExactTimeRoot.addView(exact);
    }

    private void addChallengePreviewView()
    {
        if (challengePreviewRoot == null)
        {
            throw new RuntimeException("Open card root not initialized.");
        }
        if (challengeList == null)
        {
            throw new RuntimeException("Challenge list not set.");
        }

        TutorialChallengePreviewView preview = (TutorialChallengePreviewView) inflater.inflate(
                R.layout.tutorial_challenge_preview_view, challengePreviewRoot, false);
        preview.setSampler(sampler);
        preview.setChallengeList(challengeList);

        // Cover the anchor view exactly
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) preview.getLayoutParams();
        // The four align rules make the preview take the anchor's bounds; anchorView must be a
        // sibling inside this RelativeLayout with a valid id.
        params.addRule(RelativeLayout.ALIGN_TOP, anchorView.getId());
        params.addRule(RelativeLayout.ALIGN_LEFT, anchorView.getId());
        params.addRule(RelativeLayout.ALIGN_BOTTOM, anchorView.getId());
        params.addRule(RelativeLayout.ALIGN_RIGHT, anchorView.getId());
        preview.setLayoutParams(params);
        challengePreviewRoot.addView(preview, params);
    }

    // Fades the view out two animation frames later and removes it from its root
    private void fadeOutAndRemove(final View view, final ViewGroup root)
    {
        // The tag marks a fade in progress. A second call on the same view returns here, so
        // repeated updates during the 400 ms fade do not stack animations.
        if (view.getTag(R.id.animation_running_tag) != null)
        {
            return;
        }

        // A hardware layer lets the alpha animation composite the cached layer instead of
        // redrawing the view on every frame.
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        view.setTag(R.id.animation_running_tag, new Object());
        ViewCompat.postOnAnimation(view, new Runnable()
        {
            @Override
            public void run()
            {
                ViewCompat.postOnAnimation(view, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        view.animate().setDuration(400L).alpha(0.0F).setListener(new AnimatorListenerAdapter()
                        {
                            @Override
                            public void onAnimationEnd(Animator animation)
                            {
                                // Removes the view from the root passed in at call time, so
                                // clearing or replacing a root field afterwards does not change
                                // where the view is removed from.
                                root.removeView(view);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Forwards the position to a present swipe view and always records it, so resumeTutorials can
     * restore it on a view added later.
     */
    public void setSwipePosition(int position)
    {
        TutorialSwipeView swipe = findSwipeView();
        if (swipe != null)
        {
            swipe.onPageSelected(position);
        }
        swipePosition = position;
    }

    /**
     * Pager-style callback that only delegates to setSwipePosition.
     */
    public void onPageSelected(int position)
    {
        setSwipePosition(position);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Dismissing
    ///////////////////////////////////////////////////////////////////////////

    public void dismissTapMinusTutorial()
    {
        // Same pattern as dismissTapPlusTutorial: clears the flag if set, then lets
        // updateTapTutorial fade the matching half of the tap view.
        if (state.needsTapMinusTutorial())
        {
            state.setNeedsTapMinusTutorial(false);
        }
        updateTapTutorial();
    }

    public void dismissTapPlusTutorial()
    {
        if (state.needsTapPlusTutorial())
        {
            state.setNeedsTapPlusTutorial(false);
        }
        updateTapTutorial();
    }

    public void dismissChallengePreviewTutorial()
    {
        // Clears the flag only when it is set; the update then fades the preview regardless of
        // whether the manager is paused.
        if (state.needsChallengePreviewTutorial())
        {
            state.setNeedsChallengePreviewTutorial(false);
        }
        updateChallengePreviewTutorial();
    }

    /**
     * Fades the swipe view without touching the state flag. If the state still needs the swipe
     * tutorial, a later update adds a new swipe view once this one has been removed.
     */
    public void fadeOutSwipeView()
    {
        TutorialSwipeView swipe = findSwipeView();

        if (swipe != null)
        {
            fadeOutAndRemove(swipe, swipeRoot);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Events
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onStateChanged()
    {
        // The set-exact check runs before the tap refresh, so it sees the tap view as it was
        // before any tap view is added in this same round.
        refreshChallengePreviewTutorial();
        refreshSetExactTimeTutorial();
        refreshSwipeTutorial();
        refreshTapTutorial();
    }
}
