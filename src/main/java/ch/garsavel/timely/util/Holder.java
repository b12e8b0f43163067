package ch.garsavel.timely.util;

/**
 * A holder to hold one object
 */
public final class Holder<T> {
    /**
     * Public and mutable, so code that only holds a final reference can still store a result.
     */
    public T value;

    public Holder(T value) {
        this.value = value;
    }

	public static <T> Holder<T> of(T value) {
		return new Holder<>(value);
	}
}
