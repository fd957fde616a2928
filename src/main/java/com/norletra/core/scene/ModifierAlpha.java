/*
 * Fades a node's alpha from a start value to an end value along the inherited interpolation curve.
 */
package com.norletra.core.scene;

public class ModifierAlpha extends ModifierInterpolator {

	protected float mStartAlpha;
	protected float mEndAlpha;
	
	public ModifierAlpha(AnimationType animationType, float startAlpha,
			float endAlpha, long startDelay, long endTime) {
		super(animationType, startDelay, endTime);
		
		mStartAlpha = startAlpha;
		mEndAlpha = endAlpha;
	}

	@Override
	protected void onUpdate(SceneNode node) {

		float value = this.interpolate(mStartAlpha, mEndAlpha);				
		// The cast truncates, so 127.9 becomes 127.
		node.setAlpha((int)value);		
	}
}
