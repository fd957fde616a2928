package com.norletra.magicjewels.boards;

/**
 * Variant whose vertical and horizontal gravity is split into upper and lower halves.
 */
public class BoardVertical9 extends BoardVertical
{
	private static final String TAG = "BoardVertical9";

	public BoardVertical9( int world, int rows, int cols, int width, int height, int[] fieldsTypesCount, int offsetX, int offsetY ){
		super(world, rows, cols, width, height, fieldsTypesCount, offsetX, offsetY);
	}
	
	@Override
	protected void onMovingVertically(){
		//move down fields from upper triangle to rows/2
		moveFieldsDown( 0, mCols, 0, mRows/2 );
		
		//move up all fields from bottom half triangle.
		moveFieldsUp( 0, mCols, mRows/2, mRows );
	}
	
	@Override
	protected void onMovingHorizontally(){
		// Each half gathers toward the centre column separately.
		moveFieldsLeft( mCols/2, mCols, 0, mRows/2 );
		moveFieldsRight( 0, mCols/2, 0, mRows/2 );
		
		moveFieldsRight( 0, mCols/2, mRows/2, mRows );
		moveFieldsLeft( mCols/2, mCols, mRows/2, mRows );
	}
}
