/*
 * Holds the current ReferralBean in memory, backed by a BeanCache, and posts change notices to a
 * Handler. getCurrentBean fills the held bean on first use from the cache's first entry, or starts
 * from a new bean and queues a background load when the cache is empty, then returns copy() of it.
 * updateBean stores an unknown bean, swaps it in and posts notifiers. Within this class
 * currentBean is only read or written while holding lock, and onSyncReset clears it so the next
 * read goes back to the cache.
 */
package ch.garsavel.timely.referral;

import android.content.Context;
import android.os.Handler;

import ch.garsavel.timely.referral.db.BeanCache;
import ch.garsavel.timely.sync.SyncResetListener;
import ch.garsavel.timely.util.ExecutorUtils;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ReferralBeanStore implements SyncResetListener {
    ReferralBean currentBean;
    final Object lock = new Object();

    private final Handler handler = new Handler();

    boolean changed = false;
    final Context context;
    final ReferralListenerManager listenerManager;
    final BeanCache beanCache;

    @Inject
    public ReferralBeanStore(Context context, ReferralListenerManager listenerManager) {
        this.context = context;
        this.listenerManager = listenerManager;
        beanCache = new BeanCache(context);
    }

    private void refreshInBackground() {
        ExecutorUtils.serialExecutor.execute(new BeanLoadTask(this));
    }

    public ReferralBean getCurrentBean() {
        synchronized (lock) {
            if (currentBean == null) {
                List<ReferralBean> allBeans = beanCache.loadAll();
                if (allBeans.size() == 0) {
                    currentBean = new ReferralBean();
                    refreshInBackground();
                } else {
                    currentBean = allBeans.get(0);
                }
            }

            return currentBean.copy();
        }
    }

    /**
     * Replaces the held bean, then posts an update notifier and, when the version rises, a change
     * notifier; hasAccount and userChangedAccount both true pass the new referrer id, otherwise
     * null is passed.
     */
    void updateBean(ReferralBean newBean, boolean silentUpdate, boolean userChangedAccount, boolean hasAccount) {
        ReferralBean lastBean;

        synchronized (lock) {
            lastBean = currentBean;
            // With no bean held, the previous version comes from the cache's first bean, or a new
            // bean if the cache is empty; this fallback is not assigned to currentBean.
            if (lastBean == null) {
                List<ReferralBean> allBeans = beanCache.loadAll();
                lastBean = allBeans.size() == 0 ? new ReferralBean() : allBeans.get(0);
            }

            long id = beanCache.idOf(newBean);

            // Persist the bean only if it is not stored yet
            if (id == 0L) {
                beanCache.store(newBean);
            }

            currentBean = newBean;
            changed = true;
        }

        // Posted after the lock is released; new Handler() bound to the constructing thread's
        // looper, so notifiers run there.
        handler.post(new BeanUpdateNotifier(this));

        int lastVersion = lastBean.getVersion();
        int newVersion = newBean.getVersion();
        int newCount = newBean.getReferralCount();

        String newReferrer = (hasAccount && userChangedAccount) ? newBean.getReferrerId() : null;

        // Example: version 3 to 4 with silentUpdate true and userChangedAccount false posts no
        // change notice; the same with userChangedAccount true posts one. Equal versions never
        // post one.
        if (lastVersion < newVersion && (!silentUpdate || userChangedAccount)) {
            handler.post(new BeanChangeNotifier(this, newVersion, lastVersion, newCount, newReferrer));
        }
    }

    /**
     * Only the in-memory bean is dropped, whatever full is; the cache is kept, so getCurrentBean
     * reloads from it.
     */
    @Override
    public void onSyncReset(boolean full) {
        synchronized (lock) {
            currentBean = null;
        }
    }
}
