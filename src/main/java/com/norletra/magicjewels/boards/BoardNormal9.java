/*
 * Splits a regular board at mRows / 2 for both vertical and horizontal moves. It fills the
 * starting grid cell by cell in runs of one type, with the order of the runs shuffled.
 */
package com.norletra.magicjewels.boards;

import com.norletra.core.Debug;

/**
 * Board with interchanging directions.
 * Fields in the upper half move down,
 * while fields in the lower half move up.
 */
public class BoardNormal9 extends BoardNormal {

    private final static String TAG = BoardNormal.class.getSimpleName();

    public BoardNormal9(int world, int rows, int cols, int width, int height, int[] fieldsTypesCount, int offsetX, int offsetY) {
        super(world, rows, cols, width, height, fieldsTypesCount, offsetX, offsetY);

    }

    @Override
    protected void onMovingVertically() {

        moveFieldsDown(0, mCols, 0, mRows / 2);
        moveFieldsUp(0, mCols, mRows / 2, mRows);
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
    protected void initFieldsTypes() {
        // Types 1 to 5 are put in random order by swapping each slot with a randomly chosen one.
        int[] typesSet = new int[5];
        for (int i = 1; i < 6; ++i) {
            typesSet[i - 1] = i;
        }

        for (int i = 0; i < typesSet.length; ++i) {
            int j = mRandom.nextInt(typesSet.length);
            if (j != i) {
                int temp = typesSet[j];
                typesSet[j] = typesSet[i];
                typesSet[i] = temp;
            }
        }

        // If no counts are given, the board is left without types and an error is logged.
        if (mFieldsTypesCount == null) {
            Debug.err(TAG, "Field types not initialized!");
            return;
        }
        // Cells are filled row by row. Each run takes mFieldsTypesCount[rotation] cells, so the
        // counts follow the shuffled order, not the type values. For example, with counts of 10
        // the first 10 cells get typesSet[0].
        int rotation = 0;
        int currentCount = 0;
        for (int r = 0; r < mRows; ++r) {
            for (int c = 0; c < mCols; ++c) {
                FieldSprite fieldSprite = mFields[r][c];
                fieldSprite.setFieldType(typesSet[rotation]);
                currentCount++;
                if (currentCount >= mFieldsTypesCount[rotation]) {
                    rotation++;
                    currentCount = 0;
                }
            }
        }
    }

}
