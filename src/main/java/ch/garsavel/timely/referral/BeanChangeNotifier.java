package ch.garsavel.timely.referral;

class BeanChangeNotifier implements Runnable {
    private final ReferralBeanStore store;
    private final int newVersion;
    private final int lastVersion;
    private final int newCount;
    private final String newReferrer;

    BeanChangeNotifier(ReferralBeanStore store, int newVersion, int lastVersion, int newCount, String newReferrer) {
        this.store = store;
        this.newVersion = newVersion;
        this.lastVersion = lastVersion;
        this.newCount = newCount;
        this.newReferrer = newReferrer;
    }

    @Override
    public void run() {
        store.listenerManager.notifyReferral(newVersion, lastVersion, newCount, newReferrer);
    }
}
