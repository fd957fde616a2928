package com.norletra.core.scene;

import com.norletra.core.Debug;

import java.util.Vector;

/**
 * A container of scene nodes that are updated and rendered together, in the order they were
 * added. A node that reports itself finished (SceneNode.setFinish) is removed after its update.
 */
public class Scene
{
	private static final String TAG = "Scene";
	
	/**
	 * List order is draw order: later nodes render over earlier ones.
	 */
	protected Vector<SceneNode> mNodes = new Vector<SceneNode>();
	protected boolean mVisible = true;
	
	/**
	 * Returns 2 for null, 0 on success.
	 */
	public int addNode(SceneNode node)
	{
		if (node == null)
		{
			Debug.err(TAG, "Bad parameter!");
			return 2;
		}
		
		mNodes.add(node);
		return 0;
	}
	
	/**
	 * Returns 2 for null or an index outside 0..size, 0 on success.
	 */
	public int insertNode(int index, SceneNode node)
	{
		if (node == null || index < 0 || index > mNodes.size())
		{
			Debug.err(TAG, "Bad parameter!");
			return 2;
		}
		
		mNodes.add(index, node);
		return 0;
	}
	
	/**
	 * Returns 2 for null or an index outside 0..size-1, 0 on success.
	 */
	public int replaceNode(int index, SceneNode node)
	{
		if (node == null || index < 0 || index >= mNodes.size())
		{
			Debug.err(TAG, "Bad parameter!");
			return 2;
		}
		
		mNodes.set(index, node);
		return 0;
	}
	
	/**
	 * Returns 1 when the node is not in the scene, 0 on success.
	 */
	public int removeNode(SceneNode node)
	{
		// This removes only the first match, compared with equals().
		if (!mNodes.remove(node))
		{
			Debug.err(TAG, "Node not found!");
			return 1;
		}
		
		return 0;
	}
	
	public void removeAll()
	{
		mNodes.clear();
	}
	
	public Vector<SceneNode> getNodes()
	{
		// This is the live list, so changes made through it change the scene.
		return mNodes;
	}
	
	public SceneNode getFirst()
	{
		return mNodes.isEmpty() ? null : mNodes.firstElement();
	}
	
	public SceneNode getLast()
	{
		return mNodes.isEmpty() ? null : mNodes.lastElement();
	}
	
	public int getSize()
	{
		return mNodes.size();
	}
	
	/**
	 * True when every node has flagged itself done; an empty scene is done.
	 */
	public boolean areNodesDone()
	{
		for (SceneNode node : mNodes)
		{
			if (!node.isDone())
			{
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * True while any node still has a modifier attached.
	 */
	public boolean areModifiersActive()
	{
		for (SceneNode node : mNodes)
		{
			if (node.areModifiersActive())
			{
				return true;
			}
		}
		
		return false;
	}
	
	public boolean isVisible()
	{
		return mVisible;
	}
	
	public void hide()
	{
		mVisible = false;
	}
	
	public void show()
	{
		mVisible = true;
	}
	
	/**
	 * Updates every node, then drops the finished ones. Stops at the first node that fails and
	 * returns its error.
	 */
	public int update()
	{
		// size() is read on every pass because finished nodes are removed inside the loop. Nodes
		// added during an update are updated in the same pass.
		for (int i = 0; i < mNodes.size(); i++)
		{
			SceneNode node = mNodes.get(i);
			int error = node.update();
			// A failing node stays in the scene, and the nodes after it are not updated this
			// frame.
			if (error != 0)
			{
				Debug.err(TAG, "Problem with updating a node!");
				return error;
			}
			
			if (node.isFinished())
			{
				// Stepping i back keeps the node that shifts into slot i from being skipped.
				mNodes.remove(i);
				i--;
			}
		}
		
		return 0;
	}
	
	/**
	 * Renders the nodes in order while the scene is visible.
	 */
	public int render()
	{
		if (!mVisible)
		{
			return 0;
		}
		
		for (int i = 0; i < mNodes.size(); i++)
		{
			int error = mNodes.get(i).render();
			if (error != 0)
			{
				Debug.err(TAG, "Problem with rendering a node!");
				return error;
			}
		}
		
		return 0;
	}
}
