/*
 * Builds a five-row phone-style number pad: an action row on top, then 7-8-9, 4-5-6 and 1-2-3, and
 * finally a bottom row with 0 plus an optional dot and backspace. Which optional keys appear is
 * decided by searching the argument strings for the ARG_ constants, matched by exact string
 * equality.
 */
package net.priveno.focusapp.ui.tools.Tools.Keyboard;

import android.widget.LinearLayout;

public class Keyboard_numPad extends Keyboard
{
    /**
     * Option tokens passed in through Keyboard.loadKeyboard; only their presence matters, not
     * their order in the argument list.
     */
    public static final String ARG_DISPLAY_CLEAR_BUTTON = "clr";
    public static final String ARG_DOT = "dot";
    public static final String ARG_MINUS = "mns";
    public static final String ARG_DISPLAY_BACKSPACE_BUTTON = "bck";

    public Keyboard_numPad(LinearLayout parent,
                               String... args)
    {
        super(parent,args);
    }
    @Override
    protected void setKeyBoardContent(String... args)
    {
        // All five rows are created before any key, so each row index stays the same whatever
        // options are set.
        LinearLayout[] rowLayouts=new LinearLayout[5];

        rowLayouts[0] = inflateRow();
        rowLayouts[1] = inflateRow();
        rowLayouts[2] = inflateRow();
        rowLayouts[3] = inflateRow();
        rowLayouts[4] = inflateRow();

        boolean hasClear = seekString(ARG_DISPLAY_CLEAR_BUTTON, args);
        boolean hasDot = seekString(ARG_DOT, args);
        boolean hasBackspace = seekString(ARG_DISPLAY_BACKSPACE_BUTTON, args);
        boolean hasMinus = seekString(ARG_MINUS, args);

        // Clear takes precedence over the sign toggle: with both options the top row is clear,
        // cancel, enter, and no sign key is built. Only NUM_WITH_SIGN_TOGGLE and
        // NUM_WITH_DOT_AND_SIGN_TOGGLE reach the minus branch.
        if (hasClear)
        {
            new Key.Key_clear(inflateKeyView(rowLayouts[0]), mKeys);
            new Key.Key_cancel(inflateKeyView(rowLayouts[0]), mKeys);
            new Key.Key_enter(inflateKeyView(rowLayouts[0]), mKeys);
        }
        else if (hasMinus)
        {
            new Key.Key_cancel(inflateKeyView(rowLayouts[0]), mKeys);
            // The minus option builds only the toggle variant; separate plus and minus keys are
            // not created here.
            new Key.Key_sign(Key.Key_sign.SignValue.toggle,inflateKeyView(rowLayouts[0]), mKeys);
            new Key.Key_enter(inflateKeyView(rowLayouts[0]), mKeys);
        }
        else
        {
            new Key.Key_cancel(inflateKeyView(rowLayouts[0]), mKeys);
            new Key.Key_enter(inflateKeyView(rowLayouts[0]), mKeys);
        }

        new Key.Key_digit(7, inflateKeyView(rowLayouts[1]), mKeys);
        new Key.Key_digit(8, inflateKeyView(rowLayouts[1]), mKeys);
        new Key.Key_digit(9, inflateKeyView(rowLayouts[1]), mKeys);

        new Key.Key_digit(4, inflateKeyView(rowLayouts[2]), mKeys);
        new Key.Key_digit(5, inflateKeyView(rowLayouts[2]), mKeys);
        new Key.Key_digit(6, inflateKeyView(rowLayouts[2]), mKeys);

        new Key.Key_digit(1, inflateKeyView(rowLayouts[3]), mKeys);
        new Key.Key_digit(2, inflateKeyView(rowLayouts[3]), mKeys);
        new Key.Key_digit(3, inflateKeyView(rowLayouts[3]), mKeys);

        // Example: NUM_WITH_CLEAR_DOT_AND_BACKSPACE passes clr, dot and bck, giving a bottom row
        // of 0, dot, backspace, while NUM_WITH_DOT gives 0 and dot. No loadKeyboard type passes
        // bck without dot, so the backspace-only branch is reached only through a direct
        // constructor call.
        if (hasDot && hasBackspace)
        {
            new Key.Key_digit(0, inflateKeyView(rowLayouts[4]), mKeys);
            new Key.Key_dot(".", null, inflateKeyView(rowLayouts[4]), mKeys);
            new Key.Key_backSpace(inflateKeyView(rowLayouts[4]), mKeys);
        }
        else if (hasBackspace)
        {
            new Key.Key_digit(0, inflateKeyView(rowLayouts[4]), mKeys);
            new Key.Key_backSpace(inflateKeyView(rowLayouts[4]), mKeys);
        }
        else if (hasDot)
        {
            new Key.Key_digit(0, inflateKeyView(rowLayouts[4]), mKeys);
            new Key.Key_dot(".", null, inflateKeyView(rowLayouts[4]), mKeys);
        }
        else
        {
            new Key.Key_digit(0, inflateKeyView(rowLayouts[4]), mKeys);
        }
    }
}
