package ch.garsavel.timely.referral;

class BeanUpdateNotifier implements Runnable {
    private final ReferralBeanStore store;

    BeanUpdateNotifier(ReferralBeanStore store) {
        this.store = store;
    }

    @Override
    public void run() {
        store.listenerManager.notifyReset();
    }
}
