/*
 * Callback reporting that the current index changed.
 */
package ch.garsavel.timely.view;

public interface IndexChangeListener {
    void onIndexChanged(int index);
}
