/*
 * Builds a two-level list of titles, value lines and buttons in a ListViewPL from stored
 * Decoration objects. The add methods only record decorations: top-level ones go into decos, and
 * line decorations are appended to the children of the last one, so something top-level must be
 * added before any line. reDecorate clears the list's main node and turns each decoration into an
 * H_node through onGetNode, storing it in currentNode. When a constructor gets an updater set, the
 * decorator registers itself there, so each uiUpdate rebuilds the list. Lines tied to an override
 * register blink callbacks with the shared Animation_devFlip, which reach the latest node through
 * currentNode.
 */
package net.priveno.focusapp.ui.Vis_NextGen;

import Helpers.S;
import Helpers.SimpleHolder;
import Helpers.SimpleReader;
import Helpers.UiUpdater;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

import net.priveno.focusapp.ConfigPropHelper.I_hasOccState;
import net.priveno.focusapp.R;
import net.priveno.focusapp.model.Device;
import net.priveno.focusapp.model.OverrideProperty;
import net.priveno.focusapp.model.VisProperty;
import net.priveno.focusapp.registersManagement.ConfigProperty;
import net.priveno.focusapp.registersManagement.ConfigPropText;
import net.priveno.focusapp.ui.DeviceTools.Rect4Override;
import net.priveno.focusapp.ui.pages.Templates.VisPageHelper;
import net.priveno.focusapp.ui.tools.Animation.Animation_devFlip;
import net.priveno.focusapp.ui.tools.ProList.H_button;
import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.ProList.H_title;
import net.priveno.focusapp.ui.tools.ProList.H_value;
import net.priveno.focusapp.ui.tools.ProList.ListViewPL;
import net.priveno.focusapp.ui.tools.ProList.ScrollViewPL;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater;

/**
 * This class is used for organized building of the list view.
 * The function reDecorate() re-builds the whole list from the stored decorations.
 */
public class ListViewDecorator_NG implements UiUpdater {
    private final Context context;
    /**
     * Top-level decorations in display order; reDecorate walks it from first to last, and the
     * line-adding methods append to the children of its last element.
     */
    private final LinkedList<Decoration> decos = new LinkedList<>();
    /**
     * Shared flip animation; each override line registers its blink callbacks here when the line
     * is created, not when it is drawn.
     */
    private final Animation_devFlip animRef;
    private final ListViewPL listViewPL;

    /**
     * Constructor1 - decorates the flexible section of the given page.
     * @param page - the main VisPage class
     * @param animRef - the animation helper
     */
    public ListViewDecorator_NG(VisPage page, Animation_devFlip animRef) {
        this.animRef = animRef;
        this.context = page.activity;
        // The page's flexible section is the list that reDecorate rebuilds.
        this.listViewPL = page.flexibleSection;
        
        // Register for UI updates to refresh this decorator when UI updates occur
        page.uiUpdaters.add(this);
    }
    
    /**
     * Constructor2 - decorates the given list view.
     * @param animRef - the animation helper
     * @param listViewPL - the list view to decorate
     * @param uiUpdaters - optional set to register for UI updates
     */
    public ListViewDecorator_NG(Animation_devFlip animRef, ListViewPL listViewPL, @Nullable HashSet<UiUpdater> uiUpdaters) {
        this.animRef = animRef;
        this.context = listViewPL.getContext();
        this.listViewPL = listViewPL;
        
        // When the set is null the decorator is not registered anywhere, so reDecorate must be
        // called directly for added decorations to appear.
        if(uiUpdaters != null) {
            uiUpdaters.add(this);
        }
    }

    @Override
    public void uiUpdate() {
        // Each UI update rebuilds the whole list from the stored decorations, creating fresh nodes
        // every time.
        reDecorate();
    }
    
    /**
     * Add a title to the list view.
     * @param title - the title text
     * @return - list of decorations as a child to the newly added title
     */
    public LinkedList<Decoration> addTitle(CharSequence title) {
        TitleDeco deco = new TitleDeco(title);
        decos.add(deco);
        // Returns the title's own children list, so lines added to it stay under this title even
        // after later top-level decorations are added.
        return deco.children;
    }
    
    /**
     * Makes sure a last decoration exists by adding a title if there is none yet.
     */
    public void ensureTitleNonNull(CharSequence ensuredTitleWhenNull) {
        // getLast throws NoSuchElementException on an empty list, which is how an empty decorator
        // is detected; a non-empty list is left unchanged.
        try {
            decos.getLast();
        } catch (Exception e) {
            // No existing title, create one
            addTitle(ensuredTitleWhenNull);
        }
    }

        /**
         * Appends a value line under the given decoration; it is drawn only when that decoration
         * is top-level, since reDecorate builds just two levels.
         */
        public void addLine(Decoration decoration, CharSequence title, CharSequence value) {
        ValueDeco d = new ValueDeco(title, value);
        decoration.children.add(d);
    }

          public void addLine(CharSequence title, CharSequence value) {
        // Throws NoSuchElementException if nothing has been added yet; calling ensureTitleNonNull
        // first prevents that.
        Decoration lastDecoration = decos.getLast();
        this.addLine(lastDecoration, title, value);
    }

    /**
     * Add an editable line under the last decoration, blinking while the reader returns true.
     */
    public void addEditableCPTLine(ConfigPropText text, VisProperty property, Runnable onClick,
                                   @Nullable SimpleReader<Boolean> isOverrideActive) {
        // The ConfigPropText serves as the label and the VisProperty as the value text; a null
        // reader gives a clickable line that never blinks.
        DecoWithPotentialActionAndBlinkAnimation deco = new DecoWithPotentialActionAndBlinkAnimation(
                text, property, onClick, isOverrideActive);

        this.decos.getLast().children.add(deco);
    }

    /**
     * Add a line over override (it could be based on OverrideProperty or boolean)
     * When the override is active, the line will also be decorated with blink animation
     *
     * @param overrideName  - the name of the override
     * @param overrideValue - the value of the override
     * @param isOverrideActive       - how to know if the override is active or not..
     */
    public void addLineForOverr(CharSequence overrideName, CharSequence overrideValue,
                                SimpleReader<Boolean> isOverrideActive) {
        // No click action is passed, so the line only shows the value and blinks while the reader
        // returns true.
        DecoWithPotentialActionAndBlinkAnimation deco = new DecoWithPotentialActionAndBlinkAnimation(
                overrideName, overrideValue, null, isOverrideActive);

        this.decos.getLast().children.add(deco);
    }

    /**
     * @see #addLineForOverr(CharSequence, CharSequence, SimpleReader)
     */
    public void addLineForOverr(CharSequence overrideName, CharSequence overrideValue,
                                final OverrideProperty op) {
        // Wraps the override in a reader, so the blink state follows op.isOverridden() each time
        // the animation asks.
        DecoWithPotentialActionAndBlinkAnimation deco = new DecoWithPotentialActionAndBlinkAnimation(
                overrideName, overrideValue, null, new SimpleReader<Boolean>() {
            @Override
            public Boolean read() {
                return op.isOverridden();
            }
        });

        this.decos.getLast().children.add(deco);
    }


    /**
     * Add an occupancy line, blinking with the schedule override if one exists.
     *
     * @param dev      - the device
     * @param occState - the occupancy state
     */
    public void addLineForScheduleOverr(final Device dev, final I_hasOccState occState) {
        // The value text is computed on every toString call: N/A while the device is disconnected,
        // otherwise the occupied or unoccupied string from the current occupancy state.
        StringUpdater stringUpdater = new StringUpdater() {
            @Override
            public String toString() {
                if (dev.isConnectionSuccessful()) {
                    if (occState.isOccupied()) {
                        return S.getString(R.string.occupied, S.F.C1);
                    } else {
                        return S.getString(R.string.unoccupied, S.F.C1);
                    }
                } else {
                    return "N/A";
                }
            }
        };

        SimpleHolder<OverrideProperty> holder_main = new SimpleHolder<>();
        SimpleHolder<OverrideProperty> holder_backup = new SimpleHolder<>();
        SimpleHolder<ConfigProperty> holder_hasSchedule = new SimpleHolder<>();
        // Fills the holders; only the main and backup overrides are read below.
        occState.getScheduleOverride_op(holder_main, holder_backup, holder_hasSchedule);

        OverrideProperty op = holder_main.read();
        // Prefers the main schedule override and falls back to the backup; for example, with main
        // empty and backup set, the line blinks with the backup override.
        if (op == null) {
            op = holder_backup.read();
        }

        if (op != null) {
            this.addLineForOverr(
                    S.getString(R.string.occupancy, S.F.C1),
                    stringUpdater,
                    op);
        } else {
            // Without any override the occupancy line is a plain value line that never blinks.
            this.addLine(S.getString(R.string.occupancy, S.F.C1), stringUpdater);
        }
    }

    public void addSingleButton(CharSequence buttonName, Runnable onClick) {
        // A button is a top-level decoration, so lines added after it go under the button rather
        // than under the preceding title.
        decos.add(new BigButton_simple_Deco(buttonName, onClick));
    }

    public void addLineActionButton(CharSequence title, CharSequence value, Runnable action) {
        // The line runs action when its node is clicked.
        decos.getLast().children.add(new ActionLinkDeco(title, value, action));
    }

    public HashMap<CharSequence, Runnable> addMultipleButtonCombo(CharSequence comboName) {
        BigButton_multiple_Deco deco = new BigButton_multiple_Deco(comboName);
        decos.add(deco);
        return deco.multipleButtonMap;
    }

    private void addLineView() {
        LayoutInflater.from(context).inflate(R.layout.vis_list_separation, listViewPL).requestLayout();
    }


    /**
     * Re-decorate the list view according to the current decorations
     */
    public final void reDecorate() {
        // Clearing first means repeated calls never duplicate nodes, and each call replaces every
        // currentNode with a freshly built one.
        H_node mainNode = listViewPL.mainNode;

        //Clear the whole list view
        mainNode.clearChildren();

        //Rebuild the nodes from the decorations
        for (Decoration deco : decos) {
            deco.currentNode = mainNode.addChild(deco.onGetNode());
            // Only direct children become nodes; children of a child decoration are not drawn.
            for (Iterator iterator = deco.children.iterator(); iterator.hasNext();) {
                Decoration subDeco = (Decoration) iterator.next();
                subDeco.currentNode = deco.currentNode.addChild(subDeco.onGetNode());
            }
        }

        //Set current node according to user Navigation
        listViewPL.manager.reNavigateToCurrentNode();
    }



  

    /**
     * A label/value line; here the von field holds the value text, while the label comes from the
     * super constructor.
     */
    private class ValueDeco extends Decoration {
        private final CharSequence von;

        private ValueDeco(CharSequence von, CharSequence value) {
            super(von);
            this.von = value;
        }

        @Override
        public H_node onGetNode() {
            return new H_value(label, von);
        }
    }

    private class TitleDeco extends Decoration {
        private TitleDeco(CharSequence value) {
            super(value);
        }

        @Override
        public H_node onGetNode() {
            // The label is turned into a String when the node is built, so a title needs non-null
            // text or this throws NullPointerException.
            return new H_title(label.toString());
        }
    }

    /**
     * A value line whose node overrides onClicked to run the stored action.
     */
    private class ActionLinkDeco extends Decoration {
        private final Runnable action;
        private final CharSequence von;

        private ActionLinkDeco(CharSequence von, CharSequence value, Runnable action) {
            super(von);
            this.action = action;
            this.von = value;
        }

        @Override
        public H_node onGetNode() {

            return new H_value(label, von) {
                @Override
                protected void onClicked() {
                    action.run();
                }
            };
        }

    }

    private class BigButton_multiple_Deco extends Decoration {
        private final HashMap<CharSequence, Runnable> multipleButtonMap = new HashMap<>();

        private BigButton_multiple_Deco(CharSequence multipleButtonCombo) {
            super(multipleButtonCombo);
        }

        @Override
        public H_node onGetNode() {
            return new H_value("TODO");
        }
    }

    /**
     * A top-level button whose node runs onClickAction when pressed.
     */
    private class BigButton_simple_Deco extends Decoration {
        private final Runnable onClickAction;

        private BigButton_simple_Deco(CharSequence buttonName, Runnable bigButton_onClick) {
            super(buttonName);
            this.onClickAction = bigButton_onClick;
        }

        @Override
        public H_node onGetNode() {
            return new H_button(label, onClickAction);
        }
    }

    /**
     * Base of every entry: a formatted label, nested children and the node last built for it by
     * reDecorate; each subclass supplies onGetNode.
     */
    protected abstract class Decoration<NodeT extends H_node>
            implements NodeGetter<NodeT> {

        final CharSequence label;
        protected final LinkedList<Decoration> children = new LinkedList<>();
        /**
         * Null until the first reDecorate, then replaced on every rebuild.
         */
        NodeT currentNode;

        private Decoration(CharSequence von) {
            // The label is a StringUpdater that formats the source text with S.format on each
            // toString, so it follows changes in the source; a null source leaves the label null.
            this.label = von == null ? null : new StringUpdater() {
                @Override
                public String toString() {
                    return S.format(von.toString(), S.F.C1);
                }
            };
        }


    }

    public interface NodeGetter<NodeT extends H_node> {
        public NodeT onGetNode();
    }


    /**
     * A value line that can run a click action and that blinks with the override animation while
     * its reader returns true.
     */
    private class DecoWithPotentialActionAndBlinkAnimation
            extends Decoration<DecoWithPotentialActionAndBlinkAnimation.H_overr> {
        private final Runnable clickAction;
        private final CharSequence cs_value;

        public DecoWithPotentialActionAndBlinkAnimation(CharSequence label,
                                                        CharSequence cs_value,
                                                        @Nullable Runnable clickAction,
                                                        @Nullable final SimpleReader<Boolean> isOverr) {
            super(label);
            this.cs_value = cs_value;
            this.clickAction = clickAction;

            // Registration happens once per decoration, in the constructor; the reader below
            // returns currentNode at call time, so the animation always reaches the node from the
            // latest rebuild.
            if (isOverr != null) {
                VisPageHelper.animateOverride(
                        animRef,
                        isOverr
                        ,
                        new SimpleReader<H_overr>() {
                            @Override
                            public H_overr read() {
                                return DecoWithPotentialActionAndBlinkAnimation.this.currentNode;
                            }
                        }
                );


                animRef.addAnimatedElems(new Animation_devFlip.I_animated_Flip() {
                    @Override
                    public boolean is_flipping_with_overrAnim() {
                        return isOverr.read();
                    }

                    @Override
                    public void onAnim_flip_ON() {
                        // currentNode is also null before the first reDecorate, and the catch
                        // absorbs that case too.
                        try {
                            currentNode.blink_on();
                        } catch (Exception e) {//	 referenced stale tree(common Exception in these cases..)
                        }
                    }

                    @Override
                    public void onAnim_flip_OFF() {
                        try {
                            currentNode.blink_off();
                        } catch (Exception e) {//	 referenced stale tree(common Exception in these cases..)
                        }
                    }
                });
            }
        }

        @Override
        public H_overr onGetNode() {
            return new H_overr(label, cs_value);
        }

        class H_overr extends H_value
                implements Blinkable {
            /**
             * True while blinking; buildGraphicsOverload reads it to choose the card background.
             */
            private boolean flashBool = false;

            public H_overr(CharSequence den_von, CharSequence von) {
                super(den_von, von);
            }

            @Override
            protected void onClicked() {
                if (clickAction != null) {
                    clickAction.run();
                }
            }

            @Override
            public void blink_on() {
                flashBool = true;
                // Redraws only this node so that its background reflects the new flashBool.
                getHierarchyManager().updateSingleNode(this);
            }

            @Override
            public void blink_off() {
                flashBool = false;
                getHierarchyManager().updateSingleNode(this);
            }

            @Override
            protected void buildGraphicsOverload(LinearLayout c,
                                                 RelativeLayout l,
                                                 RelativeLayout r) {
                // The card uses the override highlight colour while flashing and 0, a fully
                // transparent colour, otherwise.
                c.findViewById(R.id.id_pl_card)
                        .setBackgroundColor(flashBool ? Rect4Override.OVERRIDE_COLOR_ALPHA_HI : 0);
            }

            @Override
            protected ScrollViewPL.CellType getCellType(boolean isChen, boolean isFol, boolean isClickable) {
                return super.getCellType(isChen, isFol, isClickable);
            }


        }
    }

    /**
     * Implemented by nodes that toggle a highlight on the animation's ON and OFF flips.
     */
    public interface Blinkable {
        public void blink_on();

        public void blink_off();
    }
}
