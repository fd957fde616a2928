package com.norletra.magicjewels.misc;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Decides when to ask the player to rate the game. It counts the starts and the games played, and
 * asks its listener once both reach the thresholds given to init(); the player can stop the asking
 * for good, or put it off for a number of games. The counts live in SharedPreferences.
 */
public class RatingManager
{
    private static final String PREFS_NAME = "rating";
    private static final String KEY_STARTS = "starts";
    private static final String KEY_GAMES = "games";
    private static final String KEY_POSTPONED_UNTIL = "postponedUntil";
    private static final String KEY_STOPPED = "stopped";

    public interface RatingListener
    {
        void reqestRating();
    }

    private Context mContext;
    private RatingListener mListener;
    private int mMinStarts;
    private int mMinGames;
    private int mPostponeGames;
    private int mStarts;
    private int mGames;
    private int mPostponedUntil;
    private boolean mStopped;

    /**
     * @param context the activity, which is also the listener
     */
    public RatingManager(Context context)
    {
        mContext = context;
        // The context must implement RatingListener, or this cast throws ClassCastException.
        mListener = (RatingListener) context;
    }

    /**
     * Loads the counts and counts this start.
     *
     * @param minStarts starts before the first question
     * @param minGames games before the first question
     * @param postponeGames games to wait after the player said later
     */
    public void init(int minStarts, int minGames, int postponeGames)
    {
        mMinStarts = minStarts;
        mMinGames = minGames;
        mPostponeGames = postponeGames;

        SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // This start is counted in memory only. It is stored by the next save, term, stop or
        // postpone.
        mStarts = prefs.getInt(KEY_STARTS, 0) + 1;
        mGames = prefs.getInt(KEY_GAMES, 0);
        mPostponedUntil = prefs.getInt(KEY_POSTPONED_UNTIL, 0);
        mStopped = prefs.getBoolean(KEY_STOPPED, false);
    }

    public void save()
    {
        // commit writes at once rather than in the background.
        mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putInt(KEY_STARTS, mStarts)
                .putInt(KEY_GAMES, mGames)
                .putInt(KEY_POSTPONED_UNTIL, mPostponedUntil)
                .putBoolean(KEY_STOPPED, mStopped)
                .commit();
    }

    public void term()
    {
        save();
        // showRating must not run after term, because the listener is cleared.
        mListener = null;
    }

    public void updateGames()
    {
        // Kept in memory only until the next save.
        mGames++;
    }

    /**
     * Asks the listener when the asking is not stopped and enough starts and games have passed.
     */
    public void showRating()
    {
        // postponedUntil stays 0 until the first postpone, so minGames decides. Example: with
        // init(2, 25, 5) and a postpone at 25 games, the next question waits for 30 games.
        if (!mStopped && mStarts >= mMinStarts && mGames >= Math.max(mMinGames, mPostponedUntil))
        {
            mListener.reqestRating();
        }
    }

    public void stop()
    {
        // Saved and read back by init, and nothing here clears it, so the asking stays stopped on
        // later starts.
        mStopped = true;
        save();
    }

    public void postpone()
    {
        // Counts from the games played now, not from minGames.
        mPostponedUntil = mGames + mPostponeGames;
        save();
    }
}
