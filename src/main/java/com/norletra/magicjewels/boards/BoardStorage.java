package com.norletra.magicjewels.boards;

import android.content.Context;

import com.norletra.core.Debug;
import com.norletra.magicjewels.game.GameConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.Scanner;

/**
 * Class helps with saving and loading current player's field in file.
 */
public class BoardStorage
{
	/**
	 * File layout: "level:moves", "rows:cols", then rows lines of the current types, then rows
	 * lines of the restored types, fields separated by ':'.
	 */
	private static final String DEF_NEWLINE = "\n";
	private static final String DEF_DELIMITER = ":";
	private static final String TAG = "BoardStorage";
	
	//current field: types of jewels
	private int mFieldsTypes[][];
	//current field: types of restored jewels
	private int mRestoredFieldsTypes[][];
	
	//level number
	private int mLevelNumber;
	
	private int mMoves;
	private int mRows;
	private int mCols;
	
	//android application's context
	private Context mContext;
	
	
	/**
	 * Constructor
	 */
	public BoardStorage( Context context ){
		mContext = context;
	}
	
	
	/**
	 * Method force for saving a current field to a file.
	 * @param board
	 * @param levelNumber
	 * @param moves 
	 * @return
	 * false  -  if an error occur
	 * true   -  saving data was successful
	 */
	public boolean save( BoardNormal board, int levelNumber, int moves ){
		// The level bound depends on the current world, so levelNumber may equal
		// getMaxLevels(world) but not exceed it.
		int world = GameConfig.getInstance().getCurrentWorld();
		
		if( null == board || levelNumber < 0 || levelNumber > GameConfig.getInstance().getMaxLevels( world ) ){
			Debug.err( TAG, "Bad parameter!" );
			return false;
		}
		
		String data;
		// Saves the board's int field types plus each current sprite's type as the restored grid;
		// both are read for rows x cols cells.
		data = getDataToSave( board.getFields(), board.getCurrentFields(), board.getRows(), board.getCols(), levelNumber, moves );
		
		return saveDataToFile( data );
	}
	
	/**
	 * Method loads saved game and fills up class variables.
	 * @return
	 * false - loading and parsing data wasn't successful
	 * true  - game restored from saved file successful
	 */
	public boolean load(){
		// Returns false when the file is missing or unreadable, without touching the stored
		// fields.
		String data = loadDataFromFile();
		if( null != data )
			return parseData( data );
		return false;
	}
	
	/**
	 * Method deletes saved game file.
	 */
	public void clean(){
		if( null != mContext ){
			// deleteFile returns false when the file does not exist, so a warning is normal after
			// no save.
			if( !mContext.deleteFile( GameConfig.DEF_LASTSAVED_GAME_FILENAME ) ){
				Debug.warn( TAG, "Problem with deleting file!" );
			}
			else{
				Debug.inf( TAG, "Saved filed removed." );
			}
		}
	}
	
	
	/**
	 * Method checks if a saved game file exists.
	 */
	public boolean isGameSaved(){
		return fileExistance( GameConfig.DEF_LASTSAVED_GAME_FILENAME );
	}
	
	/**
	 * Method returns actual level fields
	 */
	public int[][] getFieldsTypes(){
		return mFieldsTypes;
	}
	
	/**
	 * Method returns restored level fields
	 */
	public int[][] getRestoredFieldsTypes(){
		return mRestoredFieldsTypes;
	}
	
	/**
	 * Method returns the number of saved level
	 */
	public int getLevelNumber(){
		return mLevelNumber;
	}
	
	/**
	 * Method returns the number of player's moves saved in file.
	 * @return number of moves
	 */
	public int getMoves(){
		return mMoves;
	}
	
	/**
	 * Method returns a number of restored rows
	 */
	public int getRows(){
		return mRows;
	}
	
	/**
	 * Method returns a number of restored columns.
	 */
	public int getCols(){
		return mCols;
	}
	

	/**
	 * Method saves given data into a file.
	 * @param data
	 * @return
	 * True - saving data into was successful
	 * False - a problem with saving data occurs
	 */
	private boolean saveDataToFile( String data ){
		boolean retval = false;
		
		// MODE_PRIVATE overwrites any earlier save; an exception leaves retval false, and the
		// stream is closed on every path.
		try( FileOutputStream fos = mContext.openFileOutput( GameConfig.DEF_LASTSAVED_GAME_FILENAME, Context.MODE_PRIVATE ) ){
			fos.write( data.getBytes() );
			fos.flush();
			fos.close();
			retval = true;
		}
		catch( Exception e ){
			Debug.err( TAG, "Exception while writing file: " + e.getMessage() );
		}
		
		return retval;
	}
	
	
	/**
	 * Method loads data from saved file and returns it as String object
	 */
	private String loadDataFromFile(){
		String data; 
		data = null;
		
		// The stream is closed on every path, an exception while reading too.
		try( FileInputStream fis = mContext.openFileInput( GameConfig.DEF_LASTSAVED_GAME_FILENAME ) ) {
			
			InputStreamReader inr = new InputStreamReader( fis );
			StringBuilder sb = new StringBuilder();
			
			// read the string out from the file
            char[] input = new char[2048];
            int len;
            
			// Reads in 2048-char chunks until end of stream; the reader uses the platform default
			// charset, matching getBytes() on save.
			while( (len=inr.read( input )) != -1 ){
				String readstring = String.copyValueOf( input, 0, len );
				sb.append( readstring );
			}
			data = sb.toString();
			fis.close();
		}
		catch( Exception e ){
			Debug.err( TAG, "Exception while reading file: " + e.getMessage() );
		}
		
		return data;
	}
	
	
	/**
	 * Method converts all values from fields into a string which will be saved in file later on.
	 * 
	 * @param fields
	 * @param restoredFields
	 * @param rows
	 * @param cols
	 * @param levelNumber
	 * @param moves
	 * @return string contains necessary values.
	 */
	private String getDataToSave( int fields[][], FieldSprite restoredFields[][], int rows, int cols, int levelNumber, int moves ){
		StringBuilder stb = new StringBuilder();
			
		stb.append( levelNumber );
		stb.append( DEF_DELIMITER );
		stb.append( moves );
		stb.append( DEF_NEWLINE );
		stb.append( rows );
		stb.append( DEF_DELIMITER );
		stb.append( cols );
		stb.append( DEF_NEWLINE );
		
		//add types of fields
		for( int r=0; r<rows; r++ ){
			for( int c=0; c<cols; c++ ){
				stb.append( fields[r][c] );
				// No trailing delimiter, so split(':') gives exactly cols items per line.
				if( c < cols-1 )
					stb.append( DEF_DELIMITER );
			}
			// No newline after the last row; the newline appended after this loop supplies the
			// separator before the restored grid.
			if( r < (rows-1) )
				stb.append( DEF_NEWLINE );
		}
		
		stb.append( DEF_NEWLINE );
		
		//add types of restored fields
		for( int r=0; r<rows; r++ ){
			for( int c=0; c<cols; c++ ){
				stb.append( restoredFields[r][c].getFieldType() );
				if( c < cols-1 )
					stb.append( DEF_DELIMITER );
			}
			if( r < (rows-1) )
				stb.append( DEF_NEWLINE );
		}
		
		return stb.toString();
	}
	
	
	/**
	 * Parsing data from file - need for correct restoring all values.
	 * @param data
	 * @return
	 * True - parsing data was successful
	 * False - problem while reading data occurs.
	 */
	private boolean parseData( String data ){
		
		boolean retval = false;
		
		Scanner scr = new Scanner( data );
		
		try{
			boolean correct = true;
			String tab[];
			
			//get level number & moves
			if( scr.hasNextLine() ){
				// A line without ':' throws ArrayIndexOutOfBounds, caught below, giving false.
				tab = scr.nextLine().split( DEF_DELIMITER );
				mLevelNumber = Integer.parseInt( tab[0] );
				mMoves = Integer.parseInt( tab[1] );
			}
			else{
				correct = false;
			}
			
			//read number of rows and columns
			if( scr.hasNextLine() && correct ){
				tab = scr.nextLine().split( DEF_DELIMITER );
				mRows = Integer.parseInt( tab[0] );
				mCols = Integer.parseInt( tab[1] );
			}
			else{
				correct = false;
			}
			
			//read all rows and columns
			if( correct ){
				//create an array for fields
				mFieldsTypes = new int[mRows][mCols] ;
				mRestoredFieldsTypes = new int[mRows][mCols];
				
				//read field's type for a game field
				loadFields( mFieldsTypes, scr, mRows, mCols );
				
				//read field's type for a restored game field
				loadFields( mRestoredFieldsTypes, scr, mRows, mCols );
			}
			
			// A failure inside loadFields skips this, so the result stays false, but fields
			// already parsed may be partly overwritten.
			retval = correct;
		}
		catch( Exception e ){
			Debug.err( TAG, "Problem with scanning data: " + e.getMessage() );
		}
		
		scr.close();
		
		return retval;
	}
	
	/**
	 * Method loads data from file into a [n x m] array
	 * @param fields
	 * @param scr
	 * @param rows
	 * @param cols
	 * @throws Exception
	 */
	private void loadFields( int fields[][], Scanner scr, int rows, int cols ) throws Exception{
		int counter = 0;
		
		// Uses mRows and mCols, not the rows and cols parameters.
		for( int i=0; i<mRows; i++ ){
			if( scr.hasNextLine() ){
				String[] tab;
				
				counter++;
				tab = scr.nextLine().split( DEF_DELIMITER );
				
				// Each line must have exactly mCols values; otherwise the whole load fails.
				if( tab.length == mCols ){
					for( int j=0; j<mCols; j++ ){
						fields[i][j] = Integer.parseInt( tab[j] );
					}
				}
				else{
					Debug.err( TAG, "Wrong number of columns!" );
					throw new Exception( "Wrong number of columns!" );
				}
			}
			else if( counter == mRows ){
				break;
			}
			else{
				Debug.err( TAG, "Wrong number of rows!" );
				throw new Exception( "Wrong number of rows!" );
			}
		}
	}
	
	
	/**
	 * Function checks if given file exists.
	 * fileName - path to a file which will be checked
	 */
	private boolean fileExistance( String fileName ){
		File file;
		// Resolves the name inside the app's private files directory used by openFileOutput.
		file = mContext.getFileStreamPath( fileName );
		return file.exists();
	}
}
