/*
 * Splits the staggered board at mRows / 2 so that the upper half cascades down and the lower half
 * cascades up, each with its own horizontal shifts.
 */
package com.norletra.magicjewels.boards;

public class BoardHorizontal9 extends BoardHorizontal {

    private static final String TAG = BoardHorizontal9.class.getSimpleName();

    public BoardHorizontal9(int world, int rows, int cols, int width, int height, int fieldsTypesCount[], int offsetX, int offsetY) {
        super(world, rows, cols, width, height, fieldsTypesCount, offsetX, offsetY);
    }

    @Override
    protected void onMovingHorizontally() {
        // move fields in the upper half
        moveFieldsLeft(mCols / 2, mCols, 0, mRows / 2);
        moveFieldsRight(0, mCols / 2, 0, mRows / 2);

        // move fields in the lower half
        moveFieldsRight(0, mCols / 2, mRows / 2, mRows);
        moveFieldsLeft(mCols / 2, mCols, mRows / 2, mRows);
    }

    @Override
    protected void onMovingVertically() {
        mIsMovingDown = false;
        // Both halves move toward the middle; with 9 rows the upper range is rows 0 to 3 and the
        // lower range is rows 4 to 8, where row 0 and row 8 only act as sources.
        moveFieldsDownCascade(0, mCols, 0, mRows / 2);
        moveFieldsUpCascade(0, mCols, mRows / 2, mRows);
    }
}
