package com.norletra.core.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SceneTest
{
	/** A node that counts its renders and finishes after a number of updates. */
	static class CountingNode extends SceneNode
	{
		final List<String> log;
		final String name;
		int updatesLeft;
		
		CountingNode(List<String> log, String name, int updatesLeft)
		{
			this.log = log;
			this.name = name;
			this.updatesLeft = updatesLeft;
		}
		
		@Override
		public int onUpdate()
		{
			if (--updatesLeft == 0)
			{
				done();
				setFinish(true);
			}
			return 0;
		}
		
		@Override
		public int onRender()
		{
			log.add(name);
			return 0;
		}
	}
	
	@Test
	public void nodesAreInsertedReplacedAndRemovedByIndexWithinBounds()
	{
		List<String> log = new ArrayList<String>();
		Scene scene = new Scene();
		CountingNode a = new CountingNode(log, "a", 0);
		CountingNode b = new CountingNode(log, "b", 0);
		CountingNode c = new CountingNode(log, "c", 0);
		
		assertEquals(2, scene.addNode(null));
		assertEquals(0, scene.addNode(a));
		assertEquals(2, scene.insertNode(2, b));
		assertEquals(0, scene.insertNode(0, b));
		assertEquals(2, scene.replaceNode(2, c));
		assertEquals(0, scene.replaceNode(1, c));
		assertSame(b, scene.getFirst());
		assertSame(c, scene.getLast());
		assertEquals(1, scene.removeNode(a));
		assertEquals(0, scene.removeNode(b));
		assertEquals(1, scene.getSize());
		
		scene.render();
		scene.hide();
		scene.render();
		assertEquals("[c]", log.toString());
	}
	
	@Test
	public void updateDropsFinishedNodesAndTellsWhenAllAreDone()
	{
		List<String> log = new ArrayList<String>();
		Scene scene = new Scene();
		scene.addNode(new CountingNode(log, "short", 1));
		scene.addNode(new CountingNode(log, "long", 2));
		assertFalse(scene.areNodesDone());
		
		assertEquals(0, scene.update());
		assertEquals(1, scene.getSize());
		scene.render();
		assertEquals("[long]", log.toString());
		
		scene.update();
		assertEquals(0, scene.getSize());
		assertTrue(scene.areNodesDone());
	}
}
