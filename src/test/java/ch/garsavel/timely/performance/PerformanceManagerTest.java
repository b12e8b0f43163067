/*
 * Checks that a `PerformanceManager` backed by all-users preferences on the Robolectric
 * application reports a level to registered listeners only when the level actually changes.
 */
package ch.garsavel.timely.performance;

import static org.junit.Assert.assertEquals;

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
    public void listenersHearOnlyRealChanges() {
        final List<Integer> heard = new ArrayList<Integer>();
        PerformanceLevelListener listener = new PerformanceLevelListener() {
            @Override
            public void onPerformanceLevelChanged(int newLevel) {
                heard.add(newLevel);
            }
        };
        // The listener is registered before the manager is built, so it hears every call below.
        registry.register(listener);
        PerformanceManager manager = newManager();

        // Setting HIGH is not heard: only one level arrives below. The test therefore expects HIGH
        // to be the level a fresh manager already has.
        manager.setPerformanceLevel(PerformanceManager.HIGH);
        manager.setPerformanceLevel(PerformanceManager.LOW);
        // Setting LOW a second time is a repeat, so no second notification follows.
        manager.setPerformanceLevel(PerformanceManager.LOW);

        assertEquals(1, heard.size());
        assertEquals(PerformanceManager.LOW, (int) heard.get(0));
    }
}
