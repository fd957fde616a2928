/*
 * Particle system whose particle class is fixed by a ParticleType given at construction. Each time
 * the base system calls onAddParticle, the matching class is built with the system's location and
 * appended to mParticles. New systems start with a particle count of 40 until setParticlesCount is
 * called again, as the confetti manager does.
 */
package com.norletra.magicjewels;

import com.norletra.core.scene.SceneParticle;
import com.norletra.core.scene.SceneParticleSystem;

/**
 * 
 * Custom scene particle system.
 *
 */
public class CustomSceneParticleSystem extends SceneParticleSystem {

	/*
	 * Particle type.
	 */
	public enum ParticleType {
		PARTICLE_LEVEL_FINISHED,
		PARTICLE_CHOOSE_LEVEL,
		PARTICLE_CHOOSE_WORLD,
		PARTICLE_CHOOSE_WORLD_STARS_INFO,
		PARTICLE_LOGO,
		PARTICLE_TOUCH,
		PARTICLE_CONFETTI,
	};
	
	/**
	 * Set only in the constructor, so a system produces one kind of particle for its whole life.
	 */
	private ParticleType mParticleType;
	
	public CustomSceneParticleSystem(float x, float y, ParticleType particleType) {
		super(x, y);
		setParticlesCount(40);
		mParticleType = particleType;
	}

	/*
	 * (non-Javadoc)
	 * @see com.norletra.core.scene.SceneParticleSystem#onAddParticle()
	 */
	@Override
	protected void onAddParticle() {
		SceneParticle sp = null;
		// Each enum constant maps to one particle class below. A type matching no branch leaves sp
		// null, and that null is still added.
		if( mParticleType == ParticleType.PARTICLE_LEVEL_FINISHED ) {
			sp = new CustomLevelFinishedSceneParticle(mLocation);
		} else if( mParticleType == ParticleType.PARTICLE_CHOOSE_LEVEL ) {
			sp = new CustomChooseLevelSceneParticle(mLocation);
		} else if( mParticleType == ParticleType.PARTICLE_CHOOSE_WORLD ) {
			sp = new CustomChooseWorldSceneParticle(mLocation);
		} else if( mParticleType == ParticleType.PARTICLE_CHOOSE_WORLD_STARS_INFO ) {
			sp = new CustomChooseWorldStarsInfoSceneParticle(mLocation);
		} else if( mParticleType == ParticleType.PARTICLE_LOGO ) {
			sp = new CustomLogoSceneParticle(mLocation);
		} else if( mParticleType == ParticleType.PARTICLE_TOUCH ) {
			sp = new CustomTouchSceneParticle(mLocation);
		} else if( mParticleType == ParticleType.PARTICLE_CONFETTI ) {
			sp = new CustomConfettiSceneParticle(mLocation);
		}
		
		mParticles.add(sp);
	}

}
