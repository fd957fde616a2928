/*
 * Moves a node's x and y from a start vector to an end vector along the interpolation curve. The z
 * coordinate is left unchanged.
 */
package com.norletra.core.scene;

public class ModifierPosition extends ModifierInterpolator {

	protected Vector3d mStartVec;
	protected Vector3d mEndVec;
	
	public ModifierPosition(AnimationType animationType, Vector3d startVec,
			Vector3d endVec, long startDelay, long endTime) {
		super(animationType, startDelay, endTime);
				
		mStartVec = startVec;
		mEndVec = endVec;
	}

	@Override
	protected void onUpdate(SceneNode node) {
		
         // setCoordsXY also recomputes the node's bounds from the new coords.
         node.setCoordsXY(interpolate(mStartVec.x, mEndVec.x),
    							  interpolate(mStartVec.y, mEndVec.y));				
	}

}
