/*
 * Defines the on-screen keys of the custom keypad. Each key wraps one inflated button view, shows
 * a text label and an optional icon, and adds itself to the owning keyboard's key list while it is
 * being constructed. A press normally goes straight to the current TxtBoxV2 instance, which
 * receives the Key object and can tell keys apart by subclass and value; the enter, cancel and
 * backspace keys override this. Each subclass reports its disable bits through getMyDisableFlags,
 * and Keyboard compares them with the current dynamic flags to decide whether a click is ignored.
 */
package net.priveno.focusapp.ui.tools.Tools.Keyboard;

import CynoZa.MacAddressHelper;

import Helpers.S;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedList;

import net.priveno.focusapp.R;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.TxtBoxV2;

public abstract class Key
{
    public static class Key_sign extends Key
    {
        public enum SignValue{plus, minus, toggle}
        public final SignValue signValue;
        /**
         * Maps each sign value to its label; the trailing "?" is reached only for a constant that
         * has no case in the switch.
         */
        static String getString(SignValue signValue)
        {
            switch (signValue)
            {
                case plus:
                    return "+";

                case minus:
                    return "-";

                case toggle:
                    return "+/-";
            }

            return "?";
        }
        public Key_sign(SignValue signValue, View vKey,LinkedList<Key> mKeys)
        {
            // Sign keys get no icon, and the label comes from getString, so a toggle key reads
            // "+/-".
            super(getString(signValue),null,vKey,mKeys);
            this.signValue = signValue;
        }
        @Override
        protected int getMyDisableFlags() {return Keyboard.DISABLE_FLAG_PLUSorMINUS;}
    }
    public static class Key_dot extends Key
    {
        public Key_dot(String val, Integer resIcon, View vKey,LinkedList<Key> mKeys)
        {
            super(val, resIcon, vKey,mKeys);
        }
        /**
         * Dot keys carry two bits (128 | 32 = 160), so either DISABLE_FLAG_DOT or
         * DISABLE_FLAG_NEXT in the dynamic flags disables them.
         */
        @Override
        protected int getMyDisableFlags() {return Keyboard.DISABLE_FLAG_DOT | Keyboard.DISABLE_FLAG_NEXT;}
    }
    public static class Key_enter extends Key
    {
        public Key_enter(View vKey,LinkedList<Key> mKeys)
        {
            super("ENTER", null, vKey,mKeys);
        }
        /**
         * Ignores the keyboard passed in and reads the shared instance instead. The enter
         * pre-action runs first, then the text box is asked to attempt enter; when there is no
         * text box, that step is skipped.
         */
        protected void onPress(Keyboard keyboard)
        {
            keyboard = Keyboard.getInstance();

            if (keyboard.enter_preAction != null)
                keyboard.enter_preAction.run();

            TxtBoxV2 etm = TxtBoxV2.getInstance();

            if (etm != null)
                etm.attempt_enter();
        }
        @Override
        protected int getMyDisableFlags() {return Keyboard.DISABLE_FLAG_ENTER;}
    }
    public static class Key_cancel extends Key
    {
        public Key_cancel(View vKey,LinkedList<Key> mKeys)
        {
            super("CANCEL" , null, vKey,mKeys);

        }
        /**
         * Runs the cancel pre-action only when both a keyboard instance and an action exist, and
         * closes the keyboard dialog in every case, even when there is no keyboard.
         */
        protected void onPress(Keyboard keyboard)
        {
            if ((keyboard=Keyboard.getInstance()) != null)
                if (keyboard.cancel_preAction != null)
                    keyboard.cancel_preAction.run();

            Activity_PriveNo.closeKeyboardDialogCombo();
        }
        /**
         * A mask of 0 means no dynamic flag can ever disable cancel, because 0 ANDed with anything
         * is 0.
         */
        @Override
        protected int getMyDisableFlags() {return 0;}
    }
    public static class Key_digit extends Key
    {
        final int val;

        public Key_digit(int val, View vKey,LinkedList<Key> mKeys)
        {
            super(String.valueOf(val), null,  vKey,mKeys);
            this.val = val;
        }

        public int getValue(){return val;}

        @Override
        protected int getMyDisableFlags() {return Keyboard.DISABLE_FLAG_NUMERIC;}
    }
    public static class Key_backSpace extends Key
    {
        public Key_backSpace(View vKey,LinkedList<Key> mKeys)
        {
            // An empty label keeps the text view visible but blank, since only null hides it, and
            // the backspace icon is shown.
            super("", R.drawable.backspace_white, vKey,mKeys);
        }

        /**
         * While this is true, ordinary presses are swallowed, so only the deletion-spree path
         * deletes text.
         */
        private boolean isOnDeletingSpree = false;
        /**
         * Sets the spree flag, then calls Key.onPress directly. This skips this class's own
         * override, which would otherwise drop the press because of the flag it has just set.
         */
        final void onDeletionSpree()
        {
            isOnDeletingSpree = true;

            Keyboard keyboard = Keyboard.getInstance();

            if (keyboard != null)
                super.onPress(keyboard);
        }
        final void onDeletionSpreeEnded()
        {
            isOnDeletingSpree = false;
        }

        protected void onPress(Keyboard keyboard)
        {
            if (!isOnDeletingSpree)
                super.onPress(keyboard);
        }
        @Override
        protected int getMyDisableFlags() {return Keyboard.DISABLE_FLAG_REMOVE_TEXT;}
    }
    public static class Key_clear extends Key
    {
        public Key_clear(View vKey,LinkedList<Key> mKeys) {super(S.getString(R.string.s_clear, S.F.CA), null, vKey,mKeys);}
        @Override
        protected int getMyDisableFlags() {return Keyboard.DISABLE_FLAG_REMOVE_TEXT;}
    }
    public static class Key_hex extends Key
    {
        final int val;

        public Key_hex(int val, View vKey,LinkedList<Key> mKeys)
        {
            // Label comes from the value cast to a byte; the keypad passes 0 to 15.
            super(MacAddressHelper.byteToHex((byte) val), null, vKey,mKeys);
            this.val = val;
        }
        public int getValue(){return val;}
        @Override
        protected int getMyDisableFlags() {return Keyboard.DISABLE_FLAG_NUMERIC;}
    }

    final View v;
    TextView tv = null;

    /**
     * Adding the key to mKeys here is all that is needed for Keyboard to attach a click listener
     * later; the list follows construction order.
     */
    public Key(String txt, Integer resIcon, View v,LinkedList<Key> mKeys)
    {
        this.v = v;
        mKeys.add(this);
        createAndAddTxt(this.v, txt);

        // The icon view is touched only when a resource is given; otherwise its visibility is left
        // as the button layout defines it.
        if (resIcon!=null)
        {
            ImageView iv = (ImageView) this.v.findViewById(R.id.kb_button__iv);
            iv.setImageResource(resIcon);
            iv.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Stores the label view in tv. A null label hides it with GONE; any other string, including an
     * empty one, shows it.
     */
    protected TextView createAndAddTxt(View parent, String txt)
    {
        tv = (TextView) parent.findViewById(R.id.kb_button__tv);
        tv.setVisibility(txt == null ? View.GONE : View.VISIBLE);
        tv.setText(txt);
        return tv;
    }
    /**
     * The default press hands this key to the current TxtBoxV2 instance, which decides what the
     * key does to the text.
     */
    protected void onPress(Keyboard keyboard)
    {
        TxtBoxV2.getInstance().onKeyPressed(this);
    }
    /**
     * Returns a bit mask of Keyboard.DISABLE_FLAG_* values; a click is ignored when the mask
     * shares any bit with the keyboard's dynamic flags.
     */
    protected abstract int getMyDisableFlags();
}
