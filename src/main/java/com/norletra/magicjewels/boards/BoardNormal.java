/*
 * Runs a tap-to-clear tile board: a grid of FieldSprite cells holding integer types, where type 0
 * means empty. A touch finds the cell under the point and flood-fills its same-type orthogonal
 * neighbours with FieldStack. When at least two cells are connected, it snapshots the grid to
 * UndoManager, spawns particles and sets those cells to 0. update() then drops cells down each
 * column; once every sprite is done and the particle nodes are finished, it keeps shifting empty
 * columns toward the middle until nothing moves. mFieldsOld keeps the layout that reset()
 * restores, and an active TransitionManager takes over update() and blocks touches.
 */
package com.norletra.magicjewels.boards;

import android.graphics.Color;
import android.graphics.Paint;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.Renderer;
import com.norletra.magicjewels.misc.MiddlePoint;
import com.norletra.magicjewels.particles.Particles;
import com.norletra.magicjewels.transitions.TransitionManager;

import java.util.Random;

public class BoardNormal {
    private static final String TAG = "BoardNormal";
    /**
     * Number of full swap passes randomizeFields makes over the grid; each pass swaps every cell
     * once with a randomly chosen cell.
     */
    private static final int DEF_RANDOMIZE_DEPTH = 5;
    protected int mWorld;
    protected int mRows;
    protected int mCols;
    protected int mWidth;
    protected int mHeight;
    protected FieldSprite[][] mFields;
    /**
     * Type layout captured by saveFields when a board is created or loaded. reset() copies it
     * back, and getFields() returns this same array, so a caller writing into it changes what
     * reset restores.
     */
    protected int[][] mFieldsOld;
    /**
     * Work stack for the flood fill. Its capacity of rows*cols is enough because a cell is marked
     * with status 1 before it is pushed, so no cell is pushed twice in one fill.
     */
    protected FieldStack mStack;
    protected UndoManager mUndoManager;
    protected int mOffsetX;
    protected int mOffsetY;
    protected int mFieldWidth;
    protected int mFieldHeight;
    /**
     * Gap between cells in pixels; the expression multiplies by 0.0f, so it is 0 and cells abut.
     */
    protected int mFieldSpace;
    protected Random mRandom;
    /**
     * Set by any move helper that relocates a cell. updateFields clears it once every sprite
     * reports done, and uses it to decide whether another horizontal pass is needed.
     */
    protected boolean mIsMovingDown;
    /**
     * True from a successful touch until no more cells move; while it is set, touch() ignores
     * input and isMovePossible() reports true.
     */
    protected boolean mIsAnimating;
    protected MiddlePoint mMiddlePoint;
    /**
     * Entry k is how many cells get type k+1 when initFieldsTypes fills the board.
     */
    protected int[] mFieldsTypesCount;
    protected Particles mParticles;
    protected int mParticlesType;
    protected TransitionManager mTransitionManager;
    /**
     * Size of the last removed group; set after a successful removal and cleared by undo().
     */
    private int mTouchedFieldsCounter;

    /**
     * Overwrites count randomly picked cells, possibly the same cell more than once; x is a row
     * index and y a column index. New types fall in from..from+to-1, e.g. from=1, to=3 gives 1, 2
     * or 3. Unlike randomizeFields, this does not keep the per-type counts.
     */
    public void randomize(int count, int from, int to){
        int x, y, newType;
        for(int i=0;i<count;i++){
            x = mRandom.nextInt(mRows);
            y = mRandom.nextInt(mCols);
            newType = mRandom.nextInt(to) + from;
            mFields[x][y].setFieldType(newType);
        }
    }

    /**
     * Fixed-capacity array stack used by the flood fill. push does no bounds check, so callers
     * must not push more items than the array holds; pop on an empty stack returns null and leaves
     * the index at 0.
     */
    public class FieldStack {
        private FieldSprite[] mItems;
        private int mIndex;
        private int mSize;

        public FieldStack(int size) {
            mItems = new FieldSprite[size];
            mIndex = 0;
            mSize = size;
        }

        public void push(FieldSprite item) {
            mItems[mIndex] = item;
            mIndex++;
        }

        public FieldSprite pop() {
            // Decrements first and undoes that if the stack was empty; the popped slot is nulled
            // so the array drops its reference.
            mIndex--;
            if (mIndex < 0) {
                mIndex = 0;
                return null;
            }
            FieldSprite item = mItems[mIndex];
            mItems[mIndex] = null;
            return item;
        }

        public FieldSprite peek() {
            if (mIndex > 0) {
                return mItems[mIndex - 1];
            }
            return null;
        }

        public void clear() {
            // Only resets the index; old entries stay in the array until they are overwritten.
            mIndex = 0;
        }

        public FieldSprite[] getItems() {
            return mItems;
        }

        public void setItems(FieldSprite[] items) {
            mItems = items;
        }

        public void setSize(int size) {
            // Stores the recorded size only; the backing array keeps its length.
            mSize = size;
        }

        public int getSize() {
            return mSize;
        }

        public int getCurrentSize() {
            return mIndex;
        }

        public void setCurrentSize(int currentSize) {
            mIndex = currentSize;
        }
    }

    /**
     * Order matters here. The cell size must be known before centering, scaling the skin and
     * laying out sprites. The sprites must exist before types are assigned and saved as the
     * baseline, and before the TransitionManager is given the grid.
     */
    public BoardNormal(int world, int rows, int cols, int width, int height, int[] typesCount, int offsetX, int offsetY) {
        mWorld = world;
        mRows = rows;
        mCols = cols;
        mWidth = width;
        mHeight = height;
        mFields = new FieldSprite[mRows][mCols];
        mFieldsOld = new int[mRows][mCols];
        mStack = new FieldStack(mRows * mCols);
        mUndoManager = new UndoManager(mRows, mCols);
        mOffsetX = offsetX;
        mOffsetY = offsetY;
        mFieldWidth = 0;
        mFieldHeight = 0;
        mFieldSpace = (int) (Core.getScale() * 0.0f);
        mRandom = new Random();
        mIsMovingDown = false;
        mIsAnimating = false;
        mMiddlePoint = new MiddlePoint();
        BoardSkin.getInstance();
        calculateFieldSize();
        // Center the board inside the available area
        this.mOffsetX += ((mWidth - mCols * (mFieldWidth)) / 2);
        // For width 720 with 8 columns of 90, x gains (720-720)/2 = 0; for height 1000 with 10
        // rows of 90, y gains (1000-900)/2 = 50.
        this.mOffsetY += ((mHeight - mRows * (mFieldHeight)) / 2);
        generateSkin();
        calculateFields();
        // Assigned before randomizeFields because initFieldsTypes reads it to fill the grid.
        mFieldsTypesCount = typesCount;
        randomizeFields(DEF_RANDOMIZE_DEPTH);
        saveFields();
        mParticles = new Particles();
        mParticlesType = 0;
        mTransitionManager = new TransitionManager(mFields, mRows, mCols, 50);
        mTouchedFieldsCounter = 0;
    }

    /**
     * While a transition is active, only the transition and each sprite advance, and particles are
     * paused. Otherwise sprites advance only during a removal animation, and particles advance on
     * every call.
     */
    public void update() {
        if (mTransitionManager.isActive()) {
            mTransitionManager.update();
            callUpdateFields();
        } else {
            if(isAnimating()) {
                updateFields();
            }
            mParticles.update();
        }
    }

    public void render() {
        renderBkg();
        renderFields();
        mParticles.render();
    }

    private void callUpdateFields(){
        for (int i = 0; i < mRows; i++) {
            for (int j = 0; j < mCols; j++) {
                mFields[i][j].update();
            }
        }
    }

    private void saveFields() {
        for (int i = 0; i < mRows; i++) {
            for (int j = 0; j < mCols; j++) {
                mFieldsOld[i][j] = mFields[i][j].getFieldType();
            }
        }
    }

    /**
     * Also re-enables the direction flags so the next flood fill starts clean; status is left as
     * it is.
     */
    private void restoreFields() {
        for (int i = 0; i < mRows; i++) {
            for (int j = 0; j < mCols; j++) {
                mFields[i][j].setFieldType(mFieldsOld[i][j]);
                mFields[i][j].enableDirs();
            }
        }
    }

    /**
     * Waits until the particle nodes finish before moving any sprite. When every sprite is done,
     * mIsMovingDown is cleared and one horizontal pass runs. If that pass shifted something, the
     * flag is set again and later calls wait for those sprites before trying another pass. The
     * animation ends only after a pass moves nothing.
     */
    protected void updateFields(){
        if(mIsAnimating && mParticles.areNodesDone()){
            boolean done = true;
            for (int i = 0; i < mRows; i++) {
                for (int j = 0; j < mCols; j++) {
                    final FieldSprite field = mFields[i][j];
                    field.update();
                    if (!field.isDone()) {
                        done = false;
                    }
                }
            }
            if (done == true) {
                mIsMovingDown = false;
            }
            if (!mIsMovingDown) {
                Debug.inf(TAG, "Moving to side!");
                onMovingHorizontally();
                if(!mIsMovingDown){
                    mIsAnimating = false;
                }
            }
        }
    }

    /**
     * Returns true only when a group was removed and the animation started. A touch during a
     * transition or an unfinished animation returns false without changing anything.
     */
    public boolean touch(float x, final float y) {
        if(mTransitionManager.isActive()){
            return false;
        }
        if(!isAnimating()) {
            mIsAnimating = proceedFields(x, y);
            if (isAnimating()) {
                return true;
            }
        }
        return false;
    }

    private void saveFieldsToUndo(){
        mUndoManager.push(mFields);
    }

    public boolean isUndoAvailable(){
        return mUndoManager.isAvailable();
    }

    /**
     * Restores the types of the latest snapshot without animation. mFieldsOld is untouched, so
     * reset() still returns to the baseline layout.
     */
    public void undo(){
        int[][] old = mUndoManager.pop();
        if(old==null){
            Debug.err(TAG, "No undo elements!");
            return;
        }
        for (int i = 0; i < mRows; i++) {
            for (int j = 0; j < mCols; j++) {
                mFields[i][j].setFieldType(old[i][j]);
            }
        }
        mTouchedFieldsCounter = 0;
    }

    /**
     * Returns to the baseline layout and drops the whole undo history and any pending stack
     * entries.
     */
    public void reset() {
        Debug.inf(TAG, "Board reset");
        mStack.clear();
        mUndoManager.clean();
        restoreFields();
    }

    /**
     * Reshuffles from the same per-type counts and makes the result the new baseline for reset().
     */
    public void newBoard() {
        Debug.inf(TAG, "New board");
        mStack.clear();
        mUndoManager.clean();
        randomizeFields(DEF_RANDOMIZE_DEPTH);
        saveFields();
    }

    /**
     * Computes a checkerboard parity for each cell. The parity toggles before every cell, and with
     * an even column count it also toggles at each row start, so neighbouring rows still
     * alternate. With 4 columns, row 0 gets false, true, false, true and row 1 gets true, false,
     * true, false. With an odd count, the per-cell toggles already shift the phase between rows.
     */
    protected void renderFields() {
        boolean even = false;
        for (int i = 0; i < mRows; i++) {
            if (mCols % 2 == 0) {
                even = !even;
            }
            for (int j = 0; j < mCols; j++) {
                if (!even) {
                    even = true;
                } else {
                    even = false;
                }
                renderField(i, j, even);
            }
        }
    }

    public void setFieldsVisible(boolean flag) {
        for (int i = 0; i < mRows; i++) {
            for (int j = 0; j < mCols; j++) {
                mFields[i][j].setVisible(flag);
            }
        }
    }

    /**
     * Loads a saved game: savedTypes become the baseline that reset() restores, and currentTypes
     * become the live state. saveFields must run between the two loops because it reads the live
     * sprites.
     */
    public void  setFieldsTypes(int savedTypes[][], int currentTypes[][]){
        for (int i = 0; i < mRows; i++) {
            for (int j = 0; j < mCols; j++) {
                mFields[i][j].setFieldType(savedTypes[i][j]);
            }
        }
        mUndoManager.clean();
        saveFields();
        for (int i = 0; i < mRows; i++) {
            for (int j = 0; j < mCols; j++) {
                mFields[i][j].setFieldType(currentTypes[i][j]);
            }
        }
    }

    public void startFieldsTransition(){
        // While the started transition is active, update() and touch() defer to it.
        mTransitionManager.next();
        mTransitionManager.restart();
    }

    public int getRows(){
        return mRows;
    }
    public int getCols(){
        return mCols;
    }
    public int getWidth(){
        return mWidth;
    }
    public int getHeight(){
        return mHeight;
    }

    public int getParticlesType(){
        return mParticlesType;
    }

    /**
     * Counts cells whose type is not 0.
     */
    public int getRemainedBlocks(){
        int counter = 0;
        for (int i = 0; i < mRows; i++) {
            for (int j = 0; j < mCols; j++) {
                int field = mFields[i][j].getFieldType();
                if(field != 0){
                    counter++;
                }
            }
        }
        return counter;
    }
    public int getFieldsCount() {
        return mRows * mCols;
    }

    private void setTouchedFieldsCounter(int touchedFieldsCounter){
        mTouchedFieldsCounter = touchedFieldsCounter;
    }
    public int getTouchedFieldsCounter(){
        return mTouchedFieldsCounter;
    }
    public int[][] getFields(){
        return mFieldsOld;
    }
    public FieldSprite[][] getCurrentFields(){
        return mFields;
    }

    /**
     * Reports true during an animation, since the board is still changing. Otherwise a move exists
     * exactly when some non-empty cell has an orthogonal neighbour of the same type, which is the
     * same two-cell minimum proceedProcessingFields requires.
     */
    public boolean isMovePossible(){
        if(isAnimating()){
            return true;
        }
        for (int i = 0; i < mRows; i++) {
            for (int j = 0; j < mCols; j++) {
                int fieldType = mFields[i][j].getFieldType();
                if(fieldType != 0) {
                    if (checkMove(i, j, fieldType)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    protected boolean isAnimating(){
        return mIsAnimating;
    }

    public MiddlePoint getMiddlePoint(){
        return mMiddlePoint;
    }


    /**
     * Each neighbour is read only after its bounds check, so edge and corner cells compare with
     * fewer neighbours.
     */
    protected boolean checkMove(int i, int j, int fieldType){
        // up
        if(i>0){
            if(mFields[i-1][j].getFieldType()==fieldType) return true;
        }
        // right
        if((j+1) < mCols){
            if(mFields[i][j+1].getFieldType()==fieldType) return true;
        }
        // down
        if((i+1) < mRows){
            if(mFields[i+1][j].getFieldType()==fieldType) return true;
        }
        // left
        if(j>0){
            if(mFields[i][j-1].getFieldType()==fieldType) return true;
        }
        return false;
    }

    /**
     * Empty cells are skipped; the parity argument is not used here.
     */
    protected void renderField(int x, int y, boolean even) {
        final FieldSprite field = mFields[x][y];
        if (field.getFieldType() != 0) {
            field.render();
        }
    }

    public boolean areParticlesActive(){
        return mParticles.getSize() != 0;
    }
    /**
     * Clears the marks and re-enables all four directions on every cell; proceedFoundField relies
     * on both before it starts.
     */
    protected void setReadyStatus() {
        for (int i = 0; i < mRows; i++) {
            for (int j = 0; j < mCols; j++) {
                mFields[i][j].setStatus(0);
                mFields[i][j].enableDirs();
            }
        }
    }

    /**
     * Finds the first cell whose collision area contains the point, scanning row by row and
     * leaving both loops on a hit. A miss or an empty cell returns false. Otherwise the group is
     * marked and, if it has at least two cells, removed, and the column drop is set up at once. A
     * lone cell only has its mark cleared.
     */
    protected boolean proceedFields(float x, float y) {
        mMiddlePoint.reset();
        mStack.clear();
        setReadyStatus();
        FieldSprite foundField = null;
        boolean found = false;
        for (int i = 0; i < mRows; i++) {
            for (int j = 0; j < mCols; j++) {
                foundField = mFields[i][j];
                if (foundField.isCollisionPoint(x, y)) {
                    found = true;
                    break;
                }
            }
            if (found) {
                break;
            }
        }
        boolean result = false;
        if (found && (foundField.getFieldType() != 0)) {
            // The middle point starts from the touched cell and is then given each removed cell
            // through check() in proceedProcessingFields.
            mMiddlePoint.init(foundField.getCoordsX(), foundField.getCoordsY(), mFieldWidth, mFieldHeight);
            proceedFoundField(foundField);
            result = proceedProcessingFields();
            if(result == false){
                foundField.setStatus(0);
            } else {
                onMovingVertically();
            }
        }
        return result;
    }

    protected void onMovingVertically(){
        moveFieldsDown(0, mCols, 0, mRows);
    }

    /**
     * Splits the columns at mCols/2. The right half pulls content leftwards into empty columns and
     * the left half pulls it rightwards, so gaps close toward the middle. For 7 columns,
     * moveFieldsLeft scans columns 3 to 5 and moveFieldsRight scans 2 down to 1.
     */
    protected void onMovingHorizontally(){
        int c = mCols/2;
        moveFieldsLeft(c, mCols, 0, mRows);
        moveFieldsRight(0, mCols/2, 0, mRows);
    }

    // Flood fill marking every connected field of the same type (status 1)
    protected void proceedFoundField(FieldSprite foundField) {
        // Iterative, using FieldStack. Only same-type neighbours are followed, and a cell is
        // marked before it is pushed, so none enters the stack twice. When two linked cells meet,
        // the facing direction flags on both are cleared so the link is not checked again from the
        // other side. A direction at the grid border is cleared too, while a neighbour of a
        // different type leaves the flag set.
        FieldSprite sprite = null;
        FieldSprite sprite2 = null;
        // The group type is fixed by the start cell; the sprite fields are read and written
        // directly.
        int fieldType = foundField.mFieldType;
        foundField.setStatus(1);
        mStack.push(foundField);
        while (mStack.getCurrentSize() > 0) {
            sprite = mStack.pop();

            if (sprite.mDirLeft) {
                if (sprite.mCol > 0) {
                    sprite2 = mFields[sprite.mRow][sprite.mCol - 1];
                    if (sprite2.mStatus != 1) {
                        if (sprite2.mFieldType == fieldType) {
                            sprite2.mStatus = 1;
                            mStack.push(sprite2);
                            sprite.mDirLeft = false;
                            sprite2.mDirRight = false;
                        }
                    } else {
                        // The neighbour is already marked in this fill, so nothing is pushed; only
                        // the link between the two cells is closed.
                        if (sprite2.mFieldType == fieldType) {
                            sprite.mDirLeft = false;
                            sprite2.mDirRight = false;
                        }
                    }
                } else {
                    sprite.mDirLeft = false;
                }
            }
            if (sprite.mDirRight) {
                if (sprite.mCol + 1 < mCols) {
                    sprite2 = mFields[sprite.mRow][sprite.mCol + 1];
                    if (sprite2.mStatus != 1) {
                        if (sprite2.mFieldType == fieldType) {
                            sprite2.mStatus = 1;
                            mStack.push(sprite2);
                            sprite.mDirRight = false;
                            sprite2.mDirLeft = false;
                        }
                    } else {
                        if (sprite2.mFieldType == fieldType) {
                            sprite.mDirRight = false;
                            sprite2.mDirLeft = false;
                        }
                    }
                } else {
                    sprite.mDirRight = false;
                }
            }
            if (sprite.mDirUp) {
                if (sprite.mRow > 0) {
                    sprite2 = mFields[sprite.mRow - 1][sprite.mCol];
                    if (sprite2.mStatus != 1) {
                        if (sprite2.mFieldType == fieldType) {
                            sprite2.mStatus = 1;
                            mStack.push(sprite2);
                            sprite.mDirUp = false;
                            sprite2.mDirDown = false;
                        }
                    } else {
                        if (sprite2.mFieldType == fieldType) {
                            sprite.mDirUp = false;
                            sprite2.mDirDown = false;
                        }
                    }
                } else {
                    sprite.mDirUp = false;
                }
            }
            if (sprite.mDirDown) {
                if (sprite.mRow + 1 < mRows) {
                    sprite2 = mFields[sprite.mRow + 1][sprite.mCol];
                    if (sprite2.mStatus != 1) {
                        if (sprite2.mFieldType == fieldType) {
                            sprite2.mStatus = 1;
                            mStack.push(sprite2);
                            sprite.mDirDown = false;
                            sprite2.mDirUp = false;
                        }
                    } else {
                        if (sprite2.mFieldType == fieldType) {
                            sprite.mDirDown = false;
                            sprite2.mDirUp = false;
                        }
                    }
                } else {
                    sprite.mDirDown = false;
                }
            }
        }
    }

    /**
     * Counts the cells marked by the flood fill; fewer than two means no move. Otherwise the grid
     * is saved to undo before any type is set to 0, so undo() brings back the removed group.
     */
    protected boolean proceedProcessingFields() {
        int count = 0;
        for (int i = 0; i < mRows; i++) {
            for (int j = 0; j < mCols; j++) {
                FieldSprite field = mFields[i][j];
                if (field.getStatus() == 1) {
                    count++;
                }
            }
        }
        if (count > 1) {
            saveFieldsToUndo();
            // Picks one of three particle styles and the burst flag from Core's generator; both
            // apply to every cell of this removal. Any value that matches none of the branches
            // only logs an error.
            mParticlesType = Core.getRandom().nextInt(3);
            boolean entireBurst = Core.getRandom().nextBoolean();
            int particles = 0;
            if (mParticlesType == Particles.TYPE_1) {
                particles = 0;
            } else if (mParticlesType == Particles.TYPE_2) {
                particles = 200;
            } else if (mParticlesType == Particles.TYPE_3) {
                particles = 301;
            }
            // Splits the particle budget across the removed cells, for example 301 / 7 = 43. For
            // TYPE_1 the budget is 0. In this method particlesAmount is computed and then never
            // passed to addParticles.
            int particlesAmount = particles / count;
            for (int i = 0; i < mRows; i++) {
                for (int j = 0; j < mCols; j++) {
                    FieldSprite field = mFields[i][j];
                    if (field.getStatus() == 1) {
                        if (mParticlesType == Particles.TYPE_1) {
                            // TYPE_1 centers the small icon inside the cell: an offset of (cell
                            // size - icon size) / 2 on each axis.
                            mParticles.addParticles((field.getCoords().x + (field.getWidth() - BoardSkin.getInstance().getFieldIconSmallWidth()) / 2),
                                    (field.getCoords().y + (field.getHeight() - BoardSkin.getInstance().getFieldIconSmallHeight()) / 2),
                                    field.getFieldType(), mParticlesType, entireBurst);
                        } else if((mParticlesType == Particles.TYPE_2) || (mParticlesType == Particles.TYPE_3)){
                            mParticles.addParticles(field.getCoords().x,
                                    field.getCoords().y, field.getFieldType(), mParticlesType, entireBurst);
                        } else {
                            Debug.err(TAG,"Unsupported type!");
                        }
                        // The cell is cleared only after addParticles has read its type, then its
                        // position is passed to the middle point.
                        field.setStatus(0);
                        field.setFieldType(0);
                        mMiddlePoint.check(field.getCoordsX(), field.getCoordsY(), mFieldWidth, mFieldHeight);
                    }
                }
            }
            Debug.inf(TAG, "Touched counter: " + count);
            setTouchedFieldsCounter(count);
            return true;
        }
        Debug.inf(TAG, "Not enough the same fields: " + count);
        return false;
    }

    /**
     * Draws translucent white squares (alpha 40) on the parity cells of the same checkerboard as
     * renderFields. It uses each sprite's original coordinates, so the pattern stays put while
     * sprites animate.
     */
    public void renderBkg() {
        Renderer.setStyle(Paint.Style.FILL);
        Renderer.setColor(Color.WHITE);
        Renderer.setAlpha(40);
        boolean even = false;
        for (int i = 0; i < mRows; i++) {
            if (mCols % 2 == 0) {
                even = !even;
            }
            for (int j = 0; j < mCols; j++) {
                if (!even) {
                    even = true;
                } else {
                    even = false;
                }
                if (even) {
                    FieldSprite sprite = mFields[i][j];
                    Renderer.drawRect(sprite.getOriginalCoordsX(), sprite.getOriginalCoordsY(), sprite.getOriginalCoordsX() + mFieldWidth, sprite.getOriginalCoordsY() + mFieldHeight);
                }
            }
        }
    }

    /**
     * Gravity for columns ix..end-1 within rows jy..endy-1. Scanning each column bottom-up, an
     * empty cell takes the nearest non-empty cell above it, which is then emptied. Top-to-bottom
     * A,0,B,0 becomes 0,0,A,B. Row jy is never a destination, since nothing lies above it.
     */
    protected void moveFieldsDown(int ix, int end, int jy, int endy) {
        int inc = 1;
        if (ix > end) {
            inc = -1;
        }
        for (int i = ix; i < end; i += inc) {
            for (int j = endy - 1; j > jy; j--) {
                FieldSprite dst = mFields[j][i];
                if (dst.getFieldType() == 0) {
                    int k = j - 1;
                    while (k >= jy) {
                        FieldSprite src = mFields[k][i];
                        if (src.getFieldType() != 0) {
                            dst.setFieldType(src.getFieldType());
                            Debug.inf(TAG, "srcX: " + src.getCoordsX() + ", srcY: " + src.getCoordsY());
                            Debug.inf(TAG, "desX: " + dst.getCoordsX() + ", desY: " + dst.getCoordsY());
                            // The sprite objects never swap places: the destination takes the
                            // type, is placed at the source position and steps back to its own
                            // spot, so the tile appears to fall. Its target is read before
                            // setCoordsXY moves it.
                            dst.setDestCoords(dst.getCoordsX(), dst.getCoordsY());
                            dst.setCoordsXY(src.getCoordsX(), src.getCoordsY());
                            dst.calcSteps();
                            src.setFieldType(0);
                            mIsMovingDown = true;
                            break;
                        }
                        k--;
                    }
                }
            }
        }
    }

    /**
     * Mirror of moveFieldsDown: scanning top-down, an empty cell takes the nearest non-empty cell
     * below it. It also sets mIsMovingDown, so updateFields waits for the moved sprites.
     */
    protected void moveFieldsUp(int ix, int end, int jy, int endy) {
        for (int i = ix; i < end; i++) {
            for (int j = jy; j < endy; j++) {
                FieldSprite dst = mFields[j][i];
                if (dst.getFieldType() == 0) {
                    int k = j + 1;
                    while (k < endy) {
                        FieldSprite src = mFields[k][i];
                        if (src.getFieldType() != 0) {
                            dst.setFieldType(src.getFieldType());
                            Debug.inf(TAG, "srcX: " + src.getCoordsX() + ", srcY: " + src.getCoordsY());
                            Debug.inf(TAG, "desX: " + dst.getCoordsX() + ", desY: " + dst.getCoordsY());
                            dst.setDestCoords(dst.getCoordsX(), dst.getCoordsY());
                            dst.setCoordsXY(src.getCoordsX(), src.getCoordsY());
                            dst.calcSteps();
                            src.setFieldType(0);
                            mIsMovingDown = true;
                            break;
                        }
                        k++;
                    }
                }
            }
        }
    }

    /**
     * Scans columns ix..end-2; a column empty across rows jy..endy-1 takes every non-empty cell of
     * the column to its right. That column is then empty, so the next iteration pulls in the one
     * after it, and one pass shifts all columns right of a gap by one. With column 3 empty, 4 A, 5
     * B and end 6, the result is A, B, empty. Further gaps wait for the next pass from
     * updateFields.
     */
    protected void moveFieldsLeft(int ix, int end, int jy, int endy) {
        for (int i = ix; i < (end-1); i++) {
            boolean empty = true;
            for (int j = jy; j < endy; j++) {
                FieldSprite src = mFields[j][i];
                if(src.getFieldType() != 0){
                    empty = false;
                    break;
                }
            }
            if(empty){
                for(int m=jy; m<endy; m++) {
                    FieldSprite src = mFields[m][i + 1];
                    if(src.getFieldType()!=0) {
                        FieldSprite dst = mFields[m][i];
                        dst.setFieldType(src.getFieldType());
                        dst.setDestCoords(dst.getCoordsX(), dst.getCoordsY());
                        dst.setCoordsXY(src.getCoordsX(), src.getCoordsY());
                        dst.calcSteps();
                        src.setFieldType(0);
                        mIsMovingDown = true;
                    }
                }
            }
        }
    }

    /**
     * Mirror of moveFieldsLeft, scanning from end-1 down to ix+1, with each empty column pulling
     * from its left neighbour; column ix is never filled here.
     */
    protected void moveFieldsRight(int ix, int end, int jy, int endy) {
        for (int i = (end-1); i > ix; i--) {
            boolean empty = true;
            for (int j = jy; j < endy; j++) {
                FieldSprite src = mFields[j][i];
                if(src.getFieldType() != 0){
                    empty = false;
                    break;
                }
            }
            if(empty){
                for(int m=jy; m<endy; m++) {
                    FieldSprite src = mFields[m][i - 1];
                    if(src.getFieldType()!=0) {
                        FieldSprite dst = mFields[m][i];
                        dst.setFieldType(src.getFieldType());
                        dst.setDestCoords(dst.getCoordsX(), dst.getCoordsY());
                        dst.setCoordsXY(src.getCoordsX(), src.getCoordsY());
                        dst.calcSteps();
                        src.setFieldType(0);
                        mIsMovingDown = true;
                    }
                }
            }
        }
    }

    /**
     * Cells are square: the side is the smaller of the per-column width and the per-row height.
     * For 720 by 1000 with 8 columns and 10 rows, 90 and 100 give 90 by 90. Integer division drops
     * any remainder, which the constructor's centering splits.
     */
    protected void calculateFieldSize(){
        int tempW = (mWidth - (mCols - 1) * mFieldSpace) / mCols;
        int tempH = (mHeight - (mRows - 1) * mFieldSpace) / mRows;
        mFieldHeight = tempH;
        if (tempW < mFieldHeight) {
            mFieldHeight = tempW;
        }
        mFieldWidth = mFieldHeight;
    }

    private void generateSkin() {
        Debug.inf(TAG, "Generating skin");
        // The skin is scaled to the final cell size, so this must follow calculateFieldSize.
        BoardSkin.getInstance().scale(mFieldWidth, mFieldHeight);
    }

    /**
     * Creates every sprite row by row from the already centred offsets. Each sprite stores its row
     * and column, which the flood fill uses to find neighbours.
     */
    protected void calculateFields() {
        Debug.inf(TAG, "fieldWidth: " + mFieldWidth + ", fieldHeight: " + mFieldHeight);
        int x = mOffsetX;
        int y = mOffsetY;
        for (int i = 0; i < mRows; i++) {
            for (int j = 0; j < mCols; j++) {
                FieldSprite field = new FieldSprite(x, y);
                field.setCoordsXY(x, y);
                field.setOriginalCoordsXY(x, y);
                field.mRow = i;
                field.mCol = j;
                mFields[i][j] = field;
                x += (mFieldWidth + mFieldSpace);
            }
            y += mFieldHeight+mFieldSpace;
            x = mOffsetX;
        }
    }

    /**
     * Fills the grid in order, then swaps each cell with a random cell, forDepth times over. Swaps
     * keep the number of cells holding each type, so the counts from mFieldsTypesCount stay exact.
     */
    private void randomizeFields(int forDepth) {
        initFieldsTypes();
        for (int k = 0; k < forDepth; k++) {
            for (int i = 0; i < mRows; i++) {
                for (int j = 0; j < mCols; j++) {
                    int fieldTypeOld = mFields[i][j].getFieldType();
                    int row = mRandom.nextInt(mRows);
                    int col = mRandom.nextInt(mCols);
                    mFields[i][j].setFieldType(mFields[row][col].getFieldType());
                    mFields[row][col].setFieldType(fieldTypeOld);
                }
            }
        }
    }

    /**
     * Assigns types 1, 2 and so on in row-major runs whose lengths come from mFieldsTypesCount.
     * With {4, 2} on a 2 by 3 grid, the first four cells get 1 and the last two get 2. The entries
     * must cover rows*cols cells, because the loop reads the entry of the current type at every
     * cell. With a null array, the grid keeps its current types.
     */
    protected void initFieldsTypes(){
        if(mFieldsTypesCount == null){
            Debug.err(TAG, "Field types not initialized!");
            return;
        }
        int currentType = 1;
        int currentTypeCount = 0;
        for (int i = 0; i < mRows; i++) {
            for (int j = 0; j < mCols; j++) {
                mFields[i][j].setFieldType(currentType);
                currentTypeCount++;
                if(currentTypeCount>=mFieldsTypesCount[currentType-1]) {
                    currentType++;
                    currentTypeCount = 0;
                }
            }
        }
    }
}
