/*
 * Per-node effect contract; SceneNode.update passes the node to each stored modifier's update.
 */
package com.norletra.core.scene;

/**
 * Modifier 
 * 
 */
public interface Modifier {
		
	public int start();	
	public int stop();
	public int update(SceneNode node);
}
