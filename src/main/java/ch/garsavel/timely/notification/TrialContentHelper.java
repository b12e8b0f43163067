package ch.garsavel.timely.notification;

import ch.garsavel.timely.alarm.ChallengeItem;
import ch.garsavel.timely.alarm.ChallengeRegistry;
import ch.garsavel.timely.alarm.RingtoneItem;
import ch.garsavel.timely.alarm.RingtoneRegistry;
import ch.garsavel.timely.background.BackgroundTheme;
import ch.garsavel.timely.billing.BillingDataStore;
import ch.garsavel.timely.billing.ProductId;
import ch.garsavel.timely.billing.TrialManager;
import ch.garsavel.timely.data.AlarmClock;
import ch.garsavel.timely.data.AlarmSource;
import ch.garsavel.timely.data.AlarmSyncBuilder;
import ch.garsavel.timely.data.DataItem;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.data.Settings;
import ch.garsavel.timely.data.SettingsDataBuilder;
import ch.garsavel.timely.preference.UserSharedPreferences;
import ch.garsavel.timely.registry.ClockItem;
import ch.garsavel.timely.registry.ClockRegistry;
import ch.garsavel.timely.theme.ThemeManager;
import ch.garsavel.timely.util.EditorUtils;
import ch.garsavel.timely.util.ThemeItem;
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

    private ProductId productForRingtone(long ringtoneId) {
        String resolvedId = ringtoneRegistry.resolveRingtoneId(ringtoneId);
        RingtoneItem ringtoneItem = ringtoneRegistry.findRingtone(resolvedId);

        if (!ringtoneRegistry.isUnavailable(ringtoneItem, false) && ringtoneItem != null) {
            return ringtoneItem.getProduct();
        }
        return null;
    }

    private ProductId productForTheme(BackgroundTheme theme) {
        ThemeItem themeItem = themeRegistry.findTheme(theme.getId());

        if (themeRegistry.isUnavailable(themeItem, false)) {
            return null;
        }

        if (themeItem == null) {
            // custom theme
            return ProductId.THEME_PACK_CUSTOM;
        }

        if (themeItem.getProduct() == null) {
            return null;
        }

        return themeItem.getProduct();
    }

    private ProductId productForAlarm(AlarmClock alarm) {
        return productForRingtone(alarm.getRingtoneId());
    }

    private void addAlarmProduct(AlarmClock alarm, Set<ProductId> trialProducts) {
        ProductId alarmProduct = productForAlarm(alarm);
        if (alarmProduct != null) {
            trialProducts.add(alarmProduct);
        }
    }

    private ProductId challengeProduct(AlarmClock alarm) {
        String challengeId = challengeRegistry.challengeIdFor(alarm.getChallengeType());
        ChallengeItem challengeItem = challengeRegistry.findChallenge(challengeId);

        if (!challengeRegistry.isUnavailable(challengeItem, false) && challengeItem != null) {
            return challengeItem.getProduct();
        }
        return null;
    }

    private void addChallengeProduct(AlarmClock alarm, Set<ProductId> trialProducts) {
        ProductId challengeProduct = challengeProduct(alarm);
        if (challengeProduct != null) {
            trialProducts.add(challengeProduct);
        }
    }

    private ProductId productForClock(ClockManager clockManager) {
        int clockIndex = clockManager.getClockIndex();
        ClockItem clockItem = clockRegistry.findClock(clockIndex);

        if (!clockRegistry.isUnavailable(clockItem, false) && clockItem != null) {
            return clockItem.getProduct();
        }
        return null;
    }

    private void addSyncProduct(Set<ProductId> trialProducts) {
        if (billingDataStore.isOwned(ProductId.SYNC)) {
            return;
        }

        if (dataManager.getSyncedAlarms().size() <= 1) {
            return;
        }

        // The user has already dismissed it if the preference is set
        if (userPrefs.getBoolean("dismissedSyncExpiration", false)) {
            return;
        }

        trialProducts.add(ProductId.SYNC);
    }

    private boolean applyThemeIfTrial(boolean changed, BackgroundTheme currentTheme, int slot, ThemeManager themeManager) {
        ProductId themeProduct = productForTheme(currentTheme);
        if (themeProduct != null) {
            String newThemeId = ThemeRegistry.themeIdForSlot(slot);
            themeManager.replaceTheme(slot, newThemeId);
            changed = true;
        }

        return changed;
    }

    private void addThemeProduct(BackgroundTheme theme, Set<ProductId> trialProducts) {
        ProductId themeProduct = productForTheme(theme);
        if (themeProduct != null) {
            trialProducts.add(themeProduct);
        }
    }

    private void addClockProduct(Set<ProductId> trialProducts, ClockManager clockManager) {
        ProductId clockProduct = productForClock(clockManager);
        if (clockProduct != null) {
            trialProducts.add(clockProduct);
        }
    }

    private void addCommonProducts(Set<ProductId> trialProducts) {
        addSyncProduct(trialProducts);

        for (AlarmClock alarm : dataManager.getAlarms()) {
            addChallengeProduct(alarm, trialProducts);
            addAlarmProduct(alarm, trialProducts);
        }
    }

    private void addThemeProducts(Set<ProductId> trialProducts, ThemeManager themeManager) {
        BackgroundTheme themes[] = themeManager.getThemes();
        for (int trialIndex = 0; trialIndex < 3; ++trialIndex) {
            BackgroundTheme currentTheme = themes[trialIndex];

            addThemeProduct(currentTheme, trialProducts);
        }
    }

    public Set<ProductId> getTrialProducts(ThemeManager themeManager, ClockManager clockManager) {
        Set<ProductId> trialProducts;

        // Nothing to collect while the trial is active or Pro is owned
        if (trialManager.isTrialActive() || billingDataStore.isOwned(ProductId.PRO)) {
            trialProducts = Collections.emptySet();
        } else {
            trialProducts = Sets.newHashSet();
            addCommonProducts(trialProducts);
            addThemeProducts(trialProducts, themeManager);
            addClockProduct(trialProducts, clockManager);
        }

        return trialProducts;
    }

    private void addClockEntries(List<AlarmClock> alarms, List<DataItem> dataItems) {
        for (AlarmClock alarm : alarms) {
            boolean hasChallengeTrial = challengeProduct(alarm) != null;
            boolean hasRingtoneTrial = productForAlarm(alarm) != null;
            if (!hasChallengeTrial && !hasRingtoneTrial) {
                continue;
            }

            AlarmSyncBuilder builder = AlarmSyncBuilder.forAlarm(alarm);

            if (hasChallengeTrial) {
                builder.setChallengeId(0L);
            }

            if (hasRingtoneTrial) {
                builder.setRingtone(ringtoneRegistry.getDefault().getProduct());
            }

            dataItems.add(builder.build());
        }
    }

    private void addSettingsEntry(Settings settings, List<DataItem> dataItems) {
        ProductId settingsRingtoneProduct = productForRingtone(settings.getRingtoneId());
        if (settingsRingtoneProduct == null) {
            return;
        }

        SettingsDataBuilder settingsBuilder = SettingsDataBuilder.forSettings(settings);
        settingsBuilder.setRingtone(ringtoneRegistry.getDefault().getProduct());
        dataItems.add(settingsBuilder.build());
    }

    private void applyThemeTrials(ThemeManager themeManager) {
        BackgroundTheme themes[] = themeManager.getThemes();
        boolean changed = false;
        for (int trialIndex = 0; trialIndex < 3; ++trialIndex) {
            BackgroundTheme currentTheme = themes[trialIndex];
            changed = applyThemeIfTrial(changed, currentTheme, trialIndex, themeManager);
        }

        if (changed) {
            themeManager.save();
        }
    }

    private void dismissSyncExpiration() {
        EditorUtils.commit(userPrefs.edit().putBoolean("dismissedSyncExpiration", true));
    }

    public void persistTrialContent(List<AlarmClock> alarms, ThemeManager themeManager, ClockManager clockManager, Settings settings) {
        List<DataItem> dataItems = Lists.newArrayList();

        addClockEntries(alarms, dataItems);
        dismissSyncExpiration();

        addSettingsEntry(settings, dataItems);

        if (dataItems.size() > 0) {
            dataManager.sendData(ImmutableList.copyOf(dataItems), AlarmSource.DATA, null, 600);
        }

        applyThemeTrials(themeManager);

        ProductId clockProduct = productForClock(clockManager);
        if (clockProduct != null) {
            clockManager.apply(clockRegistry.getDefault(), true);
        }
    }
}
