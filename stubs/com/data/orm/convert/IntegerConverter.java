// Stand-in for com.data.orm, the SQLite table-mapper library the app uses (served by no registry):
// Integer columns (INTEGER).
package com.data.orm.convert;

public class IntegerConverter extends Converter<Integer, Integer> {

    public static final IntegerConverter INSTANCE = new IntegerConverter();

    public Integer toStorage(Integer value) {
        return value;
    }

    public Integer fromStorage(Integer stored) {
        return stored;
    }

    public Integer fromText(String text) {
        return text == null ? null : Integer.valueOf(text);
    }
}
