// Stand-in for com.data.orm, the SQLite table-mapper library the app uses (served by no registry):
// byte[] columns (BLOB), carried as Base64 text.
package com.data.orm.convert;

import android.util.Base64;

public class BlobConverter extends Converter<byte[], byte[]> {

    public static final BlobConverter INSTANCE = new BlobConverter();

    public byte[] toStorage(byte[] value) {
        return value;
    }

    public byte[] fromStorage(byte[] stored) {
        return stored;
    }

    public byte[] fromText(String text) {
        return text == null ? null : Base64.decode(text, Base64.NO_WRAP);
    }

    @Override
    public String toText(Object stored) {
        return stored == null ? null : Base64.encodeToString((byte[]) stored, Base64.NO_WRAP);
    }
}
