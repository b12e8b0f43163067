/*
 * Caches the tutorial flags in one TutorialBean that is read lazily from the tutorial DAO under a
 * single lock, and tells registered listeners after every load. Each setter commits a
 * TutorialChange through DataManager and also updates the cached bean in place, so getters see the
 * new value at once. TutorialChange.apply writes only the flags that were set into the first
 * stored row and records an update under the fixed id 1. When DataManager reports changed tutorial
 * state, onChanged reloads the bean on the executor, and listeners are then notified again.
 */
package ch.garsavel.timely.tutorial;

import android.os.Handler;
import android.util.Log;

import ch.garsavel.timely.data.Change;
import ch.garsavel.timely.data.ChangeIds;
import ch.garsavel.timely.data.Clock;
import ch.garsavel.timely.data.DataListener;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.data.IdGenerator;
import ch.garsavel.timely.db.DaoHolder;
import ch.garsavel.timely.util.ExecutorUtils;
import ch.garsavel.timely.util.WeakRegistry;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Holds and manages the state for the Tutorial
 */
@Singleton
public class TutorialManagerState extends WeakRegistry<TutorialManagerState.TutorialStateListener> implements DataListener{

    /**
     * Guards every read and write of settings; Java monitors are reentrant, so getSettings can
     * hold it while ensureLoaded and loadSettings take it again.
     */
    private final Object lock = new Object();
    /**
     * Created without a Looper argument, so it posts listener callbacks to the Looper of the
     * thread that constructs this singleton.
     */
    private final Handler handler = new Handler();
    private final DaoHolder daoHolder;
    private final DataManager dataManager;
    /**
     * Stays null until the first load; after that it is only replaced by a new load, never
     * cleared.
     */
    private TutorialBean settings;

    /**
     * Every tutorial update is recorded under this one fixed id, because only one tutorial row is
     * used.
     */
    public static final FixedIdGenerator ID_GENERATOR = new FixedIdGenerator();

    @Inject
    public TutorialManagerState(DaoHolder daoHolder, DataManager dataManager) {
        this.daoHolder = daoHolder;
        this.dataManager = dataManager;
    }

    /**
     * Runs ensureLoaded on the executor, so it loads only when nothing is cached yet and does
     * nothing if settings are already present.
     */
    public void reloadAsync() {
        ExecutorUtils.serialExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ensureLoaded();
            }
        });
    }

    /**
     * Unlike reloadAsync, this always re-reads the DAO and replaces the cached bean, even when one
     * is already loaded.
     */
    private void loadAsync() {
        ExecutorUtils.serialExecutor.execute(new Runnable() {
            @Override
            public void run() {
                loadSettings();
            }
        });
    }

    private void ensureLoaded() {
        synchronized (lock) {
            if (settings == null) {
                loadSettings();
            }
        }
    }

    /**
     * Loads synchronously on the calling thread when nothing is cached, so the first getter call
     * may block on the DAO.
     */
    private TutorialBean getSettings() {
        synchronized (lock) {
            ensureLoaded();
            return settings;
        }
    }

    public boolean needsSwipeTutorial() {
        return this.getSettings().getNeedsSwipeTutorial();
    }

    /**
     * True only when the tap plus and the tap minus flags are both true.
     */
    public boolean needsTapTutorial() {
        // Takes the lock twice, once for each flag; for example, plus true and minus false gives
        // false.
        return this.getSettings().getNeedsTapPlusTutorial() &&
                this.getSettings().getNeedsTapMinusTutorial();
    }

    public boolean needsTapPlusTutorial() {
        return this.getSettings().getNeedsTapPlusTutorial();
    }

    public boolean needsTapMinusTutorial() {
        return this.getSettings().getNeedsTapMinusTutorial();
    }

    public boolean needsSetTutorial() {
        return this.getSettings().getNeedsSetTutorial();
    }

    public boolean needsChallengePreviewTutorial() {
        return this.getSettings().getNeedsChallengePreviewTutorial();
    }

    public boolean needsAlarmDetailTutorial() {
        return this.getSettings().getNeedsAlarmDetailTutorial();
    }

    /**
     * Uses the first stored row when the table has one, and otherwise an in-memory default; the
     * default is not written back here.
     */
    private void loadSettings() {
        synchronized (lock) {
            List<TutorialBean> activeTutorials = daoHolder.tutorialDao.loadAll();
            if (activeTutorials.size() > 0) {
                settings = activeTutorials.get(0);
            }
            else {
                settings = TutorialBean.createDefault();
            }

            // Listener callbacks are posted to the handler's thread instead of being called under
            // the lock on the loading thread, so listeners never run while the lock is held.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    forEach(new Visitor() {
                        @Override
                        public void visit(TutorialStateListener value) {
                            value.onStateChanged();
                        }
                    });
                }
            });
        }
    }

    /**
     * The setters do not call ensureLoaded, so they depend on settings having already been loaded
     * by a getter or a reload; the cached bean is changed right after the commit is handed to
     * DataManager.
     */
    public void setNeedsSwipeTutorial(boolean needs) {
        dataManager.commit(TutorialChange.createBuilder()
                .setNeedsSwipeTutorial(needs)
                .build(), DataTopic.DATA, null);

        synchronized (lock) {
            settings.setNeedsSwipeTutorial(needs);
        }
    }

    public void setNeedsTapPlusTutorial(boolean needs) {
        dataManager.commit(TutorialChange.createBuilder()
                .setNeedsTapPlusTutorial(needs)
                .build(), DataTopic.DATA, null);

        synchronized (lock) {
            settings.setNeedsTapPlusTutorial(needs);
        }
    }

    public void setNeedsTapMinusTutorial(boolean needs) {
        dataManager.commit(TutorialChange.createBuilder()
                .setNeedsTapMinusTutorial(needs)
                .build(), DataTopic.DATA, null);

        synchronized (lock) {
            settings.setNeedsTapMinusTutorial(needs);
        }
    }

    public void setNeedsSetTutorial(boolean needs) {
        dataManager.commit(TutorialChange.createBuilder()
                .setNeedsSetTutorial(needs)
                .build(), DataTopic.DATA, null);

        synchronized (lock) {
            settings.setNeedsSetTutorial(needs);
        }
    }

    public void setNeedsChallengePreviewTutorial(boolean needs) {
        dataManager.commit(TutorialChange.createBuilder()
                .setNeedsChallengePreviewTutorial(needs)
                .build(), DataTopic.DATA, null);

        synchronized (lock) {
            settings.setNeedsChallengePreviewTutorial(needs);
        }
    }

    public void setNeedsAlarmDetailTutorial(boolean needs) {
        dataManager.commit(TutorialChange.createBuilder()
                .setNeedsAlarmDetailTutorial(needs)
                .build(), DataTopic.DATA, null);

        synchronized (lock) {
            settings.setNeedsAlarmDetailTutorial(needs);
        }
    }

    @Override
    public void onChanged(ChangeIds changes, DataTopic topic) {
        if (changes.hasTutorialState()) {
            loadAsync();
        }
    }

    /**
     * Listener for changes to the tutorial state
     */
    public interface TutorialStateListener {
        void onStateChanged();
    }

    /**
     * Gives the change-id builder the constant id 1 for the single tutorial state.
     */
    public static class FixedIdGenerator implements IdGenerator.Identifiable<TutorialManagerState> {
        @Override
        public long getId() {
            return 1;
        }
    }

    private static class TutorialChange extends Change {
        /**
         * Each flag is a nullable Boolean, where null means "leave this column unchanged".
         */
        private final Boolean needsSwipeTutorial;
        private final Boolean needsTapPlusTutorial;
        private final Boolean needsTapMinusTutorial;
        private final Boolean needsSetTutorial;
        private final Boolean needsChallengePreviewTutorial;
        private final Boolean needsAlarmDetailTutorial;

        @Override
        public void apply(DaoHolder daoHolder, ChangeIds.ChangeIdsBuilder changeIdsBuilder, Clock clock) {
            // On an empty table it only logs a warning with the trace of where the change was
            // created; no update id is added, so onChanged never reloads because of it.
            List<TutorialBean> activeTutorials = daoHolder.tutorialDao.loadAll();
            if (activeTutorials.isEmpty()) {
                Log.w("Timely", "TutorialChange executed on uninitialized database.", getCreationTrace());
                return;
            }
            else {
                TutorialBean bean = activeTutorials.get(0);
                // Only non-null flags are copied; for example, a change built with only
                // setNeedsSetTutorial(false) changes just that column of the row.
                if (needsSwipeTutorial != null) {
                    bean.setNeedsSwipeTutorial(needsSwipeTutorial);
                }

                if (needsTapPlusTutorial != null) {
                    bean.setNeedsTapPlusTutorial(needsTapPlusTutorial);
                }

                if (needsTapMinusTutorial != null) {
                    bean.setNeedsTapMinusTutorial(needsTapMinusTutorial);
                }

                if (needsSetTutorial != null) {
                    bean.setNeedsSetTutorial(needsSetTutorial);
                }

                if (needsChallengePreviewTutorial != null) {
                    bean.setNeedsChallengePreviewTutorial(needsChallengePreviewTutorial);
                }

                if (needsAlarmDetailTutorial != null) {
                    bean.setNeedsAlarmDetailTutorial(needsAlarmDetailTutorial);
                }

                // The timestamp, the dirty flag and the update id are set even when every flag was
                // null.
                bean.setLastModified(clock.getDate());
                bean.setDirty(true);
                changeIdsBuilder.addUpdate(TutorialManagerState.class, ID_GENERATOR);
                daoHolder.tutorialDao.update(bean);
            }
        }

        private TutorialChange(Boolean needsSwipeTutorial, Boolean needsTapPlusTutorial, Boolean needsTapMinusTutorial, Boolean needsSetTutorial, Boolean needsChallengePreviewTutorial, Boolean needsAlarmDetailTutorial) {
            this.needsSwipeTutorial = needsSwipeTutorial;
            this.needsTapPlusTutorial = needsTapPlusTutorial;
            this.needsTapMinusTutorial = needsTapMinusTutorial;
            this.needsSetTutorial = needsSetTutorial;
            this.needsChallengePreviewTutorial = needsChallengePreviewTutorial;
            this.needsAlarmDetailTutorial = needsAlarmDetailTutorial;
        }

        public static TutorialChange.Builder createBuilder() {
            return new TutorialChange.Builder();
        }

        public static class Builder {

            /**
             * Flags that are never set stay null, and build passes them on so apply skips them.
             */
            private Boolean needsSwipeTutorial;
            private Boolean needsTapPlusTutorial;
            private Boolean needsTapMinusTutorial;
            private Boolean needsSetTutorial;
            private Boolean needsChallengePreviewTutorial;
            private Boolean needsAlarmDetailTutorial;

            public Builder() {
            }

            public TutorialChange.Builder setNeedsSwipeTutorial(boolean needs) {
                needsSwipeTutorial = needs;
                return this;
            }

            public TutorialChange.Builder setNeedsTapPlusTutorial(boolean needs) {
                needsTapPlusTutorial = needs;
                return this;
            }

            public TutorialChange.Builder setNeedsTapMinusTutorial(boolean needs) {
                needsTapMinusTutorial = needs;
                return this;
            }

            public TutorialChange.Builder setNeedsSetTutorial(boolean needs) {
                needsSetTutorial = needs;
                return this;
            }

            public TutorialChange.Builder setNeedsChallengePreviewTutorial(boolean needs) {
                needsChallengePreviewTutorial = needs;
                return this;
            }

            /**
             * Unlike the other setters this one takes a Boolean, so a caller can pass null
             * explicitly to leave the flag unchanged.
             */
            public TutorialChange.Builder setNeedsAlarmDetailTutorial(Boolean needs) {
                needsAlarmDetailTutorial = needs;
                return this;
            }

            public TutorialChange build() {
                return new TutorialChange(this.needsSwipeTutorial, this.needsTapPlusTutorial, this.needsTapMinusTutorial, this.needsSetTutorial, this.needsChallengePreviewTutorial, this.needsAlarmDetailTutorial);
            }
        }
    }
}
