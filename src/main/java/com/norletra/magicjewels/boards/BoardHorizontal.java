/*
 * Runs a board whose rows are staggered: even rows sit a quarter field to the left and odd rows a
 * quarter field to the right, so each field gains two diagonal neighbours. A tap goes through
 * proceedFields, which finds the hit field and flood-fills same-type fields through
 * proceedFoundField, diagonals included. updateFields then drives the refill each frame: down
 * cascades and horizontal shifts run until none of them sets mIsMovingDown. The moves use the
 * mMovedLeft and mMovedRight flags set in calculateFields to decide which field above a hole may
 * slide into it diagonally.
 */
package com.norletra.magicjewels.boards;

import com.norletra.core.Renderer;

public class BoardHorizontal extends BoardNormal {

    private static final String TAG = BoardHorizontal.class.getSimpleName();

    public BoardHorizontal(int world, int rows, int cols, int width, int height, int fieldsTypesCount[], int offsetX, int offsetY) {
        super(world, rows, cols, width, height, fieldsTypesCount, offsetX, offsetY);
    }

    @Override
    protected boolean checkMove(int row, int col, int fieldType) {
        // The base check runs first, and only when it finds no match are the two diagonal
        // neighbours of the staggered layout tried.
        boolean result = super.checkMove(row, col, fieldType);
        if (result) {
            return result;
        }


        // Even rows are shifted left, so their diagonals are one column to the left in the rows
        // above and below; odd rows use one column to the right. For example, (2,3) checks (1,2)
        // and (3,2), while (1,3) checks (0,4) and (2,4).
        if (row % 2 == 0) { // even row (first row = 0)
            if (col > 0 && row > 0) {
                if (mFields[row - 1][col - 1].getFieldType() == fieldType) {
                    return true;
                }
            }

            if (col > 0 && (row + 1) < mRows) {
                if (mFields[row + 1][col - 1].getFieldType() == fieldType) {
                    return true;
                }
            }
        } else {    // odd row
            if ((col + 1) < mCols && row > 0) {
                if (mFields[row - 1][col + 1].getFieldType() == fieldType) {
                    return true;
                }
            }

            if ((col + 1) < mCols && (row + 1) < mRows) {
                if (mFields[row + 1][col + 1].getFieldType() == fieldType) {
                    return true;
                }
            }
        }
        // Reached only when neither the base rules nor any diagonal neighbour holds a field of the
        // given type.
        return false;
    }

    @Override
    protected void updateFields() {
        // mIsAnimating is cleared at the end of this method once no move starts, so an idle board
        // does no work here.
        if (!mIsAnimating) {
            return;
        }

        // Fields are not touched while particle nodes are still playing.
        if (mParticles.areNodesDone()) {
            boolean really_done = true;
            for (int row = 0; row < mRows; ++row) {
                for (int col = 0; col < mCols; ++col) {
                    FieldSprite fieldSprite = mFields[row][col];
                    // update() runs on every field even after one is found unfinished, so all
                    // slides advance in the same frame.
                    fieldSprite.update();
                    if (!fieldSprite.isDone()) {
                        really_done = false;
                    }
                }
            }
            // A down cascade starts only when every field has finished its current slide;
            // onMovingVertically also clears mIsMovingDown first.
            if (really_done == true) {
                onMovingVertically();
            }

            // If no down move was started, horizontal shifts are tried and then another cascade;
            // the animation ends only when both leave mIsMovingDown false.
            if (!mIsMovingDown) {
                onMovingHorizontally();
                if (!mIsMovingDown) {
                    onMovingVertically();
                    if (!mIsMovingDown) {
                        mIsAnimating = false;
                    }
                }
            }
        }
    }

    @Override
    public void renderBkg() {
        // The grid is drawn in white with alpha 40, and anti-aliasing stays off until the last
        // line is drawn, after which it is set back on.
        Renderer.setColor(0xFFFFFFFF);
        Renderer.setAlpha(40);

        // Half the field width, used for the half-field edges that close the staggered rows.
        float fieldWidthHalf = mFieldWidth / 2;

        Renderer.setAntiAlias(false);
        for (int row = 0; row < mRows; ++row) {
            for (int col = 0; col < mCols; ++col) {
                FieldSprite fs = mFields[row][col];
                float fsX = fs.getOriginalCoordsX();
                float fsY = fs.getOriginalCoordsY();

                // Each field draws its own top and right edges, while the left edge is drawn only
                // in column 0 and the bottom edge only in the last row, so each shared edge is
                // drawn once.
                Renderer.drawLine(fsX, fsY, fsX + mFieldWidth, fsY);
                float fsXpFieldWidth = fsX + mFieldWidth;

                Renderer.drawLine(fsXpFieldWidth, fsY, fsXpFieldWidth, fsY + mFieldHeight);

                if (col == 0) {
                    Renderer.drawLine(fsX, fsY, fsX, fsY + mFieldHeight);
                    // An even row in column 0 sits half a field left of the odd row below it; this
                    // half-width bottom segment closes that step. The last row is skipped because
                    // its full bottom line is drawn below.
                    if (row % 2 == 0 && row != (mRows - 1)) {
                        Renderer.drawLine(
                                fs.getOriginalCoordsX(),
                                fs.getOriginalCoordsY() + mFieldHeight,
                                fs.getOriginalCoordsX() + fieldWidthHalf,
                                fs.getOriginalCoordsY() + mFieldHeight
                        );
                    }
                }

                // This is the mirror case on the right: the last odd row sticks out half a field
                // past the even row below, so the right half of its bottom edge is drawn.
                if (col == (mCols - 1) && row % 2 == 1) {
                    Renderer.drawLine(
                            fs.getOriginalCoordsX() + fieldWidthHalf,
                            fs.getOriginalCoordsY() + mFieldHeight,
                            fs.getOriginalCoordsX() + fieldWidthHalf + fieldWidthHalf,
                            fs.getOriginalCoordsY() + mFieldHeight
                    );
                }

                if (row == (mRows - 1)) {
                    Renderer.drawLine(
                            fs.getOriginalCoordsX(),
                            fs.getOriginalCoordsY() + mFieldHeight,
                            fs.getOriginalCoordsX() + mFieldWidth,
                            fs.getOriginalCoordsY() + mFieldHeight
                    );
                }
            }
        }
        Renderer.setAntiAlias(true);
    }

    /**
     * Fields are square; the size leaves room for one extra field in each
     * direction and uses the smaller of the two resulting dimensions.
     */
    @Override
    protected void calculateFieldSize() {
        // For example, a width of 720 with 8 columns and a spacing of 4 gives (720 - 28) / 9,
        // about 76.9. A height of 1000 with 10 rows gives (1000 - 36) / 11, about 87.6, so both
        // sides become about 76.9. The rows shift a quarter field each way, so they span half a
        // field more than a plain grid.
        mFieldWidth = (mWidth - ((mCols - 1) * mFieldSpace)) / (mCols + 1);
        mFieldHeight = (mHeight - ((mRows - 1) * mFieldSpace)) / (mRows + 1);
        if (mFieldWidth < mFieldHeight) {
            mFieldHeight = mFieldWidth;
        } else {
            mFieldWidth = mFieldHeight;
        }
    }

    @Override
    protected void calculateFields() {
        // After the base layout, each row is moved sideways by a quarter of the field width. With
        // a width of 80, even rows move -20 and odd rows +20, which leaves adjacent rows 40 apart.
        // The cascades read mMovedLeft and mMovedRight to tell the two kinds of rows apart.
        super.calculateFields();
        for (int row = 0; row < mRows; ++row) {
            for (int col = 0; col < mCols; ++col) {
                FieldSprite fs = mFields[row][col];
                if (row % 2 == 0) {     // row is even
                    fs.updateCoordsXY(-fs.getWidth() / 4, 0);
                    fs.mMovedLeft = true;
                } else {        // row is uneven
                    fs.updateCoordsXY(fs.getWidth() / 4, 0);
                    fs.mMovedRight = true;
                }
                // The moved position becomes the original position, which renderBkg uses for the
                // grid lines.
                fs.setOriginalCoordsXY(fs.getCoordsX(), fs.getCoordsY());
                // Every field gets the same speed factor of 4.0.
                fs.setSpeedFactor(4.0f);
            }
        }
    }

    @Override
    protected boolean proceedFields(float px, float py) {
        boolean result = false;
        // The middle point and the stack are cleared on every tap, so a previous selection cannot
        // carry over.
        mMiddlePoint.reset();
        mStack.clear();

        // needed for clearing status
        setReadyStatus();

        boolean isFound = false;
        FieldSprite fieldSprite = null;
        // This is a linear search for the first field whose collision area holds the point. Both
        // loops break so that fieldSprite keeps the hit; if nothing is hit, isFound stays false
        // and the last field is ignored.
        for (int row = 0; row < mRows; ++row) {
            for (int col = 0; col < mCols; ++col) {
                fieldSprite = mFields[row][col];
                if (fieldSprite.isCollisionPoint(px, py)) {
                    isFound = true;
                    break;
                }
            }
            if (isFound) {
                break;
            }
        }

        // Type 0 counts as empty, so tapping an empty field or missing every field returns false.
        if (isFound && fieldSprite.getFieldType() != 0) {
            mMiddlePoint.init(fieldSprite.getCoordsX(), fieldSprite.getCoordsY(), mFieldWidth, mFieldHeight);
            proceedFoundField(fieldSprite);

            // If processing rejects the group, the tapped field's status is set back to 0 so that
            // it does not stay marked.
            result = proceedProcessingFields();
            if (!result) {
                fieldSprite.setStatus(0);
            }
        }

        return result;
    }

    @Override
    protected void proceedFoundField(FieldSprite fieldSprite) {
        // The flood fill uses mStack instead of recursion. A field gets status 1 before it is
        // pushed, so each field is pushed at most once, and the loop ends when the stack is empty.
        int type = fieldSprite.mFieldType;
        fieldSprite.setStatus(1);
        mStack.push(fieldSprite);
        while (mStack.getCurrentSize() > 0) {
            fieldSprite = mStack.pop();
            // For each direction flag still set, a matching unmarked neighbour is marked and
            // pushed, while a matching marked neighbour only has the link cut. Either way the flag
            // is cleared on both fields, so the pair is not checked again from the other end. The
            // flag is also cleared at the board edge, but it stays set when the neighbour's type
            // differs. For example, if (2,2) and (2,1) are both type 3, then (2,1) is pushed and
            // (2,2).mDirLeft and (2,1).mDirRight become false.
            if (fieldSprite.mDirLeft) {
                if (fieldSprite.mCol > 0) {
                    FieldSprite left = mFields[fieldSprite.mRow][fieldSprite.mCol - 1];
                    if (left.mStatus != 1) {
                        if (left.mFieldType == type) {
                            left.mStatus = 1;
                            mStack.push(left);
                            fieldSprite.mDirLeft = false;
                            left.mDirRight = false;
                        }
                    } else {
                        if (left.mFieldType == type) {
                            fieldSprite.mDirLeft = false;
                            left.mDirRight = false;
                        }
                    }
                } else {
                    fieldSprite.mDirLeft = false;
                }
            }
            if (fieldSprite.mDirRight) {
                if (fieldSprite.mCol + 1 < mCols) {
                    FieldSprite right = mFields[fieldSprite.mRow][fieldSprite.mCol + 1];
                    if (right.mStatus != 1) {
                        if (right.mFieldType == type) {
                            right.mStatus = 1;
                            mStack.push(right);
                            fieldSprite.mDirRight = false;
                            right.mDirLeft = false;
                        }
                    } else {
                        if (right.mFieldType == type) {
                            fieldSprite.mDirRight = false;
                            right.mDirLeft = false;
                        }
                    }
                } else {
                    fieldSprite.mDirRight = false;
                }
            }
            if (fieldSprite.mDirUp) {
                if (fieldSprite.mRow > 0) {
                    FieldSprite up = mFields[fieldSprite.mRow - 1][fieldSprite.mCol];
                    if (up.mStatus != 1) {
                        if (up.mFieldType == type) {
                            up.mStatus = 1;
                            mStack.push(up);
                            fieldSprite.mDirUp = false;
                            up.mDirDown = false;
                        }
                    } else {
                        if (up.mFieldType == type) {
                            fieldSprite.mDirUp = false;
                            up.mDirDown = false;
                        }
                    }
                } else {
                    fieldSprite.mDirUp = false;
                }
            }
            if (fieldSprite.mDirDown) {
                if (fieldSprite.mRow + 1 < mRows) {
                    FieldSprite down = mFields[fieldSprite.mRow + 1][fieldSprite.mCol];
                    if (down.mStatus != 1) {
                        if (down.mFieldType == type) {
                            down.mStatus = 1;
                            mStack.push(down);
                            fieldSprite.mDirDown = false;
                            down.mDirUp = false;
                        }
                    } else {
                        if (down.mFieldType == type) {
                            fieldSprite.mDirDown = false;
                            down.mDirUp = false;
                        }
                    }
                } else {
                    fieldSprite.mDirDown = false;
                }
            }
            // The diagonals depend on row parity, as in checkMove. An even row's down-left
            // neighbour (r+1, c-1) is in an odd row whose up-right neighbour is (r, c), so
            // clearing mDirUpRight there cuts exactly the reverse link.
            if (fieldSprite.mRow % 2 == 0) {    // even row
                if (fieldSprite.mDirUpLeft) {
                    if ((fieldSprite.mRow > 0) && (fieldSprite.mCol > 0)) {
                        FieldSprite upLeft = mFields[fieldSprite.mRow - 1][fieldSprite.mCol - 1];
                        if (upLeft.mStatus != 1) {
                            if (upLeft.mFieldType == type) {
                                upLeft.mStatus = 1;
                                mStack.push(upLeft);
                                fieldSprite.mDirUpLeft = false;
                                upLeft.mDirDownRight = false;
                            }
                        } else {
                            if (upLeft.mFieldType == type) {
                                fieldSprite.mDirUpLeft = false;
                                upLeft.mDirDownRight = false;
                            }
                        }
                    } else {
                        fieldSprite.mDirUpLeft = false;
                    }
                }
                if (fieldSprite.mDirDownLeft) {
                    if ((fieldSprite.mRow + 1 < mRows) && (fieldSprite.mCol > 0)) {
                        FieldSprite downLeft = mFields[fieldSprite.mRow + 1][fieldSprite.mCol - 1];
                        if (downLeft.mStatus != 1) {
                            if (downLeft.mFieldType == type) {
                                downLeft.mStatus = 1;
                                mStack.push(downLeft);
                                fieldSprite.mDirDownLeft = false;
                                downLeft.mDirUpRight = false;
                            }
                        } else {
                            if (downLeft.mFieldType == type) {
                                fieldSprite.mDirDownLeft = false;
                                downLeft.mDirUpRight = false;
                            }
                        }
                    } else {
                        fieldSprite.mDirDownLeft = false;
                    }
                }
            } else {    // uneven row
                if (fieldSprite.mDirUpRight) {
                    if ((fieldSprite.mRow > 0) && (fieldSprite.mCol + 1 < mCols)) {
                        FieldSprite upRight = mFields[fieldSprite.mRow - 1][fieldSprite.mCol + 1];
                        if (upRight.mStatus != 1) {
                            if (upRight.mFieldType == type) {
                                upRight.mStatus = 1;
                                mStack.push(upRight);
                                fieldSprite.mDirUpRight = false;
                                upRight.mDirDownLeft = false;
                            }
                        } else {
                            if (upRight.mFieldType == type) {
                                fieldSprite.mDirUpRight = false;
                                upRight.mDirDownLeft = false;
                            }
                        }
                    } else {
                        fieldSprite.mDirUpRight = false;
                    }
                }
                if (fieldSprite.mDirDownRight) {
                    if ((fieldSprite.mRow + 1 < mRows) && (fieldSprite.mCol + 1 < mCols)) {
                        FieldSprite downRight = mFields[fieldSprite.mRow + 1][fieldSprite.mCol + 1];
                        if (downRight.mStatus != 1) {
                            if (downRight.mFieldType == type) {
                                downRight.mStatus = 1;
                                mStack.push(downRight);
                                fieldSprite.mDirDownRight = false;
                                downRight.mDirUpLeft = false;
                            }
                        } else {
                            if (downRight.mFieldType == type) {
                                fieldSprite.mDirDownRight = false;
                                downRight.mDirUpLeft = false;
                            }
                        }
                    } else {
                        fieldSprite.mDirDownRight = false;
                    }
                }
            }
        }
    }

    @Override
    protected void onMovingHorizontally() {
        // The right half of the columns goes to moveFieldsLeft and the left half to
        // moveFieldsRight, over all rows. With 9 columns these are columns 4 to 8 and 0 to 3, so
        // the middle column falls in the right half.
        moveFieldsLeft(mCols / 2, mCols, 0, mRows);
        moveFieldsRight(0, mCols / 2, 0, mRows);
    }

    @Override
    protected void onMovingVertically() {
        // mIsMovingDown is cleared first so that it reports only moves started by this cascade,
        // which updateFields then checks.
        mIsMovingDown = false;
        moveFieldsDownCascade(0, mCols, 0, mRows);
    }

    /**
     * Rows are scanned from y_down - 1 upward, stopping before y_up, so row y_up is never filled
     * itself and only acts as a source. An empty, finished field takes the type of the field above
     * it and slides from that field's position, and the source becomes empty. Because rows go
     * upward, a gap rises one row per call, and updateFields repeats the call every frame.
     */
    protected void moveFieldsDownCascade(int x_left, int x_right, int y_up, int y_down) {
        FieldSprite fieldSprite = null, fieldSpriteTemp = null;
        int counter = 0;
        for (int row = y_down - 1; row > y_up; --row) {
            counter = 0;
            for (int col = x_left; col < x_right; ++col) {
                fieldSprite = mFields[row][col];
                // Skipping fields that are still sliding keeps a running animation from being
                // restarted halfway.
                if (fieldSprite.isDone()) {     // process only fields that are fully animated
                    if (fieldSprite.getFieldType() == 0) {
                        FieldSprite above = mFields[fieldSprite.mRow - 1][col];
                        // an empty field above keeps the previously found one
                        if (above.getFieldType() != 0) {
                            fieldSpriteTemp = above;
                        }
                        if (fieldSpriteTemp != null) {
                            // found the one
                            if (fieldSpriteTemp.getFieldType() != 0) {
                                fieldSprite.setFieldType(fieldSpriteTemp.getFieldType());
                                fieldSprite.mMoving = true;
                                // The type changes at once and only the sprite slides: the
                                // destination is the field's own spot, the start is the source's
                                // spot, and calcSteps prepares the slide.
                                fieldSprite.setDestCoords(fieldSprite.getCoordsX(), fieldSprite.getCoordsY());
                                fieldSprite.setCoordsXY(fieldSpriteTemp.getCoordsX(), fieldSpriteTemp.getCoordsY());
                                fieldSprite.calcSteps();

                                fieldSpriteTemp.setFieldType(0);
                                fieldSpriteTemp.mMoving = false;
                                mIsMovingDown = true;
                                counter++;
                            }
                        }
                    }
                    // counter counts the moves in the current row and is reset for each row. After
                    // the sixth move the rest of that row is left for later calls.
                    if (counter > 5) {
                        break;
                    }
                }
            }
        }

        // process stuck nodes
        FieldSprite fsLeft = null, fsRight = null, fsLast = null;
        // The second pass fills the holes that the straight pass left by pulling diagonally from
        // the row above. The up-right field (col + 1) qualifies only if its row was shifted left
        // and it is finished; otherwise the up-left field (col - 1) qualifies only if its row was
        // shifted right. For example, a hole at odd row (3,2) takes (2,3), while a hole at even
        // row (4,2) rejects (3,3) and takes (3,1).
        for (int row = y_down - 1; row > y_up; --row) {
            for (int col = x_left; col < x_right; ++col) {
                fieldSprite = mFields[row][col];
                fsLeft = null;
                fsRight = null;
                fsLast = null;
                if (fieldSprite.isDone()) {
                    if (fieldSprite.getFieldType() == 0) {
                        // found hole
                        if (col < x_right - 1) {
                            fsRight = mFields[fieldSprite.mRow - 1][col + 1];
                            if (fsRight.getFieldType() == 0) {
                                fsRight = null;
                            }
                            // make sure last was left
                            if (fsRight != null) {
                                if (!fsRight.mMovedLeft) {
                                    fsRight = null;
                                }
                                if (fsRight != null && !fsRight.isDone()) {
                                    fsRight = null;
                                }
                            }
                        }
                        if (fsRight == null && col > x_left) {
                            fsLeft = mFields[fieldSprite.mRow - 1][col - 1];
                            if (fsLeft.getFieldType() == 0) {
                                fsLeft = null;
                            }

                            // make sure last was right
                            if (fsLeft != null) {
                                if (!fsLeft.mMovedRight) {
                                    fsLeft = null;
                                }
                                if (fsLeft != null && !fsLeft.isDone()) {
                                    fsLeft = null;
                                }
                            }
                        }

                        // sort out if from left else from right
                        fsLast = fsLeft;
                        // fsLeft is searched only when fsRight is null, so a valid up-right source
                        // always wins.
                        if (fsLast == null) {
                            fsLast = fsRight;
                        }

                        if (fsLast != null) {     // found last field where it's moved
                            if (fsLast.getFieldType() != 0) {
                                fieldSprite.setFieldType(fsLast.getFieldType());
                                fieldSprite.mMoving = true;
                                fieldSprite.setDestCoords(fieldSprite.getCoordsX(), fieldSprite.getCoordsY());
                                fieldSprite.setCoordsXY(fsLast.getCoordsX(), fsLast.getCoordsY());

                                fieldSprite.calcSteps();

                                fsLast.setFieldType(0);
                                fsLast.mMoving = false;
                                mIsMovingDown = true;
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * This mirrors moveFieldsDownCascade, scanning from y_up downward and pulling from row + 1, so
     * row y_down - 1 only acts as a source. It sets the same mIsMovingDown flag that updateFields
     * and onMovingVertically read.
     */
    protected void moveFieldsUpCascade(int x_left, int x_right, int y_up, int y_down) {
        FieldSprite fieldSprite = null, fieldSpriteTemp = null;
        int counter = 0;
        for (int row = y_up; row < y_down - 1; ++row) {
            counter = 0;
            for (int col = x_left; col < x_right; ++col) {
                fieldSprite = mFields[row][col];
                if (fieldSprite.isDone()) {     // process only fields that are fully animated
                    if (fieldSprite.getFieldType() == 0) {
                        FieldSprite below = mFields[fieldSprite.mRow + 1][col];
                        // an empty field below keeps the previously found one
                        if (below.getFieldType() != 0) {
                            fieldSpriteTemp = below;
                        }
                        if (fieldSpriteTemp != null) {
                            // found the one
                            if (fieldSpriteTemp.getFieldType() != 0) {
                                fieldSprite.setFieldType(fieldSpriteTemp.getFieldType());
                                fieldSprite.mMoving = true;
                                fieldSprite.setDestCoords(fieldSprite.getCoordsX(), fieldSprite.getCoordsY());
                                fieldSprite.setCoordsXY(fieldSpriteTemp.getCoordsX(), fieldSpriteTemp.getCoordsY());
                                fieldSprite.calcSteps();

                                fieldSpriteTemp.setFieldType(0);
                                fieldSpriteTemp.mMoving = false;
                                mIsMovingDown = true;
                                counter++;
                            }
                        }
                    }
                    if (counter > 5) {
                        break;
                    }
                }
            }
        }

        // process stuck nodes
        FieldSprite fsLeft = null, fsRight = null, fsLast = null;
        // The diagonal pass looks at row + 1. A hole in an odd row takes (row+1, col+1) when that
        // row was shifted left, and otherwise (row+1, col-1) when it was shifted right.
        for (int row = y_up; row < y_down - 1; ++row) {
            for (int col = x_left; col < x_right; ++col) {
                fieldSprite = mFields[row][col];
                fsLeft = null;
                fsRight = null;
                fsLast = null;
                if (fieldSprite.isDone()) {
                    if (fieldSprite.getFieldType() == 0) {
                        // found hole
                        if (col < x_right - 1) {
                            fsRight = mFields[fieldSprite.mRow + 1][col + 1];
                            if (fsRight.getFieldType() == 0) {
                                fsRight = null;
                            }
                            // make sure last was left
                            if (fsRight != null) {
                                if (!fsRight.mMovedLeft) {
                                    fsRight = null;
                                }
                                if (fsRight != null && !fsRight.isDone()) {
                                    fsRight = null;
                                }
                            }
                        }
                        if (fsRight == null && col > x_left) {
                            fsLeft = mFields[fieldSprite.mRow + 1][col - 1];
                            if (fsLeft.getFieldType() == 0) {
                                fsLeft = null;
                            }

                            // make sure last was right
                            if (fsLeft != null) {
                                if (!fsLeft.mMovedRight) {
                                    fsLeft = null;
                                }
                                if (fsLeft != null && !fsLeft.isDone()) {
                                    fsLeft = null;
                                }
                            }
                        }

                        // sort out if from left else from right
                        fsLast = fsLeft;
                        if (fsLast == null) {
                            fsLast = fsRight;
                        }

                        if (fsLast != null) {     // found last field where it's moved
                            if (fsLast.getFieldType() != 0) {
                                fieldSprite.setFieldType(fsLast.getFieldType());
                                fieldSprite.mMoving = true;
                                fieldSprite.setDestCoords(fieldSprite.getCoordsX(), fieldSprite.getCoordsY());
                                fieldSprite.setCoordsXY(fsLast.getCoordsX(), fsLast.getCoordsY());

                                fieldSprite.calcSteps();

                                fsLast.setFieldType(0);
                                fsLast.mMoving = false;
                                mIsMovingDown = true;
                            }
                        }
                    }
                }
            }
        }
    }
}
