/*
 * Keeps track of which account the app is signed into and switches it. login and logout each
 * change the sync scheduler's active account, clear the user preferences and call the database
 * manager with the new account name (null on logout). Only logout notifies listeners and the theme
 * manager. isAuthenticated checks the account name held by the data manager against the
 * scheduler's active account. As a data listener, it logs out with purge when a change deletes
 * this device.
 */
package ch.garsavel.timely.sync;

import android.content.Context;

import ch.garsavel.timely.data.ChangeIds;
import ch.garsavel.timely.data.DataListener;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.db.DbManager;
import ch.garsavel.timely.db.TimelyDatabase;
import ch.garsavel.timely.messenger.Registrar;
import ch.garsavel.timely.preference.UserSharedPreferences;
import ch.garsavel.timely.theme.ThemeManager;
import ch.garsavel.timely.util.EmailNormalizer;
import ch.garsavel.timely.util.ExecutorUtils;
import ch.garsavel.timely.util.LockedWeakRegistry;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class LoginManager implements DataListener {
    /**
     * The field is static, so every LoginManager instance submits its account-name reads to this
     * one executor.
     */
    public static final ExecutorService executor = ExecutorUtils.newSerialExecutor("LoginManager");

    private final Context context;
    private final DbManager dbManager;
    private final SyncScheduler syncScheduler;
    private final Registrar registrar;
    private final DataManager dataManager;
    private final UserSharedPreferences preferences;
    private final ThemeManager themeManager;
    private final LoginListenerRegistry loginListeners;

    @Inject
    public LoginManager(Context context, DbManager dbManager, SyncScheduler syncScheduler, Registrar registrar, DataManager dataManager, UserSharedPreferences preferences, ThemeManager themeManager) {
        this.preferences = preferences;
        this.themeManager = themeManager;
        loginListeners = new LoginListenerRegistry();
        this.context = context;
        this.dbManager = dbManager;
        this.syncScheduler = syncScheduler;
        this.registrar = registrar;
        this.dataManager = dataManager;
    }

    /**
     * True when the account stored in the data matches the active sync account.
     */
    public boolean isAuthenticated() {
        // The data manager read runs on the executor while the scheduler read runs on the calling
        // thread. getUnchecked then blocks until the read finishes and rethrows any failure as an
        // unchecked exception.
        Future<String> userTokenFuture = executor.submit(new Callable<String>() {
            @Override
            public String call() {
                return getUserToken();
            }

            public String getUserToken() {
                return dataManager.getAccountName();
            }
        });

        String activeAccountName = syncScheduler.getActiveAccountName();
        String userToken = com.google.common.util.concurrent.Futures.getUnchecked(userTokenFuture);

        // A null active account returns false without calling the normalizer. Only the active name
        // is normalized, so the stored name has to be in normalized form already for the two to
        // match.
        return activeAccountName != null && EqualityUtils.equalValues(userToken, EmailNormalizer.normalize(activeAccountName));
    }

    public boolean isLoggedIn() {
        if (isAuthenticated()) {
            return true;
        } else {
            return false;
        }
    }

    public void login(String account) {
        // Sync is turned off before the account, preferences and database change, and it is turned
        // back on only after registration.
        syncScheduler.setSyncEnabled(false);

        preferences.edit().clear().apply();

        syncScheduler.setActiveAccount(account);

        // The account name is read back from the scheduler, so the database call gets the name
        // exactly as the scheduler stored it.
        dbManager.runInTransaction(syncScheduler.getActiveAccountName(), TimelyDatabase.getInstance(context));

        registrar.register();

        syncScheduler.setSyncEnabled(true);
        syncScheduler.setAutoSync(true);
        syncScheduler.syncNow();
    }

    public void logout(boolean purge) {
        // Listeners are told before any state is cleared, and they get the same purge flag that
        // the theme manager receives later.
        loginListeners.notifyListeners(purge);

        syncScheduler.setSyncEnabled(false);
        syncScheduler.setActiveAccount(null);

        preferences.edit().clear().apply();

        dbManager.runInTransaction(null, TimelyDatabase.getInstance(context));

        themeManager.onLoginStateChanged(purge);
    }

    /**
     * Logs out when this device was deleted.
     */
    @Override
    public void onChanged(ChangeIds changeIds, DataTopic topic) {
        // The check is against the set of deleted device ids, and a match logs out with purge set
        // to true.
        if (changeIds.getDeviceDeleteIds().contains(dataManager.getCurrentDeviceId())) {
            logout(true);
        }
    }

    public void addLoginListener(LoginListener listener) {
        loginListeners.register(listener);
    }

    public void removeLoginListener(LoginListener listener) {
        loginListeners.unregister(listener);
    }

    public interface LoginListener {
        void onLoginStateChanged(boolean purge);
    }

    static class LoginListenerRegistry extends LockedWeakRegistry<LoginListener> {
        private LoginListenerRegistry() {
        }

        /**
         * forEach hands the same purge flag to each listener the registry visits.
         */
        protected void notifyListeners(final boolean purge) {
            forEach(new Visitor() {
                @Override
                public void visit(LoginListener value) {
                    value.onLoginStateChanged(purge);
                }
            });
        }
    }
}
