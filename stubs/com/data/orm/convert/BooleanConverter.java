// Stand-in for com.data.orm, the SQLite table-mapper library the app uses (served by no registry):
// Boolean columns, stored as INTEGER 1 or 0.
package com.data.orm.convert;

public class BooleanConverter extends Converter<Boolean, Integer> {

    public static final BooleanConverter INSTANCE = new BooleanConverter();

    public Integer toStorage(Boolean value) {
        return value == null ? null : (value ? 1 : 0);
    }

    public Boolean fromStorage(Integer stored) {
        return stored == null ? null : stored != 0;
    }

    public Integer fromText(String text) {
        return text == null ? null : Integer.valueOf(text);
    }
}
