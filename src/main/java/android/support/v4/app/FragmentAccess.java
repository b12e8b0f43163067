package android.support.v4.app;

/**
 * Lets a fragment in another package ask whether a back-stack entry holds it.
 */
public final class FragmentAccess {

    private FragmentAccess() {
    }

    public static boolean isInBackStack(Fragment fragment) {
        return fragment.isInBackStack();
    }
}
