package ch.garsavel.timely.view;

/**
 * Posted by UnlockAnimationView_.removeSelf: removes the view from its parent.
 */
class UnlockRemovalTask implements Runnable {
    private final UnlockAnimationView_ view;

    UnlockRemovalTask(UnlockAnimationView_ view) {
        this.view = view;
    }

    @Override
    public void run() {
        UnlockAnimationView_.callSuperRemoveSelf(view);
    }
}
