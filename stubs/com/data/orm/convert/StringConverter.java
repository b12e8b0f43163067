// Stand-in for com.data.orm, the SQLite table-mapper library the app uses (served by no registry):
// String columns (TEXT).
package com.data.orm.convert;

public class StringConverter extends Converter<String, String> {

    public static final StringConverter INSTANCE = new StringConverter();

    public String toStorage(String value) {
        return value;
    }

    public String fromStorage(String stored) {
        return stored;
    }

    public String fromText(String text) {
        return text;
    }
}
