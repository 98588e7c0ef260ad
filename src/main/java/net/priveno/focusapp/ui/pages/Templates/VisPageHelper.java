/*
 * Registers a flip element on an Animation_devFlip: a state reader tells whether the override
 * animation applies, and a node reader gives the node that blinks on and off with each flip.
 */
package net.priveno.focusapp.ui.pages.Templates;

import Helpers.SimpleReader;

import net.priveno.focusapp.ui.Vis_NextGen.ListViewDecorator_NG;
import net.priveno.focusapp.ui.tools.Animation.Animation_devFlip;
import net.priveno.focusapp.ui.tools.ProList.H_node;

public class VisPageHelper {

    /**
     * NodeT must be both a list node and Blinkable, so the node that is read can be blinked
     * directly.
     */
    public static <NodeT extends H_node & ListViewDecorator_NG.Blinkable> void animateOverride(Animation_devFlip devFlip, final SimpleReader<Boolean> stateGetter, final SimpleReader<NodeT> byIdGetter){
        devFlip.addAnimatedElems(new Animation_devFlip.I_animated_Flip() {
            @Override public boolean is_flipping_with_overrAnim() {
                return stateGetter.read();
            }

            @Override public void onAnim_flip_ON() {
                // Exceptions from reading or blinking the node, a null node included, are caught
                // and ignored, so that flip step just leaves the node as it is.
                try{
                    NodeT selNode = byIdGetter.read();
                    selNode.blink_on();
                }catch (Exception f){}

            }

            @Override public void onAnim_flip_OFF() {
                try {
                    NodeT selNode = byIdGetter.read();
                    selNode.blink_off();
                }catch (Exception f){}
            }
        });
    }
}
