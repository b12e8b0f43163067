/*
 * Produces random nonzero long ids and wraps them in the caller's id type through an IdFactory.
 */
package ch.garsavel.timely.data;

import java.util.Random;

import javax.inject.Singleton;

@Singleton
public class IdGenerator {
    public interface Identifiable<T> {
        long getId();
    }

    public interface IdFactory<T extends Identifiable<?>> {
        T create(long id);
    }

    private final Random random;

    public IdGenerator(Random random) {
        this.random = random;
    }

    public <T extends Identifiable<?>> T create(IdFactory<T> factory) {
        return factory.create(nextId());
    }

    protected long nextId() {
        // Up to ten draws are made to avoid zero. If all ten are zero, a value from 1 to
        // Integer.MAX_VALUE - 1 is returned instead.
        for (int i = 0; i < 10; i++) {
            long value = random.nextLong();
            if (value != 0) {
                return value;
            }
        }

        return random.nextInt(Integer.MAX_VALUE - 1) + 1;
    }
}
