/*
 * Implements a board whose columns alternate half a cell up and down, on top of BoardNormal's
 * square grid. calculateFieldSize and calculateFields size and stagger the cells, and renderBkg
 * draws the grid outline from the stored original coordinates. checkMove and proceedFoundField
 * treat a cell as touching its row and column neighbours plus two diagonal cells in the
 * neighbouring columns that overlap it by half a cell. Which diagonals those are depends on column
 * parity: even columns reach one row up, odd columns one row down. The two onMoving overrides
 * choose the column and row ranges handed to the inherited move helpers.
 */
package com.norletra.magicjewels.boards;

import com.norletra.core.Renderer;

public class BoardVertical extends BoardNormal
{
	private static final String TAG = "BoardVertical";

	public BoardVertical( int world, int rows, int cols, int width, int height, int[] fieldsTypesCount, int offsetX, int offsetY ) {
		super(world, rows, cols, width, height, fieldsTypesCount, offsetX, offsetY);
	}

	/**
	 * Tries the diagonal test only when the inherited check fails. Even columns sit a quarter cell
	 * up and odd columns a quarter cell down. So an even cell (r,c) overlaps the odd columns at
	 * row r-1, and an odd cell (r,c) overlaps the even columns at row r+1. Each branch checks
	 * bounds before it indexes mFields.
	 */
	@Override
	protected boolean checkMove( int r, int c, int fieldType ) {
		if( super.checkMove( r, c, fieldType) ){
			return true;
		}
		else{
			if( c % 2 == 0 ){
				//search up-left
				if( c > 0 && r > 0 && mFields[r-1][c-1].getFieldType() == fieldType ){
					return true;
				}
				
				//search up-right
				if( ((c+1) < mCols) && r > 0 && mFields[r-1][c+1].getFieldType() == fieldType ){
					return true;
				}
			}
			else{
				//search down-left
				if( c > 0 && (r+1) < mRows && mFields[r+1][c-1].getFieldType() == fieldType ){
					return true;
				}
				
				//search down-right
				if( (c+1) < mCols && (r+1) < mRows && mFields[r+1][c+1].getFieldType() == fieldType ){
					return true;
				}
			}
		}
		
		return false;
	}
	
	
	/**
	 * Draws each cell's top edge and the upper half of both sides. The lower half of a side lies
	 * on the upper half of the neighbouring column's cell, in the same row for even columns or the
	 * next row for odd columns, so it is drawn only where no such cell exists.
	 */
	@Override
	public void renderBkg() {
		Renderer.setColor( 0xFFFFFFFF );
		Renderer.setAlpha( 40 );
		
		// Half a cell height, the length of every side segment drawn below.
		float v = mFieldHeight/2;
		
		FieldSprite f;
		
		// Anti-aliasing is off while the grid lines are drawn and is set back to true at the end.
		Renderer.setAntiAlias( false );
		for( int i=0; i<mRows; i++ ){
			for( int j=0; j<mCols; j++ ){
				f = mFields[i][j];
				
				//draw upper line
				float x1 = f.getOriginalCoordsX();
				float y1 = f.getOriginalCoordsY();
				float x2 = x1 + mFieldWidth;
				float y2 = y1;
				
				Renderer.drawLine( x1, y1, x2, y2 );
				
				//draw left-down
				x1 = f.getOriginalCoordsX();
				y1 = f.getOriginalCoordsY();
				x2 = x1;
				y2 = y1 + v;
				
				Renderer.drawLine( x1, y1, x2, y2 );
				
				//draw right-down
				x1 = f.getOriginalCoordsX() + mFieldWidth;
				y1 = f.getOriginalCoordsY();
				x2 = x1;
				y2 = y1 + v;
				Renderer.drawLine( x1, y1, x2, y2 );
				
				
				// An odd column in the last row has no row below to supply the lower halves of its
				// sides, so both are drawn here; the first and last columns have no neighbour on
				// their outer side.
				boolean hCond;
				hCond = ( i == mRows-1 && (j % 2 == 1));
				if( j == 0 || hCond ){
					//draw left-down
					x1 = f.getOriginalCoordsX();
					y1 = f.getOriginalCoordsY() + v;
					x2 = x1;
					y2 = y1 + v;
					
					Renderer.drawLine( x1, y1, x2, y2 );
				}
				if( j == mCols-1 || hCond ){
					//draw right-down
					x1 = f.getOriginalCoordsX() + mFieldWidth;
					y1 = f.getOriginalCoordsY() + v;
					x2 = x1;
					y2 = y1 + v;
					
					Renderer.drawLine( x1, y1, x2, y2 );
				}
				
				// The bottom edge is drawn only in the last row; elsewhere the cell below draws
				// the same line as its top edge.
				if( i == mRows-1 ){
					//draw down line
					x1 = f.getOriginalCoordsX();
					y1 = f.getOriginalCoordsY() + mFieldHeight;
					x2 = x1 + mFieldWidth;
					y2 = y1;
					
					Renderer.drawLine( x1, y1, x2, y2 );
				}
			}
		}
		Renderer.setAntiAlias( true );
	}
	
	
	/**
	 * Splits the height between the rows plus one extra cell, less the gaps between rows, and
	 * makes cells square. For example, a height of 800, 7 rows and a gap of 4 give (800 - 24) / 8
	 * = 97 per side.
	 */
	@Override
	protected void calculateFieldSize(){
		mFieldHeight = (mHeight - (mRows-1) * mFieldSpace) / (mRows + 1);	
		mFieldWidth = mFieldHeight;
	}
	
	
	/**
	 * After the inherited layout, even columns get an offset of minus a quarter cell height and
	 * odd columns plus a quarter, so neighbouring columns end up half a cell apart. With a cell
	 * height of 96 the offsets are -24 and +24, a difference of 48. The resulting coordinates are
	 * then stored as the original ones, which renderBkg draws from.
	 */
	@Override
	protected void calculateFields(){		
		super.calculateFields();
		
		for( int i=0; i<mRows; i++ ){
			for( int j=0; j<mCols; j++ ){
				FieldSprite f = mFields[i][j];
				float offsetY;
				
				if( j % 2 == 0 ){
					offsetY = -f.getHeight()/4;
				}
				else{
					offsetY = f.getHeight()/4;
				}
				
				f.updateCoordsXY( 0, offsetY );
				f.setOriginalCoordsXY( f.getCoordsX(), f.getCoordsY() );
			}
		}
	}
	
	
	/**
	 * Collects the connected group of cells that share the start cell's type, using an explicit
	 * stack instead of recursion. A cell is marked with status 1 before it is pushed, so each cell
	 * enters the stack at most once. The loop ends when no unmarked neighbour of the same type is
	 * left, and only directions whose flag is still set are examined.
	 */
	@Override
	protected void proceedFoundField( FieldSprite f ){
		FieldSprite fnew;
		
		int fType = f.mFieldType;
		f.setStatus( 1 );
		
		//put current field to stack, and proceed it
		mStack.push( f );
		
		//field changed, let's recheck some directions
		while( mStack.getCurrentSize() > 0 ){
			f = mStack.pop();
			           
            // When a same-type neighbour is found, marked or not, the flag on this side and the
            // opposite flag on the neighbour are both cleared, so the pair is not examined again
            // from either end. A direction that points off the board is cleared too, while a
            // neighbour of another type leaves the flag set.
            if( f.mDirLeft ){
                //check for left side
                if( (f.mCol-1) >= 0 ){
                    fnew = mFields[f.mRow][f.mCol-1];
                    if( fnew.mStatus != 1 ){
                    	if( fnew.mFieldType == fType ){
                    		fnew.mStatus = 1;
                            
                            //push it into stack
                            mStack.push( fnew );
                            
                            //disable proceeding again
                            f.mDirLeft = false;
                            fnew.mDirRight = false;
                        }
                    }
                    else{
                    	if( fnew.mFieldType == fType ){
                            f.mDirLeft = false;
                            fnew.mDirRight = false;
                        }
                    }
                }
                else{
                    f.mDirLeft = false;
                }
            }
            
            if( f.mDirRight ){
                //check for right side
                if( (f.mCol+1) < mCols ){
                    fnew = mFields[f.mRow][f.mCol+1];
                    if( fnew.mStatus != 1 ){
                    	if( fnew.mFieldType == fType ){
                    		fnew.mStatus = 1;
                            
                            //push it into stack
                            mStack.push( fnew );
                            
                            f.mDirRight = false;
                            fnew.mDirLeft = false;
                        }
                    }
                    else{
                    	if( fnew.mFieldType == fType ){
                            f.mDirRight = false;
                            fnew.mDirLeft = false;
                        }
                    }
                }
                else{
                    f.mDirRight = false;
                }
            }
            
            if( f.mDirUp ){
                //check for up side
                if( (f.mRow-1) >= 0 ){
                    fnew = mFields[f.mRow-1][f.mCol];
                    if( fnew.mStatus != 1 ){
                    	if( fnew.mFieldType == fType ){
                    		fnew.mStatus = 1;
                            
                            //push it into stack
                            mStack.push( fnew );
                            
                            f.mDirUp = false;
                            fnew.mDirDown = false;
                        }
                    }
                    else{
                    	if( fnew.mFieldType == fType ){
                            f.mDirUp = false;
                            fnew.mDirDown = false;
                        }
                    }
                }
                else{
                    f.mDirUp = false;
                }
            }
            
            if( f.mDirDown ){
                //check for down side
                if( (f.mRow+1) < mRows ){
                    fnew = mFields[f.mRow+1][f.mCol];
                    if( fnew.mStatus != 1 ){
                    	if( fnew.mFieldType == fType ){
                    		fnew.mStatus = 1;
                            
                            //push it into stack
                            mStack.push( fnew );
                            
                            f.mDirDown = false;
                            fnew.mDirUp = false;
                        }
                    }
                    else{
                    	if( fnew.mFieldType == fType ){
                            f.mDirDown = false;
                            fnew.mDirUp = false;
                        }
                    }
                }
                else{
                    f.mDirDown = false;
                }
            }
            
            
            // Diagonal directions follow the same parity as checkMove: even columns look one row
            // up and odd columns one row down. Each link clears the mirror flag on the partner;
            // for example, up-left from an even cell clears the partner's down-right.
            if( f.mCol % 2 == 0 ){
            	if( f.mDirUpLeft ){
                    //check for up-left
                    if( (f.mRow-1) >= 0 && (f.mCol-1) >= 0 ){
                        fnew = mFields[f.mRow-1][f.mCol-1];
                        if( fnew.mStatus != 1 ){
                        	if( fnew.mFieldType == fType ){
                        		fnew.mStatus = 1;
                                
                                //push it into stack
                                mStack.push( fnew );
                                
                                f.mDirUpLeft = false;
                                fnew.mDirDownRight = false;
                            }
                        }
                        else{
                        	if( fnew.mFieldType == fType ){
                                f.mDirUpLeft = false;
                                fnew.mDirDownRight = false;
                            }
                        }
                    }
                    else{
                        f.mDirUpLeft = false;
                    }
                }
                
                if( f.mDirUpRight ){
                    //check for up-right
                    if( (f.mRow-1) >= 0 && (f.mCol+1) < mCols ){
                        fnew = mFields[f.mRow-1][f.mCol+1];
                        if( fnew.mStatus != 1 ){
                        	if( fnew.mFieldType == fType ){
                        		fnew.mStatus = 1;
                                
                                //push it into stack
                                mStack.push( fnew );
                                
                                f.mDirUpRight = false;
                                fnew.mDirDownLeft = false;
                            }
                        }
                        else{
                        	if( fnew.mFieldType == fType ){
                                f.mDirUpRight = false;
                                fnew.mDirDownLeft = false;
                            }
                        }
                    }
                    else{
                        f.mDirUpRight = false;
                    }
                }
            }
            else{
            	if( f.mDirDownLeft ){
                    //check for down-left
                    if( (f.mRow+1) < mRows && (f.mCol-1) >= 0 ){
                        fnew = mFields[f.mRow+1][f.mCol-1];
                        if( fnew.mStatus != 1 ){
                        	if( fnew.mFieldType == fType ){
                        		fnew.mStatus = 1;
                                
                                //push it into stack
                                mStack.push( fnew );
                                
                                f.mDirDownLeft = false;
                                fnew.mDirUpRight = false;
                            }
                        }
                        else{
                        	if( fnew.mFieldType == fType ){
                                f.mDirDownLeft = false;
                                fnew.mDirUpRight = false;
                            }
                        }
                    }
                    else{
                        f.mDirDownLeft = false;
                    }
                }
            	
            	if( f.mDirDownRight ){
                    //check for down-right
                    if( (f.mRow+1) < mRows && (f.mCol+1) < mCols ){
                        fnew = mFields[f.mRow+1][f.mCol+1];
                        if( fnew.mStatus != 1 ){
                        	if( fnew.mFieldType == fType ){
                        		fnew.mStatus = 1;
                                
                                //push it into stack
                                mStack.push( fnew );
                                
                                f.mDirDownRight = false;
                                fnew.mDirUpLeft = false;
                            }
                        }
                        else{
                        	if( fnew.mFieldType == fType ){
                                f.mDirDownRight = false;
                                fnew.mDirUpLeft = false;
                            }
                        }
                    }
                    else{
                        f.mDirDownRight = false;
                    }
                }
            }
		}
	}
	
	
	/**
	 * Passes the inherited downward move the full column range and the full row range.
	 */
	@Override
	protected void onMovingVertically(){
		moveFieldsDown( 0, mCols, 0, mRows );
	}
	
	
	/**
	 * Columns from mCols/2 onward go to moveFieldsLeft and those before it to moveFieldsRight,
	 * both over all rows. With 7 columns the split index is 3 by integer division.
	 */
	@Override
	protected void onMovingHorizontally(){
		moveFieldsLeft( mCols/2, mCols, 0, mRows );
		moveFieldsRight( 0, mCols/2, 0, mRows );
	}
}
