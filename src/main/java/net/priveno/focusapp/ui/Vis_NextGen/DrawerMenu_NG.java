/*
 * Runs a bottom drawer menu with a left and a right side, each a panel that slides up behind a
 * fixed bar of buttons while a shared veil fades in. An integer bit mask holds the open sides.
 * Every write is either zero or one side's bit, so at most one side is open at a time. Each change
 * to the mask goes through updateAllSidesPositions, which animates both sides and the veil to
 * match. A side's closed offset is the height its DrawerMenuLayout last reported, so every
 * remeasure re-runs the positioning.
 */
package net.priveno.focusapp.ui.Vis_NextGen;

import Helpers.SimpleHolder;
import Helpers.SimpleReader;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.annotation.IdRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.LinkedList;

import net.priveno.focusapp.R;
import net.priveno.focusapp.ui.tools.ProList.ListViewPL;

public class DrawerMenu_NG {
    public final ViewGroup drawerMenuLayout;
    public final LinearLayout fix_section;
    public final DrawerMenu_side leftSide,rightSide;
    /**
     * Maps each side's measured layout back to its side so measure callbacks can store the height.
     * The side constructors fill it.
     */
    private final HashMap<DrawerMenuLayout,DrawerMenu_side> sidesMap=new HashMap<>();

    /**
     * Subclasses may override this. It is called from the constructor, so an override runs before
     * the subclass's own field initializers.
     */
    protected int getVeilColor(){
        return drawerMenuLayout.getResources().getColor(R.color.veil_dark);
    }
    /**
     * Angle in degrees the button image turns to while its side is open. Closing turns it back to
     * 0.
     */
    private final float rot_max =270;
    private final int anim_duration_ms=400;

    /**
     * The caller must be a layout registered by a side constructor, or get returns null and the
     * write throws. The height is stored first so the repositioning slides a closed side to the
     * new offset.
     */
    public void onDrawerMenuContentMeasured(DrawerMenuLayout caller, int height){
        sidesMap.get(caller).lastCalculatedHeight=height;
        ensureProperPos();
    }

    public void resetMobileContent(){
        leftSide.mobile_content.removeAllViews();
        rightSide.mobile_content.removeAllViews();
    }
    /**
     * Hides the whole button bar only when keepHidden has made both sides GONE. One visible side
     * keeps the bar shown.
     */
    public void hideAllIfKeptClosed() {
        final boolean leftInvisible = leftSide.clickableZone.getVisibility() == View.GONE;
        final boolean rightInivisble = rightSide.clickableZone.getVisibility() == View.GONE;
        if (leftInvisible && rightInivisble)
            fix_section.setVisibility(View.GONE);
    }

    public class DrawerMenu_side{
        //controls: ///////////////////
        public void replaceOnClickListener(  final Runnable r) {
            clickableZone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (r != null) r.run();
                }
            });
        }
        public void callOnClick(){
            clickableZone.callOnClick();
        }

        //logic: ////////////////////////
        private SimpleReader<Boolean> onBackPressed = new SimpleReader<Boolean>() {
            @Override
            public Boolean read() {
                return false;
            }
        };
        public void replaceOnBackPressedBehaviour(SimpleReader<Boolean> onBackPressed){
            this.onBackPressed=onBackPressed;
        }
        /**
         * Runs before every hide animation, not just on a transition, because each repositioning
         * hides an already closed side again.
         */
        private Runnable onCloseOverload=null;
        public void setOnCloseOverload(Runnable r){
            this.onCloseOverload=r;
        }

        /**
         * This side's bit in visState: 1 for left, 2 for right. The bits must not overlap, or the
         * & tests cannot tell the sides apart.
         */
        private   final int ID_MASK;
        private final View clickableZone;

        private final  LinearLayout drawerMenuMovingPart;
        private final  LinearLayout mobile_section;
        public final  ListViewPL mobile_content;
        private final    ImageView img_button;

        private boolean forced_ALWAYS_OPENED =false;
        private int lastCalculatedHeight;

        /**
         * Closed offset: the panel slides down by its last measured height, which is 0 until the
         * first measure callback.
         */
        final SimpleReader<Integer> hideTyGetter=new SimpleReader<Integer>() {
            @Override
            public Integer read() {
                return lastCalculatedHeight;
            }
        };
        /**
         * Open offset is 0, the panel's laid-out position.
         */
        final SimpleReader<Integer> showTyGetter=new SimpleReader<Integer>() {
            @Override
            public Integer read() {
                return 0;
            }
        };

        /**
         * Runs the content action once now and again before each opening. The following call
         * reaches the outer onBackPressed, which closes the menu unless an open side's back
         * handler consumes it.
         */
        public void set_updateContentAction( final Runnable onShowPream) {
            this.contentManager=onShowPream;
            onShowPream.run();
            onBackPressed();
        }
        private Runnable contentManager;
        private final Runnable showMenu,hideMenu;
        /**
         * Outer field initializers such as sides and sidesMap run before the outer constructor
         * body creates the sides, so they are ready here. fix_section must be assigned before this
         * runs.
         */
        public DrawerMenu_side(ViewGroup my,@IdRes int movingPartId,@IdRes int buttonImageId,@IdRes int clickableZone,final int ID_MASK) {
            this.ID_MASK = ID_MASK;
            sides.add(this);
            drawerMenuMovingPart=(LinearLayout)my.findViewById(movingPartId);
            {
                DrawerMenuLayout persistentLayout=(DrawerMenuLayout)
                        drawerMenuMovingPart.findViewById(R.id.drawer_menu_under_top);
                persistentLayout.mMenu=DrawerMenu_NG.this;
                sidesMap.put(persistentLayout,this);
            }

            mobile_section=(LinearLayout)
                    drawerMenuMovingPart.findViewById(R.id.drawer_menu_mobile_part);
            mobile_content=(ListViewPL)drawerMenuMovingPart.findViewById(R.id.drawer_menu_content);


            this.clickableZone=fix_section.findViewById(clickableZone);
            this.img_button=(ImageView)fix_section.findViewById(buttonImageId);

            // Refreshes the content before sliding in. The panel turns VISIBLE when the animation
            // starts, because closing without animation leaves it INVISIBLE.
            showMenu=new Runnable() {
                @Override
                public void run() {
                    if(contentManager!=null)contentManager.run();
                    if(selected_button_color !=null)
                        DrawerMenu_side.this.clickableZone.setBackgroundColor(selected_button_color);

                    img_button.animate().setDuration(anim_duration_ms).rotation(rot_max).start();
                    drawerMenuMovingPart.animate().setDuration(anim_duration_ms)
                            .translationY(showTyGetter.read())
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    super.onAnimationStart(animation);
                                    drawerMenuMovingPart.setVisibility(View.VISIBLE);
                                }
                            })
                            .start();
                }
            };
            // The panel stays visible after sliding down; only ensureClosedWithoutAnimation makes
            // it INVISIBLE.
            hideMenu=new Runnable() {
                @Override
                public void run() {
                    img_button.animate().setDuration(anim_duration_ms).rotation(0f).start();
                    drawerMenuMovingPart.animate().setDuration(anim_duration_ms)
                            .translationY(hideTyGetter.read())
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // clear the selection color only once the menu is fully closed
                                    DrawerMenu_side.this.clickableZone.setBackgroundColor(0);
                                }
                            })
                            .start();
                }
            };

            this.clickableZone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The hook sees both content lists before the state changes.
                    onToggleRequested_preCall(leftSide.mobile_content,rightSide.mobile_content);
                    // XOR with true negates the test. Example: with visState 1, clicking the right
                    // side (mask 2) gives 1&2 = 0, so finalOpen is true, 2 is written, and the
                    // update closes the left side.
                    final boolean finalOpen=((visState.read()&ID_MASK)>0)^true;
                    if(!finalOpen)
                        visState.write(0);
                    else
                        visState.write(ID_MASK);
                    updateAllSidesPositions();
                }
            });
            img_button.setVisibility(View.VISIBLE);
        }
        public void updatePosition(){
            // Every call animates, so a closed side replays its hide animation and onCloseOverload
            // each time.
            if(forced_ALWAYS_OPENED ||(visState.read()&ID_MASK)>0){
                showMenu.run();
            }else{
                if(onCloseOverload!=null)onCloseOverload.run();
                hideMenu.run();
            }
        }
        public final void keepHidden(){
            this.clickableZone.setVisibility(View.GONE);
        }
        /**
         * Snaps to the last measured offset, which is 0 before any measure callback, and hides the
         * panel.
         */
        public void ensureClosedWithoutAnimation(){
            drawerMenuMovingPart.setTranslationY(hideTyGetter.read());
            drawerMenuMovingPart.setVisibility(View.INVISIBLE);
        }
    }
    private final LinkedList<DrawerMenu_side> sides=new LinkedList<>();

    /**
     * The listener stays on the veil's animator through later fade-ins, which set none of their
     * own. Checking visState keeps a finished fade-in from hiding the veil.
     */
    private final AnimatorListenerAdapter veilAnimationListener=new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            if(visState.read()==0)
                veil.setVisibility(View.INVISIBLE);
        }
    };
    /**
     * Applies visState in one place: every side is re-animated, then the veil either fades to 0 or
     * is made visible and fades to 1.
     */
    private void updateAllSidesPositions(){
        for(DrawerMenu_side side:sides)side.updatePosition();
        if(visState.read()==0)
            veil.animate().setDuration(anim_duration_ms).alpha(0f).setListener(veilAnimationListener);
        else{
            veil.setVisibility(View.VISIBLE);
            veil.animate().setDuration(anim_duration_ms).alpha(1f).start();
        }
    }
    // bit mask of the open sides (0 = all closed)
    private final SimpleHolder<Integer> visState=new SimpleHolder<Integer>(0);
    public  DrawerMenu_NG(ViewGroup drawerMenuLayout,LinearLayout fix_section){
        this.drawerMenuLayout=drawerMenuLayout;
        this.fix_section=fix_section;
        veil=drawerMenuLayout.findViewById(R.id.veil);

        // Left gets bit 1 and right bit 2.
        this.leftSide=new DrawerMenu_side(drawerMenuLayout,R.id.drawer_menu_moving_section__left,R.id.shared_bottom_section__left_button_image,R.id.shared_bottom_section__left,1);
        this.rightSide=new DrawerMenu_side(drawerMenuLayout,R.id.drawer_menu_moving_section__right,R.id.shared_bottom_section__right_icon,R.id.shared_bottom_section__right,2);

        veil.setBackgroundColor(getVeilColor());//res/colors.xml
        {
            // Starts with both panels closed and no animation.
            __forceHideImmediately();
        }
        // Tapping the veil or the down arrow closes every side without asking the back handlers.
        View.OnClickListener clickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestHide();
            }
        };
        veil.setOnClickListener(clickListener);
        drawerMenuLayout.findViewById(R.id.drawer_menu_down_arrow).setOnClickListener(clickListener);
    }
    private Integer selected_button_color =null;
    private final View veil;
    final void __forceHideImmediately() {
        leftSide.ensureClosedWithoutAnimation();
        rightSide.ensureClosedWithoutAnimation();
    }
    /**
     * Open sides, in list order, may consume the press; otherwise all sides close. Example:
     * visState 2 with the right handler returning false writes 0 and returns true. With visState 0
     * it still repositions and returns false.
     */
    public final boolean onBackPressed() {
        final int leVisState=visState.read();
        for(DrawerMenu_side side:sides){
            final int mask=leVisState&side.ID_MASK;
            if(mask>0){
                if(side.onBackPressed.read()){
                    return true;
                }
            }
        }
        visState.write(0);
        updateAllSidesPositions();
        return leVisState>0;
    }

    /**
     * Re-applies the current state without changing it. Each measure callback calls this.
     */
    public void ensureProperPos(){
        updateAllSidesPositions();
    }
    /**
     * Unlike onBackPressed, closes regardless of the side handlers.
     */
    public void requestHide(){
        visState.write(0);
        updateAllSidesPositions();
    }
    /**
     * Empty hook for subclasses, called on each toggle click before the new state is written.
     */
    protected void onToggleRequested_preCall(LinearLayout leftContent, LinearLayout rightContent){}
}
