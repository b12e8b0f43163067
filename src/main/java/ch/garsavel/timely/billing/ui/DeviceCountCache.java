package ch.garsavel.timely.billing.ui;

import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.util.ExecutorUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The number of devices synced to the account, counted off the main thread when the app starts.
 * It reads 0 until that count is done.
 */
@Singleton
public class DeviceCountCache {
    private final DataManager dataManager;
    private volatile int deviceCount;

    @Inject
    public DeviceCountCache(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    public void load() {
        ExecutorUtils.serialExecutor.execute(new Runnable() {
            @Override
            public void run() {
                deviceCount = dataManager.getDevices().size();
            }
        });
    }

    public int getDeviceCount() {
        return deviceCount;
    }
}
