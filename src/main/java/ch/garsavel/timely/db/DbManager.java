/*
 * Seeds and rebuilds the local database and runs background work in order. The injected
 * constructor reads the device's ANDROID_ID and the device-class resource once, and it creates a
 * serial executor. The create methods build the default account, settings and local device rows,
 * and initDatabase inserts them through the DaoHolder DAOs when no account exists.
 * runInTransaction recreates the tables and reseeds them inside one SQLite transaction, while
 * submitTask queues work on the serial executor.
 */
package ch.garsavel.timely.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.provider.Settings;

import ch.garsavel.timely.R;
import ch.garsavel.timely.alarm.RingtoneRegistry;
import ch.garsavel.timely.tutorial.TutorialBean;
import ch.garsavel.timely.util.EmailNormalizer;
import ch.garsavel.timely.util.ExceptionHandler;
import ch.garsavel.timely.util.ExecutorUtils;
import ch.garsavel.timely.util.ThemeRegistry;

import com.data.orm.BaseDatabase;

import dagger.Lazy;

import java.math.BigInteger;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DbManager {

    private final DaoHolder daoHolder;
    private final Lazy<SQLiteDatabase> databaseLazy;

    private final ExecutorService committerExecutor;
    private final ExceptionHandler errorHandler;

    private final String androidId;
    private final int deviceClass;

    @Inject
    public DbManager(Context context, DaoHolder daoHolder, Lazy<SQLiteDatabase> databaseLazy){
        // Runtime exceptions thrown by submitted tasks are passed to mainThreadRethrower.
        this(ExecutorUtils.newSerialExecutor("CommiterExecutor"),
                ExceptionHandler.mainThreadRethrower, daoHolder, databaseLazy,
                Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID),
                context.getResources().getInteger(R.integer.device_class));
    }

    public DbManager(ExecutorService committerExecutor, ExceptionHandler errorHandler,
                     DaoHolder daoHolder, Lazy<SQLiteDatabase> databaseLazy,
                     String androidId, int deviceClass){
        this.committerExecutor = committerExecutor;
        this.errorHandler = errorHandler;
        this.daoHolder = daoHolder;
        this.databaseLazy = databaseLazy;
        this.androidId = androidId;
        this.deviceClass = deviceClass;
    }

    public long getDeviceIdNumber(){
        try {
            // A hex id such as "ff" parses to 255; values longer than 64 bits keep only their low
            // 64 bits.
            return new BigInteger(androidId, 16).longValue();
        } catch (NumberFormatException nfe){
            // A non-hex id is split in half, for example "wxyz" into "wx" and "yz"; the first
            // half's hash fills the high 32 bits and the second half's hash fills the low 32,
            // masked so its sign doesn't spill over.
            return (((long) androidId.substring(0, androidId.length() / 2).hashCode()) << 32) |
                       (((long) androidId.substring(androidId.length() / 2).hashCode()) & 0xFFFFFFFFL);
        }
    }

    public String getDeviceModel(){
        return Build.MODEL;
    }

    public AccountBean createAccount(String email){
        AccountBean account = new AccountBean();
        account.setName("");
        account.setEmail(email);
        // The creation time is the epoch, the name is empty and the avatar is null.
        account.setCreated(new Date(0));
        account.setId(1);
        account.setAvatar((byte[]) null);
        return account;
    }

    public TaskEntry createSettings(){
        TaskEntry settings = new TaskEntry();
        settings.populate(1, 9 * 60, 15, false, 0, -1, 1L, false, new Long[0], RingtoneRegistry.getBeepRingtoneId(), false);
        settings.setUpdatedAt(new Date(2));
        settings.setDirty(true);
        return settings;
    }

    public TimeEntry createLocalDevice(){
        TimeEntry localDevice = new TimeEntry();
        // The row's id comes from getDeviceIdNumber, so it stays the same for the same ANDROID_ID.
        localDevice.populate(getDeviceIdNumber(), getDeviceModel(), null,
                getDeviceClass(), ThemeRegistry.idOf(1), ThemeRegistry.idOf(0), ThemeRegistry.idOf(2), 1);
        localDevice.setDeleted(false);
        localDevice.setInserted(true);
        localDevice.setDirty(true);
        localDevice.setLastModified(new Date(0));
        return localDevice;
    }

    public void initDatabase(String email){
        // Seeding is skipped whenever accountDao.load(1L) returns non-null.
        if (daoHolder.accountDao.load(1L) == null) {
            // The account, settings, local device and default tutorial rows are inserted in this
            // order, each through its own DAO.
            daoHolder.accountDao.insert(createAccount(email));
            daoHolder.settingsDao.insert(createSettings());
            daoHolder.alarmDao.insert(createLocalDevice());
            daoHolder.tutorialDao.insert(TutorialBean.createDefault());
        }
    }

    private int getDeviceClass() {
        return deviceClass;
    }

    public Future<?> submitTask(final Runnable task){
        // Only RuntimeException is caught and passed to errorHandler, so after such an exception
        // the returned Future still completes normally with null; an Error still ends up in the
        // Future.
        return committerExecutor.submit(new Runnable() {
            @Override public void run() {
                try {
                    task.run();
                } catch (RuntimeException re){
                    errorHandler.onError(re);
                }
            }
        });
    }

    public void runInTransaction(String email, BaseDatabase transaction) {
        AccountBean account = daoHolder.accountDao.load(1L);
        // The first get opens the database; later calls reuse it.
        SQLiteDatabase db = databaseLazy.get();
        // If transaction.recreateTables or the seeding throws, setTransactionSuccessful is skipped and
        // endTransaction rolls everything back, including the seed rows.
        db.beginTransaction();
        try {
            transaction.recreateTables(db);
            // With a null email the tables are still recreated but left empty; otherwise the email
            // is normalized first.
            if (email != null) {
                initDatabase(EmailNormalizer.normalize(email));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
