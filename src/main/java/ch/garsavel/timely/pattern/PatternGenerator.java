package ch.garsavel.timely.pattern;

import java.util.List;
import java.util.Random;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PatternGenerator {

    /**
     * Unseeded, so patterns differ from run to run.
     */
    Random random = new Random();

    @Inject
    public PatternGenerator() {
    }

    /**
     * Generates a random pattern with a given number of phases.
     *
     * @param phases The number of generated phases.
     * @return The new pattern.
     */
    public Pattern generate(int phases) {
        Pattern pattern = new Pattern();

        // When no transition is possible a phase adds nothing, so a pattern can have fewer
        // transitions than phases.
        for (int i = 0; i < phases; ++i) {
            List<Integer> transitions = pattern.getPossibleTransitions();
            if (transitions.size() > 0) {
                pattern.add(
                        transitions.get(
                                random.nextInt(transitions.size())
                        ).intValue()
                );
            }
        }

        return pattern;
    }

}
