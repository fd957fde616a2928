package com.norletra.core.scene;

import android.graphics.Color;

import com.norletra.core.Misc;
import com.norletra.core.Renderer;

/**
 * SceneParticle
 * 
 */
public class SceneParticle {

	private static final float DEF_MASS = 1.0f;
	/**
	 * The lifespan doubles as alpha in render, hence 255 at birth.
	 */
	private static final float DEF_LIFESPAN = 255.0f;
    /**
     * Lifespan lost per update: 255, 205, 155, 105, 55, 5, then clamped to 0, so a particle dies
     * on its sixth update.
     */
    private static final float DEF_LIFESPAN_SPEED = 50.0f;
    private static final float DEF_LIFESPAN_DEAD = 0.0f;

	/* Location of the particle */
	protected Vector2d mOrgLocation;
	protected Vector2d mLocation;

	/* Velocity of the particle */
	protected Vector2d mOrgVelocity;
	protected Vector2d mVelocity;

	/* Acceleration of the particle */
	protected Vector2d mOrgAcceleration;
	protected Vector2d mAcceleration;

	/* Life span of the particle */
	protected float mLifeSpan;
	protected float mOrgLifeSpan;
	protected float mLifeSpanSpeed;
	protected float mLifeSpanDead;

	/* Mass of the particle */
	protected float mMass;

    /**
     * The location components are copied, so the caller's vector is not kept. reset must run
     * before resetWithOrgs: it fills the random original velocity and acceleration that
     * resetWithOrgs then copies into the live values.
     */
    public SceneParticle(Vector2d location) {

        /* Init */
		mOrgLocation = new Vector2d(location.x, location.y);
		mLocation = new Vector2d();

        mOrgVelocity = new Vector2d();
		mVelocity = new Vector2d();

        mOrgAcceleration = new Vector2d();
		mAcceleration = new Vector2d();

        mLifeSpan = DEF_LIFESPAN;
		mOrgLifeSpan = DEF_LIFESPAN;
        mLifeSpanSpeed = DEF_LIFESPAN_SPEED;
        mLifeSpanDead = DEF_LIFESPAN_DEAD;

        mMass = DEF_MASS;

        /* Reset */
        this.reset();

        /* Now, we can sync the initial values ... */
        this.resetWithOrgs();
	}

	/**
	 * @param x
	 * @param y
	 *            the location to set
	 */
	public void setLocation(float x, float y) {
		mLocation.x = x;
		mLocation.y = y;
	}
	
	public void setOrgLocation(float x, float y) {
		mOrgLocation.x = x;
		mOrgLocation.y = y;		
	}

	/**
	 * @return the location
	 */
	public Vector2d getLocation() {
		return mLocation;
	}

	/**
	 * @param x
	 * @param y
	 *            the velocity to set
	 */
	public void setVelocity(float x, float y) {
		mVelocity.x = x;
		mVelocity.y = y;
	}
	
	public void setOrgVelocity(float x, float y) {
		mOrgVelocity.x = x;
		mOrgVelocity.y = y;		
	}	

	/**
	 * @return the velocity
	 */
	public Vector2d getVelocity() {
		return mVelocity;
	}

	/**
	 * @param x
	 * @param y
	 *            the acceleration to set
	 */
	public void setAcceleration(float x, float y) {
		mAcceleration.x = x;
		mAcceleration.y = y;
	}
	
	public void setOrgAcceleration(float x, float y) {
		mOrgAcceleration.x = x;
		mOrgAcceleration.y = y;		
	}	

	/**
	 * @return the acceleration
	 */
	public Vector2d getAcceleration() {
		return mAcceleration;
	}

	/**
	 * @param lifeSpan
	 *            the lifeSpan to set
	 */
	public void setLifeSpan(float lifeSpan) {
		mLifeSpan = lifeSpan;
	}
	
	public void setOrgLifeSpan(float lifeSpan) {
		mOrgLifeSpan = lifeSpan;
	}	

	/**
	 * @return the lifeSpan
	 */
	public float getLifeSpan() {
		return mLifeSpan;
	}

    /**
     * Set the lifeSpanSpeed
     *
     * @param lifeSpanSpeed
     */
    public void setLifeSpanSpeed(float lifeSpanSpeed) {
        mLifeSpanSpeed = lifeSpanSpeed;
    }

    /**
     * Get the lifeSpanSpeed
     *
     * @return
     */
    public float getLifeSpanSpeed() {
        return mLifeSpanSpeed;
    }

    /**
     * Apply a force to the particle.
     * 
     * @param acc_x
     * @param acc_y
     */
    public void applyForce(float acc_x, float acc_y) {

        /* Add the force to accel */
        mAcceleration.addXY(acc_x / mMass, acc_y / mMass);
    }

	/**
	 * Update the particle main values
	 */
	public void update() {
		
		/* Update velocity */
		mVelocity.add(mAcceleration);
		
		/* Update position */
		mLocation.add(mVelocity);
		
		/* Update lifespan */
		mLifeSpan -= this.mLifeSpanSpeed;		
		
		/* Check if we have a minus value */
		if (mLifeSpan <= mLifeSpanDead)
			mLifeSpan = mLifeSpanDead;			
	}

	/**
	 * Render the particle.
	 */
	public void render() {

		/* Render a circle */
		Renderer.setAlpha((int)mLifeSpan);
        Renderer.setColor(Color.WHITE);
        // The radius is fixed at 4 and does not depend on mass.
        Renderer.drawCircle(mLocation.x, mLocation.y, 4.0f);
	}

    /**
     * Reset the particle to the default values
     */
    public void reset() {
		
		/* Setup forces by originals */
		mOrgVelocity.x = Misc.nextFloatMinMax(-5.0f, 5.0f);
		// The y velocity is never positive, so on a y-down canvas particles start upward or level.
		// The 0.5 acceleration below then pulls them down: vy -5 reaches 0 after 10 updates.
		mOrgVelocity.y = Misc.nextFloatMinMax(-5.0f, 0.0f);

		mOrgAcceleration.x = 0.0f;
		mOrgAcceleration.y = 0.5f;
        
        mAcceleration.x = mOrgAcceleration.x;
        mAcceleration.y = mOrgAcceleration.y;
        
        mOrgLifeSpan = DEF_LIFESPAN;
        
        // The live location, velocity and lifespan start again from the originals, so a recycled
        // particle lives again, as the subclasses' resets end too.
        resetWithOrgs();
	}

	/**
	 * Reset the particle with the default values.
	 */
	protected void resetWithOrgs() {

        mLocation.x = mOrgLocation.x;
        mLocation.y = mOrgLocation.y;

        mVelocity.x = mOrgVelocity.x;
        mVelocity.y = mOrgVelocity.y;

        mAcceleration.x = mOrgAcceleration.x;
        mAcceleration.y = mOrgAcceleration.y;

        // This also drops any force that applyForce added to the live acceleration.
        mLifeSpan = mOrgLifeSpan;
    }

    public void die() {
        mLifeSpan = mLifeSpanDead;
    }

	public boolean isDead() {
		// die sets exactly this value, so the <= test is true right after die.
		return mLifeSpan <= mLifeSpanDead;
	}
}
