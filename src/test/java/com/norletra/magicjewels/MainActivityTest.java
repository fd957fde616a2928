package com.norletra.magicjewels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norletra.magicjewels.states.StateChooseWorld;
import com.norletra.magicjewels.states.StateMainMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program as a phone runs it, through the start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest
{
	@Test
	public void mainMenuComesUpAndPlayOpensTheChooseWorldScreen()
	{
		Start phone = Start.launch();
		try
		{
			assertTrue(phone.topState() instanceof StateMainMenu);
			
			// once the menu has slid in (its items take touches only then), the Play item's
			// background shows left of its word
			phone.waitMillis(2000);
			Bitmap item = BitmapFactory.decodeResource(phone.getActivity().getResources(), R.drawable.menu_big_bkg);
			int itemColor = item.getPixel(10, item.getHeight() / 2);
			phone.waitUntil(() -> phone.screen().getPixel(100, 305) == itemColor, 5000);
			assertEquals(itemColor, phone.screen().getPixel(100, 305));
			
			phone.tap(240, 305);
			assertTrue(phone.waitUntil(() -> phone.topState() instanceof StateChooseWorld, 3000));
		}
		finally
		{
			phone.close();
		}
	}
}
