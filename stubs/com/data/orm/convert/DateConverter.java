// Stand-in for com.data.orm, the SQLite table-mapper library the app uses (served by no registry):
// Date columns, stored as INTEGER milliseconds since the epoch.
package com.data.orm.convert;

import java.util.Date;

public class DateConverter extends Converter<Date, Long> {

    public static final DateConverter INSTANCE = new DateConverter();

    public Long toStorage(Date value) {
        return value == null ? null : value.getTime();
    }

    public Date fromStorage(Long stored) {
        return stored == null ? null : new Date(stored);
    }

    public Long fromText(String text) {
        return text == null ? null : Long.valueOf(text);
    }
}
