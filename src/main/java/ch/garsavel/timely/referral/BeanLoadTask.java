package ch.garsavel.timely.referral;

import java.util.List;

/**
 * Reloads the bean cache in the background; the loaded bean is held unless an update came first.
 */
class BeanLoadTask implements Runnable {
    private final ReferralBeanStore store;

    BeanLoadTask(ReferralBeanStore store) {
        this.store = store;
    }

    @Override
    public void run() {
        List<ReferralBean> beans = store.beanCache.loadAll();
        synchronized (store.lock) {
            if (!store.changed && !beans.isEmpty()) {
                store.currentBean = beans.get(0);
            }
        }
    }
}
