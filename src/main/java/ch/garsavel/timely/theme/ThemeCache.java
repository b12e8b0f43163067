/*
 * Keeps the three active background themes in memory and moves them between this cache and the
 * default device record held by DataManager. loadThemesAsync clears the cache and submits a
 * background load, and getThemes blocks on that load's Future. saveThemes replaces the cache at
 * once and, when asked, writes the slot theme ids to the device on the executor. Reads and writes
 * of cachedThemes and pendingThemes happen under the instance lock, while loading, resolving and
 * committing run outside it on the executor. Slot 0 holds the device's secondary theme, slot 1 the
 * primary and slot 2 the tertiary.
 */
package ch.garsavel.timely.theme;

import android.os.Handler;

import ch.garsavel.timely.background.BackgroundTheme;
import ch.garsavel.timely.data.Change;
import ch.garsavel.timely.data.DataListener.DataTopic;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.data.Device;
import ch.garsavel.timely.data.DeviceChange.DeviceChangeBuilder;
import ch.garsavel.timely.data.UserTheme;
import ch.garsavel.timely.util.ExecutorUtils;
import ch.garsavel.timely.util.ThemeRegistry;

import com.google.common.collect.ImmutableList;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ThemeCache {

    /**
     * Three slots. It is null after loadThemesAsync until getThemes stores the load's result or
     * saveThemes replaces it.
     */
    private BackgroundTheme[] cachedThemes = new BackgroundTheme[3];
    /**
     * Future of the most recent load. getThemes compares against it to tell whether a load it
     * waited on is still the latest.
     */
    private Future<BackgroundTheme[]> pendingThemes;

    @Inject
    ThemeRegistry themeRegistry;

    ExecutorService executor = ExecutorUtils.newSerialExecutor("ThemeCacheExecutor");
    /**
     * new Handler() binds to the Looper of the thread that constructs the cache, so load callbacks
     * run on that thread.
     */
    private final Handler handler = new Handler();

    @Inject
    protected DataManager dataManager;

    @Inject
    public ThemeCache() {
    }

    /**
     * Caches the given themes and, if override is set, stores them on the device in the background.
     * Extra changes, if given, are committed together with the device change after a delay.
     */
    public void saveThemes(final BackgroundTheme[] themes, boolean override, final ImmutableList.Builder<Change> changes) {
        synchronized (this) {
            // The clone keeps later writes to the caller's array out of the cache, but the
            // executor task below still reads the caller's array.
            cachedThemes = themes.clone();
        }

        if (override) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // This runs on the executor, so the device is read at commit time. Slot 0 goes
                    // to the second theme field, slot 1 to the first and slot 2 to the third,
                    // matching the order in loadThemesAsync.
                    DeviceChangeBuilder builder = DeviceChangeBuilder.fromDevice(dataManager.getDefaultDevice());
                    builder.setThemeSecond(themes[0].getThemeId());
                    builder.setThemeFirst(themes[1].getThemeId());
                    builder.setThemeThird(themes[2].getThemeId());
                    // With no extra changes, the device change is committed at once. Otherwise it
                    // is added to the caller's builder, and the whole batch is built and committed
                    // with commitDelayed and a delay of 600, so the builder is consumed here.
                    if (changes == null) {
                        dataManager.commit(ImmutableList.of(builder.buildChange()), DataTopic.THEME_MANAGEMENT, null);
                    } else {
                        changes.add(builder.buildChange());
                        dataManager.commitDelayed(changes.build(), DataTopic.THEME_MANAGEMENT, null, 600);
                    }
                }
            });
        }
    }

    /**
     * Returns the cached array itself, not a copy. When the cache was cleared, it blocks the
     * caller until a pending load finishes.
     */
    public BackgroundTheme[] getThemes() {
        synchronized (this) {
            if (cachedThemes != null)
                return cachedThemes;
        }

        // wait for the latest load; retry if a newer one was started meanwhile
        while (true) {
            Future<BackgroundTheme[]> pending;
            synchronized (this) {
                pending = pendingThemes;
            }

            // Blocks until the load finishes. A failure inside the load surfaces here as Guava's
            // UncheckedExecutionException.
            BackgroundTheme[] ret = (BackgroundTheme[]) com.google.common.util.concurrent.Futures.getUnchecked(pending);
            synchronized (this) {
                // Themes saved while this load was awaited take precedence over its result.
                if (cachedThemes != null)
                    return cachedThemes;
                // If loadThemesAsync started another load meanwhile, this result is stale and the
                // loop waits on the newer Future instead. Example: the caller waits on load A and
                // a reload starts load B; when A finishes, pending differs from pendingThemes, so
                // the next pass waits on B.
                if (pending == pendingThemes) {
                    cachedThemes = ret;
                    return cachedThemes;
                }
            }
        }
    }

    /**
     * position must be 0 to 2. This may block like getThemes.
     */
    public BackgroundTheme getTheme(int position) {
        return getThemes()[position];
    }

    public void reload() {
        loadThemesAsync(null);
    }

    /**
     * Clearing cachedThemes first makes every later getThemes call wait for this load, unless
     * saveThemes refills the cache.
     */
    public void loadThemesAsync(final ThemesCallback callback) {
        synchronized (this) {
            cachedThemes = null;
            pendingThemes = executor.submit(new Callable<BackgroundTheme[]>() {
                @Override
                public BackgroundTheme[] call() {
                    // A null device yields null ids, so every slot falls back to its default theme
                    // in resolveTheme.
                    Device device = dataManager.getDefaultDevice();
                    UserTheme.Id secondId = device == null ? null : device.getSecondaryTheme();
                    UserTheme.Id firstId = device == null ? null : device.getPrimaryTheme();
                    UserTheme.Id thirdId = device == null ? null : device.getTertiaryTheme();

                    BackgroundTheme[] res =
                            new BackgroundTheme[]{resolveTheme(secondId, 0, device), resolveTheme(firstId, 1, device), resolveTheme(thirdId, 2, device)};

                    // The callback is posted before the Callable returns. Its getThemes call on
                    // the handler thread then waits on this Future and stores the result.
                    if (callback != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onThemesReady(getThemes());
                            }
                        });
                    }

                    return res;
                }
            });
        }
    }

    /**
     * Resolves one slot. No id gives the slot's default, a preset id is looked up in
     * ThemeRegistry, and any other id loads the user theme from DataManager. It runs on the
     * executor as part of a load.
     */
    private BackgroundTheme resolveTheme(UserTheme.Id id, int position, Device device) {
        if (id == null)
            return ThemeRegistry.defaultTheme(position);

        if (id.isPreset()){
            return themeRegistry.findTheme(id);
        }
        UserTheme ret = dataManager.getUserTheme(id);

        if (ret != null) {
            return new BackgroundTheme(ret);
        }

        // create default for this slot, push to storage
        BackgroundTheme defaultTheme = ThemeRegistry.defaultTheme(position);

        // Only the slot with the missing user theme is rewritten, using the same slot-to-field
        // mapping as saveThemes. The commit is immediate, not delayed.
        DeviceChangeBuilder builder = DeviceChangeBuilder.fromDevice(device);

        if (position == 0) {
            builder.setThemeSecond(defaultTheme.getThemeId());
        } else if (position == 1) {
            builder.setThemeFirst(defaultTheme.getThemeId());
        } else {
            builder.setThemeThird(defaultTheme.getThemeId());
        }

        dataManager.commit(ImmutableList.of(builder.buildChange()), DataTopic.THEME_MANAGEMENT, null);

        return defaultTheme;
    }

    public int getThemeColor(int position) {
        // Returns the base color at index 2, so the theme needs at least three base colors.
        return getTheme(position).getBaseColors()[2];
    }

}
