package com.norletra.magicjewels.boards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norletra.core.Core;
import com.norletra.magicjewels.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The board rules of each board kind: a touch removes a group of two or more same jewels, then the
 * jewels above fall and emptied columns close as that board class does it. Boards are 4x4; a layout is
 * written top row first, a digit a jewel's type, 0 an empty field. The start runs the engine the
 * boards draw with.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoardRulesTest
{
	private interface Kind
	{
		BoardNormal make(int world, int rows, int cols, int width, int height, int[] types, int x, int y);
	}
	
	@Test
	public void normalBoardRemovesOnlyGroupsDropsTheJewelsAboveAndUndoes()
	{
		Start phone = Start.launch();
		try
		{
			BoardNormal board = board(BoardNormal::new, "0000", "0500", "0100", "2114");
			assertFalse(touch(board, 3, 0));
			assertFalse(board.isUndoAvailable());
			assertEquals("0000/0500/0100/2114", types(board));
			
			assertTrue(touch(board, 3, 2));
			assertEquals(3, board.getTouchedFieldsCounter());
			assertEquals("0000/0000/0000/2504", types(board));
			
			board.undo();
			assertEquals("0000/0500/0100/2114", types(board));
		}
		finally
		{
			phone.close();
		}
	}
	
	/** The *9 boards split at the middle row: the upper half falls down, the lower half rises. */
	@Test
	public void splitBoardsMoveEachHalfTowardsTheMiddle()
	{
		Start phone = Start.launch();
		try
		{
			for (Kind kind : new Kind[] {BoardNormal9::new, BoardVertical9::new})
			{
				BoardNormal board = board(kind, "0300", "0100", "0100", "0400");
				assertTrue(touch(board, 1, 1));
				assertEquals(board.getClass().getSimpleName(), "0000/0300/0400/0000", types(board));
			}
		}
		finally
		{
			phone.close();
		}
	}
	
	/** After the fall, a column left empty closes up: the left half's columns move right, the right half's left. */
	@Test
	public void emptiedColumnsCloseTowardsTheMiddle()
	{
		Start phone = Start.launch();
		try
		{
			for (Kind kind : new Kind[] {BoardNormal::new, BoardVertical::new, BoardHorizontal::new, BoardHorizontal9::new})
			{
				BoardNormal board = board(kind, "0000", "0000", "1000", "2113");
				assertTrue(touch(board, 3, 1));
				assertEquals(board.getClass().getSimpleName(), "0000/0000/0100/0230", settle(phone, board, "0000/0000/0100/0230"));
			}
		}
		finally
		{
			phone.close();
		}
	}
	
	/**
	 * The vertical board's odd columns sit half a field lower: an even column's field also touches
	 * the fields up-left and up-right of it, an odd column's those down-left and down-right.
	 */
	@Test
	public void verticalBoardJoinsDiagonalNeighboursByColumn()
	{
		Start phone = Start.launch();
		try
		{
			BoardNormal board = board(BoardVertical::new, "5000", "0100", "1430", "2563");
			assertFalse(touch(board, 3, 3));
			assertTrue(touch(board, 2, 0));
			assertEquals(2, board.getTouchedFieldsCounter());
			assertEquals("0000/0000/5430/2563", types(board));
		}
		finally
		{
			phone.close();
		}
	}
	
	/**
	 * The horizontal board's even rows sit a quarter field left, odd rows right: an even row's
	 * field touches those up-left and down-left of it, an odd row's those up-right and down-right.
	 */
	@Test
	public void horizontalBoardJoinsDiagonalNeighboursByRow()
	{
		Start phone = Start.launch();
		try
		{
			BoardNormal board = board(BoardHorizontal::new, "0000", "0500", "0120", "1362");
			assertFalse(touch(board, 3, 3));
			assertTrue(touch(board, 2, 1));
			assertEquals(2, board.getTouchedFieldsCounter());
		}
		finally
		{
			phone.close();
		}
	}
	
	private static BoardNormal board(Kind kind, String... rows)
	{
		int[][] types = new int[4][4];
		for (int r = 0; r < 4; r++)
		{
			for (int c = 0; c < 4; c++)
			{
				types[r][c] = rows[r].charAt(c) - '0';
			}
		}
		synchronized (Core.getLock())
		{
			BoardNormal board = kind.make(1, 4, 4, 400, 400, new int[] {16}, 0, 80);
			board.setFieldsTypes(types, types);
			return board;
		}
	}
	
	/** Runs the board's frames until it shows the layout expected, for at most 5 s; answers its layout. */
	private static String settle(Start phone, BoardNormal board, String expected)
	{
		phone.waitUntil(() ->
		{
			synchronized (Core.getLock())
			{
				board.update();
			}
			return types(board).equals(expected);
		}, 5000);
		return types(board);
	}
	
	private static boolean touch(BoardNormal board, int row, int col)
	{
		FieldSprite field = board.getCurrentFields()[row][col];
		return board.touch(field.getCoordsX() + field.getWidth() / 2, field.getCoordsY() + field.getHeight() / 2);
	}
	
	private static String types(BoardNormal board)
	{
		StringBuilder text = new StringBuilder();
		for (FieldSprite[] row : board.getCurrentFields())
		{
			text.append(text.length() > 0 ? "/" : "");
			for (FieldSprite field : row)
			{
				text.append(field.getFieldType());
			}
		}
		return text.toString();
	}
}
