/*
 * Callback reporting a new checked state for the cell at an index and column.
 */
package ch.garsavel.timely.view;

public interface CellChangeListener {
    void onCellChanged(int index, int column, boolean isChecked);
}
