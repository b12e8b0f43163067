/*
 * Hosts the clock pane in a ViewPager page of MainActivity, wiring the shared ClockManager,
 * preview adapter, detached clock container and next-alarm view together. It moves and scales its
 * container as the pager scrolls. onAttach registers it for pager callbacks and onDetach removes
 * it, while initClocks registers listeners that onDestroy unregisters. A ClockSelectionFragment
 * may sit on the child back stack, and onReady, onActive and onBackPressed go to it or to the
 * clock depending on whether it is there. In two-pane clock mode the pane hides and shows with a
 * scale-and-fade animation tracked by clockHidden.
 */
package ch.garsavel.timely.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import ch.garsavel.timely.R;
import ch.garsavel.timely.activity.MainActivity;
import ch.garsavel.timely.background.WindowLocator;
import ch.garsavel.timely.data.DataListenerManager;
import ch.garsavel.timely.time.NextAlarmChangedRegistry;
import ch.garsavel.timely.time.NextAlarmManager;
import ch.garsavel.timely.util.FragmentUtils;
import ch.garsavel.timely.view.ClockContainerDetatched;
import ch.garsavel.timely.view.ClockManager;
import ch.garsavel.timely.view.ClockPreviewAdapter;
import ch.garsavel.timely.view.ClockPreviewGridView;

import javax.inject.Inject;

public class ClockFragment extends BaseFragment implements ViewPager.OnPageChangeListener, RotateListener {

    /**
     * The root frame that the pager moves and scales; null until the view is bound, which is why
     * onPageScrolled checks it.
     */
    View container;
    public ClockPreviewGridView previewGrid;
    /**
     * Chooses between the scaled two-pane motion and the plain slide in onPageScrolled, and gates
     * the hide and show animations.
     */
    boolean twoPaneClockView;
    int clockPadding;
    /**
     * Set by onClockHide and onClockShow even when twoPaneClockView is false, so it always
     * reflects the last of those calls.
     */
    boolean clockHidden;
    @Inject ClockPreviewAdapter clockPreviewAdapter;
    @Inject DataListenerManager dataListenerManager;
    @Inject NextAlarmChangedRegistry nextAlarmChangedRegistry;
    @Inject NextAlarmManager nextAlarmManager;
    ClockContainerDetatched detachedContainer;
    /**
     * Last scale applied during a two-pane scroll; animateIn grows the container back to this
     * value rather than to 1.
     */
    float scale;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in initClocks; onDestroy runs before onDetach, so the
        // activity is still attached here.
        dataListenerManager.unregister(getMainActivity().getClockManager());
        nextAlarmChangedRegistry.unregister(nextAlarmManager);
    }

    @Override
    public void flipSide() {
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Inflated with no parent, so layout parameters declared on the layout's root are not
        // applied at inflation.
        return layoutInflater.inflate(R.layout.clock_fragment, null);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restores a hidden clock without animating: hide() keeps onActive from firing, and the
        // container turns invisible at once; clockHidden was read in onCreate and container was
        // bound in onViewCreated, both earlier in the lifecycle.
        if (clockHidden && twoPaneClockView) {
            hide();
            container.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast in getMainActivity requires the host to be a MainActivity.
        getMainActivity().addPageListener(this);
    }

    @Override
    public void onDetach() {
        // Removed before super.onDetach, which mirrors the add in onAttach(Activity).
        getMainActivity().removePageListener(this);
        super.onDetach();
    }

    /**
     * Links the ClockManager and the adapter both ways, gives the adapter and the detached
     * container the same WindowLocator, and points NextAlarmManager at the container's next-alarm
     * view before registering it; previewGrid and detachedContainer must already be bound.
     */
    void initClocks() {
        WindowLocator sampler = getMainActivity().getSampler();

        clockPreviewAdapter.setContext(getActivity());
        ClockManager clockManager = getMainActivity().getClockManager();
        dataListenerManager.register(clockManager);
        clockPreviewAdapter.setClockManager(clockManager);
        clockManager.setListener(clockPreviewAdapter);
        clockPreviewAdapter.setColorSampler(sampler);
        previewGrid.attachAdapter(clockPreviewAdapter);
        showSelectionFragment();
        clockPreviewAdapter.setDetachedContainer(detachedContainer);
        detachedContainer.setColorSampler(sampler);
        nextAlarmManager.setView(detachedContainer.getNextAlarmView());
        nextAlarmChangedRegistry.register(nextAlarmManager);
    }

    void showSelectionFragment() {
        // Gives a selection fragment that the child manager already holds this fragment's adapter;
        // with none present, nothing happens.
        ClockSelectionFragment fragment = FragmentUtils.findFragment(ClockSelectionFragment.class, getChildFragmentManager());
        if (fragment != null) {
            fragment.setPreviewAdapter(clockPreviewAdapter);
        }
    }

    private MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    @Override
    protected void onReady() {
        super.onReady();
        // Tells the adapter which side is ready: the clock when no selection fragment is present,
        // otherwise the selection.
        if (!hasSelectionFragment()) {
            clockPreviewAdapter.onClockReady();
        } else {
            clockPreviewAdapter.onSelectionReady();
        }
    }

    @Override
    public void onActive() {
        super.onActive();

        if (!hasSelectionFragment()) {
            clockPreviewAdapter.activateClock();
        } else {
            clockPreviewAdapter.activateSelection();
        }
    }

    private boolean hasSelectionFragment() {
        return FragmentUtils.findFragment(ClockSelectionFragment.class, getChildFragmentManager()) != null;
    }

    @Override
    public boolean onBackPressed() {
        ClockSelectionFragment fragment = FragmentUtils.findFragment(ClockSelectionFragment.class, getChildFragmentManager());
        if (fragment != null) {
            // The selection fragment gets the first chance at back; only if it declines does
            // BaseFragment consume the press while animations run, or else pop the child back
            // stack.
            boolean r = fragment.onBackPressed();
            if (r) {
                return true;
            }
        }
        return super.onBackPressed();
    }

    @Override
    public void onInactive() {
        super.onInactive();
        // Mirrors onActive; BaseFragment calls each only once per change between active and
        // inactive.
        clockPreviewAdapter.deactivate();
    }

    @Override
    public void setSide(int side) {
        // Only side 0 has an effect, opening the selection fragment; other values are ignored.
        if (side == 0) {
            swapToSelectionFragment();
        }
    }

    void swapToSelectionFragment() {
        // Returns without effect while soloAnimationController is not idle; startAnimation is
        // called before the transaction is committed.
        if (!soloAnimationController.isIdle()) {
            return;
        }
        getMainActivity().getViewPager().computeScroll();
        FragmentManager manager = getChildFragmentManager();
        soloAnimationController.startAnimation();
        FragmentTransaction t = manager.beginTransaction();
        ClockSelectionFragment fragment = new ClockSelectionFragment_();
        fragment.setPreviewAdapter(clockPreviewAdapter);
        // Added over the clock content rather than replacing it, tagged and stacked under its
        // class name; popping the child back stack removes it again.
        t.add(R.id.clock_root_framelayout, fragment, ClockSelectionFragment.class.getName());
        t.addToBackStack(ClockSelectionFragment.class.getName());
        t.commit();
    }

    @Override
    public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {
        if (twoPaneClockView && container != null) {
            // Page 0 slides the container from a quarter of its width toward 0 and grows it from
            // 0.8 toward 1.0; e.g. width 800 and offset 0.5 (400 px) give translation
            // (800-400)*0.25 = 100 and scale 0.5/5+0.8 = 0.9.
            if (page == 0) {
                container.setTranslationX((container.getWidth() - positionOffsetPixels) * 0.25f);

                float newScale = (positionOffset / 5) + 0.8f;
                container.setScaleY(newScale);
                container.setScaleX(newScale);

                scale = newScale;
            } else if (page == 1) {
                container.setTranslationX(-positionOffsetPixels * 0.25f);

                float newScale = ((1 - positionOffset) / 5) + 0.8f;
                container.setScaleY(newScale);
                container.setScaleX(newScale);

                scale = newScale;
            } else {
                container.setTranslationX(-(container.getWidth() - positionOffsetPixels) * 0.25f);

                float newScale = (positionOffset / 5) + 0.8f;
                container.setScaleY(newScale);
                container.setScaleX(newScale);

                scale = newScale;
            }
            // The selected clock view and the next-alarm view follow the same scroll values.
            clockPreviewAdapter.getSelectedClockView().onPageScrolled(page, positionOffset, positionOffsetPixels);
            detachedContainer.updateNextAlarm(page, positionOffset, positionOffsetPixels);
        } else if (container != null) {
            // Single pane: page 0 slides in from the right (width 800 with 300 px scrolled gives
            // 500), page 1 slides out left by the scrolled pixels, and page 2 holds the container
            // one width to the left; other pages leave it unchanged.
            if (page == 0) {
                applyTranslation(container.getWidth() - positionOffsetPixels);
            } else if (page == 1) {
                applyTranslation(-positionOffsetPixels);
            } else if (page == 2) {
                applyTranslation(-container.getWidth());
            }
        }
    }

    private void applyTranslation(float translationX) {
        int detachedHiddenPadding;
        boolean visible = true;
        // On API 16 the translation is clamped near the edges and the detached container is hidden there.
        if (Build.VERSION.SDK_INT == 16) {
            if (detachedContainer.getChildCount() > 0) {
                detachedHiddenPadding = container.getWidth() - detachedContainer.getChildAt(0).getWidth();
            } else {
                detachedHiddenPadding = clockPadding * 2;
            }
            // The margin is half the gap between the container and its first child, or one
            // clockPadding with no child; e.g. width 800 and child 600 give 100, so translations
            // of 700 or more are held at 699 and the detached container is hidden.
            detachedHiddenPadding /= 2;
            if (translationX >= container.getWidth() - detachedHiddenPadding) {
                visible = false;
                translationX = container.getWidth() - detachedHiddenPadding - 1;
            } else if (translationX <= -container.getWidth() + detachedHiddenPadding) {
                visible = false;
                translationX = -container.getWidth() + detachedHiddenPadding + 1;
            }
            if (visible) {
                detachedContainer.setVisibility(View.VISIBLE);
            } else {
                detachedContainer.setVisibility(View.INVISIBLE);
            }
        }
        // On other API levels the value is applied unchanged.
        container.setTranslationX(translationX);
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void onClockHide() {
        if (twoPaneClockView) {
            // A visible clock first goes inactive through hide(), then moves to a hardware layer
            // for the fade and shrink; outside two-pane mode only the flag changes.
            if (!clockHidden) {
                hide();
                container.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                animateOut();
            }
        }
        clockHidden = true;
    }

    void animateOut() {
        // Fades and shrinks to zero over 400 ms; the end listener then makes the container
        // invisible.
        container.animate()
                .alpha(0)
                .scaleX(0)
                .scaleY(0)
                .setDuration(400)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        container.setVisibility(View.INVISIBLE);
                    }
                });
    }

    public void onClockShow() {
        if (twoPaneClockView) {
            if (clockHidden) {
                // readiness is reported first, then the container grows from zero scale and alpha;
                // show() runs only when animateIn ends, so onActive fires after the animation.
                notifyReady();
                container.setVisibility(View.VISIBLE);
                container.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                container.setScaleX(0);
                container.setScaleY(0);
                container.setAlpha(0);
                animateIn();
            }
        }
        clockHidden = false;
    }

    void animateIn() {
        // Grows back to scale, the value last set by onPageScrolled, so the pane matches the pager
        // position; the end listener clears itself, drops the hardware layer and only then calls
        // show().
        container.animate().setListener(null)
                .alpha(1)
                .scaleX(scale)
                .scaleY(scale)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(400)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        container.animate().setListener(null);
                        container.setLayerType(View.LAYER_TYPE_NONE, null);
                        show();
                    }
                });
    }

    public void setClockVisible(boolean visible) {
        // Changes only visibility; clockHidden and the active state stay as they are.
        container.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
