/*
 * Lets Dagger create the @Singleton PatternGenerator. Since it has no dependencies there is no
 * attach step; newInstance simply calls the no-argument constructor.
 */
package ch.garsavel.timely.pattern;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A binding to create instances of {@code PatternGenerator}.
 */
public final class PatternGenerator$$InjectAdapter extends Binding<PatternGenerator> implements Provider<PatternGenerator> {

    public PatternGenerator$$InjectAdapter() {
        // The third argument is the singleton flag, true here as PatternGenerator is @Singleton.
        super("ch.garsavel.timely.pattern.PatternGenerator", "members/ch.garsavel.timely.pattern.PatternGenerator", true, PatternGenerator.class);
    }

    @Override public PatternGenerator get() {
        return newInstance();
    }

    public PatternGenerator newInstance() {
        return new PatternGenerator();
    }
}
