/*
 * Callback reporting that the item at an index was selected.
 */
package ch.garsavel.timely.view;

public interface ItemSelectListener {
    public void onItemSelected(int index);
}
