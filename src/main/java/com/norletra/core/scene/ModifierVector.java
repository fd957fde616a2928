/*
 * Moves a node's x and y like ModifierPosition, and also flags the node done when it reaches the
 * end point.
 */
package com.norletra.core.scene;

public class ModifierVector extends ModifierInterpolator {

	protected Vector3d mStartVec;
	protected Vector3d mEndVec;
	
	public ModifierVector(AnimationType animationType, Vector3d startVec,
			Vector3d endVec, long startDelay, long endTime) {
		super(animationType, startDelay, endTime);
				
		mStartVec = startVec;
		mEndVec = endVec;
	}

	@Override
	protected void onUpdate(SceneNode node) {
		
		float x = interpolate(mStartVec.x, mEndVec.x);
		float y = interpolate(mStartVec.y, mEndVec.y);
		
        node.setCoordsXY(x, y);
        
        // done is set only on a pass where both coordinates exactly equal the end values.
        if ((x == mEndVec.x) && (y == mEndVec.y))
        	node.done();
	}

}
