/*
 * Runs a multi-select mode over Checkable items. The checked set and selectedCount change
 * together. The first checked item adds a MultiSelectFragment on the back stack, and unchecking
 * the last one pops it. The count is shown in a MultiSelectActionBarView whose Action and Done
 * buttons come back to onClick. A SoloAnimationController gates the pops: hideFragment pops only
 * when it is idle. clearSelection and exitSelection end the animation 400 ms after they run.
 * saveState and restoreState carry the items through a Bundle, using the injected saver and
 * restorer plus an active flag.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Checkable;

import ch.garsavel.timely.fragment.MultiSelectFragment;
import ch.garsavel.timely.util.ActionBarController;
import ch.garsavel.timely.util.FragmentUtils;
import ch.garsavel.timely.util.SoloAnimationController;

import java.util.ArrayList;
import java.util.HashSet;

public class MultiSelectController implements View.OnClickListener {

    private ActionBarController actionBarController;
    private SelectionConfirmListener selectionListener;
    private MultiSelectActionBarView actionBarView;
    private android.support.v4.app.FragmentManager fragmentManager;
    private int selectedCount = 0;
    private CheckedItemsRestorer checkedItemsRestorer;
    private CheckedItemsSaver checkedItemsSaver;
    /**
     * selectedCount equals the size of this set after toggleItem, clearSelection and restoreState.
     */
    private HashSet<Checkable> checkedItems = new HashSet<Checkable>();
    private SelectionChangeListener selectionChangeListener;
    private SoloAnimationController animationController;
    /**
     * Optional hook run by clearSelection after the items are unchecked.
     */
    private Runnable clearCallback;

    public MultiSelectController(Context context, android.support.v4.app.FragmentManager fragmentManager,
                                 ActionBarController actionBarController,
                                 CheckedItemsSaver checkedItemsSaver,
                                 CheckedItemsRestorer checkedItemsRestorer,
                                 SoloAnimationController animationController) {
        this.actionBarController = actionBarController;
        // The controller registers itself for both the Done and Action clicks of the inflated bar
        // view.
        actionBarView = MultiSelectActionBarView.inflate(context, this.actionBarController.getActiveBar());
        actionBarView.setOnDoneClickListener(this);
        actionBarView.setOnActionClickListener(this);
        this.fragmentManager = fragmentManager;
        this.checkedItemsSaver = checkedItemsSaver;
        this.checkedItemsRestorer = checkedItemsRestorer;
        this.animationController = animationController;
    }

    public void setSelectionListener(SelectionConfirmListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public boolean isSelectionActive() {
        return selectedCount != 0;
    }

    /**
     * Example: checking the first item gives count 1, updates the bar, then adds the fragment.
     * Unchecking the last item gives count 0 and hides the fragment without updating the bar.
     */
    public void toggleItem(Checkable checkable) {
        if (checkedItems.contains(checkable)) {
            checkedItems.remove(checkable);
            checkable.setChecked(false);
            selectedCount--;
            if (selectedCount == 0) {
                hideFragment();
            } else {
                updateCount();
            }
        } else {
            checkedItems.add(checkable);
            checkable.setChecked(true);
            selectedCount++;
            updateCount();
            // Only the 0 to 1 transition adds a fragment, so one selection adds a single
            // back-stack entry.
            if (selectedCount == 1) {
                showFragment();
            }
        }
    }

    private void updateCount() {
        actionBarView.setSelectedCount(selectedCount);
    }

    private void hideFragment() {
        // While an animation is running the pop is skipped and the fragment stays on the back
        // stack.
        if (animationController.isIdle()) {
            fragmentManager.popBackStack();
        }
    }

    /**
     * Starts the animation, hides the bar, unchecks and forgets every item, then runs the clear
     * hook. The animation ends 400 ms later, and hideFragment does nothing until then.
     */
    public void clearSelection() {
        animationController.startAnimation();
        actionBarController.hideBar();
        for (Checkable checkable : checkedItems) {
            checkable.setChecked(false);
        }
        checkedItems.clear();
        selectedCount = 0;
        if (clearCallback != null) {
            clearCallback.run();
        }
        actionBarController.getActiveBar().postDelayed(new Runnable() {
            @Override
            public void run() {
                animationController.endAnimation();
            }
        }, 400);
    }

    /**
     * Passes animate to the action bar controller and the change listener. Ends the shared
     * animation after the same 400 ms delay as clearSelection.
     */
    public void exitSelection(boolean animate) {
        actionBarController.setViewVisible(actionBarView, animate);
        if (selectionChangeListener != null) {
            selectionChangeListener.onActiveChanged(animate);
        }
        actionBarController.getActiveBar().postDelayed(new Runnable() {
            @Override
            public void run() {
                animationController.endAnimation();
            }
        }, 400);
    }

    private void showFragment() {
        animationController.startAnimation();
        // Tagged with the class name and put on the back stack, so popBackStack removes it and
        // restoreState can find it by class.
        android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        MultiSelectFragment fragment = new MultiSelectFragment();
        fragment.setSelectionListener(this);
        transaction.add(fragment, MultiSelectFragment.class.getName());
        transaction.addToBackStack((String) null);
        transaction.commit();
    }

    @Override
    public void onClick(View view) {
        // Action confirms the current set only when a listener is set, then hides. Done only
        // hides. With no listener, Action does nothing.
        if (view == actionBarView.getAction() && selectionListener != null) {
            selectionListener.onSelectionConfirmed(checkedItems);
            hideFragment();
        } else if (view == actionBarView.getDone()) {
            hideFragment();
        }
    }

    public void setSelectionChangeListener(SelectionChangeListener selectionChangeListener) {

        this.selectionChangeListener = selectionChangeListener;
    }

    public void setClearCallback(Runnable clearCallback) {
        this.clearCallback = clearCallback;
    }

    public void saveState(Bundle outState) {
        checkedItemsSaver.saveCheckedItems(checkedItems, outState);
        // restoreState reads this key to decide whether to rebuild the selection.
        outState.putBoolean("isSelectionActive", isSelectionActive());
    }

    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.getBoolean("isSelectionActive")) {
            // The fragment outlives the controller across recreation, so it is found again and
            // pointed at this new instance.
            MultiSelectFragment fragment = FragmentUtils.findFragment(MultiSelectFragment.class, fragmentManager);
            fragment.setSelectionListener(this);

            ArrayList<Checkable> items = checkedItemsRestorer.restoreCheckedItems(savedInstanceState);
            // The count is taken from the restored list so it matches the items re-checked below.
            selectedCount = items.size();
            for (Checkable checkable : items) {
                checkable.setChecked(true);
                checkedItems.add(checkable);
            }
            updateCount();
            // Re-applies the selection bar without animation after restoring.
            exitSelection(false);
        }
    }

    /**
     * Notified from exitSelection with the same animate flag.
     */
    public interface SelectionChangeListener {
        void onActiveChanged(boolean animate);
    }
}
