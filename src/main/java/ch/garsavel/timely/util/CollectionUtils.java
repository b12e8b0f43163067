/*
 * Static helpers that convert between arrays and lists and pull ids out of entity lists. toList
 * and toArray turn a null input into an empty result instead of failing, and both return a new
 * container.
 */
package ch.garsavel.timely.util;

import ch.garsavel.timely.data.IdGenerator;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CollectionUtils {
    public static <T> List<T> toList(T[] objects) {
        if (objects == null) {
            return new ArrayList<T>();
        } else {
            return new ArrayList<T>(Arrays.asList(objects));
        }
    }

    public static <T> T[] toArray(List<T> objects, Class<T> clazz) {
        if (objects == null) {
            return (T[]) Array.newInstance(clazz, 0);
        } else {
            // Sizing the array exactly from the list lets toArray fill that same typed array.
            return objects.toArray((T[]) Array.newInstance(clazz, objects.size()));
        }
    }

    public static Long[] extractIds(List<? extends IdGenerator.Identifiable<?>> entities) {
        // entities must be non-null, and the ids keep the list's order.
        Long[] ids = new Long[entities.size()];

        for (int i = 0; i < ids.length; i++) {
            ids[i] = entities.get(i).getId();
        }

        return ids;
    }
}
