/*
 * Null-aware equality helpers for sync: plain values are compared with equals, a Date is compared
 * with an API DateTime by millisecond value, and an array is compared with a List element by
 * element, where null and empty collections count as equal.
 */
package ch.garsavel.timely.sync;

import com.google.api.client.util.DateTime;

import java.util.Date;
import java.util.List;

public class SyncComparisons {
  public static <T> boolean equalValues(T v1, T v2) {
    if (v1 == null || v2 == null) {
      return v1 == v2;
    }
    // Values of different runtime classes, such as an Integer and a Long, raise an exception
    // instead of being reported unequal.
    if (v1.getClass() != v2.getClass()) {
      throw new IllegalArgumentException("May not compare objects " + v1 + " (" + v1.getClass() + ") and " + v2 + " (" + v2.getClass() + ").");
    }
    return v1.equals(v2);
  }

  public static boolean dateMatches(Date date, DateTime field) {
    if (date == null || field == null) {
      return date == null && field == null;
    }
    return date.getTime() == field.getValue();
  }

  public static <T> boolean listMatches(T[] list1, List<T> list2) {
    int len1 = list1 != null ? list1.length : 0;
    int len2 = list2 != null ? list2.size() : 0;
    if (len1 == 0 && len2 == 0) {
      return true;
    }
    // When the lengths are equal and non-zero, both collections are non-null, so the loop can
    // index list1 directly.
    if (len1 != len2) return false;
    for (int i = 0; i < list1.length; i++) {
      if (!equalValues(list2.get(i), list1[i])) {
        return false;
      }
    }
    return true;
  }
}
