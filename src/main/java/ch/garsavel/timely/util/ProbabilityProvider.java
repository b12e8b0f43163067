package ch.garsavel.timely.util;

import java.util.Random;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Holds a random generator seeded with the current time.
 */
@Singleton
public class ProbabilityProvider {
    private Random random = new Random();

    @Inject
    public ProbabilityProvider() {
        // Instances created within the same millisecond produce identical random sequences.
        random.setSeed(System.currentTimeMillis());
    }

    /**
     * True in the given percentage of calls.
     */
    public boolean withProbability(int percent) {
        return random.nextInt(100) < percent;
    }
}
