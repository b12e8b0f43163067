/*
 * Tests a pattern over a 3×3 grid of cells 0–8, numbered row by row, so `cell % 3` is the column
 * and `cell / 3` the row. Random patterns from the generator are checked against the drawing
 * rules. Further tests check the cells a pattern offers next, that repeats are ignored, and that
 * equality depends on cell order.
 */
package ch.garsavel.timely.pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class PatternTest {
    @Test
    public void generatedPatternsStepToUnusedNeighbours() {
        PatternGenerator generator = new PatternGenerator();
        // Runs 200 times because the generator is random, so each run may draw a different length
        // and path.
        for (int run = 0; run < 200; run++) {
            Pattern pattern = generator.generate(5);
            assertTrue(pattern.size() >= 1 && pattern.size() <= 5);
            Set<Integer> seen = new HashSet<Integer>();
            for (int i = 0; i < pattern.size(); i++) {
                int cell = pattern.get(i);
                assertTrue(cell >= 0 && cell <= 8);
                assertTrue("cell reused", seen.add(cell));
                if (i > 0) {
                    int previous = pattern.get(i - 1);
                    // Adjacent means column and row each differ by at most one, so diagonals
                    // count. For example, 0 (col 0, row 0) to 4 (col 1, row 1) passes, and 0 to 2
                    // (column difference 2) fails.
                    assertTrue("not adjacent", Math.abs(cell % 3 - previous % 3) <= 1 && Math.abs(cell / 3 - previous / 3) <= 1);
                }
            }
        }
    }

    @Test
    public void anyCellStartsThenOnlyUnusedNeighboursFollow() {
        Pattern pattern = new Pattern();
        // An empty pattern may start on any of the nine cells, listed in ascending order.
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8), pattern.getPossibleTransitions());

        pattern.add(0);
        // Corner 0 touches only 1, 3 and 4.
        assertEquals(Arrays.asList(1, 3, 4), pattern.getPossibleTransitions());

        pattern.add(4);
        // From the centre, all eight neighbours are offered except 0, which is already used.
        assertEquals(Arrays.asList(1, 2, 3, 5, 6, 7, 8), pattern.getPossibleTransitions());

        pattern.add(1);
        // Cell 1's neighbours are 0, 2, 3, 4 and 5. Removing the used 0 and 4 leaves 2, 3 and 5.
        assertEquals(Arrays.asList(2, 3, 5), pattern.getPossibleTransitions());

        pattern.add(3);
        // 3's neighbours 0, 1 and 4 are used, only 6 and 7 are left.
        assertEquals(Arrays.asList(6, 7), pattern.getPossibleTransitions());
    }

    @Test
    public void aCornerCanBeADeadEnd() {
        Pattern pattern = new Pattern();
        // The path ends on corner 0, and all of its neighbours (1, 3, 4) are already used.
        for (int cell : new int[] {1, 4, 3, 0}) {
            pattern.add(cell);
        }
        assertTrue(pattern.getPossibleTransitions().isEmpty());
    }

    @Test
    public void aCellAlreadyDrawnIsNotAddedAgain() {
        Pattern pattern = new Pattern();
        pattern.add(4);
        pattern.add(4);
        pattern.add(5);
        // A used cell is refused even when it is not the last one drawn, so 4 after 5 is dropped
        // too.
        pattern.add(4);
        assertEquals(2, pattern.size());
        assertEquals(4, pattern.get(0));
        assertEquals(5, pattern.get(1));
    }

    @Test
    public void patternsAreEqualWithTheSameCellsInTheSameOrder() {
        Pattern target = new Pattern();
        target.add(0);
        target.add(1);
        target.add(2);

        Pattern drawn = new Pattern();
        drawn.add(0);
        drawn.add(1);
        drawn.add(2);
        assertTrue(target.equals(drawn));

        Pattern reversed = new Pattern();
        reversed.add(2);
        reversed.add(1);
        reversed.add(0);
        // The same cells in reverse order are not equal.
        assertFalse(target.equals(reversed));

        drawn.clear();
        assertFalse(target.equals(drawn));
        // After `clear()` the pattern is empty and equals a new pattern.
        assertTrue(drawn.equals(new Pattern()));
    }
}
