/*
 * Builds and animates a title made of a logo sprite, two text sprites and two rotated background
 * sprites. recalculate centres both backgrounds on the logo and puts both texts at the logo's
 * coordinates. It must run after the logo has been positioned and before initAnimationIn or
 * initAnimationOut, since those read the current positions as animation endpoints. The animation
 * methods attach alpha and position modifiers with staggered start times. update advances every
 * sprite each frame, and render draws the backgrounds before the logo and texts.
 */
package com.norletra.magicjewels.misc;

import com.norletra.core.Renderer;
import com.norletra.core.scene.ModifierAlpha;
import com.norletra.core.scene.ModifierInterpolator;
import com.norletra.core.scene.ModifierPosition;
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Vector3d;
import com.norletra.magicjewels.R;

public class AnimatedTitle
{
    private static final float DEF_ROTATION_1 = -0.2f;
    private static final float DEF_ROTATION_2 = 0.1f;

    /**
     * Start delay for the first text's slide-in; the second text starts 150 later.
     */
    private static final int DEF_TITLE_TEXT_ANIM_IN_DELAY = 300;
    private static final int DEF_TITLE_TEXT_ANIM_OUT_DELAY = 100;

    private SpriteRotated mBkg;
    private SpriteRotated mBkg2;

    private Sprite mTitle;
    private Sprite mTitleText1;
    private Sprite mTitleText2;

    /*
     * Methods
     */
    public AnimatedTitle()
    {
        mTitle = new Sprite(R.drawable.logo_slide, 0, 0);
        mTitleText1 = new Sprite(R.drawable.logo_title1, 0, 0);
        mTitleText2 = new Sprite(R.drawable.logo_title2, 0, 0);
        mBkg = new SpriteRotated(DEF_ROTATION_1);
        mBkg.load(R.drawable.main_title_bkg);
        mBkg2 = new SpriteRotated(DEF_ROTATION_2);
        mBkg2.load(R.drawable.main_title_bkg2);
    }

    public void update()
    {
        mTitle.update();
        mTitleText1.update();
        mTitleText2.update();
        mBkg.update();
        mBkg2.update();
    }

    public void render()
    {
        mBkg.render();
        mBkg2.render();
        mTitle.render();
        mTitleText1.render();
        mTitleText2.render();
    }

    /*
     * Getters/Setters
     */
    public Sprite getTitle()
    {
        return mTitle;
    }

    /*
     * Methods : animations
     */
    public void recalculate()
    {
        float x = 0;
        float y = 0;

        // Positioning bkg
        x = mTitle.getCoordsX() + (mTitle.getWidth() / 2) - (mBkg.getWidth() / 2);
        y = mTitle.getCoordsY() + (mTitle.getHeight() / 2) - (mBkg.getHeight() / 2);

        mBkg.setCoordsXY(x, y);

        x = mTitle.getCoordsX() + (mTitle.getWidth() / 2) - (mBkg2.getWidth() / 2);
        y = mTitle.getCoordsY() + (mTitle.getHeight() / 2) - (mBkg2.getHeight() / 2);

        mBkg2.setCoordsXY(x, y);

        // Both texts share the logo's coordinates, which become the end of their slide-in and the
        // start of their slide-out.
        x = mTitle.getCoordsX();
        y = mTitle.getCoordsY();

        mTitleText1.setCoordsXY(x, y);
        mTitleText2.setCoordsXY(x, y);
    }

    public void initAnimationIn()
    {
        // time is each modifier's start delay and duration its length; the fades in begin at 100
        // for the logo, 433 for the first background and 683 for the second.
        int time = 100;
        long duration = 500;

        if (mTitle != null) {

            SceneNode node = mTitle;
            int startAlpha = 0; int endAlpha = 255;

            // Alpha is set to 0 at once, so the logo stays hidden during its delay before it fades
            // up to 255.
            node.setAlpha(startAlpha);
            ModifierAlpha modAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT,
                    startAlpha, endAlpha, time, duration);
            node.addModifier(modAlpha);
        }

        if (mBkg != null) {

            SceneNode node = mBkg;
            // time is an int and the right side a long, so += narrows implicitly: 100 + 1000/3 =
            // 100 + 333 = 433.
            time += 2 * duration / 3;
            int startAlpha = 0; int endAlpha = 255;

            node.setAlpha(startAlpha);
            ModifierAlpha modAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT,
                    startAlpha, endAlpha, time, duration);
            node.addModifier(modAlpha);
        }

        if (mBkg2 != null) {

            SceneNode node = mBkg2;
            // 433 + 500/2 = 683, so the second background starts fading in halfway through the
            // first one's fade.
            time += duration / 2;
            int startAlpha = 0; int endAlpha = 255;

            node.setAlpha(startAlpha);
            ModifierAlpha modAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT,
                    startAlpha, endAlpha, time, duration);
            node.addModifier(modAlpha);
        }

        if (mTitleText1 != null) {

            // The texts use a fixed delay instead of continuing the chain, so they start at 300
            // while the backgrounds are still fading in.
            time = DEF_TITLE_TEXT_ANIM_IN_DELAY;
            SceneNode node = mTitleText1;

            // The text slides from just past the left edge (x = -width) to its recalculated spot,
            // and it is moved to that start point at once so its position before the delay matches
            // the animation start.
            Vector3d startVec = new Vector3d(-node.getWidth(), node.getCoordsY(), 0);
            Vector3d endVec = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0);
            node.setCoordsX(-node.getWidth());
            ModifierPosition modPos = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT,
                    startVec, endVec, time, duration);
            node.addModifier(modPos);

            int startAlpha = 0; int endAlpha = 255;

            node.setAlpha(startAlpha);
            ModifierAlpha modAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT,
                    startAlpha, endAlpha, time, duration);
            node.addModifier(modAlpha);
        }

        if (mTitleText2 != null) {

            time = DEF_TITLE_TEXT_ANIM_IN_DELAY + 150;
            SceneNode node = mTitleText2;

            // The second text enters from the right edge, Renderer.getWidth(), with a delay of 300
            // + 150 = 450.
            Vector3d startVec = new Vector3d(Renderer.getWidth(), node.getCoordsY(), 0);
            Vector3d endVec = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0);
            node.setCoordsX(Renderer.getWidth());
            ModifierPosition modPos = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT,
                    startVec, endVec, time, duration);
            node.addModifier(modPos);

            int startAlpha = 0; int endAlpha = 255;

            node.setAlpha(startAlpha);
            ModifierAlpha modAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT,
                    startAlpha, endAlpha, time, duration);
            node.addModifier(modAlpha);
        }
    }

    public void initAnimationOut()
    {
        // Fades out: the backgrounds start at 100 and run 250, the logo starts at 350 and runs
        // 500, the first text starts at 100 and the second at 250.
        int time = 100;
        long duration = 500;

        if (mBkg != null) {

            SceneNode node = mBkg;
            int startAlpha = 255; int endAlpha = 0;

            // Setting alpha to 255 first makes the fade start from full opacity whatever the
            // current value is.
            node.setAlpha(startAlpha);
            ModifierAlpha modAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT,
                    startAlpha, endAlpha, time, duration / 2);
            node.addModifier(modAlpha);
        }

        if (mBkg2 != null) {

            SceneNode node = mBkg2;
            int startAlpha = 255; int endAlpha = 0;

            node.setAlpha(startAlpha);
            ModifierAlpha modAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT,
                    startAlpha, endAlpha, time, duration / 2);
            node.addModifier(modAlpha);
        }

        if (mTitle != null) {

            // The logo waits until the backgrounds have faded out: 100 + 250 = 350.
            time += duration / 2;
            int startAlpha = 255; int endAlpha = 0;

            SceneNode node = mTitle;

            node.setAlpha(startAlpha);
            ModifierAlpha modAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT,
                    startAlpha, endAlpha, time, duration);
            node.addModifier(modAlpha);
        }

        // Removes the logo's offset, so the first text leaves at 100 together with the
        // backgrounds.
        time -= duration / 2;

        if (mTitleText1 != null) {

            SceneNode node = mTitleText1;
            int startAlpha = 255; int endAlpha = 0;

            // Slides from the current position to fully past the left edge while fading out.
            Vector3d startVec = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0);
            Vector3d endVec = new Vector3d(-node.getWidth(), node.getCoordsY(), 0);
            ModifierPosition modPos = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT,
                    startVec, endVec, time, duration);
            node.addModifier(modPos);

            node.setAlpha(startAlpha);
            ModifierAlpha modAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT,
                    startAlpha, endAlpha, time, duration);
            node.addModifier(modAlpha);
        }

        if (mTitleText2 != null) {

            // The second text leaves 150 after the first, matching the stagger used when they come
            // in.
            time += 150;
            SceneNode node = mTitleText2;
            int startAlpha = 255; int endAlpha = 0;

            Vector3d startVec = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0);
            // Exits past the right edge of the renderer.
            Vector3d endVec = new Vector3d(Renderer.getWidth(), node.getCoordsY(), 0);
            ModifierPosition modPos = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT,
                    startVec, endVec, time, duration);
            node.addModifier(modPos);

            node.setAlpha(startAlpha);
            ModifierAlpha modAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT,
                    startAlpha, endAlpha, time, duration);
            node.addModifier(modAlpha);
        }
    }
}
