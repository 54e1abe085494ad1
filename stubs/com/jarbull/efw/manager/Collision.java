/*
 * Small working replacement of the game framework the program was built on: grid tests on
 * level maps (int[row][column]) and on cell lists ({column, row} per entry).
 */
package com.jarbull.efw.manager;

public final class Collision {
    private Collision() {
    }

    /** True when map[row][column] is one of codes. */
    public static boolean isBlocked(int row, int column, int[] codes, int[][] map) {
        int cell = map[row][column];
        for (int i = 0; i < codes.length; i++) {
            if (codes[i] == cell) {
                return true;
            }
        }
        return false;
    }

    /** True when map[row][column] is none of codes. */
    public static boolean isPassable(int column, int row, int[] codes, int[][] map) {
        return !isBlocked(row, column, codes, map);
    }

    /** True when some entry of cells is {column, row}. */
    public static boolean isOccupied(int column, int row, int[][] cells) {
        for (int i = 0; i < cells.length; i++) {
            if (samePosition(column, row, cells[i][0], cells[i][1])) {
                return true;
            }
        }
        return false;
    }

    public static boolean samePosition(int column1, int row1, int column2, int row2) {
        return column1 == column2 && row1 == row2;
    }

    /**
     * True when the span of cells (column1, row1)..(column2, row2) overlaps the span
     * starts[k]..ends[k] of some entry k.
     */
    public static boolean overlapsAny(int column1, int row1, int column2, int row2, int[][] starts, int[][] ends) {
        for (int k = 0; k < starts.length; k++) {
            if (starts[k][0] <= column2 && ends[k][0] >= column1
                    && starts[k][1] <= row2 && ends[k][1] >= row1) {
                return true;
            }
        }
        return false;
    }

    public static boolean overlapsNone(int column1, int row1, int column2, int row2, int[][] starts, int[][] ends) {
        return !overlapsAny(column1, row1, column2, row2, starts, ends);
    }
}
