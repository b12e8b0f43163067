/*
 * Turns Serializable values into Java-serialized byte arrays and back, and maps those bytes to and
 * from Base64 text. SerializingConverter holds all the logic, and each nested subclass only fixes
 * the value type and shares one INSTANCE. A value is written with serialize and then toText, and
 * read back with decodeBase64 and then deserialize.
 */
package ch.garsavel.timely.db;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

/**
 * Converters available
 */
public class Converters {

    public static class LongArrayConverter extends SerializingConverter<Long[]> {

        public static final LongArrayConverter INSTANCE = new LongArrayConverter();

    }

    public static class BooleanArrayConverter extends SerializingConverter<Boolean[]> {

        public static final BooleanArrayConverter INSTANCE = new BooleanArrayConverter();

    }

    public static class HashMapConverter extends SerializingConverter<HashMap> {

        public static final HashMapConverter INSTANCE = new HashMapConverter();

    }

    public static class SerializingConverter<T extends Serializable> extends com.data.orm.convert.Converter<T, byte[]> {

        @Override
        public String toText(Object o) {
            return encodeBase64((byte[]) o);
        }

        public byte[] serialize(T value) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            try {
                // Closing the stream before toByteArray flushes any buffered object data into bos,
                // so the returned bytes hold the whole object.
                ObjectOutputStream out = new ObjectOutputStream(bos);
                out.writeObject(value);
                out.close();
                return bos.toByteArray();
            } catch (IOException ex) {
                throw new RuntimeException(ex);
            }
        }

        @SuppressWarnings("unchecked")
        public T deserialize(byte[] stored) {
            if(stored == null) return null;
            try {
                ByteArrayInputStream bis = new ByteArrayInputStream(stored);
                ObjectInputStream ois = new ObjectInputStream(bis);
                return (T) ois.readObject();
            } catch (InvalidClassException ex) {
                // Reached on InvalidClassException, for example a serialVersionUID mismatch: the
                // caller gets null, the same as for null input, while other read failures are
                // rethrown unchecked.
                return null;
            } catch (IOException ex) {
                throw new RuntimeException(ex);
            } catch (ClassNotFoundException ex) {
                throw new RuntimeException(ex);
            }
        }

        // Flags 3 = Base64.NO_PADDING | Base64.NO_WRAP
        public byte[] decodeBase64(String value) {
            // Malformed text makes Base64.decode throw IllegalArgumentException.
            return Base64.decode(value, 3);
        }

        public String encodeBase64(byte[] value) {
            return Base64.encodeToString(value, 3);
        }

    }

}
