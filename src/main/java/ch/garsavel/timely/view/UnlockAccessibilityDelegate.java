package ch.garsavel.timely.view;

/**
 * Posted on the next animation frame by UnlockAnimationView_.startAnimation: runs the base
 * animation.
 */
class UnlockAccessibilityDelegate implements Runnable {
    private final UnlockAnimationView_ view;

    UnlockAccessibilityDelegate(UnlockAnimationView_ outer, UnlockAnimationView_ view) {
        this.view = view;
    }

    @Override
    public void run() {
        UnlockAnimationView_.callSuperStartAnimation(view);
    }
}
