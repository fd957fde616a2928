/*
 * Exercises Scene and some of its nodes: index-checked insert, replace and remove, hiding, updates
 * that drop finished nodes, the bounds of moved rectangles and circles, and particle recycling.
 * CountingNode logs its name on each render. When its countdown reaches zero on an update it calls
 * done and setFinish, and the Scene then drops it.
 */
package com.norletra.core.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Rect;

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
			// Pre-decrement: a count of 1 finishes on the first update and 2 on the second, while
			// 0 goes to -1 and never finishes.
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
		
		// Refused calls answer 2: a null node, an insert at 2 into a one-node list, a replace at 2
		// in a two-node list; accepted ones answer 0.
		assertEquals(2, scene.addNode(null));
		assertEquals(0, scene.addNode(a));
		assertEquals(2, scene.insertNode(2, b));
		assertEquals(0, scene.insertNode(0, b));
		assertEquals(2, scene.replaceNode(2, c));
		assertEquals(0, scene.replaceNode(1, c));
		// The insert at 0 gives b, a, and the replace at index 1 swaps a for c, so removing a, no
		// longer held, answers 1.
		assertSame(b, scene.getFirst());
		assertSame(c, scene.getLast());
		assertEquals(1, scene.removeNode(a));
		assertEquals(0, scene.removeNode(b));
		assertEquals(1, scene.getSize());
		
		scene.render();
		scene.hide();
		// Only the first render logs; once hidden, the scene renders no node.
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
		
		// The short node finishes and is removed within the first update, leaving only long to
		// render.
		assertEquals(0, scene.update());
		assertEquals(1, scene.getSize());
		scene.render();
		assertEquals("[long]", log.toString());
		
		scene.update();
		assertEquals(0, scene.getSize());
		assertTrue(scene.areNodesDone());
	}
	
	@Test
	public void movedNodesKeepTheirBoundsWhereTheyAre()
	{
		// a rectangle moves whole, its size kept
		Rectangle rect = new Rectangle(10, 20, 30, 40);
		rect.setCoordsXY(100, 200);
		assertEquals(new Rect(100, 200, 130, 240), rect.getBounds());
		
		// a circle's coords are its centre
		Circle circle = new Circle(new Vector3d(100, 50, 0), 10, Color.WHITE);
		circle.setCoordsXY(200, 100);
		// Centre 200, 100 with radius 10 gives x 190..210 and y 90..110.
		assertEquals(new Rect(190, 90, 210, 110), circle.getBounds());
		
		// moves of half a pixel add up in the bounds as in the coords
		rect.updateCoordsXY(0.5f, 0);
		rect.updateCoordsXY(0.5f, 0);
		// Two half-pixel moves from 100 reach 101, and the bounds move by the same whole pixel.
		assertEquals(101.0f, rect.getCoordsX(), 0.0f);
		assertEquals(new Rect(101, 200, 131, 240), rect.getBounds());
	}
	
	@Test
	public void anEmittingSystemRecyclesItsDeadParticlesAlive()
	{
		SceneParticleSystem system = new SceneParticleSystem(100, 100);
		system.setupAtOnce(5, false);
		
		// a particle dies on its sixth update, and is recycled there while the system emits
		for (int i = 0; i < 6; i++)
		{
			system.update();
		}
		// After the sixth update all 5 particles from setupAtOnce are dead; the seventh brings the
		// count back to 0.
		assertEquals(5, system.getDeadParticlesCount());
		system.update();
		assertEquals(0, system.getDeadParticlesCount());
	}
}
