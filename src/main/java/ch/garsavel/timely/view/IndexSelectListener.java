/*
 * Callback reporting that an index was selected.
 */
package ch.garsavel.timely.view;

public interface IndexSelectListener {
    public void onIndexSelected(int index);
}
