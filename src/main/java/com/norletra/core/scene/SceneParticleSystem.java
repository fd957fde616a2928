package com.norletra.core.scene;

import java.util.ArrayList;

/**
 * Simple particle system class for use with norletra engine. For better performance
 * use of texture atlas is recomended (and particles simulation).
 */
public class SceneParticleSystem  {

    /** Default count of particles. */
    private static final int DEF_PARTICLES_COUNT = 100;

    /** Count of maximum particles in this system. */
    protected int mParticlesCount;

    /** Collection of particles. */
    protected ArrayList<SceneParticle> mParticles;

    /** If true, particles will be added on update. */
    protected boolean mAddParticleOnUpdate;

    /** Number of added particles on update. */
    protected int mAddedParticlesOnUpdate;

    /** Autodelete flag. If true system will be deleted in next update. */
    protected boolean mDead;

    /** Location from which particles are spawned.  */
    protected Vector2d mLocation;

    /** True if system is emmiting particles right now. */
    protected boolean mEmmiting;

    /** Number of dead particles. */
    protected int mDeadParticlesCount;

    /** Skipped frames, will be used at startup (delay will be added at start of system). */
    protected int mSkippedFrames;

    /** Number of skipped frames, base on it operation of system at startup will be delayed. */
    protected int mSkippedFramesAtStartup;

    /**
     * Constructor.
     *
     * @param x - System x coord.
     * @param y - System y coord.
     */
    public SceneParticleSystem (float x, float y) {

        mLocation = new Vector2d(x, y);
        mParticles = new ArrayList<SceneParticle>();
        mParticlesCount = DEF_PARTICLES_COUNT;
        mAddParticleOnUpdate = true;
        mDead = false;
        mAddedParticlesOnUpdate = 1;
        mEmmiting = true;
        mDeadParticlesCount = 0;
        mSkippedFrames = 0;
        mSkippedFramesAtStartup = 0;
    }

    /**
     * Method for setting location.
     *
     * @param x - X value.
     * @param y - Y value.
     */
    public void setLocation(float x, float y) {

        mLocation.x = x;
        mLocation.y = y;
    }

    /**
     * Method for getting location.
     *
     * @return - Location vector.
     */
    public Vector2d getLocation() {

        return mLocation;
    }

    /**
     * Method for setting location of system.
     *
     * @param dx - X shift.
     * @param dy - Y shift.
     */
    public void moveLocation(float dx, float dy) {

        this.mLocation.x += dx;
        this.mLocation.y += dy;
    }

    /**
     * Method for enabling particles generation.
     */
    public void enableEmmiting() {

        mEmmiting = true;
    }

    /**
     * Method for disabling particles generation.
     */
    public void disableEmmiting() {

        mEmmiting = false;
    }

    /**
     * Method for setting skipped frames at startup.
     *
     * @param skippedFramesAtStartup - Skipped frames count.
     */
    public void setSkippedFramesAtStartup(int skippedFramesAtStartup) {

        mSkippedFramesAtStartup = skippedFramesAtStartup;
    }

    /**
     * Method for setting total particles count.
     *
     * @param count - Particles count for system.
     */
    public void setParticlesCount(int count) {
        this.mParticlesCount = count;

        // Counts outside 1..DEF_PARTICLES_COUNT fall back to the default, so 0 or 150 become 100
        // while 40 stays 40.
        if(mParticlesCount <= 0 || mParticlesCount > DEF_PARTICLES_COUNT) {

            mParticlesCount = DEF_PARTICLES_COUNT;
        }

    }

    /**
     * Method for adding new particle on update to system.
     */
    public final boolean addParticle() {

        // mParticlesCount caps the list, so this returns false once the system is full and adds
        // nothing.
        if(mParticles.size() < mParticlesCount) {

            onAddParticle();
            return true;
        }

        return false;
    }

    /**
     * Method for enabling adding new particles on update.
     */
    public void enableAddingParticles() {
        mAddParticleOnUpdate = true;
    }

    /**
     * Method for adding particle.
     */
    protected void onAddParticle() {

        mParticles.add(new SceneParticle(mLocation));
    }

    /**
     * Method for adding all particles at once.
     *
     * @param particlesCount - Number of particles.
     * @param addOnUpdate - If particles should be added on update.
     */
    public void setupAtOnce(int particlesCount, boolean addOnUpdate) {

        // The request is clamped to the current mParticlesCount, so call setParticlesCount first.
        // With a cap of 100, a request of 0 or 120 becomes 100.
        this.mAddedParticlesOnUpdate = particlesCount;

        if(mAddedParticlesOnUpdate > mParticlesCount || mAddedParticlesOnUpdate <= 0) {

            mAddedParticlesOnUpdate = mParticlesCount;
        }
        this.mAddParticleOnUpdate = addOnUpdate;


        // Existing particles restart from the current location before the list is topped up to the
        // requested size.
        for(SceneParticle particle : mParticles) {

            particle.setOrgLocation(mLocation.x, mLocation.y);
            particle.reset();
        }

        // This ends because the target is never above mParticlesCount, so each addParticle call
        // here succeeds. If the list is already larger, nothing is added.
        while(mParticles.size() < mAddedParticlesOnUpdate) {

            addParticle();
        }
    }

    /**
     * Method for getting number of dead particles.
     *
     * @return - Dead particles number.
     */
    public int getDeadParticlesCount() {
        return mDeadParticlesCount;
    }

    /**
     * Method for checking skipped frames.
     *
     * @param update - If particles should be updated.
     */
    private boolean checkSkippedFrames(boolean update) {

        // During the startup delay this returns true. Only update advances the counter, so render
        // skips the same frames without counting them twice.
        if (mSkippedFrames < mSkippedFramesAtStartup) {

            if(update) {

                mSkippedFrames++;
            }

            return true;
        }

        return false;
    }

    /**
     * Method for updating particle system.
     */
    public void update() {

        // The delay is checked before the dead flag, so delay frames are used up even on a dead
        // system.
        if(checkSkippedFrames(true)) return;
        if(mDead) return;

        // This is recounted every update, so the getter reflects only the last update.
        mDeadParticlesCount = 0;

        for(SceneParticle particle : mParticles) {

            particle.update();

            if(particle.isDead()) {
                mDeadParticlesCount++;

                // Dead particles are recycled at the current location only while emitting.
                // Otherwise they stay dead and are counted each update.
                if (mEmmiting) {
                    particle.setOrgLocation(mLocation.x, mLocation.y);
                    particle.reset();
                }
            }

        }


        // At most one particle is added per update, so growing to 100 takes 100 updates unless
        // setupAtOnce is used.
        if(mAddParticleOnUpdate && mEmmiting) addParticle();
    }

    /**
     * Method for rendering particle system.
     */
    public void render() {

        if(checkSkippedFrames(false)) return;
        if(mDead) return;

        for(SceneParticle particle : mParticles) {

            particle.render();
        }
    }

    /**
     * Method for killing particle system.
     */
    public void die() {

        // The system stops updating and rendering. A manager drops it on its next update.
        mDead = true;
    }

    /**
     * Method for checking if system is dead.
     *
     * @return - True if system dead, false otherwise.
     */
    public boolean isDead() {

        return mDead;
    }

    /**
     * Method for getting particles count.
     *
     * @return - Particles count.
     */
    public int getCount() {

        return mParticles.size();
    }

    /**
     * Method for applying force to particle system.
     *
     * @param dx - Change to x accel.
     * @param dy - Change to y accel.
     */
    public void applyForce(float dx, float dy) {

    }

    /**
     * Method for releasing resources (particles force removal).
     */
    public void clean() {

        // Only the particle list is emptied. Flags stay as they are, so later updates can add
        // particles again.
        mParticles.clear();

    }
}
