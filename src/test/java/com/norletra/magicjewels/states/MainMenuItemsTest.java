/*
 * Drives the main menu of a launched app with taps at fixed points on a 480x800 screen, and reads
 * the results from GameConfig, the top state and the dialogs shown. The settings test lowers the
 * brightness by one tap, checks the stored value and the label, and leaves by a button and then by
 * a double back. The side-menu test switches music off, steps the background type and opens the
 * share chooser. The last test reads the help text and answers the exit question both ways.
 */
package com.norletra.magicjewels.states;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.TextView;

import com.norletra.core.Core;
import com.norletra.core.Menu;
import com.norletra.core.MenuItem;
import com.norletra.core.scene.TextButton;
import com.norletra.magicjewels.R;
import com.norletra.magicjewels.Start;
import com.norletra.magicjewels.game.GameConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The main menu's jobs through the start: settings, the side menu, help and exit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainMenuItemsTest
{
	
	@Test
	public void brightnessTapSavesTheDarkeningAndLabelAndBackReturnsToTheMenu()
	{
		Start phone = Start.launch();
		try
		{
			phone.waitForMenu();
			int before = GameConfig.getInstance().getBkgBright();
			phone.tapUntil(240, 432, StateSettings.class);
			// The settings Menu is read from the state's mMenu field, and taps wait until its
			// modifiers stop, so items sit in place when hit.
			Menu settings = ReflectionHelpers.<Menu>getField(phone.topState(), "mMenu");
			phone.waitUntil(() -> !settings.areModifiersActive(), 5000);
			
			phone.tap(240, 410);
			// One tap lowers the stored value by 5; the label shows 100 minus it, so a start of
			// 100 reads "Brightness 5%".
			assertEquals(before - 5, GameConfig.getInstance().getBkgBright());
			// The label is the up node of the menu's first item.
			TextButton label = (TextButton) ((MenuItem) settings.getNodes().get(0)).getNodeUp();
			assertEquals("Brightness " + (100 - before + 5) + "%", label.getText().getText());
			
			// This button leaves the settings for the main menu.
			phone.tap(240, 470);
			assertTrue(phone.waitUntil(() -> phone.topState() instanceof StateMainMenu, 5000));
			
			// back leaves the settings once, however often it is pressed
			phone.waitForMenu();
			phone.tapUntil(240, 432, StateSettings.class);
			Menu again = ReflectionHelpers.<Menu>getField(phone.topState(), "mMenu");
			phone.waitUntil(() -> !again.areModifiersActive(), 5000);
			phone.backTwice();
			assertTrue(phone.waitUntil(() -> phone.topState() instanceof StateMainMenu, 5000));
			// The second check after a second's wait catches a late change of state from the
			// second back.
			phone.waitMillis(1000);
			assertTrue(phone.topState() instanceof StateMainMenu);
		}
		finally
		{
			phone.close();
		}
	}
	
	@Test
	public void sideMenuStopsTheMusicChangesTheBackgroundAndShares()
	{
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// The listener is set before launch, so index 0 is the menu's music player.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		Start phone = Start.launch();
		try
		{
			phone.waitForMenu();
			assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
			// The top side button stops the music and stores music as off.
			phone.tap(441, 28);
			assertNotEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
			assertFalse(GameConfig.getInstance().isMusicEnabled());
			
			int type = GameConfig.getInstance().getBkgType();
			phone.tap(441, 160);
			// load re-reads the stored config, so the check sees the saved background type; with 4
			// types, type 3 steps round to 0.
			GameConfig.getInstance().load();
			assertEquals((type + 1) % 4, GameConfig.getInstance().getBkgType());
			
			phone.tap(441, 226);
			// Share starts a chooser whose EXTRA_INTENT is the SEND intent.
			Intent chooser = shadowOf(phone.getActivity()).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
		}
		finally
		{
			phone.close();
		}
	}
	
	/**
	 * The package check has already finished the activity under test, so that mark is cleared
	 * first: the quit must come from Yes.
	 */
	@Test
	public void helpShowsItsTextAndBackAsksBeforeQuitting()
	{
		Start phone = Start.launch();
		try
		{
			phone.waitForMenu();
			phone.tap(240, 552);
			assertTrue(phone.waitUntil(() -> phone.showingDialog() != null, 3000));
			// The help dialog's main text view must begin with the first help string.
			TextView text = shadowOf((AlertDialog) phone.showingDialog()).getView().findViewById(R.id.helpTxtMain);
			assertTrue(text.getText().toString().startsWith(Core.getString(R.string.IDS_HELP_1)));
			phone.clickDialog("positive");
			
			shadowOf(phone.getActivity()).resetIsFinishing();
			phone.back();
			assertTrue(phone.waitUntil(() -> phone.showingDialog() != null, 3000));
			ShadowAlertDialog ask = shadowOf((AlertDialog) phone.showingDialog());
			assertEquals(Core.getString(R.string.IDS_EXIT_APP), ask.getMessage().toString());
			// No closes the question, keeps the activity running and leaves the main menu on top;
			// 300 ms lets the dialog go away first.
			phone.clickDialog("negative");
			phone.waitMillis(300);
			assertNull(phone.showingDialog());
			assertFalse(phone.getActivity().isFinishing());
			assertTrue(phone.topState() instanceof StateMainMenu);
			
			phone.back();
			assertTrue(phone.waitUntil(() -> phone.showingDialog() != null, 3000));
			// Yes on the same question finishes the activity.
			phone.clickDialog("positive");
			assertTrue(phone.waitUntil(() -> phone.getActivity().isFinishing(), 3000));
		}
		finally
		{
			phone.close();
		}
	}
}
