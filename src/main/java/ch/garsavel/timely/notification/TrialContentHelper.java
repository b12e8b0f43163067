/*
 * Finds which paid products the user's current content depends on and, on request, swaps that
 * content back to defaults. getTrialProducts returns nothing while a trial runs or Pro is owned.
 * Otherwise it gathers the sync Sku, each alarm's challenge and ringtone products, the products of
 * the first three theme slots and the current clock's product. persistTrialContent uses the same
 * product lookups to decide what to replace. Alarms and settings become Change records committed
 * through DataManager, themes are reset through ThemeManager, and the clock through ClockManager.
 * A null result from any lookup means there is nothing to add or replace.
 */
package ch.garsavel.timely.notification;

import ch.garsavel.timely.alarm.ChallengeRegistry;
import ch.garsavel.timely.alarm.RingtoneRegistry;
import ch.garsavel.timely.background.BackgroundTheme;
import ch.garsavel.timely.billing.BillingDataStore;
import ch.garsavel.timely.billing.Sku;
import ch.garsavel.timely.billing.TrialManager;
import ch.garsavel.timely.data.AlarmChange;
import ch.garsavel.timely.data.AlarmClock;
import ch.garsavel.timely.data.Change;
import ch.garsavel.timely.data.DataListener;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.data.Settings;
import ch.garsavel.timely.data.SettingsChange;
import ch.garsavel.timely.preference.UserSharedPreferences;
import ch.garsavel.timely.registry.ClockRegistry;
import ch.garsavel.timely.theme.ThemeManager;
import ch.garsavel.timely.util.EditorUtils;
import ch.garsavel.timely.util.ThemeRegistry;
import ch.garsavel.timely.view.ClockManager;

import com.google.api.client.util.Lists;
import com.google.api.client.util.Sets;
import com.google.common.collect.ImmutableList;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TrialContentHelper {

    @Inject
    TrialManager trialManager;

    @Inject
    DataManager dataManager;

    @Inject
    BillingDataStore billingDataStore;

    @Inject
    ChallengeRegistry challengeRegistry;

    @Inject
    RingtoneRegistry ringtoneRegistry;

    @Inject
    UserSharedPreferences userPrefs;

    @Inject
    ClockRegistry clockRegistry;

    @Inject
    ThemeRegistry themeRegistry;

    @Inject
    public TrialContentHelper() {
    }

    /**
     * This returns null both for an id the registry reports unavailable and for an id it cannot
     * find.
     */
    private Sku productForRingtone(long ringtoneId) {
        RingtoneRegistry.Ringtone ringtoneItem = ringtoneRegistry.getRingtone(ringtoneId);

        if (!ringtoneRegistry.isUnavailable(ringtoneItem, false) && ringtoneItem != null) {
            return ringtoneItem.getProduct();
        }
        return null;
    }

    /**
     * The availability check runs first, so a theme the registry cannot find counts as custom only
     * if isUnavailable accepts a null item.
     */
    private Sku productForTheme(BackgroundTheme theme) {
        BackgroundTheme themeItem = themeRegistry.findTheme(theme.getThemeId());

        if (themeRegistry.isUnavailable(themeItem, false)) {
            return null;
        }

        if (themeItem == null) {
            // custom theme
            return Sku.THEME_PACK_CUSTOM;
        }

        if (themeItem.getProduct() == null) {
            return null;
        }

        return themeItem.getProduct();
    }

    /**
     * The value of getTime2() is used as the ringtone id here.
     */
    private Sku productForAlarm(AlarmClock alarm) {
        return productForRingtone(alarm.getTime2());
    }

    private void addAlarmProduct(AlarmClock alarm, Set<Sku> trialProducts) {
        Sku alarmProduct = productForAlarm(alarm);
        if (alarmProduct != null) {
            trialProducts.add(alarmProduct);
        }
    }

    /**
     * The challenge is looked up by the alarm's getRingtone() value, and null means there is no
     * product for it.
     */
    private Sku challengeProduct(AlarmClock alarm) {
        ChallengeRegistry.ChallengeInfo challengeItem = challengeRegistry.getChallenge(alarm.getRingtone());

        if (!challengeRegistry.isUnavailable(challengeItem, false) && challengeItem != null) {
            return challengeItem.getProduct();
        }
        return null;
    }

    private void addChallengeProduct(AlarmClock alarm, Set<Sku> trialProducts) {
        Sku challengeProduct = challengeProduct(alarm);
        if (challengeProduct != null) {
            trialProducts.add(challengeProduct);
        }
    }

    /**
     * The clock is looked up by the manager's current clock id.
     */
    private Sku productForClock(ClockManager clockManager) {
        int clockIndex = clockManager.getClockId();
        ClockRegistry.ClockEntry clockItem = clockRegistry.findClock(clockIndex);

        if (!clockRegistry.isUnavailable(clockItem, false) && clockItem != null) {
            return clockItem.getProduct();
        }
        return null;
    }

    private void addSyncProduct(Set<Sku> trialProducts) {
        if (billingDataStore.isEntitled(Sku.SYNC)) {
            return;
        }

        // SYNC is added only when it is not owned, more than one device is known and the user has
        // not dismissed it. For example, two devices add it and one device does not.
        // persistTrialContent sets the dismissal flag, so after it runs SYNC stops appearing here.
        if (dataManager.getDevices().size() <= 1) {
            return;
        }

        // The user has already dismissed it if the preference is set
        if (userPrefs.getBoolean("dismissedSyncExpiration", false)) {
            return;
        }

        trialProducts.add(Sku.SYNC);
    }

    /**
     * The incoming flag is passed through and only ever set to true, so the caller can accumulate
     * changes across all slots. A slot with a product is replaced by that slot's default theme.
     */
    private boolean applyThemeIfTrial(boolean changed, BackgroundTheme currentTheme, int slot, ThemeManager themeManager) {
        Sku themeProduct = productForTheme(currentTheme);
        if (themeProduct != null) {
            BackgroundTheme newTheme = ThemeRegistry.defaultTheme(slot);
            themeManager.replaceTheme(slot, newTheme);
            changed = true;
        }

        return changed;
    }

    private void addThemeProduct(BackgroundTheme theme, Set<Sku> trialProducts) {
        Sku themeProduct = productForTheme(theme);
        if (themeProduct != null) {
            trialProducts.add(themeProduct);
        }
    }

    private void addClockProduct(Set<Sku> trialProducts, ClockManager clockManager) {
        Sku clockProduct = productForClock(clockManager);
        if (clockProduct != null) {
            trialProducts.add(clockProduct);
        }
    }

    private void addCommonProducts(Set<Sku> trialProducts) {
        addSyncProduct(trialProducts);

        for (AlarmClock alarm : dataManager.getAlarmClocks()) {
            addChallengeProduct(alarm, trialProducts);
            addAlarmProduct(alarm, trialProducts);
        }
    }

    private void addThemeProducts(Set<Sku> trialProducts, ThemeManager themeManager) {
        // Only slots 0 to 2 are read, so the array must hold at least three themes.
        BackgroundTheme themes[] = themeManager.getThemes();
        for (int trialIndex = 0; trialIndex < 3; ++trialIndex) {
            BackgroundTheme currentTheme = themes[trialIndex];

            addThemeProduct(currentTheme, trialProducts);
        }
    }

    /**
     * The empty set returned when a trial is active or Pro is owned is immutable, so callers must
     * not add to it. Products collected otherwise are deduplicated, so two alarms sharing one
     * ringtone product yield a single entry.
     */
    public Set<Sku> getTrialProducts(ThemeManager themeManager, ClockManager clockManager) {
        Set<Sku> trialProducts;

        // Nothing to collect while the trial is active or Pro is owned
        if (trialManager.isTrialActive() || billingDataStore.isEntitled(Sku.PRO)) {
            trialProducts = Collections.emptySet();
        } else {
            trialProducts = Sets.newHashSet();
            addCommonProducts(trialProducts);
            addThemeProducts(trialProducts, themeManager);
            addClockProduct(trialProducts, clockManager);
        }

        return trialProducts;
    }

    /**
     * Alarms with neither a challenge product nor a ringtone product are skipped, so no empty
     * update is queued. Each remaining alarm gets one change that resets only the parts tied to a
     * product.
     */
    private void addClockEntries(List<AlarmClock> alarms, List<Change> dataItems) {
        for (AlarmClock alarm : alarms) {
            boolean hasChallengeTrial = challengeProduct(alarm) != null;
            boolean hasRingtoneTrial = productForAlarm(alarm) != null;
            if (!hasChallengeTrial && !hasRingtoneTrial) {
                continue;
            }

            AlarmChange.AlarmChangeBuilder builder = AlarmChange.AlarmChangeBuilder.forUpdate(alarm);

            if (hasChallengeTrial) {
                builder.setSleepMillis(0L);
            }

            if (hasRingtoneTrial) {
                builder.setTimeMillis(ringtoneRegistry.getDefaultRingtone().getId());
            }

            dataItems.add(builder.toChange());
        }
    }

    /**
     * The settings' getAutoDismissMillis() value is checked as a ringtone id. When it maps to a
     * product, the settings ringtone is swapped for the registry default.
     */
    private void addSettingsEntry(Settings settings, List<Change> dataItems) {
        Sku settingsRingtoneProduct = productForRingtone(settings.getAutoDismissMillis());
        if (settingsRingtoneProduct == null) {
            return;
        }

        SettingsChange.SettingsChangeBuilder settingsBuilder = SettingsChange.SettingsChangeBuilder.fromSettings(settings);
        settingsBuilder.setRingtoneId(ringtoneRegistry.getDefaultRingtone().getId());
        dataItems.add(settingsBuilder.buildChange());
    }

    /**
     * Changes are saved once after all three slots, and only when at least one slot was replaced.
     */
    private void applyThemeTrials(ThemeManager themeManager) {
        BackgroundTheme themes[] = themeManager.getThemes();
        boolean changed = false;
        for (int trialIndex = 0; trialIndex < 3; ++trialIndex) {
            BackgroundTheme currentTheme = themes[trialIndex];
            changed = applyThemeIfTrial(changed, currentTheme, trialIndex, themeManager);
        }

        if (changed) {
            themeManager.persistChanges();
        }
    }

    private void dismissSyncExpiration() {
        EditorUtils.commit(userPrefs.edit().putBoolean("dismissedSyncExpiration", true));
    }

    /**
     * Works on the alarms passed in, which can differ from the DataManager alarms that
     * getTrialProducts scans. Alarm and settings changes are batched into a single delayed commit.
     * Themes and the clock are reset afterwards through their own managers.
     */
    public void persistTrialContent(List<AlarmClock> alarms, ThemeManager themeManager, ClockManager clockManager, Settings settings) {
        List<Change> dataItems = Lists.newArrayList();

        addClockEntries(alarms, dataItems);
        // The sync dismissal is recorded on every call, whether or not sync was part of the trial
        // content.
        dismissSyncExpiration();

        addSettingsEntry(settings, dataItems);

        // The commit is skipped when no alarm or settings entry needed a change. copyOf hands
        // DataManager a snapshot of the list.
        if (dataItems.size() > 0) {
            dataManager.commitDelayed(ImmutableList.copyOf(dataItems), DataListener.DataTopic.DATA, null, 600);
        }

        applyThemeTrials(themeManager);

        Sku clockProduct = productForClock(clockManager);
        if (clockProduct != null) {
            clockManager.setClockId(clockRegistry.getDefaultClockId(), true);
        }
    }
}
