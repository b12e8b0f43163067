/*
 * Callback reporting a new checked state for an item position.
 */
package ch.garsavel.timely.view;

public interface ItemCheckListener {
    void onItemChecked(int position, boolean isChecked);
}
