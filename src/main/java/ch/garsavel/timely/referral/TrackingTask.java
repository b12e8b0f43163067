/*
 * Runnable that calls the tracker's trackReferrer on whichever thread or executor runs it.
 */
package ch.garsavel.timely.referral;

class TrackingTask implements Runnable {
    private final ReferralTracker tracker;

    TrackingTask(ReferralTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        tracker.trackReferrer();
    }
}
