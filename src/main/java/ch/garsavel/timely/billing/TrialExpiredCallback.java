package ch.garsavel.timely.billing;

/**
 * Leaves its registry when the trial has ended, so it is told only once.
 */
class TrialExpiredCallback implements TrialExpiryListener {
    private final TrialExpiredListenerRegistry registry;

    TrialExpiredCallback(TrialExpiredListenerRegistry registry) {
        this.registry = registry;
    }

    @Override
    public void onTrialExpired() {
        registry.unregister(this);
    }
}
