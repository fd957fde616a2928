/*
 * A node calls this from setFinish, passing itself and ACTION_FINISHED.
 */
package com.norletra.core.scene;

/**
 * SceneNodeAction 
 * 
 */
public interface SceneNodeAction {
	
	public static final int ACTION_FINISHED = 0;
	public void notify(SceneNode n, int action);

}
