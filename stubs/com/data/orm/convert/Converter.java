// Stand-in for com.data.orm, the SQLite table-mapper library the app uses (served by no registry):
// the base of the column converters.
package com.data.orm.convert;

/**
 * Converts a bean value of type J to the value stored in its column (S) and back, and a stored
 * value to and from the text form a row is carried in. Each converter names its own conversions.
 */
public abstract class Converter<J, S> {

    public String toText(Object stored) {
        return stored == null ? null : stored.toString();
    }
}
