/*
 * Shows the settings screen: a brightness item and a Back item over the theme background and the
 * jewel animation. onInit reloads the configuration, reads the brightness value, builds the menu
 * and starts the in-animation. Each press of the brightness item steps the stored value, wraps it
 * inside its limits, rewrites the item text and re-dims the overlay at once. Back, from the item
 * or the key, runs an out-animation whose last item movement pops this state.
 */
package com.norletra.magicjewels.states;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.KeyEvent;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.GameState;
import com.norletra.core.InputEvent;
import com.norletra.core.Menu;
import com.norletra.core.MenuItem;
import com.norletra.core.Renderer;
import com.norletra.core.scene.ModifierAlpha;
import com.norletra.core.scene.ModifierInterpolator.AnimationType;
import com.norletra.core.scene.ModifierListener;
import com.norletra.core.scene.ModifierPosition;
import com.norletra.core.scene.Rectangle;
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.TextButton;
import com.norletra.core.scene.Vector3d;
import com.norletra.magicjewels.R;
import com.norletra.magicjewels.game.GameConfig;
import com.norletra.magicjewels.misc.JewelsAnimation;
import com.norletra.magicjewels.misc.MenuHandlerFx;
import com.norletra.magicjewels.misc.Theme;

import java.util.Enumeration;

public class StateSettings extends GameState {

    private Rectangle mRect;
    /**
     * Value as stored in GameConfig. The item shows 100 minus it as a percentage, so 30 reads
     * "70%".
     */
    private int mBkgBright;
    
    private Menu mMenu;
    private Text mMenuTitle;
    private int mMenuTitleSize;
    
    @Override
    public int onInit() {
        super.onInit();
        
        mMenuTitleSize = (int)(30.0f * Core.getScale());
        
        // Loaded before getBkgBright is read, so the screen starts from the stored setting.
        GameConfig.getInstance().load();
        
        Core.showAd();
        
        mBkgBright = GameConfig.getInstance().getBkgBright();
        
        mRect = new Rectangle(0, 0, Renderer.getWidth(), Renderer.getHeight());
        mRect.setColor(Color.BLACK);
        mRect.setAlpha(GameConfig.getTrueBright(mBkgBright));
        
        prepareMenu();
        
        initInAnimation();
        
        return 0;
    }
    
    @Override
    public int onTerm() {
        super.onTerm();
        
        Debug.inf(this.getClass().getName(), "onTerm()");
        
        return 0;
    }
    
    @Override
    public int onPause() {
        super.onPause();
        
        Debug.inf(this.getClass().getName(), "onPause()");
        
        return 0;
    }
    
    @Override
    public int onResume() {
        super.onResume();
        return 0;
    }
    
    
    @Override
    public int onUpdate() {
        
        JewelsAnimation.getInstance().update();
        
        mMenu.update();
        
        return 0;
    }
    
    @Override
    public int onRender() {

        Theme.render();
        
        // The jewel animation is drawn before the rectangle, so it is dimmed together with the
        // theme.
        JewelsAnimation.getInstance().render();
        
        mRect.render();
        
        mMenu.render();
        
        return 0;
    }
    
    @Override
    public boolean onTouchEvent(InputEvent event) {
        
        // While items still slide, touches are consumed without reaching the menu, so no second
        // out-animation can start.
        if(mMenu.areModifiersActive()){
            return true;
        }
         
        return mMenu.onTouchEvent(event);
    }
    
    @Override
    public boolean onKeyDown(InputEvent event) {

        // While items slide BACK is swallowed, as presses are, so it starts one out-animation only.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            if(mMenu.areModifiersActive()){
                return true;
            }
            onMenuBack();
            return true;
        }
     
        return false;
    }
    
    @Override
    public boolean onKeyUp(InputEvent event) {

        // Only the release of BACK is consumed here; the out-animation starts on the press.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            Debug.inf(this.getClass().getName(), "Blocking the BACK key!");
            return true;
        }
        
        Debug.inf(this.getClass().getName(), "onKeyUp");
        
        return false;
    }
    
    private void prepareMenu(){
        mMenu = new Menu();
        
        MenuHandlerFx menuHandlerFx;
        
        // Brightness Menu
        //---------------------------------------------------
        menuHandlerFx = new MenuHandlerFx(){
            @Override
            public void onUp() {
                super.onUp();
                StateSettings.this.onMenuBrightness();
            };

            @Override
            public void onDown() {
            }

            @Override
            public void onMove() {
            }
        };
        mBkgBright = GameConfig.getInstance().getBkgBright();
        // Label built from the current value: 25 gives "75%".
        String txt = Core.getString(R.string.menu_bright) + " " + (100 - mBkgBright) + "%";
        MenuItem menuItem = GameConfig.getInstance().getMenuItem(txt, menuHandlerFx);
        mMenu.addItem(menuItem);
        
        // Back Menu
        //---------------------------------------------------
        menuHandlerFx = new MenuHandlerFx(){
            @Override
            public void onUp() {
                super.onUp();
                StateSettings.this.onMenuBack();
            };

            @Override
            public void onDown() {
            }

            @Override
            public void onMove() {
            }
        };
        menuItem = GameConfig.getInstance().getMenuItem(Core.getString(R.string.menu_back), menuHandlerFx);
        mMenu.addItem(menuItem);
        //---------------------------------------------------
        
        mMenuTitle = new Text(Core.getString(R.string.menu_settings_title),0,0,mMenuTitleSize,Color.WHITE);
        mMenuTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mMenu.setTitle(mMenuTitle);
        mMenu.setPositionType(Menu.POSITION_CENTER_CENTER);
        mMenu.setVerticalItemsOffset(GameConfig.DEF_MENU_BTN_SPACE);
        mMenu.setOffset(0,20.0f*Core.getScale());
        
        mMenu.setTitleOffset(0,10.0f*Core.getScale());
    }

    private void onMenuBrightness(){
        // Each press lowers the stored value by DEF_BKG_BRIGHT_CHANGE, so the shown percentage
        // rises by that step. Once the value falls below DEF_BKG_BRIGHT_MIN it jumps to
        // DEF_BKG_BRIGHT_MAX, the lowest percentage, so repeated presses cycle.
        mBkgBright -= GameConfig.DEF_BKG_BRIGHT_CHANGE;
        if(mBkgBright < GameConfig.DEF_BKG_BRIGHT_MIN){
            mBkgBright = GameConfig.DEF_BKG_BRIGHT_MAX;
        }
        
        GameConfig.getInstance().setBkgBright(mBkgBright);
        
        // Index 0 is the brightness item because prepareMenu adds it first; the cast and this
        // index depend on that order.
        MenuItem item = (MenuItem)mMenu.getNodes().get(0);
        
        String txt = Core.getString(R.string.menu_bright) + " " + (100 - mBkgBright) + "%";
        ((TextButton)item.getNodeUp()).setText(txt);
        ((TextButton)item.getNodeDown()).setText(txt);
        ((TextButton)item.getNodeMove()).setText(txt);
        
        // Re-lays out the menu so it uses the new text width.
        mMenu.recalc();
        
        mMenu.recalc();
        
        // The overlay takes the new alpha at once, before the screen is left.
        mRect.setAlpha(GameConfig.getTrueBright(mBkgBright));
    }
   
    private class onMenuBackListener implements ModifierListener{
        @Override
        public void onFinish() {
            // Returns to the state below this one. A non-zero result is only logged and the screen
            // stays as it is.
            if(Core.popState() != 0){
                Debug.err(getClass().getName(), "Problem with changing the state!");

            }
        }
    }
    
    
    
    /**
     * Like the levels-done in-animation: each node is parked at x = -width with alpha 0 and moved
     * back with values 100, 200 and so on. The title drops from just above the top edge to its
     * laid-out y and fades in, with value 100.
     */
    private void initInAnimation(){
        
        SceneNode node;
        Enumeration<SceneNode> enumertor = mMenu.getNodes().elements();
        
        long duration = 100;
        Vector3d vFrom,vTo;
        
        while(enumertor.hasMoreElements()){
            node = enumertor.nextElement();
            
            if(node != null){
                
                // position
                //--------------------------------
                vFrom = new Vector3d(-node.getWidth(),node.getCoordsY(),0);
                // The target is read before setCoordsX overwrites x just below.
                vTo = new Vector3d(node.getCoordsX(),node.getCoordsY(),0);
                node.setCoordsX(-node.getWidth());
                
                ModifierPosition modifier = new ModifierPosition(AnimationType.QUADRATICOUT,vFrom,vTo,duration,500);
                node.addModifier(modifier);
                
                // alpha
                //--------------------------------
                node.setAlpha(0);
                ModifierAlpha modifierAlpha = new ModifierAlpha(AnimationType.QUADRATICOUT,0,255,duration,500);
                node.addModifier(modifierAlpha);
            
            }
            duration += 100;
        }
        
        vFrom = new Vector3d(mMenuTitle.getCoordsX(),-mMenuTitle.getHeight(),0);
        vTo = new Vector3d(mMenuTitle.getCoordsX(),mMenuTitle.getCoordsY(),0);
        mMenuTitle.setCoordsY(-mMenuTitle.getHeight());
        ModifierPosition modifier = new ModifierPosition(AnimationType.QUADRATICOUT,vFrom,vTo,100,500);
        mMenuTitle.addModifier(modifier);
        
        mMenuTitle.setAlpha(0);
        ModifierAlpha modifierAlpha = new ModifierAlpha(AnimationType.QUADRATICOUT,0,255,100,500);
        mMenuTitle.addModifier(modifierAlpha);
    }
    
    /**
     * Nodes move to x = screen width and fade out, with values starting at 100 and rising by 100
     * per node. The title goes back above the top edge.
     */
    private void initOutAnimation(){
        
        SceneNode node;
        Enumeration<SceneNode> enumertor = mMenu.getNodes().elements();
        
        long duration = 100;
                
        Vector3d vFrom,vTo;
        
        ModifierPosition modifier = null;
        while(enumertor.hasMoreElements()){
            
            node = enumertor.nextElement();
            
            if(node != null){
                // position
                //--------------------------------
                vFrom = new Vector3d(node.getCoordsX(),node.getCoordsY(),0);
                vTo = new Vector3d(Renderer.getWidth(),node.getCoordsY(),0);
                
                modifier = new ModifierPosition(AnimationType.QUADRATICIN,vFrom,vTo,duration,500);
                node.addModifier(modifier);
                
                // alpha
                //--------------------------------
                node.setAlpha(255);
                ModifierAlpha modifierAlpha = new ModifierAlpha(AnimationType.QUADRATICOUT,255,0,duration,500);
                node.addModifier(modifierAlpha);
               
            }
            
            
            duration += 100;
        }
          
        // Here modifier is the position modifier of the last node, so the state is popped when
        // that movement ends. The title modifier created next is not given the listener.
        modifier.addListener(new onMenuBackListener());
        
        // title
        //--------------------------------
        
        vFrom = new Vector3d(mMenuTitle.getCoordsX(),mMenuTitle.getCoordsY(),0);
        vTo = new Vector3d(mMenuTitle.getCoordsX(),-mMenuTitle.getHeight(),0);
        
        modifier = new ModifierPosition(AnimationType.QUADRATICOUT,vFrom,vTo,100,500);
        mMenuTitle.addModifier(modifier);
        
        mMenuTitle.setAlpha(255);
        ModifierAlpha modifierAlpha = new ModifierAlpha(AnimationType.QUADRATICOUT,255,0,100,500);
        mMenuTitle.addModifier(modifierAlpha);
    }
    
    /**
     * Only starts the out-animation; the pop waits for onMenuBackListener.
     */
    private void onMenuBack(){
        initOutAnimation();
    }

   
    
}
