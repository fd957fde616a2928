package com.norletra.core;

/**
 * One screen of the game. Core keeps the states on a stack and calls the lifecycle methods below;
 * each hands on to the state's hook (onInit, onTerm, onPause, onResume, onUpdate, onRender).
 * Input reaches only the top state.
 */
public abstract class GameState implements InputListener
{
	/**
	 * The lifecycle methods pass on the hook's result. The default hooks return 0, the success
	 * code, as in Scene.
	 */
	public int init()
	{
		return onInit();
	}
	
	public int term()
	{
		return onTerm();
	}
	
	public int pause()
	{
		return onPause();
	}
	
	public int resume()
	{
		return onResume();
	}
	
	public int update()
	{
		return onUpdate();
	}
	
	public int render()
	{
		return onRender();
	}
	
	/**
	 * Hands a key event to onKeyDown or onKeyUp by its action; other actions are not handled.
	 */
	public boolean onKeyEvent(InputEvent event)
	{
		if (event.getAction() == InputEvent.ACTION_KEY_DOWN)
		{
			return onKeyDown(event);
		}
		else if (event.getAction() == InputEvent.ACTION_KEY_UP)
		{
			return onKeyUp(event);
		}
		
		return false;
	}
	
	public int onInit()
	{
		return 0;
	}
	
	public int onTerm()
	{
		return 0;
	}
	
	public int onPause()
	{
		return 0;
	}
	
	public int onResume()
	{
		return 0;
	}
	
	public abstract int onUpdate();
	
	public abstract int onRender();
	
	/**
	 * Both hand the new state to Core, which owns the stack; the calling state does nothing more
	 * itself.
	 */
	public int changeState(GameState state)
	{
		return Core.changeState(state);
	}
	
	public int pushState(GameState state)
	{
		return Core.pushState(state);
	}
}
