package com.norletra.core;

import java.text.DecimalFormat;

/**
 * Helper class to compute and obtain FPS periodically
 */
public class Fps {
	private static final String TAG = Fps.class.getSimpleName();
	private static final int FPS_HISTORY_NR = 10;
	private static final int STAT_INTERVAL = 1000;
	
	private static DecimalFormat df = new DecimalFormat("0.##");
	
    private static long mLastStatusStore = 0;            //The last time the status was stored
    private static long mStatusIntervalTimer = 0l;        //The status time counter
    private static long mTotalFramesSkipped = 0;        //The total number of frames skipped
    /**
     * Public so the game loop can add skipped frames; it is folded into the total and cleared each
     * cycle.
     */
    public static long mFramesSkippedPerStatCycle = 0; //Frame skipped per statistical period
    private static int mFrameCountPerStatCycle = 0;    //Number of frames per statistical period
    private static long mTotalFrameCount = 0;            //The total number of frames
    
    private static float[] mFpsStore;
    private static long mStatsCount = 0;
    private static float mAverageFps;
	
	/** Called once per frame to update stat data */
	public static void updateStats() {
		//Set current debug info
        mFrameCountPerStatCycle++;
        mTotalFrameCount++;

        //Update the status timer to the current time
        mStatusIntervalTimer += System.currentTimeMillis() - mStatusIntervalTimer;
        
        //Calculate the actual frames per status check interval
        if (mStatusIntervalTimer >= (mLastStatusStore + STAT_INTERVAL)) {
            //Calculate the number of frames per status check interval
            float actualFps = mFrameCountPerStatCycle;
            
            //Add as last
            mFpsStore[(int)mStatsCount % FPS_HISTORY_NR] = actualFps;    
            mStatsCount++;

            //Total all the frames together
            float totalFps = 0.0f;
            for (int i = 0; i < FPS_HISTORY_NR; i++) {
                totalFps += mFpsStore[i];
            }
            
            // Before 10 samples the empty slots are still 0, so dividing by the sample count keeps
            // them from lowering the average. After 3 samples of 60, 58 and 62 the average is 60.
            if (mStatsCount < FPS_HISTORY_NR) {
                 //Obtain the average FPS over time (the divisor is mStatsCount, because we have
            	 //only had that # of samples up until this point)
                mAverageFps = totalFps / mStatsCount;
            } else {
            	mAverageFps = totalFps / FPS_HISTORY_NR; 
            }
            
            mTotalFramesSkipped += mFramesSkippedPerStatCycle;
            mFramesSkippedPerStatCycle = 0;
            mStatusIntervalTimer = 0;
            mFrameCountPerStatCycle = 0;
            mStatusIntervalTimer = System.currentTimeMillis();
            mLastStatusStore = mStatusIntervalTimer;
        }
	}
	
	public static void init() {
		mFpsStore = new float[FPS_HISTORY_NR];
        for (int i = 0; i < FPS_HISTORY_NR; i++) {
        	mFpsStore[i] = 0.0f;
        }
	}
	
	/** returns current fps */
	public static float get() {
		return mAverageFps;
	}
	
	/** returns current FPS as a string formatted to 2DP */
	public static String getString() {
		return df.format(mAverageFps);
	}
}
