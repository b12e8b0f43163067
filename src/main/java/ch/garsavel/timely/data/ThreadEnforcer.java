package ch.garsavel.timely.data;

/**
 * A thread policy, checked before the work it guards runs.
 */
public interface ThreadEnforcer {
    /**
     * Throws if the calling thread breaks the policy.
     */
    void enforce();

    /**
     * Allows every thread.
     */
    ThreadEnforcer ANY = new ThreadEnforcer() {
        @Override
        public void enforce() {
        }
    };
}
