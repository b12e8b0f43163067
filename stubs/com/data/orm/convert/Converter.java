// Stand-in for com.data.orm, the SQLite table-mapper library the app uses (served by no registry):
// the base of the column converters.
package com.data.orm.convert;

/**
 * Converts a bean value of type J to the value stored in its column (S) and back, and a stored
 * value to and from the text form a row is carried in.
 */
public abstract class Converter<J, S> {

    public abstract S toStorage(J value);

    public abstract J fromStorage(S stored);

    public abstract S fromText(String text);

    public String toText(Object stored) {
        return stored == null ? null : stored.toString();
    }
}
