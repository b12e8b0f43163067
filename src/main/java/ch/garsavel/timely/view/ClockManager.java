/*
 * Keeps the selected clock id for the default device and persists changes through DataManager. The
 * id is loaded on a shared background executor into a Future; getClockId blocks until it is done,
 * while setClockId sets the field directly, marks it loaded and writes the change in the
 * background. When a SYNC change touches the current device it reloads, and on the handler's
 * thread passes a different id to the IndexSelectListener.
 */
package ch.garsavel.timely.view;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.data.ChangeIds;
import ch.garsavel.timely.data.DataListener;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.data.Device;
import ch.garsavel.timely.data.DeviceChange;
import ch.garsavel.timely.registry.ClockRegistry;
import ch.garsavel.timely.util.ExecutorUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import javax.inject.Inject;

public class ClockManager implements DataListener {
    /**
     * Static, so loads and writes from every ClockManager instance go to this one executor.
     */
    static ExecutorService executor = ExecutorUtils.newSerialExecutor("ClockManagerExecutor");
    private final ClockRegistry clockRegistry;
    private DataManager dataManager;
    private ColorLookup colorSampler;
    private IndexSelectListener listener;
    private int clockId;
    /**
     * False while pendingClockId may hold a newer value than clockId; awaitClockId resolves it.
     */
    private boolean clockIdLoaded;
    private Future<Integer> pendingClockId;
    /**
     * Bound to the Looper of the thread that constructs this object, so posted Runnables run on
     * that thread.
     */
    private Handler handler = new Handler();

    @Inject
    ClockManager(ClockRegistry clockRegistry, DataManager dataManager) {
        this.clockRegistry = clockRegistry;
        this.dataManager = dataManager;
        clockRegistry.getClockCount();

        // Starts loading at once so a later getClockId usually finds the Future already done.
        loadClockId(null);
    }

    public void loadClockId(final IndexChangeListener listener) {
        // Reset before submitting so the next getClockId waits for this load instead of returning
        // an older value.
        clockIdLoaded = false;
        pendingClockId = executor.submit(new Callable<Integer>() {
            @Override
            public Integer call() {
                int selectedClock = getStoredClockId();
                // An unknown stored id falls back to the registry default, and that default is
                // written back through commitDelayed so the device data holds a valid clock.
                if (!clockRegistry.hasClock(selectedClock)) {
                    selectedClock = clockRegistry.getDefaultClockId();
                    DeviceChange.DeviceChangeBuilder builder = DeviceChange.DeviceChangeBuilder.fromDevice(dataManager.getDefaultDevice());
                    builder.setLevel(selectedClock);
                    dataManager.commitDelayed(com.google.common.collect.ImmutableList.of(builder.buildChange()), DataTopic.DATA, null, 0);
                }
                if (listener != null) {
                    // Runs on the executor thread, not the UI thread, which is why onChanged's
                    // listener reposts through the handler.
                    listener.onIndexChanged(selectedClock);
                }
                return selectedClock;
            }
        });
    }

    private int getStoredClockId() {
        Device d = dataManager.getDefaultDevice();
        if (d == null) {
            // With no default device, the registry default is returned without being stored.
            return clockRegistry.getDefaultClockId();
        }
        return d.getBrightness();
    }

    public ClockView createClockView(int position, ViewGroup container, LayoutInflater inflater) {
        ClockView clock = clockRegistry.inflateClock(position, container, inflater);
        clock.setColorSampler(colorSampler);
        return clock;
    }

    public void setColorSampler(ColorLookup colorSampler) {
        this.colorSampler = colorSampler;
    }

    public int getClockId() {
        awaitClockId();
        return clockId;
    }

    private void awaitClockId() {
        if (!clockIdLoaded) {
            // Blocks the caller until the load finishes; Guava's getUnchecked rethrows a failure
            // as an unchecked exception, leaving clockIdLoaded false.
            clockId = com.google.common.util.concurrent.Futures.getUnchecked(pendingClockId);
            clockIdLoaded = true;
        }
    }

    public void setClockId(final int id, boolean notifyUserSelected) {
        // Set synchronously and marked loaded, so getClockId returns it at once even if an earlier
        // load is still pending; that load's result is then never read.
        this.clockId = id;
        clockIdLoaded = true;
        if (notifyUserSelected) {
            notifyListener(id);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                DeviceChange.DeviceChangeBuilder builder = DeviceChange.DeviceChangeBuilder.fromDevice(dataManager.getDefaultDevice());
                builder.setLevel(id);
                // Passes 600 as the last argument, where the fallback write in loadClockId passes
                // 0.
                dataManager.commitDelayed(com.google.common.collect.ImmutableList.of(builder.buildChange()), DataTopic.DATA, null, 600);
            }
        });
    }

    public void setListener(IndexSelectListener listener) {
        this.listener = listener;
    }

    public void notifyListener(int id) {
        if (listener != null) {
            listener.onIndexSelected(id);
        }
    }

    @Override
    public void onChanged(ChangeIds ids, DataTopic topic) {
        // Reloads only on a SYNC change that updated the current device.
        if (topic.equals(DataTopic.SYNC)) {
            if (ids.getDeviceUpdateIds().contains(dataManager.getCurrentDeviceId())) {
                loadClockId(new IndexChangeListener() {
                    @Override
                    public void onIndexChanged(final int newClockId) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Only an actual change reaches the listener, and clockId is
                                // updated first so a listener calling getClockId gets the new
                                // value.
                                if (newClockId != clockId) {
                                    clockId = newClockId;
                                    notifyListener(clockId);
                                }
                            }
                        });
                    }
                });
            }
        }
    }
}
