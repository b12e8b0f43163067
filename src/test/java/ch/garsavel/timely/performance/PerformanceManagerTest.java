package ch.garsavel.timely.performance;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ch.garsavel.timely.R;
import ch.garsavel.timely.preference.AllUsersSharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PerformanceManagerTest {
    private final PerformanceLevelChangedRegistry registry = new PerformanceLevelChangedRegistry();

    private PerformanceManager newManager() {
        return new PerformanceManager(new AllUsersSharedPreferences(RuntimeEnvironment.getApplication()), registry);
    }

    @Test
    public void theBenchmarkRunsUntilALevelIsStored() {
        PerformanceManager manager = newManager();
        assertTrue(manager.isFirstRun());
        assertEquals(PerformanceManager.HIGH, manager.getPerformanceLevel());

        manager.setPerformanceLevel(PerformanceManager.levelFromUptime(30000000L));

        PerformanceManager later = newManager();
        assertFalse(later.isFirstRun());
        assertEquals(PerformanceManager.MEDIUM, later.getPerformanceLevel());
    }

    @Test
    public void listenersHearOnlyRealChanges() {
        final List<Integer> heard = new ArrayList<Integer>();
        PerformanceLevelListener listener = new PerformanceLevelListener() {
            @Override
            public void onPerformanceLevelChanged(int newLevel) {
                heard.add(newLevel);
            }
        };
        registry.register(listener);
        PerformanceManager manager = newManager();

        manager.setPerformanceLevel(PerformanceManager.HIGH);
        manager.setPerformanceLevel(PerformanceManager.LOW);
        manager.setPerformanceLevel(PerformanceManager.LOW);

        assertEquals(1, heard.size());
        assertEquals(PerformanceManager.LOW, (int) heard.get(0));
    }

    @Test
    public void frameTimesMapToTheThreeLevels() {
        assertEquals(PerformanceManager.HIGH, PerformanceManager.levelFromUptime(16666667L));
        assertEquals(PerformanceManager.HIGH, PerformanceManager.levelFromUptime(24999999L));
        assertEquals(PerformanceManager.MEDIUM, PerformanceManager.levelFromUptime(25000000L));
        assertEquals(PerformanceManager.MEDIUM, PerformanceManager.levelFromUptime(39999999L));
        assertEquals(PerformanceManager.LOW, PerformanceManager.levelFromUptime(40000000L));
    }

    @Test
    public void theSettingsValuesAreTheThreeLevels() {
        int[] values = RuntimeEnvironment.getApplication().getResources().getIntArray(R.array.preference_performance_level_values);
        assertArrayEquals(new int[] {PerformanceManager.LOW, PerformanceManager.MEDIUM, PerformanceManager.HIGH}, values);
        for (int value : values) {
            assertEquals(value, PerformanceManager.levelToBucket(value));
        }
    }

    @Test
    public void levelsMapToEffectParameters() {
        assertEquals(PerformanceManager.LOW, PerformanceManager.levelToBucket(49));
        assertEquals(PerformanceManager.MEDIUM, PerformanceManager.levelToBucket(99));

        assertEquals(0f, PerformanceManager.levelToMultiplier(PerformanceManager.LOW), 0f);
        assertEquals(4f, PerformanceManager.levelToMultiplier(PerformanceManager.MEDIUM), 0f);
        assertEquals(2f, PerformanceManager.levelToMultiplier(PerformanceManager.HIGH), 0f);

        assertFalse(PerformanceManager.isHighPerformance(PerformanceManager.MEDIUM));
        assertTrue(PerformanceManager.isHighPerformance(PerformanceManager.HIGH));
        assertEquals(2000, PerformanceManager.levelToDelayMillis(PerformanceManager.HIGH));

        assertEquals(2, PerformanceManager.scaleToTwoToFifteen(PerformanceManager.LOW));
        assertEquals(8, PerformanceManager.scaleToTwoToFifteen(PerformanceManager.MEDIUM));
        assertEquals(15, PerformanceManager.scaleToTwoToFifteen(PerformanceManager.HIGH));
        assertEquals(5, PerformanceManager.scaleToFiveToThirty(PerformanceManager.LOW));
        assertEquals(17, PerformanceManager.scaleToFiveToThirty(PerformanceManager.MEDIUM));
        assertEquals(30, PerformanceManager.scaleToFiveToThirty(PerformanceManager.HIGH));
    }
}
