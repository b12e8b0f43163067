package ch.garsavel.timely.alarm;

/**
 * Told by a challenge fragment or view that its challenge was completed. SnoozeActivity and the
 * challenge fragments override onChallengeCompleted; ChallengeActivity overrides onPuzzleSolved,
 * which onChallengeCompleted calls by default.
 */
public interface FragmentCallback {
    public default void onChallengeCompleted(android.support.v4.app.Fragment fragment) {
        onPuzzleSolved(fragment);
    }

    public default void onPuzzleSolved(android.support.v4.app.Fragment fragment) {
    }
}
