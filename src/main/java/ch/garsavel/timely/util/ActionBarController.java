/*
 * Routes bar operations to the secondary ActionBarView when one exists and to the primary one
 * otherwise. hideAll and showAll act only when both bars exist: they hide or show the primary bar
 * and move the message manager's scroll position by its height. They update the shown flag in
 * every case. Back presses go first to the last child of a visible secondary bar, then to the last
 * child of a visible primary bar.
 */
package ch.garsavel.timely.util;

import android.view.View;

import ch.garsavel.timely.notification.UIMessageManager;
import ch.garsavel.timely.view.ActionBarView;
import ch.garsavel.timely.view.ColorableProgressBar;

public class ActionBarController {

    /**
     * secondaryBar may be null, which means single-bar mode; primaryBar is null-checked only in
     * consumesBack.
     */
    private ActionBarView primaryBar, secondaryBar;
    private UIMessageManager messageManager;
    /**
     * Starts true and is changed only by hideAll and showAll.
     */
    private boolean shown = true;

    public ActionBarController(ActionBarView primaryBar, ActionBarView secondaryBar) {
        this.primaryBar = primaryBar;
        this.secondaryBar = secondaryBar;
    }

    public void setViewVisible(View view, boolean animate) {
        if (secondaryBar != null) {
            secondaryBar.addTopView(view, animate);
        } else {
            primaryBar.addTopView(view, animate);
        }
    }

    public boolean isSingleBar() {
        return secondaryBar == null;
    }

    public ActionBarView getActiveBar() {
        return secondaryBar != null ? secondaryBar : primaryBar;
    }

    public void hideBar() {
        if (secondaryBar != null) {
            secondaryBar.removeTopView();
        } else {
            primaryBar.removeTopView();
        }
    }

    public void showBar() {
        if (secondaryBar != null) {
            secondaryBar.hide();
        } else {
            primaryBar.swapViews();
        }
    }

    /**
     * When a secondary bar exists, setMessageManager must have been called first. The scroll
     * position is the negated primary bar height, so a 56 px bar gives -56.
     */
    public void hideAll(boolean animate) {
        if (secondaryBar != null) {
            primaryBar.hideKeepingViews(animate);
            messageManager.setScrollPosition(-primaryBar.getActionBarHeight(), animate);
        }
        shown = false;
    }

    public void showAll() {
        if (secondaryBar != null) {
            primaryBar.show();
            messageManager.setScrollPosition(0, true);
        }
        shown = true;
    }

    public void setProgressBar(ColorableProgressBar progressBar) {
        primaryBar.setProgressToHide(progressBar);
    }

    public void setMessageManager(UIMessageManager messageManager) {
        this.messageManager = messageManager;
    }

    /**
     * Gives the most secondary child a chance to react to back presses
     */
    public boolean consumesBack() {
        // The most secondary child gets the priority
        if (secondaryBar != null && secondaryBar.getVisibility() == View.VISIBLE) {
            // If the last child is a BackHandler, its answer is returned as is, so a false here
            // ends the search without asking the primary bar.
            View view = secondaryBar.getChildAt(secondaryBar.getChildCount() - 1);

            if (view instanceof BackHandler) {
                return ((BackHandler) view).handleBack();
            }
        }
        if (primaryBar != null && primaryBar.getVisibility() == View.VISIBLE) {
            View view = primaryBar.getChildAt(primaryBar.getChildCount() - 1);

            if (view instanceof BackHandler) {
                return ((BackHandler) view).handleBack();
            }
        }

        return false;
    }

    public boolean isShown() {
        return shown;
    }

    public interface BackHandler {
        /**
         * Return true to consume the event.
         */
        public boolean handleBack();
    }
}
