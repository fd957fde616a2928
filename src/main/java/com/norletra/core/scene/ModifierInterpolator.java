/*
 * Runs timed animations. update waits for the start time, then turns the elapsed milliseconds into
 * a 0..1 fraction and shapes it with the chosen curve. Subclasses use that fraction in onUpdate.
 * After the duration passes, the modifier removes itself from the node and calls its listener.
 */
package com.norletra.core.scene;

import com.norletra.core.Core;

public class ModifierInterpolator implements Modifier {
	
	public enum AnimationType {
		LINEAR,
		QUADRATICIN,
		QUADRATICOUT
	};	
	
	protected AnimationType mAnimType;
	protected float mTime;
	protected long mStartTime;
	protected long mEndTime;

    /**
     * Only one listener is held; addListener replaces the earlier one.
     */
    private ModifierListener mListener;
	
	public ModifierInterpolator(AnimationType animationType, long startDelay, long endTime) {

		// The delay counts from construction, not from when the modifier is added to a node.
		mStartTime = Core.getTimer().getTimeElapsedMillis() + startDelay;
		mEndTime = endTime;
		mAnimType = animationType;

        /* By default no listener */
        mListener = null;
	}

	protected void updateTime() {

		// Started at 1000 with a duration of 500, a time of 1250 gives 0.5.
		mTime = (float) (Core.getTimer().getTimeElapsedMillis() - mStartTime)
				/ (float) (mEndTime);

		if (mTime > 1.0f)
			mTime = 1.0f;
	}
	
	protected float interpolate(float startVal, float endVal) {

		return startVal + (endVal - startVal) * this.calcTime(mTime);
	}
	
	protected float calcTime(float time) {

		switch (mAnimType) {
		case LINEAR:
			return time;

		case QUADRATICOUT:
			// Ease-out: 0.5 maps to 0.75.
			return time * (2.0f - time);

		case QUADRATICIN:
			// Ease-in: 0.5 maps to 0.25.
			return time * time;
		}

		return 0.0f;
	}

	/**
	 * @see com.norletra.core.scene.Modifier#start()
	 */
	@Override
	public int start() {		
		return 0;
	}

	/**
	 * @see com.norletra.core.scene.Modifier#stop()
	 */
	@Override
	public int stop() {
		
		return 0;
	}

	/**
	 * @see com.norletra.core.scene.Modifier#update(SceneNode)
	 */
	@Override
	public int update(SceneNode node) {

		long Time = Core.getTimer().getTimeElapsedMillis();
		// onUpdate runs before the finish check, so the last pass applies the end value with time
		// capped at 1.
		if (Time < mStartTime) {
			return 0; /* Wait for it ... */
		}

		/* Update internal time */
		this.updateTime();

		/* Run internal fields */
		this.onUpdate(node);

		/* Check for finish ... */
		if (Time - mStartTime > mEndTime ) {

            /* Remove me from the node modifiers */
            node.removeModifier(this);

            /* Notify the end if needed ... */
            if (mListener != null)
                mListener.onFinish();
        }
		
		return 0;
	}

	protected void onUpdate(SceneNode node) {
	}

    /**
     * Add listener to this modifier.
     *
     * @param listener
     */
    public void addListener(ModifierListener listener) {
        mListener = listener;
    }
}
