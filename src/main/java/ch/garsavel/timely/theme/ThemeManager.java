/*
 * Links the three-slot BackgroundView to ThemeCache and DataManager. Deleting user themes is split
 * in two: stageUserThemes deletes the themes and resets the cached slots that used them, and
 * applyUserThemes resets the matching view slots. Both keep the earlier slots, so
 * commitPendingThemes can write the themes back and restore those slots. persistChanges compares
 * the view against the cache and saves any slot the user changed. As a DataListener it reloads the
 * cache when the current device or an active theme changes and resets slots whose theme was
 * deleted, and a login change also reloads the cache. Most methods use view without a null check,
 * so setView must be called first.
 */
package ch.garsavel.timely.theme;

import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.background.BackgroundTheme;
import ch.garsavel.timely.background.BackgroundView;
import ch.garsavel.timely.data.Change;
import ch.garsavel.timely.data.ChangeIds;
import ch.garsavel.timely.data.DataListener;
import ch.garsavel.timely.data.DataListener.DataTopic;
import ch.garsavel.timely.data.DataListenerManager;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.data.ThemeChange.ThemeChangeBuilder;
import ch.garsavel.timely.data.UserTheme;
import ch.garsavel.timely.sync.LoginManager;
import ch.garsavel.timely.util.ExecutorUtils;
import ch.garsavel.timely.util.ThemeRegistry;
import ch.garsavel.timely.view.BackgroundThemeChangeRegistry;
import ch.garsavel.timely.view.InstantListenerThemeChangeRegistry;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class ThemeManager implements DataListener, LoginManager.LoginListener {
    private BackgroundView view;

    /**
     * Used only by loadThemes.
     */
    ExecutorService executor = ExecutorUtils.newSerialExecutor("ThemeManagerExecutor");

    // user themes of the current change request, kept until it is reverted
    private ArrayList<UserTheme> pendingUserThemes;

    /**
     * Cache slots as they were before stageUserThemes. commitPendingThemes writes them back when
     * hasOverrides is set.
     */
    private BackgroundTheme[] savedThemes = new BackgroundTheme[3];
    /**
     * View slots as they were before applyUserThemes. commitPendingThemes restores them when
     * hasChangedThemes is set.
     */
    private BackgroundTheme[] pendingThemes = new BackgroundTheme[3];
    /**
     * Marks the slots applyUserThemes reset. commitPendingThemes notifies only these slots after
     * restoring.
     */
    private boolean[] changedSlots = new boolean[3];

    // does the current change requests overrides active themes?
    private boolean hasOverrides;
    // does the current change request affect the themes shown in the view?
    private boolean hasChangedThemes;
    /**
     * Set when the cache was saved without the view's listeners being told. persistChanges then
     * notifies even the slots it finds unchanged, and clears the flag.
     */
    private boolean pendingSave;

    @Inject
    DataManager dataManager;

    @Inject
    BackgroundThemeChangeRegistry themeChangeRegistry;

    @Inject
    InstantListenerThemeChangeRegistry instantListenerThemeChangeRegistry;

    @Inject
    ThemeCache themeCache;

    @Inject
    ThemeRegistry themeRegistry;

    @Inject
    protected Analytics analytics;

    DataListenerManager dataListenerManager;


    /**
     * The listener is registered inside the constructor, so this object receives data changes from
     * creation until unregisterListener.
     */
    @Inject
    public ThemeManager(DataListenerManager dataListenerManager) {
        this.dataListenerManager = dataListenerManager;
        registerListener();
    }

    void registerListener() {
        dataListenerManager.register(this);
    }

    public void setView(BackgroundView view) {
        this.view = view;
    }

    /**
     * Deletes the given user themes and replaces cached themes that use them with the defaults.
     * The previous cached themes are kept.
     */
    public void stageUserThemes(ArrayList<UserTheme> userThemes) {
        // May block until a pending cache load finishes.
        BackgroundTheme[] themes = themeCache.getThemes();

        hasOverrides = false;
        // Works on a copy so the cache's array stays untouched, and only matching slots get
        // defaults. Example: deleting user themes whose ids match slots 0 and 2 gives [default(0),
        // themes[1], default(2)] and sets hasOverrides.
        BackgroundTheme[] changedThemes = new BackgroundTheme[]{themes[0], themes[1], themes[2]};

        for (UserTheme userTheme : userThemes) {
            if (userTheme.getId().equals(themes[0].getThemeId())) {
                hasOverrides = true;
                changedThemes[0] = themeRegistry.defaultTheme(0);
            }
            if (userTheme.getId().equals(themes[1].getThemeId())) {
                hasOverrides = true;
                changedThemes[1] = themeRegistry.defaultTheme(1);
            }
            if (userTheme.getId().equals(themes[2].getThemeId())) {
                hasOverrides = true;
                changedThemes[2] = themeRegistry.defaultTheme(2);
            }
        }

        ImmutableList.Builder<Change> changes = ImmutableList.builder();
        // Every given theme is deleted, whether or not a slot shows it.
        for (UserTheme deleteTheme : userThemes) {
            changes.add(ThemeChangeBuilder.delete(deleteTheme.getId()));
        }

        // With overrides, the deletions go into the same delayed batch as the device change, so
        // both are committed together.
        if (hasOverrides) {
            savedThemes[0] = themes[0];
            savedThemes[1] = themes[1];
            savedThemes[2] = themes[2];
            // persist new default for these paths
            themeCache.saveThemes(changedThemes, true, changes);
            pendingSave = true;
        } else {
            dataManager.commitDelayed(changes.build(), DataTopic.THEME_MANAGEMENT, null, 600);
        }

        // Kept so commitPendingThemes can recreate these themes. This holds the caller's list, not
        // a copy.
        pendingUserThemes = userThemes;
    }

    /**
     * Resets the view's slots that show one of the given user themes to the default themes.
     * The previous themes of the view are kept.
     */
    public void applyUserThemes(ArrayList<UserTheme> userThemes) {
        // Reads the view's current slots, which can differ from the cache.
        BackgroundTheme[] themes = new BackgroundTheme[3];
        view.fillThemes(themes);

        hasChangedThemes = false;
        BackgroundTheme[] changeThemes = new BackgroundTheme[]{themes[0], themes[1], themes[2]};
        changedSlots[0] = false;
        changedSlots[1] = false;
        changedSlots[2] = false;

        // Uses the same matching as stageUserThemes, but against the view's slots, and records
        // which slots changed.
        for (UserTheme theme : userThemes) {
            if (theme.getId().equals(themes[0].getThemeId())) {
                hasChangedThemes = true;
                changeThemes[0] = themeRegistry.defaultTheme(0);
                changedSlots[0] = true;
            }
            if (theme.getId().equals(themes[1].getThemeId())) {
                hasChangedThemes = true;
                changeThemes[1] = themeRegistry.defaultTheme(1);
                changedSlots[1] = true;
            }
            if (theme.getId().equals(themes[2].getThemeId())) {
                hasChangedThemes = true;
                changeThemes[2] = themeRegistry.defaultTheme(2);
                changedSlots[2] = true;
            }
        }

        if (hasChangedThemes) {
            pendingThemes[0] = themes[0];
            pendingThemes[1] = themes[1];
            pendingThemes[2] = themes[2];
            // Instant listeners are told about each changed slot, but the theme change registry is
            // not notified here.
            view.setThemes(changeThemes, true);

            for (int i = 0; i < 3; i++) {
                if (changedSlots[i])
                    notifyInstantChange(i);
            }
        }
    }

    /**
     * For each id that matches a view slot, posts a reset of that slot to its default on the
     * view's thread and notifies both registries. The view is read now but updated later.
     */
    public void refreshThemeViews(ImmutableList<UserTheme.Id> themeChanges) {
        BackgroundTheme[] themes = new BackgroundTheme[3];
        view.fillThemes(themes);

            for (UserTheme.Id id : themeChanges) {
            if (id.equals(themes[0].getThemeId())) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setThemeAt(0, themeRegistry.defaultTheme(0), true, true);
                        notifyInstantChange(0);
                        notifyThemeChange(0);
                    }
                });

            }
            if (id.equals(themes[1].getThemeId())) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setThemeAt(1, themeRegistry.defaultTheme(1), true, true);
                        notifyInstantChange(1);
                        notifyThemeChange(1);
                    }
                });
            }
            if (id.equals(themes[2].getThemeId())) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setThemeAt(2, themeRegistry.defaultTheme(2), true, true);
                        notifyInstantChange(2);
                        notifyThemeChange(2);
                    }
                });
            }
        }
    }

    private void notifyInstantChange(int position) {
        dispatchInstantChange(position, false);
    }

    /**
     * forceInstant is passed through to the instant listener registry; notifyInstantChange always
     * passes false.
     */
    public void dispatchInstantChange(int position, boolean forceInstant) {
        instantListenerThemeChangeRegistry.onItemChecked(position, forceInstant);
    }

    public BackgroundTheme[] getThemes() {
        return themeCache.getThemes();
    }

    /**
     * Undoes a staged deletion. It rebuilds each pending user theme, restores the earlier cache
     * slots if stageUserThemes overrode any, and restores the earlier view slots if
     * applyUserThemes changed any. With nothing staged it does nothing.
     */
    public void commitPendingThemes() {
        if (pendingUserThemes != null) {
            ImmutableList.Builder<Change> changes = ImmutableList.builder();
            for (UserTheme theme : pendingUserThemes) {
                // fromTheme recreates the theme from the kept UserTheme object.
                changes.add(ThemeChangeBuilder.fromTheme(theme).buildChange());
            }

            if (hasOverrides) {
                // saveThemes commits these changes together with the device change after the
                // delay.
                themeCache.saveThemes(savedThemes, true, changes);
            } else {
                dataManager.commitDelayed(changes.build(), DataTopic.THEME_MANAGEMENT, null, 600);
            }

            if (hasChangedThemes) {
                view.setThemes(pendingThemes, true);

                for (int i = 0; i < 3; i++) {
                    if (changedSlots[i])
                        notifyInstantChange(i);
                }
            }

            pendingUserThemes = null;
            pendingSave = false;
        }
    }

    private void notifyThemeChange(int position) {
        themeChangeRegistry.onItemChecked(position, false);
    }

    /**
     * Saves the view's slots to the cache when the user changed any. This is the step that stores
     * edits made through setTheme, setThemes or replaceTheme.
     */
    public void persistChanges() {
        BackgroundTheme[] preChanges = themeCache.getThemes();
        BackgroundTheme[] postChanges = new BackgroundTheme[3];
        view.fillThemes(postChanges);

        boolean changed = false;
        for (int i = 0; i < 3; i++) {
            // Slots are compared by theme id. Example: cache [A,B,C] and view [A,D,C] set changed,
            // and only slot 1 is notified and tracked, unless pendingSave is set, in which case
            // all three slots are notified.
            if (postChanges[i].getThemeId().equals(preChanges[i].getThemeId())) {
                if (pendingSave) {
                    notifyThemeChange(i);
                    notifyInstantChange(i);
                }
            } else {
                changed = true;
                notifyThemeChange(i);
                notifyInstantChange(i);
                analytics.trackThemeSet(postChanges[i]);
            }
        }

        if (changed) {
            // The whole view array is stored, including the unchanged slots.
            themeCache.saveThemes(postChanges, true, null);
        }
        pendingSave = false;
    }

    /**
     * Pushes the cached slots to the view and notifies both registries for every slot. It may
     * block on a pending load.
     */
    public void reapplyThemes() {
        BackgroundTheme[] themes = themeCache.getThemes();
        view.setThemes(themes, true);
        for (int i = 0; i < themes.length; i++) {
            notifyThemeChange(i);
            notifyInstantChange(i);
        }
    }

    /**
     * Stores the given theme.
     */
    public void saveTheme(BackgroundTheme theme) {
        ThemeChangeBuilder builder = ThemeChangeBuilder.fromBackgroundTheme(theme);
        // Passes the current UTC time to setBackgroundImage before the delayed commit.
        builder.setBackgroundImage(DateTime.now(DateTimeZone.UTC));

        dataManager.commitDelayed(ImmutableList.of(builder.buildChange()), DataTopic.THEME_MANAGEMENT, null, 600);
    }

    /**
     * Deletes the given user themes and resets the slots that use them.
     */
    public void updateUserThemes(ArrayList<UserTheme> userThemes) {
        // Staging resets the cache slots and applying resets the view slots. Each step keeps its
        // own earlier state for commitPendingThemes.
        stageUserThemes(userThemes);
        applyUserThemes(userThemes);
    }

    /**
     * Runs on this manager's executor and calls the callback once per id, in list order, on that
     * thread. The callback gets whatever getUserTheme returns, null included.
     */
    public void loadThemes(final ImmutableList<UserTheme.Id> selectedThemes, final UserThemeCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (UserTheme.Id id : selectedThemes) {
                    UserTheme userTheme = dataManager.getUserTheme(id);
                    callback.onUserTheme(userTheme);
                }
            }
        });
    }

    public int getCurrentIndex() {
        return view.getCurrentPosition();
    }

    /**
     * rapidChanges becomes forceInstant for the instant listener of the current slot. Nothing is
     * stored until persistChanges.
     */
    public void setTheme(BackgroundTheme theme, boolean skipAnimation, boolean instantLoad, boolean rapidChanges) {
        view.setTheme(theme, skipAnimation, instantLoad);
        dispatchInstantChange(view.getCurrentPosition(), rapidChanges);
    }

    public void setThemes(BackgroundTheme[] themes, boolean instantLoad) {
        view.setThemes(themes, instantLoad);
    }

    /**
     * Shows the theme in the slot; persistChanges then stores it.
     */
    public void replaceTheme(int slot, BackgroundTheme theme) {
        // slot must be 0 to 2. The theme is only shown here and is not stored.
        BackgroundTheme[] themes = getThemesSnapshot();
        themes[slot] = theme;
        view.setThemes(themes, true);
    }

    public BackgroundTheme getTheme(int index) {
        return view.getThemeAt(index);
    }

    public BackgroundTheme[] getThemesSnapshot() {
        BackgroundTheme[] themes = new BackgroundTheme[3];
        view.fillThemes(themes);
        return themes;
    }

    @Override
    public void onChanged(ChangeIds changeIds, DataTopic topic) {
        // All commits made by this class and ThemeCache use THEME_MANAGEMENT, so skipping that
        // topic keeps this manager from reacting to its own writes.
        if (!topic.equals(DataTopic.THEME_MANAGEMENT)) {
            ImmutableList<UserTheme.Id> themeUpdates = changeIds.getThemeUpdateIds();
            boolean affectsCurrent = false;
            // containsActiveTheme may block on a pending load.
            if (!themeUpdates.isEmpty())
                affectsCurrent = containsActiveTheme(themeUpdates);

            final ImmutableList<UserTheme.Id> deleted = changeIds.getThemeDeleteIds();

            // Reloads when the current device changed or an updated theme is shown. Deletions are
            // handled after the reload, so updateChangedThemes compares against the fresh cache
            // slots.
            if (changeIds.getDeviceUpdateIds().contains(dataManager.getCurrentDeviceId()) || affectsCurrent) {
                // reload the cached themes and update the view
                themeCache.loadThemesAsync(new ThemesCallback() {
                    @Override
                    public void onThemesReady(final BackgroundTheme[] themes) {
                        if (view != null) {
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < themes.length; i++) {
                                        // Only slots whose id differs from the reloaded one are
                                        // replaced and notified.
                                        if (!view.getThemeAt(i).getThemeId().equals(themes[i].getThemeId())) {
                                            view.setThemeAt(i, themes[i], true, true);
                                            notifyInstantChange(i);
                                            notifyThemeChange(i);
                                        }
                                    }
                                }
                            });
                        }
                        if (!deleted.isEmpty()) {
                            updateChangedThemes(deleted);
                        }
                    }
                });
            } else {
                if (!deleted.isEmpty()) {
                    updateChangedThemes(deleted);
                }
            }
        }
    }

    /**
     * Checks the updated ids against the cached slots. It may block on a pending load.
     */
    private boolean containsActiveTheme(ImmutableList<UserTheme.Id> themeIds) {
        BackgroundTheme[] active = themeCache.getThemes();
        for (UserTheme.Id id : themeIds) {
            if (id.equals(active[0].getThemeId()) || id.equals(active[1].getThemeId()) || id.equals(active[2].getThemeId()))
                return true;
        }
        return false;
    }

    /**
     * Resets each cached slot whose theme was deleted to its slot default, posts the view update
     * if a view is set, and saves the new slots. Setting pendingSave makes the next persistChanges
     * notify every slot.
     */
    private void updateChangedThemes(ImmutableList<UserTheme.Id> deleted) {
        BackgroundTheme[] originalThemes = themeCache.getThemes();
        BackgroundTheme[] newThemes = new BackgroundTheme[]{originalThemes[0], originalThemes[1], originalThemes[2]};

        boolean changed = false;

        for (UserTheme.Id deletedId : deleted) {
            if (deletedId.equals(originalThemes[0].getThemeId())) {
                final BackgroundTheme theme;
                newThemes[0] = theme = themeRegistry.defaultTheme(0);

                if (view != null) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setThemeAt(0, theme, true, true);
                            notifyInstantChange(0);
                            notifyThemeChange(0);
                        }
                    });
                }
                changed = true;
            }
            if (deletedId.equals(originalThemes[1].getThemeId())) {
                final BackgroundTheme theme;
                newThemes[1] = theme = themeRegistry.defaultTheme(1);

                if (view != null) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setThemeAt(1, theme, true, true);
                            notifyInstantChange(1);
                            notifyThemeChange(1);
                        }
                    });
                }
                changed = true;
            }
            if (deletedId.equals(originalThemes[2].getThemeId())) {
                final BackgroundTheme theme;
                newThemes[2] = theme = themeRegistry.defaultTheme(2);

                if (view != null) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setThemeAt(2, theme, true, true);
                            notifyInstantChange(2);
                            notifyThemeChange(2);
                        }
                    });
                }
                changed = true;
            }
        }

        if (changed) {
            // With no extra changes passed, the device change is committed at once.
            themeCache.saveThemes(newThemes, true, null);
            pendingSave = true;
        }
    }

    public void unregisterListener() {
        dataListenerManager.unregister(this);
    }

    @Override
    public void onLoginStateChanged(boolean loggedIn) {
        // Clears the cache and reloads it from the default device.
        themeCache.reload();
    }
}
