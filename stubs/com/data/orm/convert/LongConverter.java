// Stand-in for com.data.orm, the SQLite table-mapper library the app uses (served by no registry):
// Long columns (INTEGER).
package com.data.orm.convert;

public class LongConverter extends Converter<Long, Long> {

    public static final LongConverter INSTANCE = new LongConverter();

    public Long toStorage(Long value) {
        return value;
    }

    public Long fromStorage(Long stored) {
        return stored;
    }

    public Long fromText(String text) {
        return text == null ? null : Long.valueOf(text);
    }
}
