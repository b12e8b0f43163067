package ch.garsavel.timely.fragment;

import android.animation.Animator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.garsavel.timely.R;
import ch.garsavel.timely.activity.MainActivity;
import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.registry.ClockRegistry;
import ch.garsavel.timely.util.DelegatingAnimatorListener;
import ch.garsavel.timely.view.ClockPreviewAdapter;
import ch.garsavel.timely.view.DoneCancelActionBarView;
import ch.garsavel.timely.view.ItemSelectListener;

import javax.inject.Inject;

/**
 * Lets the user pick a clock from a ClockPreviewAdapter while a Done/Cancel bar replaces the
 * activity's bars, pager and tabs. onCreate keeps the saved Bundle. setPreviewAdapter registers
 * this fragment as the selection listener and restores the adapter from that Bundle.
 * setUpActionBar then builds the bar, which needs the adapter to be set already. onItemSelected
 * records the index and enables Done. Done and Cancel both leave through the activity's back
 * handling, and Done also sends the index to analytics. soloAnimationController gates back presses
 * and confirms while an animation runs, and its wrapped listeners drive the Enter and PopExit
 * animations.
 */
public class ClockSelectionFragment extends BaseFragment implements ItemSelectListener {
	private boolean confirmed = false;
	private boolean pendingAction = false;
	private boolean cancelled = false;
	private DoneCancelActionBarView actionBar;
	@Inject Analytics analytics;
	@Inject ClockRegistry clockRegistry;
	private Bundle savedState;
	private boolean hasSavedState = false;
	private int selectedClockIndex;
	private ClockPreviewAdapter previewAdapter;

	@Override
	public boolean onBackPressed() {
		// Back collapses an expanded preview only if Cancel was not pressed and no animation is
		// running. In every other case the base class handles it.
		if (previewAdapter.isExpanded() && !cancelled) {
			if (soloAnimationController.isIdle()) {
				previewAdapter.collapse();
				return true;
			}
		}

		return super.onBackPressed();
	}

	void setUpActionBar() {
		// The bar is built against whatever bar the activity currently shows, and it uses the
		// activity's sampler.
		actionBar = DoneCancelActionBarView.create(getActivity(), getMainActivity().getBarController().getActiveBar(), getMainActivity().getSampler());
		actionBar.setOnActionClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks are matched by identity against the bar's Done and Cancel views. Any
				// other view is ignored.
				if (v == actionBar.getDone()) {
					confirmSelection();
				} else if (v == actionBar.getCancel()) {
					cancelSelection();
				}
			}
		});
		actionBar.setDoneStringResource(R.string.cab_action_save);
		actionBar.setTitleStringResource(R.string.select_clock);
		// After a restore the bar is swapped in without animation, and setPreviewAdapter has
		// already set Done from the adapter's expanded state. On a fresh start Done stays disabled
		// until a real index arrives.
		if (savedState != null) {
			showActionBarAtOnce();
		} else {
			actionBar.setDoneEnabled(false);
		}
		// This line dereferences previewAdapter, so setPreviewAdapter must have run first.
		previewAdapter.getSelectedView().setVisibility(View.VISIBLE);
	}

	public void setPreviewAdapter(ClockPreviewAdapter previewAdapter) {
		this.previewAdapter = previewAdapter;
		previewAdapter.setSelectionListener(this);
		// Restoring here covers the case where the adapter arrives after onCreate. Done then
		// follows whether the restored preview is expanded.
		if (hasSavedState) {
			previewAdapter.restoreState(savedState);
			updateDoneEnabled(previewAdapter.isExpanded());
		}
	}

	private void showActionBarAtOnce() {
		updateActionBar(false);
	}

	void updateDoneEnabled(boolean enabled) {
		// Needs actionBar to exist, so setUpActionBar must already have run.
		actionBar.setDoneEnabled(enabled);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Bundle is kept because setUpActionBar and setPreviewAdapter may run later and read
		// it.
		this.savedState = savedInstanceState;
		hasSavedState = savedState != null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Adapter state lives in the same Bundle that onCreate later receives as savedState.
		previewAdapter.saveState(outState);
	}

	private void cancelSelection() {
		// The flag is set before the back press so that, if onBackPressed is reached, the collapse
		// branch is skipped and the fragment leaves.
		cancelled = true;
		getMainActivity().handleBackPress();
	}

	/**
	 * Locks pager and tabs, shows this bar and hides the other bars, all with the same animate
	 * flag. restoreMainBar undoes each step.
	 */
	private void updateActionBar(boolean animate) {
		getMainActivity().lockPagerAndTabs(animate);
		getMainActivity().getBarController().setViewVisible(actionBar, animate);
		getMainActivity().getBarController().hideAll(animate);
	}

	private void restoreMainBar() {
		getMainActivity().getBarController().hideBar();
		getMainActivity().getBarController().showAll();
		getMainActivity().restoreTabsAndPager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns an empty placeholder. The visible UI comes from the preview adapter and the
        // action bar.
        return new View(inflater.getContext());
    }

	@Override
	protected boolean onCreateAnimator(Transit transit, final Animator.AnimatorListener listener) {
		if (transit == Transit.Enter) {
			showActionBar(true);
			animatePreviewIn(soloAnimationController.wrapListener(listener));
			return true;
		} else if (transit == Transit.PopExit) {
			// The controller is marked as busy before the exit starts, so back presses and Done
			// wait for it.
			soloAnimationController.startAnimation();
			restoreMainBar();
            animatePreview(soloAnimationController.wrapListener(new DelegatingAnimatorListener(listener) {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Once the exit animation ends, the selected preview is hidden, which reverses
                    // the VISIBLE set in setUpActionBar.
                    previewAdapter.getSelectedView().setVisibility(View.INVISIBLE);
                }
            }));
			return true;
		}

		return false;
	}

	void animatePreview(Animator.AnimatorListener pendingExitListener) {
		// The flag is true after Cancel or Back and false after Done, because confirmed is set
		// only in confirmSelection.
		previewAdapter.animate(pendingExitListener, !confirmed);
	}

	void showActionBar(boolean animate) {
		updateActionBar(animate);
	}

	void animatePreviewIn(Animator.AnimatorListener pendingEntranceListener) {
		previewAdapter.animateIn(pendingEntranceListener);
	}

	public MainActivity getMainActivity() {
		// This cast throws if the host activity is not a MainActivity.
		return (MainActivity)getActivity();
	}

	/**
	 * ClockPreviewAdapter listener
	 */
	@Override
	public void onItemSelected(int index) {
		// A pick can arrive before setUpActionBar builds the bar, so the bar is touched only if
		// it exists. The index is stored either way, and -1 means nothing is selected, which
		// disables Done.
		if (actionBar != null) {
			actionBar.setDoneEnabled(index != -1);
			actionBar.getDoneText().setText(R.string.cab_action_save);
			actionBar.getDoneText().setCompoundDrawables(null, null, null, null);
		}

		selectedClockIndex = index;
	}

	void confirmSelection() {
		// Done is ignored while an animation runs, so a second tap cannot confirm twice.
		if (!soloAnimationController.isIdle()) {
			return;
		}

		// confirmed must be true before cancelSelection starts the exit, so that animatePreview
		// passes false.
		confirmed = true;
		cancelSelection();

		// Done is enabled only for an index other than -1, so a confirmed index is normally a real
		// selection.
		analytics.trackClockSet(selectedClockIndex);
	}
}
