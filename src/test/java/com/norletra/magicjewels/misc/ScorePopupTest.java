/*
 * Checks MiddlePoint's centre of a set of rectangles, and a ModifierInfo that moves its node a
 * fixed step per scene update and then removes it from the scene.
 */
package com.norletra.magicjewels.misc;

import static org.junit.Assert.assertEquals;

import com.norletra.core.scene.Scene;
import com.norletra.core.scene.SceneNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The score popup: placed at the centre of the removed fields, moved for its steps, then dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class ScorePopupTest
{
	@Test
	public void middlePointIsTheCentreOfTheFieldsRemovedSinceTheTouch()
	{
		MiddlePoint point = new MiddlePoint();
		point.init(100, 200, 40, 40);
		// Worked: x from 60 to 100+40 gives centre 100; y from 200 to 280+40 gives centre 260.
		point.check(60, 200, 40, 40);
		point.check(100, 280, 40, 40);
		point.calc();
		assertEquals(100.0f, point.getX(), 0.0f);
		assertEquals(260.0f, point.getY(), 0.0f);
		
		// After reset only the new field counts: 0 to 40 gives centre 20.
		point.reset();
		point.init(0, 0, 40, 40);
		point.calc();
		assertEquals(20.0f, point.getX(), 0.0f);
	}
	
	@Test
	public void popupMovesForItsStepsAndIsThenDroppedFromItsScene()
	{
		SceneNode popup = new SceneNode();
		popup.setCoordsXY(100, 300);
		// Three steps of -2: two updates move y from 300 to 296 with the node still in the scene;
		// the third reaches 294 and drops it.
		ModifierInfo modifier = new ModifierInfo(3, -2f);
		modifier.start();
		popup.addModifier(modifier);
		Scene scene = new Scene();
		scene.addNode(popup);
		
		scene.update();
		scene.update();
		assertEquals(296.0f, popup.getCoordsY(), 0.0f);
		assertEquals(1, scene.getSize());
		
		scene.update();
		assertEquals(294.0f, popup.getCoordsY(), 0.0f);
		assertEquals(0, scene.getSize());
	}
}
