package com.norletra.magicjewels;

import android.graphics.Rect;

import com.norletra.core.Misc;
import com.norletra.core.scene.SceneParticleSystem;
import com.norletra.core.scene.SceneParticleSystemManager;

import java.util.Iterator;

/**
 * 
 * Confetti particle systems manager.
 * 
 */
public class CustomConfettiManager extends SceneParticleSystemManager {
	private static final int DEF_MAX_COUNT = 5;
	private static final int DEF_MAX_CONFETTI_COUNT = 30;
	
	protected Rect 	mBounds;				/** Confetti animation bounds */
	protected int   mCount;					/** Confetti particle systems count */
	protected int	mParticlesCount;		/** Particles count of all particle systems (for each)*/
	
	/**
	 * Creates confetti particle systems manager.
	 * @param bounds rectangle that contains bounds for confetti animation
	 * @param count Count of confetti particle systems
	 */
	public CustomConfettiManager(Rect bounds, int count) {
		mBounds = new Rect(bounds);
		mCount = count;
		// check count range
		if( mCount <= 0 || mCount > DEF_MAX_COUNT ) {
			mCount = DEF_MAX_COUNT;
		}
		
		// One particle count is drawn for the whole manager, so every system shares it and it is
		// also the first restart threshold.
		mParticlesCount = Misc.nextIntMinMax(10, DEF_MAX_CONFETTI_COUNT);
		
		init();
	}
	
	private void init() {
		for(int i = 0; i < mCount; i++) {
			CustomSceneParticleSystem confettiSystem = new CustomSceneParticleSystem(0, 0, 
					CustomSceneParticleSystem.ParticleType.PARTICLE_CONFETTI);
			confettiSystem.setParticlesCount(mParticlesCount);
			// Emitting is off; systems only produce particles when setupAtOnce bursts them.
			confettiSystem.disableEmmiting();
			addSystem(confettiSystem);
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.norletra.core.scene.SceneParticleSystemManager#update()
	 */
	@Override
	public void update() {
		// The first system is always eligible to restart; later ones wait until the previous
		// system has at least this many dead particles.
		int deadParticlesCount = mParticlesCount;
		SceneParticleSystem  previousSystem = null;
		// updates all particle systems
		Iterator <SceneParticleSystem> ps = mParticleSystems.iterator();
		while( ps.hasNext() ) {
			SceneParticleSystem curr = ps.next();
			curr.update();
			
			// check whether time to restart particle system
			boolean restart = false;
			if( previousSystem != null && previousSystem.getDeadParticlesCount() >= deadParticlesCount ) {
				restart = true;
			} else if ( previousSystem == null ) {
				restart = true;
			}
			
			// restart particle system
			if( restart == true ) {
				// if current system is dead, then regenerate it
				if( curr.getDeadParticlesCount() == curr.getCount() ) {
					// recalculate new location
					int x = Misc.nextIntMinMax(mBounds.left, mBounds.left + mBounds.width());
					int y = Misc.nextIntMinMax(mBounds.top, mBounds.top + mBounds.height());
					
					curr.setLocation(x, y);
					curr.setupAtOnce(mParticlesCount, false);
				}
			}
			
			// Redrawn per system, between a third and 60% of the particle count; with 30 particles
			// this gives 10..18.
			deadParticlesCount = Misc.nextIntMinMax(mParticlesCount/3, (int)(0.6f * mParticlesCount));
			previousSystem = curr;
			
			// Dead systems are dropped from the list, so the confetti can run out once every
			// system has died.
			if( curr.isDead() == true ) {
				ps.remove();
			}
		}
	}

}
