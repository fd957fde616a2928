/*
 * Checks when RatingManager asks its listener for a rating. Each start of the app is a new manager
 * built over one shared listener, and init(2, 3, 2) sets the thresholds the counts below are
 * traced against. A test counts games and asks in rounds, then reads how often the listener was
 * asked.
 */
package com.norletra.magicjewels.misc;

import static org.junit.Assert.assertEquals;

import android.content.ContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RatingManagerTest
{
	/** The activity's part: a context that is asked for the rating. */
	static class Listener extends ContextWrapper implements RatingManager.RatingListener
	{
		/**
		 * Count of reqestRating calls, shared by every manager in a test.
		 */
		int asked;
		
		Listener()
		{
			super(RuntimeEnvironment.getApplication());
		}
		
		@Override
		public void reqestRating()
		{
			asked++;
		}
	}
	
	private final Listener mListener = new Listener();
	
	/** One start of the app: a new manager, as MainActivity makes on each resume. */
	private RatingManager start()
	{
		RatingManager manager = new RatingManager(mListener);
		manager.init(2, 3, 2);
		return manager;
	}
	
	private static void playAndAsk(RatingManager manager, int games)
	{
		for (int i = 0; i < games; i++)
		{
			// Each round counts one game and then offers the question.
			manager.updateGames();
			manager.showRating();
		}
	}
	
	@Test
	public void asksOnlyOnceBothStartsAndGamesReachTheirThresholds()
	{
		RatingManager first = start();
		// Four games in the first start bring no ask, because only one start has been counted.
		playAndAsk(first, 4);
		assertEquals(0, mListener.asked);
		// term closes this start before the next manager is made, and that second start asks at
		// once.
		first.term();
		
		RatingManager second = start();
		second.showRating();
		assertEquals(1, mListener.asked);
	}
	
	@Test
	public void laterPutsTheQuestionOffAndStopEndsItForGood()
	{
		// A saved, empty start makes the next manager the second start, so its third game brings
		// the first ask.
		start().save();
		RatingManager manager = start();
		playAndAsk(manager, 3);
		assertEquals(1, mListener.asked);
		
		// After postpone, one more game does not ask and the second one does.
		manager.postpone();
		playAndAsk(manager, 1);
		assertEquals(1, mListener.asked);
		playAndAsk(manager, 1);
		assertEquals(2, mListener.asked);
		
		// After stop, neither more games nor a new start ask again.
		manager.stop();
		playAndAsk(manager, 5);
		playAndAsk(start(), 5);
		assertEquals(2, mListener.asked);
	}
}
