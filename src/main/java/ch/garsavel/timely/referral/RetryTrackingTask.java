package ch.garsavel.timely.referral;

/**
 * Starts the next lookup in the background.
 */
class RetryTrackingTask implements Runnable {
    private final ReferralTracker tracker;

    RetryTrackingTask(ReferralTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        tracker.scheduleTracking();
    }
}
