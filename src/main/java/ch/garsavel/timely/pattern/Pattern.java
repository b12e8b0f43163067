package ch.garsavel.timely.pattern;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of cells of the three-by-three grid, indices 0 to 8 row by row. Each cell is
 * used at most once, and a transition goes from the last cell to a free neighbour (diagonals
 * included), so a finger drawing the pattern passes over no other cell.
 */
public class Pattern {
    static final int SIZE = 3;

    private final List<Integer> cells = new ArrayList<Integer>();

    /**
     * Appends the cell unless it is already in the pattern; the drawing view adds the cell under
     * the finger on every move.
     */
    public void add(int cell) {
        if (!cells.contains(cell)) {
            cells.add(cell);
        }
    }

    public int get(int index) {
        return cells.get(index);
    }

    public int size() {
        return cells.size();
    }

    public void clear() {
        cells.clear();
    }

    /**
     * Every cell for an empty pattern, else the unused neighbours of the last cell.
     */
    public List<Integer> getPossibleTransitions() {
        List<Integer> transitions = new ArrayList<Integer>();
        for (int cell = 0; cell < SIZE * SIZE; cell++) {
            if (cells.isEmpty() || (!cells.contains(cell) && isNeighbour(cells.get(cells.size() - 1), cell))) {
                transitions.add(cell);
            }
        }
        return transitions;
    }

    private static boolean isNeighbour(int a, int b) {
        return Math.abs(a % SIZE - b % SIZE) <= 1 && Math.abs(a / SIZE - b / SIZE) <= 1;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Pattern && cells.equals(((Pattern) o).cells);
    }

    @Override
    public int hashCode() {
        return cells.hashCode();
    }
}
