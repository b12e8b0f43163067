package ch.garsavel.timely.sync;

class EqualityUtils {
    /**
     * True when both are null or both hold the same characters.
     */
    static boolean equalValues(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
