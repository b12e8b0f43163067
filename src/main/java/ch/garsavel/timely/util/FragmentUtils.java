/*
 * Finds fragments that were added with their class name as tag, returning null if none is found.
 */
package ch.garsavel.timely.util;

public class FragmentUtils {
    public static final <T extends android.support.v4.app.Fragment> T findFragment(Class<T> fragmentClass, android.support.v4.app.FragmentManager fragmentManager) {
        return (T) fragmentManager.findFragmentByTag(fragmentClass.getName());
    }
}
